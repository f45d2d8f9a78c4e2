/*
 * Request body for okhttp, with static factories for a ByteString, a String, a byte array or a
 * slice of one, and a File. Each factory returns an anonymous subclass that holds the content and
 * media type, reports its length, and writes the content to the sink in writeTo. The base
 * contentLength returns -1, which the overrides replace.
 */
package defaultpackage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

import okio.ByteString;
import okhttp3.MediaType;
import okhttp3.internal.Util;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public abstract class RequestBody {
    public abstract void writeTo(BufferedSink bufferedSink) throws IOException;

    @Nullable
    public abstract MediaType contentType();

    public static RequestBody create(@Nullable final MediaType contentType, final ByteString content) {
        return new RequestBody() {
            @Override
            @Nullable
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() throws IOException {
                // The length is the ByteString's size in bytes.
                return (long) content.size();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(content);
            }
        };
    }

    /**
     * A null media type encodes as UTF-8 and stays null. A type without a charset encodes as UTF-8
     * and is rewritten, so "text/plain" becomes "text/plain; charset=utf-8". A type with a charset
     * uses that charset.
     */
    public static RequestBody create(@Nullable MediaType contentType, String content) {
        Charset charset = Util.UTF_8;
        if (contentType != null) {
            charset = contentType.charset();
            if (charset == null) {
                charset = Util.UTF_8;
                contentType = MediaType.parse(contentType + "; charset=utf-8");
            }
        }
        return create(contentType, content.getBytes(charset));
    }

    public static RequestBody create(@Nullable MediaType contentType, byte[] content) {
        // A null array fails on content.length here, before the four-argument overload's own null
        // check.
        return create(contentType, content, 0, content.length);
    }

    public static RequestBody create(@Nullable final MediaType contentType, final byte[] content, final int offset, final int byteCount) {
        if (content == null) {
            throw new NullPointerException("content == null");
        }
        // Rejects ranges outside the array, such as offset 8 with count 4 on 10 bytes.
        Util.checkOffsetAndCount(content.length, offset, byteCount);
        return new RequestBody() {
            @Override
            @Nullable
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // The length is byteCount, not the array length: offset 2 and count 5 on 10 bytes
                // gives 5.
                return (long) byteCount;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(content, offset, byteCount);
            }
        };
    }

    public static RequestBody create(@Nullable final MediaType contentType, final File file) {
        if (file == null) {
            throw new NullPointerException("content == null");
        }
        return new RequestBody() {
            @Override
            @Nullable
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // Read each time it is called; File.length() gives 0 for a missing file.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Each writeTo opens a new source, so the body can be written more than once. The
                // finally block closes the source even when writeAll fails, and closeQuietly gets
                // null when opening the file threw.
                Source closeable = null;
                try {
                    closeable = Okio.source(file);
                    sink.writeAll(closeable);
                } finally {
                    Util.closeQuietly(closeable);
                }
            }
        };
    }

    public long contentLength() throws IOException {
        // -1 means the length is unknown.
        return -1;
    }
}
