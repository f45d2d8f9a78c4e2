/*
 * Supplies the cells of a filter picker from a list of FilterBean, reusing cell views through a
 * ViewHolder and drawing the selected cell's label at progress 100 and all others at 0. The mode
 * given to the constructor decides how thumbnails are drawn. In mode 1 a single centerImage view
 * is moved into the selected cell. Modes 2 and 3 create a FilterThumbnailLoader. getView paints
 * cells from selectedIndex, while selectItem changes selectedIndex and repaints the visible
 * sibling cells at once.
 */
package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melbera.camera.R;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.ui.image.MediaEditBaseActivity;
import com.melbera.camera.widget.AnimationTextView;

import java.util.List;

/**
 * 滤镜的适配器
 */
public class FilterListAdapter extends ArrayAdapter {

    /**
     * Id given to centerImage, so findViewById(itemId) on a cell tells whether that cell holds the
     * shared image right now.
     */
    private final int itemId = 1001;

    private Context context;
    private List<FilterBean> filters;
    private LayoutInflater inflater;
    /**
     * The constructor resets this to 0, so the first item starts selected until setSelectedIndex
     * or selectItem changes it.
     */
    private int selectedIndex = 1;
    private int mode;
    /**
     * Created only in mode 1 and shared by every cell, so it can sit in at most one cell at a
     * time.
     */
    private ImageView centerImage;
    private final int textHeight;
    private final int itemSize;
    private final int textBgColor;
    private FilterThumbnailLoader imageLoader;
    private boolean enabled;

    public FilterListAdapter(Context context, List<FilterBean> filters, int mode) {
        super(context, 0, filters);
        this.context = context;
        this.filters = filters;
        // The context must be an Activity, and in modes 2 and 3 a MediaEditBaseActivity, or these
        // casts throw ClassCastException.
        this.inflater = ((Activity) context).getLayoutInflater();
        this.mode = mode;
        Resources resources = context.getResources();
        this.textHeight = resources.getDimensionPixelSize(R.dimen.filter_text_height);
        this.itemSize = resources.getDimensionPixelSize(R.dimen.filter_height);
        this.textBgColor = resources.getColor(R.color.original_tv_bg);
        if (mode == 1) {
            centerImage = new ImageView(context);
            centerImage.setLayoutParams(new RelativeLayout.LayoutParams(this.itemSize, this.itemSize));
            centerImage.setScaleType(ImageView.ScaleType.CENTER);
            centerImage.setId(itemId);
        } else if (mode == 2 || mode == 3) {
            imageLoader = new FilterThumbnailLoader((MediaEditBaseActivity) context);
        }
        enabled = UserSettings.isHasNewFilter();
        selectedIndex = 0;

    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public Object getItem(int i) {
        return getFilterAt(i);
    }

    /**
     * Returns null for an index at or past the end; a negative index reaches List.get and throws
     * there.
     */
    public FilterBean getFilterAt(int i) {

        if (i < filters.size())
            return filters.get(i);
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View targetView = convertView;

        if (targetView == null) {
            holder = new ViewHolder();
            targetView = inflater.inflate(R.layout.filter_item, null);
            holder.thumbnail = targetView.findViewById(R.id.filter_item_image);
            holder.titleText = targetView.findViewById(R.id.filter_item_text);
            holder.vipBadge = targetView.findViewById(R.id.img_vip);
            targetView.setTag(holder);
        } else {
            holder = (ViewHolder) targetView.getTag();
        }
        FilterBean filterBean = filters.get(position);
        int filterType = filterBean.getType();

        //设置是否是vip
        if (filterBean.isBuy()) {
            // INVISIBLE rather than GONE keeps the badge's space, so cells with and without it
            // line up.
            holder.vipBadge.setVisibility(View.VISIBLE);
        } else {
            holder.vipBadge.setVisibility(View.INVISIBLE);
        }
        // filter type 2 hides the label, 3 is a plugin thumbnail, 4 is the original image
        if (mode != 1 && mode != 3 && mode != 4) {
            // Clearing the bitmap first stops a recycled cell from showing the previous filter's
            // thumbnail while the loader works. Type 2 gets a null tag and no label, type 4 uses
            // the fixed textBgColor, and other types use their own colour.
            holder.thumbnail.setImageBitmap(null);
            if (filterType == 2) {
                holder.thumbnail.setTag(null);
                holder.titleText.setVisibility(View.GONE);

            } else if (filterType == 4) {
                holder.thumbnail.setTag(filterBean);
                imageLoader.load(holder.thumbnail, filterBean);
                holder.titleText.setBgColor(textBgColor);
                holder.titleText.setText(filterBean.getName());
                holder.titleText.setVisibility(View.VISIBLE);

            } else {
                holder.thumbnail.setTag(filterBean);
                imageLoader.load(holder.thumbnail, filterBean);
                holder.titleText.setBgColor(filterBean.getColor());
                holder.titleText.setText(filterBean.getName());
                holder.titleText.setVisibility(View.VISIBLE);
            }
        } else {
            // In modes 1, 3 and 4 no loader is used: type 3 loads a plugin thumbnail from its
            // package and APK, type 4 shows the built-in original drawable, and type 2 hides the
            // label.
            holder.thumbnail.setImageBitmap(null);
            if (filterType == 3) {
                PluginThumbnailLoader.load(holder.thumbnail, AppContext.getContext(), filterBean.getPackageName(), filterBean.getApkUri(), filterBean.getImageUrl());
                holder.titleText.setBgColor(filterBean.getColor());
                holder.titleText.setText(filterBean.getName());
                holder.titleText.setVisibility(View.VISIBLE);

            } else if (filterType == 2) {
                holder.titleText.setVisibility(View.GONE);

            } else if (filterType == 4) {
                holder.thumbnail.setImageResource(R.drawable.original);
                holder.titleText.setBgColor(textBgColor);
                holder.titleText.setText(filterBean.getName());
                holder.titleText.setVisibility(View.VISIBLE);
            }
        }

        if (targetView != null) {
            // Type 2 cells are never drawn as selected, and in mode 1 they give up centerImage if
            // a recycled view still holds it.
            if (filterType == 2) {
                holder.titleText.setProgress(0, true);
                if (mode == 1) {
                    //remove center image
                    RelativeLayout relativeLayout = (RelativeLayout) targetView;
                    if (relativeLayout.findViewById(itemId) != null)
                        relativeLayout.removeView(centerImage);
                }
            } else if (mode == 1) {
                if (position == selectedIndex)
                    holder.titleText.setProgress(100, false);
                else
                    holder.titleText.setProgress(0, true);

                //add and remove center image
                RelativeLayout relativeLayout = (RelativeLayout) targetView;
                View ciView = relativeLayout.findViewById(itemId);
                if (position == selectedIndex) {
                    if (ciView == null) {
                        // A view that already has a parent can't be added again, so the image is
                        // first detached from the old cell. Example: the selection moves from 2 to
                        // 5; when cell 5 is bound, the image leaves cell 2 and joins cell 5.
                        ViewParent viewParent = centerImage.getParent();
                        if (viewParent != null)
                            ((RelativeLayout) viewParent).removeView(centerImage);
                        relativeLayout.addView(centerImage);
                    }
                } else {
                    if (ciView != null)
                        relativeLayout.removeView(centerImage);
                }

            }
            else {
                if (position == selectedIndex)
                    holder.titleText.setProgress(100, true);
                else
                    holder.titleText.setProgress(0, true);
            }

        }
        return targetView;
    }

    class ViewHolder {
        ImageView vipBadge;
        ImageView thumbnail;
        AnimationTextView titleText;
    }

    /**
     * selectView must be a RelativeLayout cell whose parent holds only cells that have a
     * filter_item_text child. In mode 1 the labels jump to their end state and centerImage moves
     * into the tapped cell. In other modes the tapped label animates in over 250 ms, and other
     * labels with nonzero progress animate out.
     */
    public void selectItem(int position, View selectView) {
        selectedIndex = position;
        RelativeLayout layout = (RelativeLayout) selectView;

        if (mode == 1) {
            AnimationTextView curText = layout.findViewById(R.id.filter_item_text);
            curText.setProgress(100, false);
            ViewGroup gridView = (ViewGroup) layout.getParent();
            int childCount = gridView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View cellLayout = gridView.getChildAt(i);
                AnimationTextView otherText = cellLayout.findViewById(R.id.filter_item_text);
                if (otherText != curText)
                    otherText.setProgress(0, true);
            }
            // The image only moves if the tapped cell doesn't already hold it, so tapping the
            // selected cell again leaves it in place.
            if (layout.findViewById(itemId) == null) {
                removeCenterImage();
                layout.addView(centerImage);
            }
        }
        else {
            AnimationTextView curText = layout.findViewById(R.id.filter_item_text);
            curText.animateIn(250, true);
            ViewGroup gridView = (ViewGroup) layout.getParent();
            int childCount = gridView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View cellLayout = gridView.getChildAt(i);
                AnimationTextView otherText = cellLayout.findViewById(R.id.filter_item_text);
                if (otherText != curText) {
                    if (otherText.getProgress() != 0)
                        otherText.animateOut(250, true);
                    else
                        otherText.setProgress(0, true);
                }
            }
        }
    }

    /**
     * Changes no views; the new selection shows the next time getView binds the cells.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    private void removeCenterImage() {
        ViewParent viewParent = centerImage.getParent();
        if (viewParent != null)
            ((RelativeLayout) viewParent).removeView(centerImage);
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }
}
