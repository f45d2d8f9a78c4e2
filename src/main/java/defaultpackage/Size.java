/*
 * Immutable width and height pair; the constructor keeps both ints and never reads its config
 * argument.
 */
package defaultpackage;

import com.google.android.gms.internal.zzhk;
import com.google.android.gms.internal.zzzv;

@zzzv
public final class Size {
    public final int width;
    public final int height;

    public Size(zzhk config, int width, int height) {
        this.width = width;
        this.height = height;
    }
}
