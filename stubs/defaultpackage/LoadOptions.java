// Stand-in for a piece of the Sketch image library (not served): only what the bundled code calls.
package defaultpackage;

import me.xiaopan.sketch.request.RequestLevel;

public class LoadOptions implements ResultEvent {
    private RequestLevel requestLevel;
    private BitmapProcessor processor;
    private Object resize;
    private boolean lowQualityImage;

    @Override
    public RequestLevel getRequestLevel() {
        return requestLevel;
    }

    @Override
    public void setRequestLevel(RequestLevel level) {
        requestLevel = level;
    }

    public BitmapProcessor getProcessor() {
        return processor;
    }

    public Object getResize() {
        return resize;
    }

    public boolean isLowQualityImage() {
        return lowQualityImage;
    }
}
