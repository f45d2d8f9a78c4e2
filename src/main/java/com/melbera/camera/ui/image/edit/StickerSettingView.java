package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.melbera.camera.R;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;

import defaultpackage.AppContext;
import defaultpackage.CanvasItem;
import defaultpackage.DensityUtils;
import defaultpackage.PaintSettings;

/**
 * The panel that edits the selected sticker of a sticker canvas: erase or bring back parts of it
 * with a brush, paint on it in a colour, change brush size and the sticker's opacity, mirror or
 * reset it. Done keeps the strokes, cancel drops them; both close the panel.
 */
public class StickerSettingView extends LinearLayout implements CanvasEditEmojiView.EmojiSettingListener,
        StickerSettingTopView.StickerTopTabListener {

    public interface StickerSettingListener {
        void onSettingsHidden();
    }

    private static final int COLOR_COUNT = 8;

    private PaintSettings paintView;
    private StickerSettingTopView topView;
    private StickerSettingListener listener;
    private int steps;
    private int colorIndex;

    public StickerSettingView(Context context) {
        this(context, null);
    }

    public StickerSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.emoji_pannel_default_background_color));
        LinearLayout tools = row(context);
        addButton(tools, R.string.sticker_setting_erase, new OnClickListener() {
            @Override
            public void onClick(View v) {
                paintView.setPaintMode(0);
                paintView.setPaintStyle(1);
            }
        });
        addButton(tools, R.string.sticker_setting_restore, new OnClickListener() {
            @Override
            public void onClick(View v) {
                paintView.setPaintMode(0);
                paintView.setPaintStyle(2);
            }
        });
        addButton(tools, R.string.sticker_setting_color, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap moves on to the next colour of the palette.
                paintView.setPaintMode(1);
                paintView.setColorIndex(colorIndex);
                colorIndex = (colorIndex + 1) % COLOR_COUNT;
            }
        });
        addButton(tools, R.string.sticker_setting_flip, new OnClickListener() {
            @Override
            public void onClick(View v) {
                paintView.flipPaint();
            }
        });
        addButton(tools, R.string.sticker_setting_reset, new OnClickListener() {
            @Override
            public void onClick(View v) {
                paintView.resetPaint();
                paintView.resetFilter();
                steps = 0;
                updateSteps();
            }
        });
        addSeekBar(context, 30, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 0..100 gives brushes from 2 to 52 dp wide.
                paintView.setStrokeSize(DensityUtils.dpToPx(AppContext.getContext(), 2 + progress / 2f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                paintView.setDrawPaintWidthCircle(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                paintView.setDrawPaintWidthCircle(false);
            }
        });
        addSeekBar(context, 100, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    paintView.setOpacity(1 - progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        LinearLayout actions = row(context);
        addButton(actions, R.string.sticker_setting_cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                paintView.cancelEdit();
                hide();
            }
        });
        addButton(actions, R.string.sticker_setting_done, new OnClickListener() {
            @Override
            public void onClick(View v) {
                paintView.confirmEdit();
                hide();
            }
        });
    }

    private LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private void addButton(LinearLayout row, int text, OnClickListener onClick) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(onClick);
        row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private void addSeekBar(Context context, int progress, SeekBar.OnSeekBarChangeListener onChange) {
        SeekBar seekBar = new SeekBar(context);
        seekBar.setMax(100);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(onChange);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The canvas whose selected sticker this panel edits. */
    public void setEditStickerView(PaintSettings view) {
        paintView = view;
        view.setStickerEditSettingListener(this);
    }

    public void setTopView(StickerSettingTopView topView) {
        this.topView = topView;
        topView.setStickerTopTabListener(this);
        topView.setVisibility(getVisibility());
    }

    public void setStickerSettingListener(StickerSettingListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && topView != null) {
            topView.setVisibility(visibility);
        }
    }

    private void hide() {
        steps = 0;
        updateSteps();
        setVisibility(GONE);
        if (listener != null) {
            listener.onSettingsHidden();
        }
    }

    private void updateSteps() {
        if (topView != null) {
            topView.setOneStepBtnShow(steps > 0);
            // Sticker strokes that were taken back are not kept, so there is nothing to redo.
            topView.setTwoStepBtnShow(false);
        }
    }

    @Override
    public void onBeanSelected(CanvasItem item) {
        steps = 0;
        updateSteps();
    }

    @Override
    public void onEditFinished() {
        steps++;
        updateSteps();
    }

    @Override
    public void undoStep() {
        if (steps > 0) {
            paintView.restorePaint();
            steps--;
            updateSteps();
        }
    }

    @Override
    public void redoStep() {
    }

    @Override
    public void setShowSource(boolean show) {
        paintView.setShowSrc(show);
    }
}
