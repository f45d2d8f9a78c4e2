/*
 * Shows templates as rows with an image, a name and a check mark, and highlights at most one row.
 * onCreateItemViewHolder inflates a row and lets the holder bind its views through ButterKnife.
 * onBindItemViewHolder fills that row from the inherited items list. setSelectedPosition moves the
 * highlight and redraws every row.
 */
package com.melbera.camera.ui.face.report;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.b1.b2.b3.ui.view.RoundImageView;
import com.melbera.camera.R;

import defaultpackage.BaseItemAdapter;
import defaultpackage.TemplateItem;
import defaultpackage.ImageViewLoader;

public class FaceTemplateAdapter extends BaseItemAdapter<TemplateItem> {

    /**
     * Index of the highlighted row. The value -1 matches no position, so no row is highlighted
     * until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // attachToRoot is false because the RecyclerView adds the row itself. Parent is still
        // passed so the row's layout params come from it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_face_template,
                parent, false);

        viewHolder = new FaceTemplateViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) throws PackageManager.NameNotFoundException {

        FaceTemplateViewHolder typeItem = (FaceTemplateViewHolder) viewHolder;
        TemplateItem item = items.get(position);

        // A null entry returns before any view is touched, so a recycled holder keeps what it
        // showed for its earlier item.
        if (item == null) return;

        ImageViewLoader.display(item.getImagePath(), R.drawable.default_image, typeItem.ivTemplate);

        // Both branches set visibility and color because holders are reused. For example, with
        // selectedPosition 2, row 2 shows the check mark and the selected color. Row 3 hides the
        // check mark with GONE, so it takes no space, and uses the other color.
        if (selectedPosition == position) {
            typeItem.ivChosen.setVisibility(View.VISIBLE);
            typeItem.tvName.setTextColor(Color.parseColor("#FFCA0D"));
        } else {
            typeItem.ivChosen.setVisibility(View.GONE);
            typeItem.tvName.setTextColor(Color.parseColor("#B1B8E1"));
        }

        // When the name is empty, the text view is cleared.
        if (!TextUtils.isEmpty(item.getName())) {
            typeItem.tvName.setText(item.getName());
        } else {
            typeItem.tvName.setText("");
        }

    }

    class FaceTemplateViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_template)
        RoundImageView ivTemplate;
        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.iv_chosen)
        ImageView ivChosen;

        public FaceTemplateViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds every row, not only the old and new selections, so the previous highlight is
        // cleared too.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
