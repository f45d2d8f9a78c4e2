package defaultpackage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holds the footer row at the end of a list; the footer has nothing to bind.
 */
public class FooterViewHolder extends RecyclerView.ViewHolder {

    public FooterViewHolder(View itemView) {
        super(itemView);
    }
}
