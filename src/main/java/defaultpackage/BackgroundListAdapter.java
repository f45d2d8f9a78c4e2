/*
 * Shows a list of background beans as rows, each with either an image loaded from the bean's URL
 * or a small swatch of its colour. One selected index is kept in the adapter, and each row's
 * marker is set from it when the row is bound. setSelectedPosition only stores the index, so rows
 * change only when they are bound again.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.b1.b2.b3.ui.view.RoundImageView;
import com.melbera.camera.R;
import com.melbera.camera.db.BackgroundBean;

public class BackgroundListAdapter extends BaseItemAdapter<BackgroundBean> {
  /**
   * -1 marks that no row is selected, because list positions start at 0.
   */
  private int selectedPosition = -1;

  @Override
  protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
    return new BackgroundViewHolder((RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.bglist_item, parent, false));
  }

  @Override
  protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    BackgroundListAdapter.BackgroundViewHolder holder = (BackgroundListAdapter.BackgroundViewHolder) viewHolder;
    BackgroundBean bean = this.items.get(position);
    holder.position = position;
    if (TextUtils.isEmpty(bean.getImageUrl())) {
      // No image: show a tiny bitmap filled with the background colour
      Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
      // The colour is unboxed here, so a bean with no image URL and a null colour throws
      // NullPointerException.
      new Canvas(bitmap).drawColor(bean.getColor().intValue());
      holder.icon.setImageBitmap(bitmap);
    } else {
      loadImage(holder.icon, bean);
    }
    // Both branches set the visibility because recycled holders keep the previous row's marker
    // state.
    if (this.selectedPosition == position) {
      holder.selectIndicator.setVisibility(View.VISIBLE);
    } else {
      holder.selectIndicator.setVisibility(View.GONE);
    }
  }

  private void loadImage(RoundImageView imageView, BackgroundBean bean) {
    if (bean == null) {
      return;
    }
    ImageViewLoader.display(bean.getImageUrl(), R.drawable.default_image, imageView);
  }

  public void setSelectedPosition(int position) {
    this.selectedPosition = position;
  }

  public int getSelectedPosition() {
    return this.selectedPosition;
  }

  @Override
  public long getItemId(int position) {
    // The id is just the position, so ids stay stable only while items are not inserted, removed
    // or reordered.
    return position;
  }

  /**
   * Holds the icon and the selection marker found once in the inflated row, plus the position it
   * was last bound to.
   */
  public class BackgroundViewHolder extends RecyclerView.ViewHolder {
    public RoundImageView icon;
    public int position;
    public View selectIndicator;

    public BackgroundViewHolder(View itemView) {
      super(itemView);
      this.icon = (RoundImageView) itemView.findViewById(R.id.item_icon);
      this.selectIndicator = itemView.findViewById(R.id.item_select_img);
    }
  }
}
