package defaultpackage;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbera.camera.gif.bean.TenorResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The last GIF results of each GIF category, kept as JSON files in the app's cache so a store
 * page can show them before the search answers.
 */
public class GifCache {

    private static File file(String category) {
        File dir = new File(AppContext.getContext().getCacheDir(), "gifcache");
        dir.mkdirs();
        return new File(dir, UrlHasher.hash(category) + ".json");
    }

    /** The saved results of the category, or null. */
    public static synchronized List<TenorResult> load(String category) {
        if (TextUtils.isEmpty(category)) {
            return null;
        }
        File file = file(category);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new Gson().fromJson(new String(data, 0, read, "UTF-8"), new TypeToken<List<TenorResult>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    public static List<TenorResult> getCachedResults(String category) {
        return load(category);
    }

    public static synchronized void save(String category, List<TenorResult> results) {
        if (TextUtils.isEmpty(category) || results == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file(category))) {
            out.write(new Gson().toJson(results).getBytes("UTF-8"));
        } catch (Exception e) {
            Logger.e("GifCache", "save failed", e);
        }
    }
}
