package defaultpackage;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/** An input stream over an open file descriptor; closing it leaves the descriptor's owner to close it. */
public class FileDescriptorStream extends FileInputStream {

    public FileDescriptorStream(FileDescriptor fd) {
        super(fd);
    }
}
