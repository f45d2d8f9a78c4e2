/*
 * Records a request's scale type, key and enabled flag. update recomputes all three from a
 * request, using the key factory from the sketch's configuration, or resets them to null, null and
 * false when the request is null. copyFrom and the copy constructor copy field by field, so both
 * snapshots share the same key object.
 */
package defaultpackage;

import android.widget.ImageView;

import me.xiaopan.sketch.Sketch;

public class ImageOptionsSnapshot {
    private RequestKey key;
    private ImageView.ScaleType scaleType;
    private boolean enabled;

    public ImageOptionsSnapshot() {
    }

    public ImageOptionsSnapshot(ImageOptionsSnapshot other) {
        copyFrom(other);
    }

    public void copyFrom(ImageOptionsSnapshot other) {
        this.scaleType = other.scaleType;
        this.key = other.key;
        this.enabled = other.enabled;
    }

    public void update(ImageRequest request, Sketch sketch) {
        if (request != null) {
            scaleType = request.getScaleType();
            this.key = sketch.getConfiguration().getKeyFactory().makeKey(request);
            this.enabled = request.isEnabled();
        } else {
            scaleType = null;
            this.key = null;
            this.enabled = false;
        }
    }

    public RequestKey getKey() {
        return key;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }
}
