/*
 * A doodle toolbar that drives a separately supplied graffito drawing view. Brush and eraser tabs
 * switch the view's brush type and open their settings popups, while undo and reset act on the
 * drawing and decide whether those two buttons are enabled. Callers set hasMosaic if needed, then
 * call setGraffitoView, then initAll, because initialization reads both. Drawing events come back
 * through bindGraffitoListener to enable or disable undo and reset and to tell an
 * OnContentStateListener whether the drawing has content. Both popups share two lazily loaded
 * animations and keep the view's popup flag in step with their visibility.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.graffiti.BrushWidthRadioButton;
import com.ox.graffiti.BrushWidthRadioButtonOld;
import com.ox.graffiti.BrushesPopupView;
import com.ox.graffiti.ColorRadioButton;
import com.ox.graffiti.GraffitoView;
import com.ox.graffiti.SelectorPopupView;
import com.melbera.camera.R;
import com.melbera.camera.widget.CheckableImageView;

import defaultpackage.FeatureFlags;

public class DoodleBarView extends LinearLayout {

    private GraffitoView graffitoView;

    private CustomTabButton eraserButton;
    private CustomTabButton brushButton;
    private CustomTabButton undoButton;
    private CustomTabButton resetButton;
    
    private CheckableImageView brushBg;
    private CheckableImageView eraserBg;

    private BrushesPopupView brushesPopupView;
    private SelectorPopupView eraserPopupView;
    /**
     * This brush type is restored when leaving the eraser, and it is set on the view at the end of
     * initAll.
     */
    private int defaultBrushType = 2;

    private Animation animationIn;
    private Animation animationOut;

    /**
     * Holds the last nonzero color type chosen in the brush popup, and is handed to
     * graffitoView.reset when reset is pressed. It stays 0 until such a choice is made.
     */
    private int mosaicType;
    
    /**
     * Read only in bindButtons, so changing it after initAll does not affect the popup.
     */
    private boolean hasMosaic = true;
    
    /**
     * When true, hiding this bar leaves undo and reset as they are; when false, hiding disables
     * them.
     */
    private boolean saveStatus = false;

    public void setSaveStatus(boolean saveStatus) {
		this.saveStatus = saveStatus;
	}

	public void setHasMosaic(boolean hasMosaic) {
		this.hasMosaic = hasMosaic;
	}

	private OnClickListener buttonClickListener = new OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.graffito_btn_brush:
                    // Opening one popup hides the other at once. This skips the animation and the
                    // popup-flag update that setEraserPopupView would perform.
                    eraserPopupView.setVisibility(View.GONE);

                    selectBrushMode();
                    // The default brush is restored only when coming from the eraser; a drawing
                    // brush that is already active is kept.
                    boolean changeDefaultBrush = false;
                    // 268435457 is the eraser brush type
                    if (graffitoView.getBrushType() == 268435457) {
                        graffitoView.setBrushType(defaultBrushType);
                        changeDefaultBrush = true;
                    }

                    if (changeDefaultBrush) {
                        // After the brush type changes, the current color is applied again when
                        // the color type is 1.
                        if (graffitoView.getColorType() == 1) {
                            graffitoView.setBrushColor(graffitoView.getBrushColor());
                        }
                    }

                    // Each tap on the brush tab toggles its popup.
                    if (brushesPopupView.isShown())
                        setBrushesPopupView(View.GONE);
                    else
                        setBrushesPopupView(View.VISIBLE);
                    break;
                case R.id.graffito_btn_eraser:
                    brushesPopupView.setVisibility(View.GONE);
                    selectEraserMode();
                    if (graffitoView.getBrushType() != 268435457) {
                        graffitoView.setBrushType(268435457);

                        // Switching to the eraser clears the VIP brush flag. The next color pick
                        // in the brush popup sets the flag again.
                        graffitoView.setUsingVipBrush(false);
                    }
                    if(eraserPopupView.isShown()){
                        setEraserPopupView(View.GONE);
                    }else{
                        setEraserPopupView(View.VISIBLE);
                    }
                    break;
                case R.id.graffito_btn_undo:
                    graffitoView.undo();
                    // Undo and reset report to the listener only when the drawing becomes empty. A
                    // non-empty result just keeps both buttons enabled.
                    if (graffitoView.isContentEmpty()) {
                        setGraffitoOperateButtonsEnable(false);
                        if(contentStateListener != null){
                            contentStateListener.onContentStateChanged(false);
                        }
                    }else{
                        setGraffitoOperateButtonsEnable(true);
                    }
                    break;
                case R.id.graffito_btn_reset:
                    graffitoView.reset(mosaicType);
                    if (graffitoView.isContentEmpty()) {
                        setGraffitoOperateButtonsEnable(false);
                        if(contentStateListener != null){
                            contentStateListener.onContentStateChanged(false);
                        }
                    }else{
                        setGraffitoOperateButtonsEnable(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Holds undo's enabled state across a disable, so that setGraffitoAllFunctionEnable(true) can
     * restore undo and reset.
     */
    private boolean undoEnabledBeforeDisable = false;
    /**
     * The first bitmap goes through setGraffitoBitmap, and later ones through
     * updateGraffitoBitmap.
     */
    private boolean firstGraffitiBitmap = true;
    private OnContentStateListener contentStateListener;
    
    public void setDoodleBarViewListener(OnContentStateListener listener){
    	this.contentStateListener = listener;
    }
    
    public interface OnContentStateListener{
    	public void onContentStateChanged(boolean hasContent);
    }

    public DoodleBarView(Context context) {
        super(context);
    }

    public DoodleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoodleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    /**
     * Preconditions: setGraffitoView has been called and the child views are inflated, because
     * both steps below dereference them.
     */
    public void initAll(){
        initWidgets();
        bindGraffitoListener();
    }
    
    public void setGraffitoView(GraffitoView view){
    	this.graffitoView = view;
    }

    private void initWidgets() {
        bindButtons();

        resetGraffitoView();

        setButtonIcons(getResources().getColor(R.color.image_edit_sencond_text_color),
                getResources().getColor(R.color.accent_color));
        // undoEnabledBeforeDisable is still false on this first call. Undo and reset therefore end
        // up disabled at alpha 128 even though resetGraffitoView just enabled undo, and they stay
        // that way until a stroke leaves content.
        setGraffitoAllFunctionEnable(true);
    }

    private void bindGraffitoListener() {
        graffitoView
                .setOnDrawGraffitoListener(new GraffitoView.OnDrawGraffitoListener() {
                    @Override
                    public void onDrawStart(View canvas, float touchX, float touchY) {
                    }

                    @Override
                    public void onDrawEnd(View canvas, float touchX, float touchY) {
                        // Runs after every stroke and reports both outcomes, so the listener also
                        // hears hasContent false when a stroke leaves the drawing empty.
                        if (!graffitoView.isContentEmpty()) {
                            setGraffitoOperateButtonsEnable(true);
                            if(contentStateListener != null){
                                contentStateListener.onContentStateChanged(true);
                            }
                        }else{
                            setGraffitoOperateButtonsEnable(false);
                            if(contentStateListener != null){
                                contentStateListener.onContentStateChanged(false);
                            }
                        }
                    }

					@Override
					public void onTouchCanvas() {
                            // Touching the canvas closes both popups with their hide animation.
                            // Each call does nothing if that popup is already gone.
                            setEraserPopupView(View.GONE);
                            setBrushesPopupView(View.GONE);
					}
                });
	// This is set after the listener is attached, so the view starts on the default brush type 2.
	graffitoView.setBrushType(defaultBrushType);
    }

    public int getMosaicType() {
        return mosaicType;
    }

    private void bindButtons() {

        brushButton = (CustomTabButton) findViewById(R.id.graffito_btn_brush);
        // All four tool buttons share buttonClickListener, which tells them apart by id.
        brushButton.setOnClickListener(buttonClickListener);

        eraserButton = (CustomTabButton) findViewById(R.id.graffito_btn_eraser);
        eraserButton.setOnClickListener(buttonClickListener);

        undoButton = (CustomTabButton) findViewById(R.id.graffito_btn_undo);
        undoButton.setOnClickListener(buttonClickListener);
        // Undo starts disabled and at 128 of 255 alpha, and stays that way until the drawing has
        // content.
        undoButton.setEnabled(false);
        undoButton.setAlpha(128);
        
        resetButton = (CustomTabButton) findViewById(R.id.graffito_btn_reset);
        resetButton.setOnClickListener(buttonClickListener);
        undoButton.setEnabled(false);
        undoButton.setAlpha(128);
        
        
        brushBg = (CheckableImageView) findViewById(R.id.graffito_btn_brush_bg);
        eraserBg = (CheckableImageView) findViewById(R.id.graffito_btn_eraser_bg);

        brushesPopupView = (BrushesPopupView) findViewById(R.id.graffito_popup_brushes);
        // hasMosaic is handed to the popup before arrangeGroups runs.
        brushesPopupView.setHasMosaic(hasMosaic);
        brushesPopupView.arrangeGroups();
        brushesPopupView
                .setColorCheckedListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    @Instrumented
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        VdsAgent.onCheckedChanged(this, group, checkedId);
                        ColorRadioButton brushColor = (ColorRadioButton) group
                                .findViewById(checkedId);
                        int color = brushColor.getColor();
                        int type = brushColor.getType();
                        int resource = brushColor.getImage();
                        // Color type 0 selects the brush resource returned by getImage via
                        // setCustomResource. Any other type switches to brush type 2 with that
                        // color, and the type is recorded for reset.
                        if (type == 0) {
                            graffitoView.setCustomResource(resource);
                        } else {
                            graffitoView.setBrushType(2);
                            graffitoView.setColorType(type);
                            graffitoView.setBrushColor(color);
                            mosaicType = type;
                        }
                        // This runs after either branch, so the VIP flag always follows the latest
                        // pick.
                        graffitoView.setUsingVipBrush(DoodleBarView.isVipBrush(checkedId));
                    }
                });

        brushesPopupView
                .setWidthCheckedListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    @Instrumented
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        VdsAgent.onCheckedChanged(this, group, checkedId);
                        BrushWidthRadioButtonOld radioButton = (BrushWidthRadioButtonOld) group.
                                findViewById(checkedId);
                        float width = radioButton.getBrushWidth();
                        graffitoView.setBrushWidth(width);
                    }
                });
        // Default selections are made here: width index 2, color index 1 with mosaic or 0 without,
        // and eraser width index 2 further down.
        brushesPopupView.setWidthChecked(2, true);
        
        if(hasMosaic){
        	brushesPopupView.setColorChecked(1, true);
        }else{
        	brushesPopupView.setColorChecked(0, true);
        }
        
        eraserPopupView = (SelectorPopupView) findViewById(R.id.graffito_popup_eraser);
        eraserPopupView.inflateLayout(R.layout.graffito_popup_brush_width);
        eraserPopupView.setOnRadioCheckedListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
            	BrushWidthRadioButton radioButton = (BrushWidthRadioButton) group.
                        findViewById(checkedId);
                float width = radioButton.getBrushWidth();
                graffitoView.setEraserWidth(width);
            }
        });
        eraserPopupView.setRadioChecked(2, true);
    }

    /**
     * For a VIP user this returns false for any id. Otherwise it returns true only for the five
     * VIP brush ids.
     */
    public static boolean isVipBrush(int id){
        if(FeatureFlags.isVipUser())
            return false;

        return id == R.id.vip_brush_1 || id == R.id.vip_brush_2
                || id == R.id.vip_brush_3 || id == R.id.vip_brush_4
                || id == R.id.vip_brush_5;
    }

    /**
     * Disabling saves undo's current enabled state, and enabling gives undo and reset that saved
     * state. For example, with undo enabled, false saves true and dims everything to 128; true
     * afterwards brings undo and reset back to 255. Brush mode is selected in either case.
     */
    protected void setGraffitoAllFunctionEnable(boolean enable) {
    	graffitoView.setEnabled(enable);
        brushButton.setEnabled(enable);
        eraserButton.setEnabled(enable);
        if(!enable){
        	undoEnabledBeforeDisable = undoButton.isEnabled();
        }
        undoButton.setEnabled(enable && undoEnabledBeforeDisable);
        resetButton.setEnabled(enable && undoEnabledBeforeDisable);

        brushButton.setAlpha(enable ? 255 : 128);
        eraserButton.setAlpha(enable ? 255 : 128);
        undoButton.setAlpha(enable && undoEnabledBeforeDisable ? 255 : 128);
        resetButton.setAlpha(enable && undoEnabledBeforeDisable ? 255 : 128);
        selectBrushMode();
    }

    /**
     * Undo and reset always change together, and a disabled button is drawn at alpha 128.
     */
    private void setGraffitoOperateButtonsEnable(boolean enabled){
    	int alpha = enabled ? 255 : 128;
    	undoButton.setEnabled(enabled);
    	undoButton.setAlpha(alpha);
    	resetButton.setEnabled(enabled);
    	resetButton.setAlpha(alpha);
    }
    
    private void resetGraffitoView() {
        graffitoView.setContentPadding(0f);
        undoButton.setEnabled(true);
        undoButton.setAlpha(255);
    }

    public void setBrushesPopupView(int visibility) {


        // A request for the current visibility returns early, so the animation is not restarted.
        if (brushesPopupView.getVisibility() == visibility)
            return;
        // When showing, the popup becomes visible before the in-animation starts. When hiding, the
        // out-animation starts before the visibility changes. The graffito view's popup flag is
        // updated in both cases.
        if (visibility == View.VISIBLE) {
            graffitoView.setHasPopView(true);
            brushesPopupView.setVisibility(visibility);
            brushesPopupView.startAnimation(getAnimationIn());
        } else {
            graffitoView.setHasPopView(false);
            brushesPopupView.startAnimation(getAnimationOut());
            brushesPopupView.setVisibility(visibility);
        }
    }

    private void selectBrushMode() {
        brushButton.setChecked(true);
        brushBg.setChecked(true);
        eraserButton.setChecked(false);
        eraserBg.setChecked(false);
    }

    private void selectEraserMode() {
        brushButton.setChecked(false);
        brushBg.setChecked(false);
        eraserButton.setChecked(true);
        eraserBg.setChecked(true);
    }

    public View getBrushesPopupView() {
        return brushesPopupView;
    }

    public View getEraserPopupView() {
        return eraserPopupView;
    }
    
    public void setEraserPopupView(int visibility){
		if(eraserPopupView.getVisibility() == visibility)
			return;
		if(visibility == View.VISIBLE){
			graffitoView.setHasPopView(true);
			eraserPopupView.setVisibility(visibility);
			eraserPopupView.startAnimation(getAnimationIn());
		}else{
			graffitoView.setHasPopView(false);
			eraserPopupView.startAnimation(getAnimationOut());
			eraserPopupView.setVisibility(visibility);
		}
	}
    
    /**
     * The animation is loaded once and reset before each reuse, and both popups share the same
     * instance.
     */
    private Animation getAnimationIn(){
		if(animationIn == null)
			animationIn = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in);
		else
			animationIn.reset();
		return animationIn;
	}
	
	private Animation getAnimationOut(){
		if(animationOut == null){
			animationOut = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_out);
		}else{
			animationOut.reset();
		}
		return animationOut;
	}

    /**
     * These fields are nulled, so after detachment the bar cannot be used until setGraffitoView
     * and initAll run again.
     */
    private void clearReferences() {
        graffitoView = null;
        brushButton = null;
        eraserButton = null;
        undoButton = null;
        resetButton=null;
        brushesPopupView = null;
        eraserPopupView = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearReferences();
    }
    
    @Override
    public void setVisibility(int visibility) {
    	super.setVisibility(visibility);
    	// Only GONE and INVISIBLE disable undo and reset, and only when saveStatus is false.
    	// Becoming visible again does not re-enable them.
    	if(!saveStatus){
    		if(visibility == View.GONE || visibility == View.INVISIBLE){
            	setGraffitoOperateButtonsEnable(false);
            }
    	}
    }
    
    public void setGraffitiBitmap(Bitmap bitmap){
		// A null bitmap, or a call made before setGraffitoView, is ignored, and the first-bitmap
		// flag stays set.
		if(graffitoView != null && bitmap != null){
			if(firstGraffitiBitmap){
    			graffitoView.setGraffitoBitmap(bitmap, true);
    			firstGraffitiBitmap = false;
    		}else{
    			graffitoView.updateGraffitoBitmap(bitmap);
    		}
			graffitoView.setEnabled(true);
		}
    }

    /**
     * sourceColor is the normal text color and targetColor the checked one. Undo and reset get -1
     * for the checked icon and sourceColor for both colors, so checking them does not change how
     * they look.
     */
    public void setButtonIcons(int sourceColor, int targetColor) {
        //brushButton
        brushButton.setImageResources(R.drawable.tool_icon_doodle_paint,
                R.drawable.tool_icon_doodle_paint_light);

        brushButton.setTextColors(sourceColor, targetColor);
        //eraserButton
        eraserButton.setImageResources(R.drawable.tool_icon_doodle_rerser,
                R.drawable.tool_icon_doodle_rerser_light);
        eraserButton.setTextColors(sourceColor, targetColor);
        //undoButton
        undoButton.setImageResources(R.drawable.tool_icon_doodle_undo, -1);
        undoButton.setTextColors(sourceColor, sourceColor);
        //resetButton
        resetButton.setImageResources(R.drawable.tool_icon_doodle_refresh,-1);
        resetButton.setTextColors(sourceColor, sourceColor);
    }

}
