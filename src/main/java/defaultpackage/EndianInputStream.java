/*
 * Wraps a stream to read fixed-width integers and strings in a chosen byte order while counting
 * consumed bytes. Each read and skip override forwards to the wrapped stream and adds what it
 * returned to bytesRead, which skipTo uses to reach an absolute position. Multi-byte reads fill
 * the front of an 8-byte scratch array wrapped by a ByteBuffer, so the buffer's order setting
 * decides how those bytes decode. That shared scratch means one instance must not be read from
 * concurrently.
 */
package defaultpackage;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

class EndianInputStream extends FilterInputStream {
    private int bytesRead = 0;
    private final ByteBuffer byteBuffer;
    private final byte[] scratch = new byte[8];

    protected EndianInputStream(InputStream in) {
        super(in);
        this.byteBuffer = ByteBuffer.wrap(this.scratch);
    }

    public int getBytesRead() {
        return this.bytesRead;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int read = this.in.read(buffer);
        // End of stream returns -1, which must not lower the count.
        this.bytesRead += read >= 0 ? read : 0;
        return read;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = this.in.read(buffer, offset, length);
        this.bytesRead += read >= 0 ? read : 0;
        return read;
    }

    @Override
    public int read() throws IOException {
        int read = this.in.read();
        this.bytesRead += read >= 0 ? 1 : 0;
        return read;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipCount = this.in.skip(n);

        // The long skip count is added and then narrowed to int, so positions past
        // Integer.MAX_VALUE wrap around.
        this.bytesRead = (int) (this.bytesRead + skipCount);

        return skipCount;
    }

    public void skipFully(long n) throws IOException {

        if (skip(n) != n) {
            throw new EOFException();
        }
    }

    public void skipTo(long n) throws IOException {
        assert n - (long) this.bytesRead >= 0L;

        skipFully(n - this.bytesRead);
    }

    public void readFully(byte[] buffer, int offset, int length)
            throws IOException {
        // A single read may return fewer bytes than asked even before end of stream; any shortfall
        // is reported as EOFException, not retried.
        if (read(buffer, offset, length) != length) {
            throw new EOFException();
        }
    }

    public void readFully(byte[] buffer) throws IOException {
        readFully(buffer, 0, buffer.length);
    }

    public void setByteOrder(ByteOrder byteOrder) {
        this.byteBuffer.order(byteOrder);
    }

    public ByteOrder getByteOrder() {
        return this.byteBuffer.order();
    }

    public short readShort() throws IOException {

        readFully(this.scratch, 0, 2);

        ((Buffer) this.byteBuffer).rewind();

        // The preceding rewind resets the position to 0, so this decodes scratch[0] and scratch[1]
        // in the current order: bytes 01 02 give 258 big-endian and 513 little-endian.
        return this.byteBuffer.getShort();
    }

    public int readUnsignedShort() throws IOException {
        // Masking widens without sign extension, so a short of -1 becomes 65535.
        return readShort() & 0xFFFF;
    }

    public int readInt() throws IOException {

        readFully(this.scratch, 0, 4);

        ((Buffer) this.byteBuffer).rewind();

        return this.byteBuffer.getInt();
    }

    public long readUnsignedInt() throws IOException {
        return readInt() & 0xFFFFFFFFL;
    }

    public String readString(int bytesCount, Charset charset)
            throws IOException {
        byte[] bytes = new byte[bytesCount];
        readFully(bytes);
        return new String(bytes, charset);
    }
}
