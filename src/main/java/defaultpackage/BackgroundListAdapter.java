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

/**
 * Shows background items; a selectedPosition of -1 matches no row, so every selection indicator
 * stays hidden.
 */
public class BackgroundListAdapter extends BaseItemAdapter<BackgroundBean> {
  private int selectedPosition = -1;

  @Override
  protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup paramViewGroup, int paramInt) {
    return new BackgroundViewHolder((RelativeLayout) LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.bglist_item, paramViewGroup, false));
  }

  @Override
  protected void onBindItemViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt) {
    BackgroundListAdapter.BackgroundViewHolder holder = (BackgroundListAdapter.BackgroundViewHolder) paramViewHolder;
    BackgroundBean localBackgroundBean = this.items.get(paramInt);
    holder.position = paramInt;
    // Items without an image URL show a colour swatch instead, so their getColor() must not be
    // null.
    if (TextUtils.isEmpty(localBackgroundBean.getImageUrl())) {
      // No image: show a tiny bitmap filled with the background colour
      Bitmap localBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
      new Canvas(localBitmap).drawColor(localBackgroundBean.getColor().intValue());
      holder.icon.setImageBitmap(localBitmap);
    } else {
      loadImage(holder.icon, localBackgroundBean);
    }
    // setSelectedPosition does not rebind rows, so an indicator only moves once the affected rows
    // are bound again.
    if (this.selectedPosition == paramInt) {
      holder.selectIndicator.setVisibility(View.VISIBLE);
    } else {
      // Recycled holders may still show the indicator from an earlier row, so it is hidden
      // explicitly.
      holder.selectIndicator.setVisibility(View.GONE);
    }
  }

  private void loadImage(RoundImageView paramRoundImageView, BackgroundBean paramBackgroundBean) {
    // A null bean leaves the view showing whatever it had before.
    if (paramBackgroundBean == null) {
      return;
    }
    ImageViewLoader.display(paramBackgroundBean.getImageUrl(), R.drawable.default_image, paramRoundImageView);
  }

  public void setSelectedPosition(int paramInt) {
    this.selectedPosition = paramInt;
  }

  public int getSelectedPosition() {
    return this.selectedPosition;
  }

  @Override
  public long getItemId(int paramInt) {
    // Ids are positions, so they follow the slot rather than the item when the list changes.
    return paramInt;
  }

  public class BackgroundViewHolder extends RecyclerView.ViewHolder {
    public RoundImageView icon;
    public int position;
    public View selectIndicator;

    public BackgroundViewHolder(View paramView) {
      super(paramView);
      this.icon = (RoundImageView) paramView.findViewById(R.id.item_icon);
      this.selectIndicator = paramView.findViewById(R.id.item_select_img);
    }
  }
}
