package com.melbera.camera.ui.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.melbera.camera.R;

/**
 * One row of the settings: a title and, for on/off rows, a switch (id setting_item_switch) that
 * shows the row's check state.
 */
public class SettingItem extends LinearLayout {
    private boolean checked;

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCheck(boolean checked) {
        this.checked = checked;
        CompoundButton button = (CompoundButton) findViewById(R.id.setting_item_switch);
        if (button != null) {
            button.setChecked(checked);
        }
    }
}
