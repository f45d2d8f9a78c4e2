package defaultpackage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melbera.camera.store.view.MyStickerPage;

import com.melbera.camera.db.BackgroundCategoryBean;
import com.melbera.camera.store.activity.MyBackgroundActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded background packs in "my backgrounds": icon, name and delete, which is reported
 * to the listener.
 */
public class BackgroundAdapter extends ArrayAdapter<BackgroundCategoryBean> {

    private final MyBackgroundActivity.BackgroundCategoryListener listener;

    public BackgroundAdapter(Context context, List<BackgroundCategoryBean> categories,
                             MyBackgroundActivity.BackgroundCategoryListener listener) {
        super(context, 0, new ArrayList<>(categories));
        this.listener = listener;
    }

    public void setData(List<BackgroundCategoryBean> categories) {
        setNotifyOnChange(false);
        clear();
        addAll(categories);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BackgroundCategoryBean category = getItem(position);
        return MyStickerPage.row(getContext(), convertView, category.getName(), category.getLocalIconPath(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCategoryChosen(category);
                }
            }
        });
    }
}
