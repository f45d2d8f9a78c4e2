package defaultpackage;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.ui.image.MediaEditBaseActivity;

/**
 * Shows a filter's preview image in an editor's filter list, for as long as the editor lives; a
 * filter without one shows its colour.
 */
public class FilterThumbnailLoader {

    private final MediaEditBaseActivity activity;

    public FilterThumbnailLoader(MediaEditBaseActivity activity) {
        this.activity = activity;
    }

    public void load(ImageView view, FilterBean filter) {
        String url = TextUtils.isEmpty(filter.getImageUrl()) ? filter.getIcon() : filter.getImageUrl();
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(null);
            view.setBackgroundColor(filter.getColor());
            return;
        }
        Glide.with(activity).load(ServerAddress.resolve(url)).into(view);
    }
}
