package defaultpackage;

import android.graphics.Path;

import com.airbnb.lottie.animation.content.Content;

public interface PathContent extends Content {
    Path getPath();
}
