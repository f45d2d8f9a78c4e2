package defaultpackage;

import java.io.FileDescriptor;

public class StreamOpener {

    public static FileDescriptorStream open(FileDescriptor fd) {
        return new FileDescriptorStream(fd);
    }
}
