// Stand-in for a piece of the Sketch image library (not served): only what the bundled code calls.
package defaultpackage;

import me.xiaopan.sketch.request.RequestLevel;

public interface ResultEvent {
    RequestLevel getRequestLevel();

    void setRequestLevel(RequestLevel level);
}
