/*
 * Represents an MP4 sample-group entry of type sync packed into a single byte: the top two bits
 * hold reserved and the low six hold nalUnitType. parse splits that byte into the two fields, and
 * get packs them back into a one-byte buffer. equals and hashCode compare the same pair.
 */
package defaultpackage;

import com.coremedia.iso.IsoTypeReader;
import com.coremedia.iso.IsoTypeWriter;
import com.googlecode.mp4parser.boxes.mp4.samplegrouping.GroupEntry;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class SyncSampleEntry extends GroupEntry {
    int reserved;
    int nalUnitType;

    public String getType() {
        return "sync";
    }

    public void parse(ByteBuffer byteBuffer) {
        int firstByte = IsoTypeReader.readUInt8(byteBuffer);
        // Example: byte 69 (0b01000101) gives reserved = (69 & 192) >> 6 = 1 and nalUnitType = 69
        // & 63 = 5.
        this.reserved = (firstByte & 192) >> 6;
        this.nalUnitType = firstByte & 63;
    }

    public ByteBuffer get() {
        ByteBuffer bb = ByteBuffer.allocate(1);
        // Reverses parse: reserved 1 and nalUnitType 5 give 64 + 5 = 69. The fields must stay
        // within 0–3 and 0–63 for their bits not to overlap.
        IsoTypeWriter.writeUInt8(bb, (this.reserved << 6) + this.nalUnitType);
        ((Buffer) bb).rewind();
        // The buffer is returned rewound to position 0, so callers can read the byte straight
        // away.
        return bb;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            SyncSampleEntry that = (SyncSampleEntry) o;
            if (this.nalUnitType != that.nalUnitType) {
                return false;
            }
            if (this.reserved != that.reserved) {
                return false;
            }
            return true;
        }
        return false;
    }

    public int hashCode() {
        return (this.reserved * 31) + this.nalUnitType;
    }

    public String toString() {
        return "SyncSampleEntry{reserved=" + this.reserved + ", nalUnitType=" + this.nalUnitType + '}';
    }
}
