/*
 * Shows a horizontal bar of collage templates next to a button that cycles through aspect ratios.
 * onFinishInflate looks up the child views, and setup must run after it, because setup installs
 * the adapter and click listeners on those views and then draws the ratio icon and label. A
 * template tap marks the item in the adapter and passes it to the SelectionListener. A ratio tap
 * advances ratioIndex, wraps it, reports the matching RATIO, and redraws the icon and label.
 * ratioIndex is the one piece of state shared by the click handler, refreshViews and
 * getRatioIndex.
 */
package com.melbera.camera.ui.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.image.collage.templet.Ratio;
import com.melbera.camera.widget.HorizontalListView;

import defaultpackage.PolygonGroup;
import defaultpackage.SelectionListener;
import defaultpackage.TempletAdapter;
import defaultpackage.TextStyler;

import java.util.ArrayList;

/**
 * 模板选择控件
 */
public class TempletBarView extends LinearLayout {

    private HorizontalListView listView;
    private View ratioLayout;
    private ImageView ratioImage;
    private TextView ratioText;
    private View lineView;

    /**
     * Used both as an index into Ratio.iconIds and Ratio.labels and as an index into
     * RATIO.values(), so the enum order and the two arrays must line up entry for entry.
     */
    private int ratioIndex = 0;
    private TempletAdapter adapter;
    private SelectionListener templetListener;

    public TempletBarView(Context context) {
        this(context, null);
    }

    public TempletBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TempletBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = findViewById(R.id.template_listview);
        ratioLayout = findViewById(R.id.ratio_layout);
        ratioImage = findViewById(R.id.template_ratio);
        ratioText = findViewById(R.id.template_ratio_text);

        TextStyler.applyStyle(ratioText);
        lineView = findViewById(R.id.template_line);
    }


    public void setup(ArrayList<PolygonGroup> data, Ratio.RATIO ratio, SelectionListener listener) {
        templetListener = listener;
        // The enum ordinal becomes the array index directly, so the icon and label shown at setup
        // belong to the given ratio.
        ratioIndex = ratio.ordinal();
        // adapter stays null until this runs, so setData and setType must not be called before
        // setup or they throw a NullPointerException.
        adapter = new TempletAdapter(getContext(), data, ratio);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The adapter marks the tapped item before the listener hears of it, so the
                // listener sees the new selection already in place.
                adapter.select(position, view);
                if (templetListener != null) {
                    // The listener is read from the field at click time, so a later
                    // setTempletChangeListener call takes effect without calling setup again.
                    templetListener.onItemSelected(adapter.getItem(position));
                }
            }
        });

        ratioLayout.setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ratioIndex++;
                // Wraps around by the number of icons. For example, with 3 icons and ratioIndex at
                // 2, the increment gives 3, and 3 % 3 brings it back to 0, the first ratio.
                ratioIndex = ratioIndex % Ratio.iconIds.length;
                Ratio.RATIO ratio = Ratio.RATIO.values()[ratioIndex];
                if (templetListener != null) {
                    // The listener is told about the new ratio before the icon and label change,
                    // so during the callback the bar still shows the old ratio.
                    templetListener.onRatioSelected(ratio);
                }
                ratioImage.setImageResource(Ratio.iconIds[ratioIndex]);
                ratioText.setText(Ratio.labels[ratioIndex]);

            }
        });

        // Shows the icon and label for ratioIndex, which setup takes from the given ratio.
        refreshViews();
    }

    public void setTempletChangeListener(SelectionListener listener) {
        templetListener = listener;
    }

    public void setData(ArrayList<PolygonGroup> data) {
        adapter.setData(data);
    }

    public void setType(Ratio.RATIO ratio) {
        adapter.setRatio(ratio);
    }

    /**
     * Each child view may be missing from the inflated layout, so each one is set only when
     * findViewById found it.
     */
    private void refreshViews() {
        this.setBackgroundResource(R.drawable.image_edit_sencond_bg);
        if (lineView != null) {
            lineView.setBackgroundResource(R.drawable.collage_frame_line);
        }
        if (ratioImage != null) {
            ratioImage.setImageResource(Ratio.iconIds[ratioIndex]);
        }
        if (ratioText != null) {
            ratioText.setText(Ratio.labels[ratioIndex]);
        }
    }

    /**
     * Returns the current position in the ratio cycle, which equals the ordinal of the ratio last
     * shown.
     */
    public int getRatioIndex() {
        return ratioIndex;
    }

}
