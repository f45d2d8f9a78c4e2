/*
 * Stores the given flag as the boolean "content_url_opted_out" in the private "admob"
 * SharedPreferences file when zzdm runs.
 */
package defaultpackage;

import android.content.Context;
import android.content.SharedPreferences;

public final class OptOutPreferenceWriter extends BackgroundTask {
    private Context context;
    private boolean optedOut;

    public OptOutPreferenceWriter(Context context, boolean optedOut) {
        this.context = context;
        this.optedOut = optedOut;
    }

    @Override
    public final void zzdm() {
        // apply() writes to disk asynchronously.
        SharedPreferences.Editor editor = context.getSharedPreferences("admob", Context.MODE_PRIVATE).edit();
        editor.putBoolean("content_url_opted_out", optedOut);
        editor.apply();
    }
}
