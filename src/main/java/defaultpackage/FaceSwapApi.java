package defaultpackage;

import com.melbera.camera.gif.bean.FaceSwapBody;
import com.melbera.camera.gif.bean.FaceSwapResponse;

import io.reactivex.Observable;

/**
 * The face-swap api; ApiFactory builds the client.
 */
public interface FaceSwapApi {

    Observable<FaceSwapResponse> faceSwap(FaceSwapBody body);
}
