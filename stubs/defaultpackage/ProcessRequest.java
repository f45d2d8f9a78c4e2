// Stand-in for a piece of the Sketch image library (not served): only what the bundled code calls.
package defaultpackage;

import me.xiaopan.sketch.Sketch;
import me.xiaopan.sketch.request.BaseRequest;

public interface ProcessRequest {
    LoadOptions getOptions();

    void setStatus(BaseRequest.Status status);

    Sketch getSketch();

    Sketch.Configuration getConfiguration();

    String getImageUri();
}
