package defaultpackage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import java.util.WeakHashMap;

/**
 * Loaded drawables by context and resource id, kept as constant states so each use can make its
 * own drawable; a context's entries go when the context is collected.
 */
class DrawableCache {
    private static final DrawableCache INSTANCE = new DrawableCache();
    private final WeakHashMap<Context, SparseArray<Drawable.ConstantState>> cache = new WeakHashMap<>();

    static DrawableCache getInstance() {
        return INSTANCE;
    }

    synchronized void put(Context context, int id, Drawable drawable) {
        Drawable.ConstantState state = drawable.getConstantState();
        if (state == null) {
            return;
        }
        SparseArray<Drawable.ConstantState> states = cache.get(context);
        if (states == null) {
            states = new SparseArray<>();
            cache.put(context, states);
        }
        states.put(id, state);
    }
}
