/*
 * Process-wide holder of the current theme index, which picks one entry out of per-style arrays of
 * resource ids. init() must run first: it stores the context, reads the saved index from the
 * "theme.pref" preferences and chooses the delegate. setTheme() saves a new index and has the
 * delegate notify listeners, and getThemeResId() then maps an array resource to the entry for the
 * current theme, caching each array after its first read.
 */
package defaultpackage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.theme.widget.view.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ThemeManager {
    /**
     * volatile so the double-checked locking in getInstance() sees a fully built instance.
     */
    private static volatile ThemeManager instance;
    private Context context;
    private ThemeDelegate delegate;
    private int themeCount;
    private int currentTheme;
    private SparseArray<int[]> styleCache = new SparseArray<>();

    /**
     * Reads the v_styleId attribute of the ThemableView styleable, returning 0 when it is absent;
     * the TypedArray is recycled before returning.
     */
    public static int resolveStyleId(Context context, AttributeSet attributeSet, int defStyle, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.ThemableView, defStyle, defStyleRes);
        int theme = a.getResourceId(R.styleable.ThemableView_v_styleId, 0);
        a.recycle();
        return theme;
    }


    public static void initialize(Context context, int themeCount, int defaultTheme, ThemeDelegate delegate) {
        ThemeManager.getInstance().init(context, themeCount, defaultTheme, delegate);
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    protected void init(Context context, int themeCount, int defaultTheme, ThemeDelegate delegate) {
        this.context = context;
        // A null delegate is replaced by DefaultThemeDelegate, so later calls never need a null
        // check.
        this.delegate = delegate != null ? delegate : new DefaultThemeDelegate();
        this.themeCount = themeCount;
        // Example: with themeCount 3 and a saved index of 5, the index is reset to defaultTheme
        // through setTheme, which also saves and broadcasts it; off the main thread setTheme
        // refuses and the 5 remains.
        currentTheme = getPrefs().getInt("theme", defaultTheme);
        if (currentTheme >= this.themeCount) {
            setTheme(defaultTheme);
        }
    }

    /**
     * Copies each entry of an array resource into an int array, using 0 for entries that are not
     * resources.
     */
    private int[] loadThemeIds(Context context, int resId) {
        TypedArray typedArray = context.getResources().obtainTypedArray(resId);
        int themeIds[] = new int[typedArray.length()];
        for (int i = 0; i < themeIds.length; i++) {
            themeIds[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        return themeIds;
    }

    private int[] getThemeIds(int resId) {
        // Keyed by array resource id and never cleared, so each array is read from resources once.
        int[] themeIds = styleCache.get(resId);
        if (themeIds == null) {
            themeIds = loadThemeIds(context, resId);
            styleCache.put(resId, themeIds);
        }
        return themeIds;
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences("theme.pref", Context.MODE_PRIVATE);
    }

    private void notifyThemeChanged(int themeId) {
        delegate.applyTheme(themeId);
    }

    public boolean setTheme(int themeId) {
        // Only the main thread may change the theme; other threads get false and nothing changes.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            return false;
        }
        if (currentTheme != themeId) {
            currentTheme = themeId;
            // commit() writes synchronously, before listeners hear of the change.
            getPrefs().edit().putInt("theme", currentTheme).commit();
            notifyThemeChanged(currentTheme);
            return true;
        } else {
            return false;
        }
    }

    public int getThemeResId(int resId) {
        return getThemeEntry(resId, currentTheme);
    }

    /**
     * themeId indexes the array directly, so it must be below that array's length or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public int getThemeEntry(int resId, int themeId) {
        int[] themes = getThemeIds(resId);
        return themes[themeId];
    }

    public void addListener(ThemeManager.ThemeListener listener) {
        delegate.addListener(listener);
    }

    public void removeListener(ThemeManager.ThemeListener listener) {
        delegate.removeListener(listener);
    }

    public interface ThemeDelegate {
        void addListener(ThemeManager.ThemeListener listener);
        void removeListener(ThemeManager.ThemeListener listener);
        void applyTheme(int themeId);
    }

    public interface ThemeListener {
        void onThemeChanged(ThemeEvent e);
    }

    public static class ThemeEvent {
        public final int themeId;

        public ThemeEvent(int themeId) {
            this.themeId = themeId;
        }
    }

    public static class DefaultThemeDelegate implements ThemeManager.ThemeDelegate {
        /**
         * Weak references let listeners be garbage collected without removing themselves; cleared
         * entries are pruned on each pass.
         */
        ArrayList<WeakReference<ThemeManager.ThemeListener>> listeners = new ArrayList<>();

        @Override
        public void addListener(ThemeManager.ThemeListener listener) {
            boolean found = false;
            // Walks backwards so remove(i) does not shift entries still to be visited; a listener
            // already present is not added twice.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WeakReference reference = listeners.get(i);
                if (reference.get() == null) {
                    listeners.remove(i);
                } else if (reference.get() == listener) {
                    found = true;
                }
            }
            if (!found) {
                listeners.add(new WeakReference<>(listener));
            }
        }

        @Override
        public void removeListener(ThemeManager.ThemeListener listener) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WeakReference<ThemeManager.ThemeListener> ref = listeners.get(i);
                if (ref.get() == null) {
                    listeners.remove(i);
                } else if (ref.get() == listener) {
                    // Removes every entry holding this listener, along with any cleared ones.
                    listeners.remove(i);
                }
            }
        }

        @Override
        public void applyTheme(int themeId) {
            ThemeManager.ThemeEvent event = new ThemeManager.ThemeEvent(themeId);
            // Listeners are notified in reverse order of registration, all sharing one ThemeEvent.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WeakReference<ThemeManager.ThemeListener> ref = listeners.get(i);
                ThemeManager.ThemeListener listener = ref.get();
                if (listener == null) {
                    listeners.remove(i);
                } else {
                    listener.onThemeChanged(event);
                }
            }
        }
    }
}
