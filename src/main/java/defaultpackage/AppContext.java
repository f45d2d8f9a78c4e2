package defaultpackage;

import android.content.Context;

/**
 * Holds the application context; the application sets it first thing in attachBaseContext/onCreate.
 */
public class AppContext {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return context;
    }

    public static String getPackageName2() {
        return context.getPackageName();
    }

    public static String getApplicationId() {
        return context.getPackageName();
    }
}
