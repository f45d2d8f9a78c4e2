package defaultpackage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melbera.camera.store.view.MyStickerPage;

import com.melbera.camera.db.MagazineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded templates in "my templates": icon, name and delete, reported by row index.
 */
public class TemplateListAdapter extends ArrayAdapter<MagazineBean> {

    public interface OnDeleteListener {
        void onDelete(int index);
    }

    private final OnDeleteListener listener;

    public TemplateListAdapter(Context context, List<MagazineBean> magazines, OnDeleteListener listener) {
        super(context, 0, new ArrayList<>(magazines));
        this.listener = listener;
    }

    public MagazineBean getMagazine(int position) {
        return getItem(position);
    }

    public void setData(List<MagazineBean> magazines) {
        setNotifyOnChange(false);
        clear();
        addAll(magazines);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MagazineBean magazine = getItem(position);
        return MyStickerPage.row(getContext(), convertView, magazine.getName(), magazine.getIcon(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(position);
                }
            }
        });
    }
}
