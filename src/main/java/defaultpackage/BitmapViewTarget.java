package defaultpackage;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapViewTarget extends ImageTarget<Bitmap> {
    public BitmapViewTarget(ImageView view) {
        super(view);
    }

    /**
     * Puts the loaded bitmap straight into the wrapped ImageView.
     */
    @Override
    protected void showBitmap(Bitmap resource) {
        this.view.setImageBitmap(resource);
    }
}
