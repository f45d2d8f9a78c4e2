package defaultpackage;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Whether the device is protected by a screen lock.
 */
public class LockScreenManager {
    private static final LockScreenManager INSTANCE = new LockScreenManager();

    public static LockScreenManager getInstance() {
        return INSTANCE;
    }

    public boolean getLockScreenState() {
        KeyguardManager km = (KeyguardManager) AppContext.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardSecure();
    }
}
