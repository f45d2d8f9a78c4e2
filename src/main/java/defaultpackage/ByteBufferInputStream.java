/*
 * Streams the bytes of a zzfhq source by walking its zzfey pieces in order through a
 * BufferIterator. The current piece, the offset inside it and the bytes consumed before it
 * together give the absolute position that available, mark, reset and skip work from. advance runs
 * before each read so that a fully consumed piece is swapped for the next one. reset replays from
 * the start by rebuilding the iterator and skipping forward to the mark.
 */
package defaultpackage;

import com.google.android.gms.internal.zzfey;
import com.google.android.gms.internal.zzfhq;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the pieces of a source ByteString in order, giving access to the
 * remaining data in the source as an {@link InputStream}.
 */
public final class ByteBufferInputStream extends InputStream {
  private BufferIterator iterator;
  private zzfey currentBuffer;

  /** Read position within the current buffer */
  private int currentBufferOffset;

  /** Current size of the currentBuffer */
  private int currentBufferSize;

  /** Total number of bytes read before the current buffer */
  private int totalBufferedOffset;
  /**
   * Absolute byte position saved by mark; it stays zero until mark is called, so reset without a
   * mark rewinds to the start.
   */
  private int markPos;

  private zzfhq source;

  public ByteBufferInputStream(zzfhq source) {
    this.source = source;
    initIterator();
  }

  public final int available() throws IOException {
    return this.source.size() - (this.totalBufferedOffset + this.currentBufferOffset);
  }

  /**
   * readLimit is ignored; because reset rebuilds from the source, the mark never expires however
   * far reading goes.
   */
  public final void mark(int readLimit) {
    this.markPos = this.totalBufferedOffset + this.currentBufferOffset;
  }

  public final boolean markSupported() {
    return true;
  }

  public final int read() throws IOException {
    advance();
    if (this.currentBuffer == null) {
      return -1;
    }
    // Masking with 255 turns the signed byte into 0 to 255, keeping -1 free to signal the end.
    return this.currentBuffer.zzkn(this.currentBufferOffset++) & 255;
  }

  public final int read(byte[] target, int offset, int length) {
    if (target == null) {
      throw new NullPointerException();
    } else if (offset < 0 || length < 0 || length > target.length - offset) {
      throw new IndexOutOfBoundsException();
    }
    return readBytes(target, offset, length);
  }

  public final synchronized void reset() {
    initIterator();
    // A null target makes readBytes skip instead of copy, so the position lands back on markPos.
    readBytes(null, 0, this.markPos);
  }

  public final long skip(long n) {
    if (n < 0) {
      throw new IndexOutOfBoundsException();
    }
    // Clamped because readBytes takes an int count.
    if (n > Integer.MAX_VALUE) {
      n = Integer.MAX_VALUE;
    }
    // At the end of the data readBytes gives -1, which skip returns as is; skip(0) returns 0
    // because the loop never runs.
    return (long) readBytes(null, 0, (int) n);
  }

  private final int readBytes(byte[] bytes, int offset, int length) {
    int count = length;
    while (count > 0) {
      advance();
      if (this.currentBuffer == null) {
        // Returns -1 only when nothing was read; e.g. asking for 10 bytes with 4 left returns 4,
        // and the next call returns -1.
        return count == length ? -1 : length - count;
      } else {
        int size = Math.min(this.currentBufferSize - this.currentBufferOffset, count);
        if (bytes != null) {
          this.currentBuffer.zza(bytes, this.currentBufferOffset, offset, size);
          offset += size;
        }
        this.currentBufferOffset += size;
        count -= size;
      }
    }
    return length - count;
  }

  private final void initIterator() {
    this.iterator = new BufferIterator(this.source, null);
    this.currentBuffer = this.iterator.next();
    this.currentBufferSize = this.currentBuffer.size();
    this.currentBufferOffset = 0;
    this.totalBufferedOffset = 0;
  }

  private final void advance() {
    if (this.currentBuffer != null && this.currentBufferOffset == this.currentBufferSize) {
      this.totalBufferedOffset += this.currentBufferSize;
      this.currentBufferOffset = 0;
      if (this.iterator.hasNext()) {
        this.currentBuffer = this.iterator.next();
        this.currentBufferSize = this.currentBuffer.size();
      } else {
        this.currentBuffer = null;
        this.currentBufferSize = 0;
      }
    }
  }
}
