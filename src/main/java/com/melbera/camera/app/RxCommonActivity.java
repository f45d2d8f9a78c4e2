package com.melbera.camera.app;

import android.os.Bundle;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of screens that tie Rx streams to their lifecycle. A subclass names its layout and sets up
 * its views once the layout is in place.
 */
public abstract class RxCommonActivity extends RxAppCompatActivity {

    /** The screen's name in log lines. */
    protected final String pageName = getClass().getSimpleName();
    protected final RxCommonActivity self = this;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }

    public <T> LifecycleTransformer<T> lifecycle(ActivityEvent event) {
        return bindUntilEvent(event);
    }

    /** Keeps the work until the screen is destroyed, then disposes of it. */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
