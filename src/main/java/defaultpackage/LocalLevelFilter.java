package defaultpackage;

import me.xiaopan.sketch.request.RequestLevel;

public class LocalLevelFilter implements ResultListener {
    @Override
    public void onResult(ResultEvent event) {
        // Only LoadOptions events are changed, and a request level that is already set is
        // kept.
        if (!(event instanceof LoadOptions)) {
            return;
        }
        if (event.getRequestLevel() != null) {
            return;
        }
        event.setRequestLevel(RequestLevel.LOCAL);
    }
}
