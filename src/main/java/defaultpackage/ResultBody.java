package defaultpackage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The body of an HTTP answer: read once, either as a stream (open, then getStream) or whole as
 * text (getData).
 */
public class ResultBody {

    private final InputStream source;
    private InputStream stream;

    public ResultBody(InputStream source) {
        this.source = source;
    }

    public void open() {
        stream = source;
    }

    public InputStream getStream() {
        return stream;
    }

    public String getData() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        try {
            while ((count = source.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            source.close();
        }
        return out.toString("UTF-8");
    }

    public String getContent() throws IOException {
        return getData();
    }
}
