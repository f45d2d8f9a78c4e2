/*
 * Hosts the doodle controls drawn over a GraffitoView. These are undo, reset, brush, eraser and
 * confirm buttons, a scrollable radio group of brush colors, and three pop-up pickers for brush
 * size, mosaic and emoji that sit above their trigger buttons. Choices reach the GraffitoView
 * through onCheckedChanged or handlePickerTouch, and the last color or image brush is kept in
 * shared fields so the brush button can restore it after erasing. Callers inflate the layout, call
 * setGraffitoView, then loadBitmap and showLayout. Confirm hands the painted bitmap to the
 * OnEditFinishListener unless a non-VIP user has a VIP brush selected.
 */
package com.melbera.camera.ui.stash.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.ui.widget.ripple.RippleImageView;
import com.ox.graffiti.BrushWidthRadioButton;
import com.ox.graffiti.ColorRadioButton;
import com.ox.graffiti.GraffitoView;
import com.ox.graffiti.IndicativeHorizontalScrollView;
import com.melbera.camera.R;
import com.melbera.camera.ui.image.edit.DoodleBarView;

import defaultpackage.ActionGate;
import defaultpackage.AnalyticsEvents;
import defaultpackage.DensityUtils;
import defaultpackage.EventKeys;
import defaultpackage.FeatureFlags;
import defaultpackage.UserSettings;

/**
 *  Layout for Graffiti
 */

public class GraffitiLayout extends RelativeLayout
    implements View.OnClickListener, View.OnTouchListener,
    RadioGroup.OnCheckedChangeListener, IndicativeHorizontalScrollView.OnScrollXListener {

    private RippleImageView undoButton;
    private RippleImageView resetButton;
    private RippleImageView brushButton;
    private RippleImageView eraserButton;
    private RippleImageView confirmButton;
    private BrushAndEraserLayout brushAndEraserLayout;
    private ImageView circleIndicator;
    private View topLayout;
    private View bottomLayout;

    private AnimatedRadioGroup brushesColorsGroup;
    private IndicativeHorizontalScrollView scrollView;

    private ColorRadioButton brushSizeButton;
    private ColorRadioButton mosaicButton;
    private ColorRadioButton emojiButton;
    private GraffitiItemPicker mosaicPicker;
    private GraffitiItemPicker brushSizePicker;
    private GraffitiItemPicker emojiPicker;

    /**
     * Set when confirm is held back for an access request. resumeAfterPermission replays the
     * confirm click while this is true.
     */
    private boolean waitingPermission;

    /**
     * Kept from the constructor and cast to Activity when confirm requests access, so the layout
     * must be inflated with an Activity context.
     */
    private Context context;

    private GraffitoView graffitoView;
    private OnEditFinishListener editFinishListener;
    private Animation showTopAnimation;
    private Animation hideTopAnimation;
    private Animation showBottomAnimation;
    private Animation hideBottomAnimation;

    /**
     * Type of the last non-image brush chosen. The brush button restores it, and it is passed to
     * GraffitoView.reset.
     */
    private int colorType = 0;
    /**
     * Image resource of the last image brush, or -1 when the last choice was a color brush. The
     * brush button uses this to decide which of the two to restore.
     */
    private int customResourceId = -1;
    private int brushColor = 0;
    /**
     * Starts at -1 so the first loadBitmap always counts as a mode change. While it is above 0,
     * onTouch leaves the panels alone.
     */
    private int sourceMode = -1;
    /**
     * The first bitmap goes through initBitmap and every later one through updateBitmap.
     */
    private boolean firstLoad = true;
    /**
     * The value 3 routes the confirm analytics event to the stash tracker, and any other value
     * routes it to the vstash tracker.
     */
    private int sourceType = 3;

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public GraffitiLayout(Context context) {
        super(context);
        this.initContext(context);
    }

    public GraffitiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initContext(context);
    }

    public GraffitiLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
    }

    public void setOnGraffitiEditFinishListener(OnEditFinishListener listener) {
        this.editFinishListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only confirm, reset, undo and the brush/eraser container get this class as click
        // listener. The color group and all three pickers report to onCheckedChanged, and the
        // scroll view reports horizontal scrolling.
        undoButton = (RippleImageView) findViewById(R.id.undo);
        resetButton = (RippleImageView) findViewById(R.id.reset);
        brushButton = (RippleImageView) findViewById(R.id.brush);
        eraserButton = (RippleImageView) findViewById(R.id.eraser);
        confirmButton = (RippleImageView)findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);

        brushAndEraserLayout = (BrushAndEraserLayout) findViewById(R.id.brush_and_eraser_layout);
        brushAndEraserLayout.setOnClickListener(this);
        circleIndicator = (ImageView) findViewById(R.id.circle_indicator);

        topLayout = findViewById(R.id.top_layout);
        bottomLayout = findViewById(R.id.bottom_layout);

        brushesColorsGroup = (AnimatedRadioGroup) findViewById(R.id.graffito_popup_brushes_colors_gp);
        brushesColorsGroup.setOnCheckedChangeListener(this);
        scrollView = (IndicativeHorizontalScrollView) findViewById(R.id.graffito_popup_brushes_colors);
        scrollView.setOnScrollXListener(this);

        mosaicPicker = (GraffitiItemPicker) findViewById(R.id.mosaic_item_picker);
        brushSizePicker = (GraffitiItemPicker) findViewById(R.id.brush_size_picker);
        emojiPicker = (GraffitiItemPicker) findViewById(R.id.emoji_item_picker);
        mosaicPicker.setOnCheckedChangeListener(this);
        brushSizePicker.setOnCheckedChangeListener(this);
        emojiPicker.setOnCheckedChangeListener(this);

        brushSizeButton = (ColorRadioButton) findViewById(R.id.brush_size);

        mosaicButton = (ColorRadioButton) findViewById(R.id.mosaic_item);
        emojiButton = (ColorRadioButton) findViewById(R.id.emoji_item);

        // Fill-after keeps each panel at its animated end position, so a hidden panel stays off
        // screen until a show animation runs.
        showTopAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.top_in);
        showTopAnimation.setFillAfter(true);
        hideTopAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.top_out);
        hideTopAnimation.setFillAfter(true);
        showBottomAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in);
        showBottomAnimation.setFillAfter(true);
        hideBottomAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_out);
        hideBottomAnimation.setFillAfter(true);

        // The 200 ms durations match the delay in hideLayout, so the layout goes GONE only once
        // the hide animations end.
        showTopAnimation.setDuration(200L);
        hideTopAnimation.setDuration(200L);
        showBottomAnimation.setDuration(200L);
        hideBottomAnimation.setDuration(200L);

    }

    /**
     * Called by loadBitmap only when the mode changes to 0.
     */
    private void setIconResources() {
        undoButton.setImageResource(R.drawable.hold_review_icon_undo);
        resetButton.setImageResource(R.drawable.hold_review_icon_reset);
        brushButton.setImageResource(R.drawable.hold_review_icon_draw);
        eraserButton.setImageResource(R.drawable.hold_review_icon_eraser);
        confirmButton.setImageResource(R.drawable.hold_review_icon_done);
        circleIndicator.setImageResource(R.drawable.hold_review_icon_eraser_circle);
        // In square or rectangle crop mode the brush-size trigger keeps its own bitmap; only the
        // toolbar icons are replaced.
        if(UserSettings.isBitmapCropSquare()||UserSettings.isBitmapCropRect())
        {
            return;
        }
        Bitmap brushSizeBitmap = BitmapFactory
                .decodeResource(getResources(), R.drawable.hold_review_icon_brush);
        brushSizeButton.setBitmap(brushSizeBitmap);
    }

    public void setGraffitoView(GraffitoView graffitoView) {
        this.graffitoView = graffitoView;
        this.graffitoView.setOnTouchListener(this);
        bindGraffitoView();
    }

    /**
     * Adds the height to the current bottom padding, so each nonzero call grows the padding
     * further. A height of 0 changes nothing.
     */
    public void setNavigationBarHeight(int height) {
        if (height == 0)
            return;
        bottomLayout.setPadding(
                bottomLayout.getPaddingLeft(),
                bottomLayout.getPaddingTop(),
                bottomLayout.getPaddingRight(),
                bottomLayout.getPaddingBottom() + height);
    }

    /**
     * Returns every picker to its default choice: brush size child 4, emoji child 7 and mosaic
     * child 1. It applies the mosaic entry as a color brush of type 2, stores it in the shared
     * brush fields, and clears any pending VIP confirm.
     */
    private void resetBrushState() {
        brushesColorsGroup.clearCheck();

        // Checking picker children can also fire onCheckedChanged through the pickers' listeners
        // when their state changes. The width is still set directly here, so eraser and brush
        // start equal.
        BrushWidthRadioButton brushButton = (BrushWidthRadioButton)
                findChildButton(brushSizePicker, 4);
        if (brushButton != null) {
            brushButton.setChecked(true);
            this.graffitoView.setEraserWidth(brushButton.getBrushWidth());
            this.graffitoView.setBrushWidth(brushButton.getBrushWidth());
        }

        ColorRadioButton emojiButton =
                (ColorRadioButton) findChildButton(emojiPicker, 7);
        if (emojiButton != null) {
            emojiButton.setChecked(true);
        }

        ColorRadioButton mosaicButton = (ColorRadioButton)
                findChildButton(mosaicPicker, 1);
        if (mosaicButton != null) {
            mosaicButton.setChecked(true);
            int brushColor = mosaicButton.getColor();
            int brushType = mosaicButton.getType();
            this.graffitoView.setBrushType(2);
            this.graffitoView.setColorType(brushType);
            this.graffitoView.setBrushColor(brushColor);

            this.colorType = brushType;
            this.brushColor = brushColor;
            this.customResourceId = -1;
        }
        // Checking the mosaic trigger makes the main group's listener expand the mosaic picker
        // through updatePickers. The next line collapses it again so the trigger stays selected
        // with its picker closed.
        this.mosaicButton.setChecked(true);
        this.mosaicPicker.collapseWithAnimation(true);
        waitingPermission = false;
    }


    /**
     * Returns the child at that index, or null when the group is null. A child of another button
     * type makes the caller's cast fail.
     */
    public RadioButton findChildButton(RadioGroup rg, int idx) {
        if (rg != null) {
            return (RadioButton) rg.getChildAt(idx);
        }
        return null;
    }

    /**
     * Refreshes undo and reset after each finished stroke, then applies the stored colorType as
     * brush type and sets the buttons for the current content.
     */
    private void bindGraffitoView() {
        graffitoView.setOnDrawGraffitoListener(new GraffitoView.OnDrawGraffitoListener() {
            @Override
            public void onDrawEnd(View view, float x, float y) {
                updateUndoResetVisibility();
            }

            @Override
            public void onDrawCancel() {

            }

            @Override
            public void onDrawStart(View view, float x, float y) {

            }
        });
        graffitoView.setBrushType(colorType);
        updateUndoResetVisibility();
    }

    /**
     * With content present, undo shows, and reset shows only from two steps up. For example, a
     * step count of 1 shows undo only, 3 shows both, and empty content hides both.
     */
    private void updateUndoResetVisibility() {
        if (!this.graffitoView.isEmpty())
        {
            if (this.graffitoView.getStepCount() >= 2) {
                resetButton.setVisibility(View.VISIBLE);
            } else {
                resetButton.setVisibility(View.INVISIBLE);
            }
            undoButton.setVisibility(View.VISIBLE);
        } else {
            resetButton.setVisibility(View.INVISIBLE);
            undoButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Pickers are placed by hand after the normal layout pass because they follow their
        // trigger buttons' screen positions.
        super.onLayout(changed, l, t, r, b);
        this.layoutPickers();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each picker inspects the event in turn. The first that consumes it stops dispatch, and
        // super runs only when none do.
        return (this.handlePickerTouch(brushSizePicker, brushSizeButton, ev)
            || this.handlePickerTouch(mosaicPicker, mosaicButton, ev)
            || this.handlePickerTouch(emojiPicker, emojiButton, ev)
            || super.dispatchTouchEvent(ev));
    }

    /**
     * Acts only on ACTION_DOWN and only when the trigger button is visible. It returns true only
     * when an expanded picker is closed by touching its own trigger, so that touch does not reach
     * the button again.
     */
    private boolean handlePickerTouch(GraffitiItemPicker picker,
                                      ColorRadioButton button, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && button.getVisibility() == VISIBLE) {
            if (picker.isExpanded()) {
                Rect rect = new Rect();
                picker.getGlobalVisibleRect(rect);
                if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    // The trigger's bounds are read into the same Rect before collapsing, and the
                    // check after applying the item tests the touch against them.
                    button.getGlobalVisibleRect(rect);
                    picker.collapse();
                    // apply the item that is checked in the picker
                    int checkId = picker.getCheckedRadioButtonId();
                    if (checkId != View.NO_ID) {
                        View view = picker.findViewById(checkId);
                        if (view != null) {
                            if (view instanceof ColorRadioButton) {
                                if (brushAndEraserLayout.getCurrentSelectedView() !=
                                        brushButton) {
                                    brushAndEraserLayout.onClick(brushButton);
                                }

                                ColorRadioButton colorButton = (ColorRadioButton) view;
                                int brushColor = colorButton.getColor();
                                int brushType = colorButton.getType();
                                int brushRes = colorButton.getImage();
                                // Type 0 marks an image brush, which is applied as a custom
                                // resource and remembered. Any other type becomes a color brush of
                                // type 2, and customResourceId is cleared.
                                if (brushType == 0) {
                                    graffitoView.setCustomResource(brushRes);
                                    customResourceId = brushRes;
                                } else {
                                    graffitoView.setBrushType(2);
                                    graffitoView.setColorType(brushType);
                                    graffitoView.setBrushColor(brushColor);

                                    // store brush
                                    colorType = brushType;
                                    this.brushColor = brushColor;
                                    customResourceId = -1;
                                }

                                // update isVipBrush flag
                                this.graffitoView
                                        .setUsingVipBrush(DoodleBarView.isVipBrush(checkId));

                            } else if (view instanceof BrushWidthRadioButton) {
                                BrushWidthRadioButton widthButton =
                                        (BrushWidthRadioButton) view;
                                float brushWidth = widthButton.getBrushWidth();
                                graffitoView.setEraserWidth(brushWidth);
                                graffitoView.setBrushWidth(brushWidth);
                            }
                        }
                    }
                    if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        return true;
                    }
                }
            } else {
                // For a closed picker, touching its trigger only opens it and returns false, so
                // the button still gets the event.
                Rect rect = new Rect();
                button.getGlobalVisibleRect(rect);
                if (rect.contains((int) event.getRawX(),
                        (int) event.getRawY())) {
                    picker.expand();
                }
            }
        }
        return false;
    }

    /**
     * Places each picker with its bottom edge on its trigger's top edge. The left edge is clamped
     * at 0 and the width is made at least the picker's measured width. For example, a trigger from
     * -10 to 60 with a 120 px picker gives left 0 and right 120.
     */
    private void layoutPickers() {
        Rect rect = new Rect();
        brushSizeButton.getGlobalVisibleRect(rect, null);
        if (rect.left <= 0)
            rect.left = 0;
        if (rect.right - rect.left < brushSizePicker.getMeasuredWidth())
            rect.right = rect.left + brushSizePicker.getMeasuredWidth();
        brushSizePicker.layout(rect.left, rect.top -
                        brushSizePicker.getMeasuredHeight(),
                rect.right, rect.top);

        mosaicButton.getGlobalVisibleRect(rect, null);
        if (rect.left <= 0)
            rect.left = 0;
        if (rect.right - rect.left < mosaicPicker.getMeasuredWidth())
            rect.right = rect.left + mosaicPicker.getMeasuredWidth();
        mosaicPicker.layout(rect.left, rect.top -
                        mosaicPicker.getMeasuredHeight(),
                rect.right, rect.top);

        emojiButton.getGlobalVisibleRect(rect, null);
        if (rect.left <= 0)
            rect.left = 0;
        if (rect.right - rect.left < emojiPicker.getMeasuredWidth())
            rect.right = rect.left + emojiPicker.getMeasuredWidth();
        emojiPicker.layout(rect.left, rect.top -
                        emojiPicker.getMeasuredHeight(),
                rect.right, rect.top);

    }

    /**
     * Makes the layout visible, slides both panels in, and re-enables and shows the GraffitoView
     * for drawing.
     */
    public void showLayout() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(VISIBLE);
        }
        topLayout.startAnimation(showTopAnimation);
        bottomLayout.startAnimation(showBottomAnimation);
        graffitoView.setClickable(true);
        graffitoView.setVisibility(VISIBLE);
    }

    public void hideLayout() {
        topLayout.startAnimation(hideTopAnimation);
        bottomLayout.startAnimation(hideBottomAnimation);
        // Visibility changes only after the 200 ms hide animations, while the GraffitoView is
        // hidden and made unclickable at once.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        },200);
        graffitoView.setClickable(false);
        graffitoView.setVisibility(GONE);
    }

    /**
     * The bottom panel moves only when the drawing fills the screen height; otherwise only the top
     * panel slides.
     */
    private void showPanels(boolean isFullscreen) {
        topLayout.startAnimation(showTopAnimation);
        if (isFullscreen) {
            bottomLayout.startAnimation(showBottomAnimation);
        }
    }

    private void hidePanels(boolean isFullscreen) {
        topLayout.startAnimation(hideTopAnimation);
        if (isFullscreen) {
            bottomLayout.startAnimation(hideBottomAnimation);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.confirm:
                // check & restore vip brush
                if(!FeatureFlags.isVip()){
                    if (graffitoView.usesVipBrush())
                    {
                        // store vip brush data
                        waitingPermission = true;
                        ActionGate.requestAccess(
                                (Activity)context,
                                104,
                                EventKeys.doodleKey);
                        return;
                    }
                }

                // goto confirm graffito
                if(sourceType == 3) {
                    AnalyticsEvents.trackStashClick("temp_doodle_done_click");
                } else {
                    AnalyticsEvents.trackVstashClick("temp_doodle_done_click");
                }

                // Hides the controls before reporting, passing the modified state and the
                // painted-only bitmap to the listener if one is set.
                hideLayout();
                if (editFinishListener != null)
                    editFinishListener.onEditFinish(
                        graffitoView.isModified(), graffitoView.getPaintedContentOnly());
                break;
            case R.id.undo:
                graffitoView.undo();
                // Undo and reset change the step count, so undo and reset visibility is recomputed
                // after each.
                this.updateUndoResetVisibility();
                break;
            case R.id.reset:
                graffitoView.reset(this.colorType);
                this.updateUndoResetVisibility();
                break;
            // Switching back from the eraser restores the stored image brush if one was chosen,
            // and otherwise the stored color type and color.
            case R.id.brush:
                this.setBrushButtonsVisibility(VISIBLE);
                if (customResourceId != -1) {
                    graffitoView.setCustomResource(customResourceId);
                } else {
                    graffitoView.setBrushType(2);
                    graffitoView.setColorType(colorType);
                    graffitoView.setBrushColor(brushColor);
                }
                break;
            case R.id.eraser:
                // Eraser mode also clears the VIP flag, so erasing alone never triggers the access
                // request on confirm. The color buttons are hidden and the strip is scrolled back
                // to its start.
                graffitoView.setBrushType(268435457);
                graffitoView.setUsingVipBrush(false);
                setBrushButtonsVisibility(INVISIBLE);
                scrollView.smoothScrollTo(0,0);
                break;
            default:
                break;
        }
    }

    /**
     * Shows or hides every color button except the brush-size trigger, so width stays adjustable
     * while erasing. Buttons are enabled only when visible, and the strip scrolls only while they
     * show.
     */
    private void setBrushButtonsVisibility(int visibility) {
        int count = brushesColorsGroup.getChildCount();
        if (count <= 0)
            return;
        for (int i = 0; i < count; ++i) {
            RadioButton button = (RadioButton) brushesColorsGroup.getChildAt(i);
            if (button != null) {
                if (button.getId() == R.id.brush_size)
                    continue;
                button.setVisibility(visibility);
                button.setEnabled(visibility == VISIBLE);
            }
        }
        if (visibility == VISIBLE) {
            scrollView.setScrollable(true);
        } else {
            scrollView.setScrollable(false);
        }
    }

    @Override
    @Instrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        VdsAgent.onCheckedChanged(this, group, checkedId);
        // Pickers are repositioned first, so any picker opened by updatePickers sits above its
        // trigger's current position.
        this.layoutPickers();
        this.updatePickers(group, checkedId);

        // Checking a trigger only opens its picker, and no brush setting changes.
        if (checkedId == R.id.mosaic_item
                || checkedId == R.id.emoji_item
                || checkedId == R.id.brush_size)
            return;

        View view = group.findViewById(checkedId);
        if (view != null) {
            if (view instanceof ColorRadioButton) {
                // Choosing a color forces brush mode through the brush/eraser container when the
                // eraser is selected.
                if (brushAndEraserLayout.getCurrentSelectedView() != brushButton) {
                    brushAndEraserLayout.onClick(brushButton);
                }

                ColorRadioButton colorButton = (ColorRadioButton) view;
                int brushColor = colorButton.getColor();
                int brushType = colorButton.getType();
                int brushRes = colorButton.getImage();
                // Type 0 is an image brush kept in customResourceId. Any other type sets a color
                // brush of type 2 and clears customResourceId, so the brush button later restores
                // the color.
                if (brushType == 0) {
                    graffitoView.setCustomResource(brushRes);
                    customResourceId = brushRes;
                } else {
                    graffitoView.setBrushType(2);
                    graffitoView.setColorType(brushType);
                    graffitoView.setBrushColor(brushColor);

                    // store brush
                    colorType = brushType;
                    this.brushColor = brushColor;
                    customResourceId = -1;
                }

                // update isVipBrush flag
                this.graffitoView
                        .setUsingVipBrush(DoodleBarView.isVipBrush(checkedId));

            } else if (view instanceof BrushWidthRadioButton) {
                BrushWidthRadioButton widthButton =
                        (BrushWidthRadioButton) view;
                float brushWidth = widthButton.getBrushWidth();
                // A width choice sets eraser and brush to the same width.
                graffitoView.setEraserWidth(brushWidth);
                graffitoView.setBrushWidth(brushWidth);
            }
        }
    }

    /**
     * A choice inside a picker closes that picker, and the emoji and mosaic triggers copy the
     * chosen item's bitmap and VIP mark. A choice in the main group opens the matching picker and
     * closes the others, and any plain color closes all three.
     */
    private void updatePickers(RadioGroup group, int checkedId) {
        if (group == brushSizePicker) {
            brushSizePicker.collapse();

        } else if (group == emojiPicker) {
            emojiPicker.collapse();

            emojiButton.setVipRes(DoodleBarView.isVipBrush(checkedId));
            // Looks up the checked id in this whole layout and relies on it being a
            // ColorRadioButton.
            ColorRadioButton button = (ColorRadioButton) findViewById(checkedId);
            emojiButton.setBitmap(button.getBitmap());

        } else if (group == mosaicPicker) {
            mosaicPicker.collapse();

            mosaicButton.setVipRes(DoodleBarView.isVipBrush(checkedId));
            ColorRadioButton button = (ColorRadioButton) findViewById(checkedId);
            mosaicButton.setBitmap(button.getBitmap());
        } else {
            if (checkedId == R.id.brush_size) {
                brushSizePicker.expand();
                emojiPicker.collapse();
                mosaicPicker.collapse();

            } else if (checkedId == R.id.emoji_item) {
                emojiPicker.expand();
                brushSizePicker.collapse();
                mosaicPicker.collapse();

            } else if (checkedId == R.id.mosaic_item) {
                mosaicPicker.expand();
                brushSizePicker.collapse();
                emojiPicker.collapse();
            } else {
                brushSizePicker.collapse();
                emojiPicker.collapse();
                mosaicPicker.collapse();
            }
        }
    }

    @Override
    public void onScrollXChanged(int scrollX, boolean fromUser) {
        // Nothing happens when no main-group button is checked.
        if (brushesColorsGroup.getCheckedRadioButtonId() == -1) {
            return;
        }

        // Scrolling the strip moves the triggers away from their open pickers. Any open picker is
        // closed and the check cleared, so a picker never floats above the wrong spot.
        if (brushSizePicker.isExpanded() ||
                mosaicPicker.isExpanded() ||
                emojiPicker.isExpanded()) {
            brushesColorsGroup.clearCheck();
            brushSizePicker.collapse();
            mosaicPicker.collapse();
            emojiPicker.collapse();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Panels react to drawing only while sourceMode is 0 or below.
        if (sourceMode > 0) {
            return false;
        }
        // detect if full screen
        boolean isFullscreen = (
                graffitoView.getMeasuredHeight() >= DensityUtils.getScreenHeight(getContext()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.hidePanels(isFullscreen);
                break;
            case MotionEvent.ACTION_UP:
                this.showPanels(isFullscreen);
                break;
        }
        // Always returns false so the GraffitoView still handles the touch and draws.
        return false;
    }

    /**
     * Toolbar icons are reloaded only when the mode changes to 0. Brush choices are reset and
     * color buttons shown on every call, even when the bitmap or GraffitoView is null.
     */
    public void loadBitmap(Bitmap bitmap, int mode) {
        if (this.sourceMode != mode) {
            if (mode == 0) {
                this.setIconResources();
            }
            this.sourceMode = mode;
        }

        // reset brush color & brush width
        this.resetBrushState();
        this.setBrushButtonsVisibility(VISIBLE);

        if(graffitoView == null || bitmap == null) {
            return;
        }

        // The first bitmap initializes the view; later bitmaps replace its content through
        // updateBitmap.
        if (firstLoad) {
            graffitoView.initBitmap(bitmap, true);
            firstLoad = false;
        } else {
            graffitoView.updateBitmap(bitmap);
        }
        graffitoView.setEnabled(true);
    }

    /**
     * Replays a held-back confirm once the user has VIP. If the user is still not VIP, the method
     * returns early and the waiting flag stays set.
     */
    public void resumeAfterPermission() {
        if(!FeatureFlags.isVip()){
            return;
        }
        if (waitingPermission) {
            onClick(confirmButton);
        }
        waitingPermission = false;
    }

    /**
     * Receives the end of an edit from the confirm click.
     */
    public interface OnEditFinishListener {

        /**
         * Gets whether the drawing changed and the painted content alone, as returned by the
         * GraffitoView.
         */
        void onEditFinish(boolean modified, Bitmap bitmap);

    }
}
