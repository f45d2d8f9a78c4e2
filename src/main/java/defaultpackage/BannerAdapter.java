package defaultpackage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The subscribe page's banner of paid features: each card shows the feature's picture and title
 * (its title resource, or its key when it came from remote config without one).
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.Holder> {
    private final Context context;
    private final List<BannerConfig.BannerItem> items;

    public BannerAdapter(Context context, List<BannerConfig.BannerItem> items) {
        this.context = context;
        this.items = items;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(LinearLayout card, ImageView icon, TextView title) {
            super(card);
            this.icon = icon;
            this.title = title;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setLayoutParams(new RecyclerView.LayoutParams(DensityUtils.dp(120f), ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        card.addView(icon, new LinearLayout.LayoutParams(DensityUtils.dp(120f), DensityUtils.dp(90f)));
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        card.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(card, icon, title);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BannerConfig.BannerItem item = items.get(position);
        if (item.getIconRes() != 0) {
            holder.icon.setImageResource(item.getIconRes());
        } else {
            holder.icon.setImageDrawable(null);
        }
        if (item.getTitleRes() != 0) {
            holder.title.setText(item.getTitleRes());
        } else {
            holder.title.setText(item.getKey());
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
