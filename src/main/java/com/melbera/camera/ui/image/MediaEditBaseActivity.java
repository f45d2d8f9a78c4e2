/*
 * Abstract base for media edit screens that declares the hooks an editor must supply for the
 * bottom bar, confirm button, progress value and GPU filter rendering; setValue does nothing by
 * default.
 */
package com.melbera.camera.ui.image;

import com.ox.gpuimage.GPUImageFilter;
import com.melbera.camera.app.XActivity;

import defaultpackage.MediaEditCallback;

public abstract class MediaEditBaseActivity extends XActivity implements MediaEditCallback
{
    protected abstract void setBarProgress(int progress, int inc);

    protected void setValue(float value) {}

    protected abstract void applyFilter(GPUImageFilter filter);

    protected abstract void requestRender();

    protected abstract void setBarName(String name);

    protected abstract void setConfirmEnabled(boolean enabled);

    protected abstract void toggleBar(boolean b, int numberType);

    protected abstract int getProgress();
}
