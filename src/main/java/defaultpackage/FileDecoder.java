/*
 * Glide decoder that passes a File through unchanged by wrapping it in a FileResource, ignoring
 * the requested width, height and options.
 */
package defaultpackage;

import com.bumptech.glide.load.resource.file.FileResource;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import java.io.File;

public class FileDecoder implements ResourceDecoder<File, File> {

    @Override
    public Resource<File> decode(File source, int width, int height,
        Options options) {
        return new FileResource(source);
    }

    @Override
    public boolean handles(File source, Options options) {
        // Claims every source file, whatever the options.
        return true;
    }
}
