package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.store.activity.MyFilterActivity;
import com.melbera.camera.store.view.item.StoreItem;
import com.melbera.camera.ui.collage.ShapeImageView;

import java.util.List;

public class FilterCategoryAdapter extends ArrayAdapter<FilterCategoryBean> {
	private static final String logTag = StoreItem.class.getName();

	private Context context;
	private LayoutInflater inflater;
	private MyFilterActivity.FilterCategoryListener listener;
	List<FilterCategoryBean> items;
	private boolean showDelete = false;


	public FilterCategoryAdapter(Context context, List<FilterCategoryBean> items, MyFilterActivity.FilterCategoryListener listener,
			boolean showDelete) {
		super(context, R.layout.filter_my_item, items);
		this.items = items;
		this.listener = listener;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.showDelete = showDelete;
	}

	public void setItems(List<FilterCategoryBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public FilterCategoryBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final View rowView;

		// Rows are recycled with the holder kept in the tag. Every field set below must be set on
		// each call, or a row shows the previous item's data.
		if (convertView == null) {
			holder = new ViewHolder();

			rowView = inflater.inflate(R.layout.filter_my_item, null);
			holder.nameText = (TextView) rowView.findViewById(R.id.filter_local_item_name);

			holder.filterImage = (ShapeImageView) rowView.findViewById(R.id.filter_local_item_filter);
			holder.deleteButton = (ImageView) rowView.findViewById(R.id.filter_local_item_delete);

			TextStyler.applyStyle(holder.nameText);
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (ViewHolder) rowView.getTag();
		}

		final FilterCategoryBean item = items.get(position);
		holder.nameText.setText(item.getName());

		int iconResId = item.getIconResId();
		// A nonzero resource id takes priority. Only 0 falls back to loading the icon URL.
		if (iconResId != 0) {
			holder.filterImage.setImageResource(iconResId);
		} else {
			loadIcon(item.getIconUrl(), holder.filterImage, 0);
		}

		holder.filterImage.setShapeResouce(R.drawable.shape_image_view_bg_radius);

		// A new listener is made on each call and captures this row's item, so a recycled row
		// reports the item now shown in it.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View arg0) {
				VdsAgent.onClick(this, arg0);
				if (listener != null) {
					listener.onCategoryChosen(item);
				}
			}
		});

		return rowView;
	}

	/**
	 * 加载网络图标，失败后重试
	 */
	private void loadIcon(final String url, final ShapeImageView imageView, final int retryCount) {
		if (imageView == null) {
			return;
		}
		if (retryCount >= 3) {
			Logger.log(logTag, "store item: load image faild tetry reach max value");
			return;
		}
		// Skips loading when the context is null or a destroyed Activity. The check is repeated
		// before each retry because failure arrives later.
		if (context != null && (!(context instanceof Activity) || !((Activity) context).isDestroyed())) {
			final BitmapTarget target = new BitmapTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap bitmap, ResourceTransition<? super Bitmap> transition) {
					if (imageView != null) {
						imageView.setShapeResouce(R.drawable.shape_image_view_bg_radius);
						imageView.setImageBitmap(bitmap);
					}
				}

				@Override
				public void onLoadFailed(Drawable errorDrawable) {
					final BitmapTarget self = this;
					// The retry runs on the UI thread. The failed target is cleared first, and
					// exceptions from clear are ignored so the retry still happens.
					ThreadPool.runUITask(new Runnable() {
						@Override
						public void run() {
							if (context != null && (!(context instanceof Activity) || !((Activity) context).isDestroyed())) {
								try {
									ImageLoader.with(context).clear(self);
								} catch (Exception e) {
									// ignore exception
								}
								loadIcon(url, imageView, retryCount + 1);
							}
						}
					});
				}
			};
			ImageLoader.with(context).asBitmap().load(url).into(target);
		}
	}

	/**
	 * Caches the row's view lookups so recycled rows avoid repeated findViewById calls.
	 */
	class ViewHolder {
		private TextView nameText;
		private ShapeImageView filterImage;
		private ImageView deleteButton;

		private ViewHolder() {}
	}
}
