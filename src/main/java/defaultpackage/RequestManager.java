package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;

/**
 * Ties request tracking to lifecycle callbacks: requests pause on stop, resume on start and are
 * cleared on destroy.
 */
public class RequestManager implements SwapEvent {


    /**
     * These option sets are shared by every manager, so they are locked before any request applies
     * them.
     */
    private static final RequestOptions bitmapOptions = RequestOptions.decodeTypeOf(Bitmap.class).lock();

    private static final RequestOptions gifOptions = RequestOptions.decodeTypeOf(GifDrawable.class).lock();

    /**
     * File downloads cache everything on disk, run at low priority and skip the memory cache.
     */
    private static final RequestOptions defaultOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).priority(Priority.LOW).skipMemoryCache(true);

    protected final Context context;
    private final Runnable updateRunnable = new Runnable() {
        @Override public void run() {
            lifecycle.onPrimaryAction(RequestManager.this);
        }
    };
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected final CacheManager glide;

    final ItemActionListener lifecycle;
    private final ConnectivityHelper treeNode;
    private final TargetTracker targetTracker = new TargetTracker();
    private final RequestTracker requestTracker;
    private final ConnectivityMonitor connectivityMonitor;


    private RequestOptions requestOptions;

    RequestManager(
            CacheManager glide,
            ItemActionListener lifecycle,
            ConnectivityHelper treeNode,
            RequestTracker requestTracker,
            ConnectivityMonitorFactory factory,
            Context context) {
        this.glide = glide;
        this.lifecycle = lifecycle;
        this.treeNode = treeNode;
        this.requestTracker = requestTracker;
        this.context = context;

        // The monitor is handed the application context rather than the caller's context.
        connectivityMonitor =
                factory.build(
                        context.getApplicationContext(), new ConnectivityListener(requestTracker));

        // Off the main thread, registering as a lifecycle listener is posted to the main thread.
        if (Util.isOnBackgroundThread()) {
            mainHandler.post(updateRunnable);
        } else {
            lifecycle.onPrimaryAction(this);
        }
        // Unlike this manager, the connectivity monitor is registered at once, on whichever thread
        // builds this.
        lifecycle.onPrimaryAction(connectivityMonitor);

        setRequestOptions(glide.getRegistry().getDefaultOptions());

        glide.register(this);
    }

    public RequestManager(CacheManager glide, ItemActionListener lifecycle, ConnectivityHelper treeNode,
            Context context) {
        this(glide, lifecycle, treeNode, new RequestTracker(), glide.getConnectivityMonitorFactory(),
                context);
    }

    protected void setRequestOptions(RequestOptions requestOptions) {
        // Keeps a clone, not the caller's instance.
        this.requestOptions = requestOptions.clone().autoClone();
    }


    public void resumeRequests() {
        // The request tracker is only driven from the main thread.
        Util.assertMainThread();
        requestTracker.resumeRequests();
    }

    public void pauseRequests() {
        Util.assertMainThread();
        requestTracker.pauseRequests();
    }

    @Override public void onStop() {
        pauseRequests();
        targetTracker.onStop();
    }

    @Override public void onStart() {
        resumeRequests();
        targetTracker.onStart();
    }

    @Override public void onDestroy() {
        // Targets are cleared before the tracker is emptied, and requests before the listeners are
        // removed.
        targetTracker.onDestroy();

        for (Target2<?> target : targetTracker.getAll()) {
            clear(target);
        }
        targetTracker.clear();

        requestTracker.clearRequests();
        lifecycle.onSecondaryAction(this);
        lifecycle.onSecondaryAction(connectivityMonitor);
        // Drops a registration that is still pending from a background constructor, so it cannot
        // run after destroy.
        mainHandler.removeCallbacks(updateRunnable);

        glide.unregister(this);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return as(Bitmap.class).apply(bitmapOptions);
    }

    public RequestBuilder<Drawable> asDrawable() {
        return as(Drawable.class);
    }

    public RequestBuilder<Drawable> load(Object model) {
        return asDrawable().load(model);
    }

    public RequestBuilder<File> asFile() {
        return as(File.class).apply(defaultOptions);
    }


    public RequestBuilder<File> downloadOnly(Object model) {
        return asFile().load(model);
    }


    public <ResourceType> RequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new RequestBuilder<>(glide, this, resourceClass, context);
    }

    public void clear(View view) {
        clear(new ViewBackedTarget(view));
    }

    public void clear(final Target2<?> target) {
        if (target == null) {
            return;
        }

        // Off the main thread the clear is posted to the main handler, so untracking always
        // happens on the main thread.
        if (Util.isOnMainThread()) {
            untrackOrDelete(target);
        } else {
            mainHandler.post(new Runnable() {
                @Override public void run() {
                    clear(target);
                }
            });
        }
    }

    private void untrackOrDelete(Target2<?> target) {
        // If this manager's tracker does not clear the request, the target is passed to
        // glide.removeFromManagers.
        if (!untrackClearRequest(target)) {
            glide.removeFromManagers(target);
        }
    }

    /**
     * Returns true when the target had no request or this tracker cleared it; false leaves the
     * target's request in place.
     */
    boolean untrackClearRequest(Target2<?> target) {
        Request request = target.getRequest();
        // If the Target doesn't have a request, it's already been cleared.
        if (request == null) {
            return true;
        }

        if (requestTracker.clearRemoveAndRecycle(request)) {
            targetTracker.untrack(target);
            target.setRequest(null);
            return true;
        }

        return false;
    }

    void track(Target2<?> target, Request request) {
        // The target is tracked before its request runs, so lifecycle events reach it from the
        // first run.
        targetTracker.track(target);
        requestTracker.runRequest(request);
    }

    RequestOptions getDefaultRequestOptions() {
        return requestOptions;
    }

    <T> TransitionOptions<?, T> getTransitionOptions(Class<T> clazz) {
        return glide.getRegistry().getTransitionOptions(clazz);
    }


    @Override public String toString() {
        return super.toString() + "{tracker=" + requestTracker + ", treeNode=" + treeNode + "}";
    }




    /**
     * Wraps a view so clear(View) has a Target2; any resource delivered to it is ignored.
     */
    static class ViewBackedTarget extends ViewTarget<View, Object> {
        public ViewBackedTarget(View view) {
            super(view);
        }

        @Override public void onResourceReady(Object resource, ResourceTransition<? super Object> transition) {

        }
    }

    static class ConnectivityListener implements ConnectivityMonitor.Listener {
        private final RequestTracker requestTracker;

        public ConnectivityListener(RequestTracker requestTracker) {
            this.requestTracker = requestTracker;
        }

        @Override public void onConnectivityChanged(boolean isConnected) {
            // Only a reconnect acts: requests restart when the network returns, and a lost
            // connection changes nothing here.
            if (isConnected) {
                requestTracker.restartRequests();
            }
        }
    }
}
