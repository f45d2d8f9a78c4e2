package defaultpackage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melbera.camera.model.ThumbnailBean;

/**
 * The enlarged picture shown over the gallery while a cell is held down. It covers the screen
 * with a dim backdrop and the cell's thumbnail fitted in the middle, until hide is called.
 */
public class DragPreviewHelper {
    private FrameLayout overlay;
    private ImageView imageView;
    private Runnable onHidden;

    /**
     * Shows bitmap over the activity. gridView, cell and cellRect say where the press was; the
     * picture is fitted to the screen regardless. onHidden, when given, runs after hide. animate
     * fades the preview in.
     */
    public void show(Activity activity, ViewGroup gridView, View cell, ThumbnailBean bean, RectF cellRect,
                     Bitmap bitmap, Runnable onHidden, boolean animate) {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        if (overlay == null || overlay.getParent() != root) {
            overlay = new FrameLayout(activity);
            overlay.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
            imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            overlay.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        this.onHidden = onHidden;
        imageView.setImageBitmap(bitmap);
        overlay.setVisibility(View.VISIBLE);
        if (animate) {
            overlay.setAlpha(0f);
            overlay.animate().alpha(1f).setDuration(150).start();
        } else {
            overlay.setAlpha(1f);
        }
    }

    public void hide() {
        if (overlay != null && overlay.getVisibility() == View.VISIBLE) {
            overlay.setVisibility(View.GONE);
            imageView.setImageDrawable(null);
            if (onHidden != null) {
                Runnable r = onHidden;
                onHidden = null;
                r.run();
            }
        }
    }
}
