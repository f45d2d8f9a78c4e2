/*
 * One tile of the watermark strip, showing a preview image, a selected background, a mask for
 * custom-text items and a VIP badge. WatermarkLinearLayout sends it selection changes. Selecting
 * an already selected custom-text tile opens a WatermarkEditDialog. The confirmed text returns
 * through onConfirm to the bound WatermarkManager. Without bind, selection only toggles the
 * background, because the dialog, the mask and the badge all need the bound watermark, and the
 * dialog and badge also need the callback.
 */
package com.melbera.camera.ui.image.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melbera.camera.R;

import defaultpackage.AnalyticsEvents;
import defaultpackage.FeatureFlags;
import defaultpackage.WatermarkEditDialog;
import defaultpackage.WatermarkManager;

/**
 * 水印选择条的每项
 */

public class WatermarkSelectView extends FrameLayout implements WatermarkLinearLayout.Selectable, WatermarkEditDialog.OnTextConfirmListener {

    private ImageView imageView;
    private ImageView maskImageView;
    private ImageView bgImageView;
    private View vipIcon;

    private WatermarkEditDialog inputDialog;
    private WatermarkManager callback;
    private Watermark watermark;
    /**
     * Tile's own selected flag. It is read at the start of onSelectedChanged to tell a repeat
     * press from a first one, and written at the end.
     */
    private boolean selected;

    private Context context;

    public WatermarkSelectView(Context context) {
        super(context);
        initView(context);
    }

    public WatermarkSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WatermarkSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.watermark_select_view, this, true);
        imageView = (ImageView) findViewById(R.id.image_view);
        maskImageView = (ImageView) findViewById(R.id.image_mask);
        bgImageView = (ImageView) findViewById(R.id.bg_image_view);
        vipIcon = findViewById(R.id.icon_vip);
        // The mask starts hidden and is shown only while a custom-text tile is selected.
        maskImageView.setVisibility(INVISIBLE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void bind(WatermarkManager callback, Watermark watermark) {
        this.callback = callback;
        this.watermark = watermark;
    }

    @Override
    public void onSelectedChanged(boolean selected) {
        if (selected) {
            // Captures the earlier state before it is overwritten below. On the first tap it is
            // false and only the visuals change; on a second tap it is true and the editor may
            // open.
            boolean isRePress = this.selected; //是否是重复点击

            //自定义逻辑. isRePress才显示 Dialog
            if (isRePress && inputDialog == null) {
                // Created lazily on the first repeat press and reused after that, which keeps
                // inputDialog non-null before the isShowing call below.
                inputDialog = new WatermarkEditDialog(context);
                inputDialog.setListener(this);
            }

            // The isShowing check keeps a dialog that is already open from being shown again.
            if (isRePress && !inputDialog.isShowing() && watermark != null && callback != null && watermark instanceof CustomTextWatermark) {
                String customText = ((CustomTextWatermark) watermark).getCustomText();
                // Prefills the editor with the current text unless that text equals the empty
                // string.
                if (!TextUtils.equals(customText, "")) {
                    inputDialog.setInputText(customText);
                }
                inputDialog.show();
                AnalyticsEvents.trackStashClick("temp_watermark_custom_click");
            }

            if (watermark != null && watermark instanceof CustomTextWatermark)
                maskImageView.setVisibility(VISIBLE);

            // Marks the tile as selected; the else branch clears this background and hides the
            // mask.
            bgImageView.setBackgroundResource(R.drawable.watermark_selected_bg);
            this.selected = true;
        } else {
            bgImageView.setBackground(null);
            maskImageView.setVisibility(INVISIBLE);
            this.selected = false;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // Shows the VIP badge for items that the manager flags through isNoWatermark, unless
            // VIP is hidden. Otherwise the badge is hidden.
            if (callback != null && watermark != null && callback.isNoWatermark(watermark) && !FeatureFlags.isVipHidden()) {
                vipIcon.setVisibility(VISIBLE);
            } else {
                vipIcon.setVisibility(GONE);
            }
        } else {
            // While the tile is not visible, the badge can only be switched on here, never hidden.
            if (callback != null && watermark != null && callback.isNoWatermark(watermark) && !FeatureFlags.isVipHidden()) {
                vipIcon.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onConfirm(String text) {
        // Closes the editor if it is open before passing the text on.
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
        if (watermark != null && callback != null) {
            // Hands the text to the manager together with the watermark given to bind.
            CustomTextWatermark customTextWatermark = (CustomTextWatermark) watermark;
            callback.updateCustomText(customTextWatermark, text);
        }
    }
}
