package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Gaussian-style blur of a bitmap. RenderScript is not available on every host, so the blur runs
 * on the CPU through StackBlur with the same radius (RenderScript's limit of 25 applies).
 */
public class RenderScriptBlur {
    private final Context context;
    private final int radius;

    public RenderScriptBlur(Context context, int radius) {
        this.context = context;
        this.radius = Math.min(radius, 25);
    }

    /** Returns a new blurred bitmap; source is left unchanged. */
    public static Bitmap blur(Context context, Bitmap source, int radius) {
        return StackBlur.blur(source, Math.min(radius, 25), false);
    }
}
