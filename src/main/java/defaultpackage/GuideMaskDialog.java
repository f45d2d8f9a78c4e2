/*
 * A full-screen guide overlay whose content depends on an integer guide type. showGuide first
 * resets the zoom row, the move row, the right column and the button text to defaults, then
 * applies the type's images and texts, and then shows the dialog. Tapping the button opens
 * GuideManualActivity for that type, except in confirm mode, and then dismisses. Tapping the
 * background only dismisses. The views are looked up once in the constructor and reused on every
 * call.
 */
package defaultpackage;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.ui.widget.ripple.RippleRelativeLayout;
import com.melbera.camera.R;
import com.melbera.camera.ui.settings.GuideManualActivity;

public class GuideMaskDialog extends Dialog implements View.OnClickListener {
    private View rightContent;
    private View zoomLayout;
    private View moveLayout;
    private ImageView leftImage;
    private ImageView rightImage;
    private ImageView zoomImage;
    private ImageView moveImage;
    private TextView leftText;
    private TextView rightText;
    private TextView zoomText;
    private TextView moveText;
    private TextView buttonText;
    private int guideType;
    private boolean confirmMode = false;

    public GuideMaskDialog(Context context) {
        super(context, R.style.dialog_search);
        // The views must be set up here, before any showGuide call, because showGuide writes
        // straight into the view fields.
        initViews();
    }

    public void initViews() {
        setContentView(R.layout.dialog_guide_mask);

        // Top gravity with MATCH_PARENT width and height, plus zero decor padding, makes the
        // window cover the whole screen. setAttributes is needed to apply the changed params.
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.gravity = Gravity.TOP;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(wlp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // The layout's root catches taps outside the content, and onClick treats them as a
        // dismiss.
        findViewById(R.id.window_layout).setOnClickListener(this);
        findViewById(R.id.dialog_button).setOnClickListener(this);
        RippleRelativeLayout button = (RippleRelativeLayout) findViewById(R.id.dialog_button);
        // The same button view gets a ripple mask with a large corner radius.
        button.setMask(R.drawable.dialog_btn_bg_highlight_large_radius);

        leftImage = (ImageView) findViewById(R.id.iv_guide_type_left);
        leftText = (TextView) findViewById(R.id.tv_guide_type_left);
        rightImage = (ImageView) findViewById(R.id.iv_guide_type_right);
        rightText = (TextView) findViewById(R.id.tv_guide_type_right);
        zoomLayout = findViewById(R.id.ll_guide_zoom);
        moveLayout = findViewById(R.id.ll_guide_move);
        rightContent = findViewById(R.id.ll_content_right);
        zoomImage = (ImageView) findViewById(R.id.iv_guide_zoom);
        moveImage = (ImageView) findViewById(R.id.iv_guide_move);
        zoomText = (TextView)findViewById(R.id.tv_guide_zoom);
        moveText = (TextView)findViewById(R.id.tv_guide_move);
        buttonText = (TextView)findViewById(R.id.tv_button);
        TextStyler.applyFont(leftText, rightText, zoomText, moveText, buttonText);
    }

    public void showGuide(int type) {
        // The defaults are restored on every call because the dialog can be shown again with
        // another type. The left image and text are not reset, so a type without a case shows what
        // an earlier call left there.
        rightContent.setVisibility(View.GONE);
        zoomLayout.setVisibility(View.VISIBLE);
        moveLayout.setVisibility(View.VISIBLE);

        //set default guide
        zoomImage.setImageResource(R.drawable.guide_zoom);
        moveImage.setImageResource(R.drawable.guide_move);
        zoomText.setText(R.string.guide_zoom);
        // The default maximum width of 115dp is set again on each call, so the 200dp width from
        // case 8 does not carry over to later types.
        zoomText.setMaxWidth(DensityUtils.dpToPx(AppContext.getContext(), 115.0F));
        moveText.setText(R.string.guide_move);
        buttonText.setText(R.string.guide_watch_demo);

        // Only types 12 and 13 turn confirm mode on. Every other type leaves the button opening
        // the manual.
        confirmMode = false;
        guideType = type;
        switch (guideType) {
            // Types 0, 1, 12 and 13 are the only ones that show the right column with a second
            // image and text.
            case 0:
                zoomImage.setImageResource(R.drawable.guide_zoom);
                zoomText.setText(R.string.guide_message_sticker_adjust);
                moveImage.setImageResource(R.drawable.guide_sticker_drag);
                moveText.setText(R.string.guide_message_sticker_drag);
                rightContent.setVisibility(View.VISIBLE);
                leftImage.setImageResource(R.drawable.guide_sticker_param);
                leftText.setText(R.string.guide_message_sticker_param);
                rightImage.setImageResource(R.drawable.guide_sticker_erase);
                rightText.setText(R.string.guide_message_sticker_erase);
                break;
            // Like type 0, this keeps the sticker drag text for the move row but uses mixer texts
            // and images elsewhere.
            case 1:
                zoomImage.setImageResource(R.drawable.guide_zoom);
                zoomText.setText(R.string.guide_message_mixer_adjust);
                moveImage.setImageResource(R.drawable.guide_sticker_drag);
                moveText.setText(R.string.guide_message_sticker_drag);
                rightContent.setVisibility(View.VISIBLE);
                leftImage.setImageResource(R.drawable.guide_mixer_eraser);
                leftText.setText(R.string.guide_message_mixer_eraser);
                rightImage.setImageResource(R.drawable.guide_mixer_blend);
                rightText.setText(R.string.guide_message_mixer_blend);
                break;
            // Types 2, 3, 6, 7, 9, 10 and 11 change only the left image and text. The zoom and
            // move rows keep their defaults.
            case 2:
                leftImage.setImageResource(R.drawable.guide_healing);
                leftText.setText(R.string.guide_message_healing);
                break;
            case 3:
                leftImage.setImageResource(R.drawable.guide_whiten);
                leftText.setText(R.string.guide_message_whiten);
                break;
            case 4:
                zoomImage.setImageResource(R.drawable.guide_boom_find);
                zoomText.setText(R.string.guide_message_breast_1);
                moveImage.setImageResource(R.drawable.guide_boom_adjust);
                moveText.setText(R.string.guide_message_breast_2);
                leftImage.setImageResource(R.drawable.guide_boom_chest);
                leftText.setText(R.string.guide_message_breast_3);
                break;
            // This differs from type 4 only in the zoom text and the left image. The move and left
            // texts are the same strings.
            case 5:
                zoomImage.setImageResource(R.drawable.guide_boom_find);
                zoomText.setText(R.string.guide_message_buttocks_1);
                moveImage.setImageResource(R.drawable.guide_boom_adjust);
                moveText.setText(R.string.guide_message_breast_2);
                leftImage.setImageResource(R.drawable.guide_boom_ass);
                leftText.setText(R.string.guide_message_breast_3);
                break;
            case 6:
                leftImage.setImageResource(R.drawable.guide_hair);
                leftText.setText(R.string.guide_message_hair);
                break;
            case 7:
                leftImage.setImageResource(R.drawable.guide_lip);
                leftText.setText(R.string.guide_message_lipstick);
                break;
            // Types 12 and 13 set identical content. The button shows a confirm label and only
            // closes the dialog.
            case 12:
                zoomImage.setImageResource(R.drawable.ic_hand_resize);
                zoomText.setText(R.string.guide_message_muscle_1);
                moveImage.setImageResource(R.drawable.ic_hand_edit);
                moveText.setText(R.string.guide_message_muscle_2);
                rightContent.setVisibility(View.VISIBLE);
                leftImage.setImageResource(R.drawable.ic_muscle_select);
                leftText.setText(R.string.guide_message_muscle_3);
                rightImage.setImageResource(R.drawable.ic_muscle_reshape);
                rightText.setText(R.string.guide_message_muscle_4);

                buttonText.setText(R.string.check_gif_to_video_sure);
                confirmMode = true;
                break;
            case 13:
                zoomImage.setImageResource(R.drawable.ic_hand_resize);
                zoomText.setText(R.string.guide_message_muscle_1);
                moveImage.setImageResource(R.drawable.ic_hand_edit);
                moveText.setText(R.string.guide_message_muscle_2);
                rightContent.setVisibility(View.VISIBLE);
                leftImage.setImageResource(R.drawable.ic_muscle_select);
                leftText.setText(R.string.guide_message_muscle_3);
                rightImage.setImageResource(R.drawable.ic_muscle_reshape);
                rightText.setText(R.string.guide_message_muscle_4);

                buttonText.setText(R.string.check_gif_to_video_sure);
                confirmMode = true;
                break;
            // Type 8 is the only one that hides the move row. It widens the zoom text to 200dp so
            // the single row has more space.
            case 8:
                moveLayout.setVisibility(View.GONE);
                zoomImage.setImageResource(R.drawable.guide_stretch);
                zoomText.setText(R.string.guide_move_taller);
                zoomText.setMaxWidth(DensityUtils.dpToPx(AppContext.getContext(), 200.0F));
                leftImage.setImageResource(R.drawable.guide_taller);
                leftText.setText(R.string.guide_message_taller);
                break;
            case 9:
                leftImage.setImageResource(R.drawable.guide_smooth);
                leftText.setText(R.string.guide_message_smooth);
                break;
            case 10:
                leftImage.setImageResource(R.drawable.guide_glow);
                leftText.setText(R.string.guide_message_glow);
                break;
            case 11:
                leftImage.setImageResource(R.drawable.guide_eye);
                leftText.setText(R.string.guide_message_eye);
                break;
        }
        // The dialog is shown only after all views are set, and the analytics agent is told after
        // that.
        super.show();
        VdsAgent.showDialog((Dialog) this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is reported to the analytics agent before it is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.dialog_button:
                // In confirm mode the button skips opening the manual and just closes the dialog.
                if (!confirmMode) {
                    // The current guide type tells the manual screen which guide to open.
                    GuideManualActivity.start(AppContext.getContext(), guideType);
                }
                // falls through: the button also closes the dialog
            case R.id.window_layout:
                dismiss();
                break;
        }
    }
}
