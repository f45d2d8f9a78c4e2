package defaultpackage;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * The screen that takes over when a downloaded item of a store type is used, if a screen has
 * registered for that type; otherwise the caller opens the gallery.
 */
public class TemplateTargetRegistry {

    private static final TemplateTargetRegistry INSTANCE = new TemplateTargetRegistry();

    private final Map<Integer, Class<? extends Activity>> targets = new HashMap<>();

    public static TemplateTargetRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(int type, Class<? extends Activity> target) {
        targets.put(type, target);
    }

    public synchronized void unregister(int type) {
        targets.remove(type);
    }

    public synchronized Class<? extends Activity> getTargetActivity(int type) {
        return targets.get(type);
    }
}
