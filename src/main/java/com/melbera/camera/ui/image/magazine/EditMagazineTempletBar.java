package com.melbera.camera.ui.image.magazine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The magazine template bar; while templates are disabled its items take no taps.
 */
public class EditMagazineTempletBar extends LinearLayout {

    private boolean templateEnabled = true;

    public EditMagazineTempletBar(Context context) {
        super(context);
    }

    public EditMagazineTempletBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTemplateEnabled(boolean enabled) {
        templateEnabled = enabled;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    public boolean isTemplateEnabled() {
        return templateEnabled;
    }
}
