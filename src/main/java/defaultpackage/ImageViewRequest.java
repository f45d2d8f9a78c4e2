package defaultpackage;

import com.bumptech.glide.request.Request;

import me.xiaopan.sketch.request.CancelCause;

/**
 * The image request that an image view is showing, as CompressFormatMapper finds it.
 */
public class ImageViewRequest {

    private final Request request;

    public ImageViewRequest(Request request) {
        this.request = request;
    }

    public boolean isFinished() {
        return request.isComplete() || request.isFailed() || request.isCleared();
    }

    public void cancel(CancelCause cause) {
        request.clear();
    }
}
