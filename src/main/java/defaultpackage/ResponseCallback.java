package defaultpackage;

import com.lzy.okgo.request.base.Request;

import java.util.List;

/**
 * Callback of a request whose answer is read as text; callers override what they handle.
 * The face scans keep on it whether the request is a second attempt, the image keys (paths) it
 * was made for, and whether it succeeded; onBefore runs when the request starts.
 */
public class ResponseCallback extends AbstractResponseCallback<String> {

    protected boolean requestSuccess;
    protected boolean succeeded;
    private boolean secondRequest;
    private List<String> imagePaths;

    @Override
    public void onError(Response<String> response) {
    }

    @Override
    public void onRequest(Request<String, ? extends Request> request) {
        onBefore(request);
    }

    public void onBefore(Request request) {
    }

    public void onFlag(boolean secondRequest) {
        setSecondRequest(secondRequest);
    }

    public void onFlag(List<String> imageKeys) {
        setImagePaths(imageKeys);
    }

    public void setSecondRequest(boolean secondRequest) {
        this.secondRequest = secondRequest;
    }

    public boolean isSecondRequest() {
        return secondRequest;
    }

    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    public List<String> getImageKeys() {
        return imagePaths;
    }
}
