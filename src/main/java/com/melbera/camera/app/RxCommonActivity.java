package com.melbera.camera.app;

import android.os.Bundle;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Base of screens that tie Rx streams to their lifecycle. A subclass names its layout and sets up
 * its views once the layout is in place.
 */
public abstract class RxCommonActivity extends RxAppCompatActivity {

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
}
