/*
 * Turns a row of crop-ratio tabs into settings on an image crop view. Each tab click unchecks
 * every child of the tab row, checks the tapped tab, and then either frees the crop frame or fixes
 * it to that tab's width-to-height pair. The tab views are looked up once after inflation, but the
 * crop view arrives later through setAnimationCropImageView. That setter must therefore run before
 * the first click or selectCustomCrop call.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.ui.image.AnimationCropImageView;
import com.melbera.camera.ui.image.CustomTabCheckBg;

public class CropBarView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout mainLayout;

    private CustomTabCheckBg crop1x1Tab;
    private CustomTabCheckBg crop4x5Tab;
    private CustomTabCheckBg crop4x3Tab;
    private CustomTabCheckBg crop2x1Tab;

    private CustomTabCheckBg crop2x3Tab;
    private CustomTabCheckBg cropCoverTab;
    private CustomTabCheckBg crop16x9Tab;
    private CustomTabCheckBg cropCustomTab;

    private CustomTabCheckBg crop9x16Tab;
    private CustomTabCheckBg crop3x4Tab;

    private AnimationCropImageView cropImageView; //直接持有CropImageView对象


    public CropBarView(Context context) {
        this(context, null);
    }

    public CropBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must provide every id looked up here. findViewById returns null for a missing
        // id, and the setOnClickListener call below would then throw.
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        cropCustomTab = (CustomTabCheckBg) findViewById(R.id.crop_custom);
        crop1x1Tab = (CustomTabCheckBg) findViewById(R.id.crop_1_1);
        crop4x5Tab = (CustomTabCheckBg) findViewById(R.id.crop_4_5);
        crop4x3Tab = (CustomTabCheckBg) findViewById(R.id.crop_4_3);
        crop2x1Tab = (CustomTabCheckBg) findViewById(R.id.crop_2_1);
        crop2x3Tab= (CustomTabCheckBg) findViewById(R.id.crop_2_3);
        cropCoverTab = (CustomTabCheckBg) findViewById(R.id.crop_cover);
        crop16x9Tab = (CustomTabCheckBg) findViewById(R.id.crop_16_9);
        crop9x16Tab = (CustomTabCheckBg) findViewById(R.id.crop_9_16);
        crop3x4Tab = (CustomTabCheckBg) findViewById(R.id.crop_3_4);


        // All ten tabs share this view as their listener, so onClick tells them apart by view id.
        cropCustomTab.setOnClickListener(this);
        crop1x1Tab.setOnClickListener(this);
        crop4x5Tab.setOnClickListener(this);
        crop4x3Tab.setOnClickListener(this);

        crop2x1Tab.setOnClickListener(this);
        crop2x3Tab.setOnClickListener(this);
        cropCoverTab.setOnClickListener(this);
        crop16x9Tab.setOnClickListener(this);
        crop9x16Tab.setOnClickListener(this);
        crop3x4Tab.setOnClickListener(this);
    }

    /**
     * 选中自定义裁剪比例
     */
    public void selectCustomCrop(){
        // Every child of the row is cast to CustomTabCheckBg, so the row may hold only such tabs.
        // Clearing all of them first leaves exactly the tab checked below as the checked one.
        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            ((CustomTabCheckBg) mainLayout.getChildAt(i)).setChecked(false);
        }
        cropCustomTab.setChecked(true);

        // Turning fixing off lets the crop frame take any shape; the ratio last passed to
        // setAspectRatio is not touched here.
        cropImageView.setFixedAspectRatio(false);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            ((CustomTabCheckBg) mainLayout.getChildAt(i)).setChecked(false);
        }
        // An id not listed in the switch leaves every tab unchecked and the crop view untouched,
        // because the loop above has already cleared them.
        switch (v.getId()){
            case R.id.crop_custom://自定义
                cropCustomTab.setChecked(true);

                cropImageView.setFixedAspectRatio(false);
                break;
            case R.id.crop_1_1://1:1
                crop1x1Tab.setChecked(true);

                // Each fixed preset passes width then height and only then turns fixing on. For
                // example, 4:5 asks for a frame 4 units wide by 5 tall, so it is taller than it is
                // wide.
                cropImageView.setAspectRatio(1, 1);
                cropImageView.setFixedAspectRatio(true);
                break;
            case R.id.crop_4_5://4:5
                crop4x5Tab.setChecked(true);

                cropImageView.setAspectRatio(4, 5);
                cropImageView.setFixedAspectRatio(true);
                break;
            case R.id.crop_4_3://4:3
                crop4x3Tab.setChecked(true);

                cropImageView.setAspectRatio(4, 3);
                cropImageView.setFixedAspectRatio(true);
                break;
            case R.id.crop_2_1://2:1
                crop2x1Tab.setChecked(true);

                cropImageView.setAspectRatio(2, 1);
                cropImageView.setFixedAspectRatio(true);
                break;
            case R.id.crop_2_3://2:3
                crop2x3Tab.setChecked(true);

                cropImageView.setAspectRatio(2, 3);
                cropImageView.setFixedAspectRatio(true);
                break;
            case R.id.crop_cover://封面
                cropCoverTab.setChecked(true);

                // Unlike the other presets, this pair is not in lowest terms. 820:312 reduces by 4
                // to 205:78, which is the same shape, about 2.63 wide for every 1 tall.
                cropImageView.setAspectRatio(820,312);
                cropImageView.setFixedAspectRatio(true);
                break;
            case R.id.crop_16_9://16:9
                crop16x9Tab.setChecked(true);

                cropImageView.setAspectRatio(16, 9);
                cropImageView.setFixedAspectRatio(true);
                break;
            case R.id.crop_9_16://9:16
                crop9x16Tab.setChecked(true);

                cropImageView.setAspectRatio(9, 16);
                cropImageView.setFixedAspectRatio(true);
                break;
            case R.id.crop_3_4://3:4
                crop3x4Tab.setChecked(true);

                cropImageView.setAspectRatio(3, 4);
                cropImageView.setFixedAspectRatio(true);
                break;
        }
    }

    /**
     * 装载CropImageView对象
     * @param cropImageView
     */
    public void setAnimationCropImageView(AnimationCropImageView cropImageView){
        // Only the reference is stored and no ratio is pushed here. The crop view keeps its
        // current state until the next tab click or selectCustomCrop.
        this.cropImageView = cropImageView;

    }
}
