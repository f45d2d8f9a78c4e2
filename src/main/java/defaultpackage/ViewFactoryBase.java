package defaultpackage;

import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.view.View;

/**
 * Makes per-view helpers: a handle that draws extra drawables over the view (its overlay) and an
 * accessor that tells whether two views sit in the same window.
 */
abstract class ViewFactoryBase {
    public abstract ViewHandle createHandle(View targetView);

    public abstract ViewAccessor createAccessor(View targetView);

    interface ViewHandle {
        void add(Drawable drawable);

        void remove(Drawable drawable);
    }

    interface ViewAccessor {
        boolean sameWindow(ViewAccessor other);
    }

    static class ViewHandleImpl implements ViewHandle {
        private final View view;

        ViewHandleImpl(View view) {
            this.view = view;
        }

        @Override
        public void add(Drawable drawable) {
            view.getOverlay().add(drawable);
        }

        @Override
        public void remove(Drawable drawable) {
            view.getOverlay().remove(drawable);
        }
    }

    static class ViewAccessorImpl implements ViewAccessor {
        private final IBinder token;

        ViewAccessorImpl(View view) {
            token = view.getWindowToken();
        }

        @Override
        public boolean sameWindow(ViewAccessor other) {
            return other instanceof ViewAccessorImpl && token != null
                    && token.equals(((ViewAccessorImpl) other).token);
        }
    }
}
