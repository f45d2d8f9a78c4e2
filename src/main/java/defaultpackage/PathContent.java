package defaultpackage;

import android.graphics.Path;

public interface PathContent extends Content {
    Path getPath();
}
