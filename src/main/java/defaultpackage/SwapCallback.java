package defaultpackage;

import com.melbera.camera.gif.bean.FaceSwapResponse;

/**
 * Result of a face-swap request: the url of the swapped image, or the reply (null when the
 * request itself failed) and the error.
 */
public interface SwapCallback {

    void onSuccess(String resultUrl);

    void onFailure(FaceSwapResponse response, Throwable error);
}
