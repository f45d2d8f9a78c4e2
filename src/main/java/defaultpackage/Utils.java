package defaultpackage;

import android.graphics.Path;

final class Utils {
    private Utils() {
    }

    static void applyTrimPathIfNeeded(Path path, TrimPathContent trimPath) {
        if (trimPath == null) {
            return;
        }
        com.airbnb.lottie.utils.Utils.applyTrimPathIfNeeded(path, trimPath.getStart().getValue() / 100f,
                trimPath.getEnd().getValue() / 100f, trimPath.getOffset().getValue() / 360f);
    }
}
