/*
 * Supplies the template rows for the horizontal list. Each row is inflated from item_swap_template
 * into a SwapHolder and shows its template's preview with rounded corners. A row shows its
 * highlight view only when its position equals the single selected position. The activity sets
 * that position after every tap or rollback, and each change rebinds all rows.
 */
package com.melbera.camera.ui.image.swap;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melbera.camera.R;
import com.melbera.camera.ui.RoundSketchImageView;

import defaultpackage.BaseItemAdapter;
import defaultpackage.DensityUtils;
import defaultpackage.TemplateItem;
import defaultpackage.ImageViewLoader;

public class FaceSwapAdapter extends BaseItemAdapter<TemplateItem> {
    /**
     * -1 matches no row, so nothing is highlighted until a template is chosen.
     */
    private int selectedPosition = -1;

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createSwapHolder(parent, viewType);
    }

    protected FaceSwapAdapter.SwapHolder createSwapHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_swap_template, parent, false);
        FaceSwapAdapter.SwapHolder holder = new FaceSwapAdapter.SwapHolder(itemView);
        return holder;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh is used because both the old and the new selected rows must redraw.
        notifyDataSetChanged();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        SwapHolder swapHolder = SwapHolder.class.cast(holder);
        TemplateItem item = getItems().get(position);
        Context context = swapHolder.rootView.getContext();

        // The 5 dp radius is converted to pixels, so the corners look the same at every screen
        // density.
        swapHolder.ivTemplate.setRadius(DensityUtils.dpToPx(5.0F));
        ImageViewLoader.display(context, item.getPreviewPath(), swapHolder.ivTemplate);

        if (selectedPosition == position) {
            swapHolder.selectBg.setVisibility(View.VISIBLE);
        } else {
            swapHolder.selectBg.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds one row's views; ButterKnife.bind fills them in the constructor.
     */
    static class SwapHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_template)
        RoundSketchImageView ivTemplate;

        @Bind(R.id.select_bg)
        ImageView selectBg;

        public View rootView;

        SwapHolder(View view) {
            super(view);
            rootView = view;
            ButterKnife.bind(this, view);
        }
    }
}
