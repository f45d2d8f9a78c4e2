package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.melbera.camera.db.FilterBean;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.ox.gpuimage.GPUImageFilter;
import com.ox.gpuimage.GPUImageLookupFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Filter names and helpers shared by the editors. The bundled filter packs are the assets
 * filter/filter_store.json (their catalogue, a StoreOnlineBean tree) and filter/NAME.zip per
 * category. A filter's strength (0..1, full by default) is kept per filter object.
 */
public class FilterConstants {

    public static final String DEFAULT_FILTER = "Original";
    public static final String DEFAULT_FILTER_NAME = "Original";
    public static final String NO_FILTER = "Original";
    public static final String FILTER_NAME = "Filter";

    private static final String ASSET_DIR = "filter";

    private static final Map<GPUImageFilter, Float> intensities = new WeakHashMap<>();

    /**
     * The filter for a bean: a lookup filter over the bean's file (a colour lookup table PNG), kept
     * at full strength; the original entry (type 4) and a bean without a readable file pass the
     * picture through and have no strength.
     */
    public static GPUImageFilter createFilter(Context context, FilterBean bean) {
        Bitmap lut = bean == null || bean.getType() == 4 || TextUtils.isEmpty(bean.getApkUri()) ? null : readLut(bean);
        if (lut == null) {
            return new GPUImageFilter();
        }
        GPUImageFilter filter = new GPUImageLookupFilter(lut);
        setFilterStrength(filter, 1f);
        return filter;
    }

    /** The bean's file is the LUT PNG, or a zip (a single filter's download) holding it under the filter's package name. */
    private static Bitmap readLut(FilterBean bean) {
        Bitmap lut = BitmapFactory.decodeFile(bean.getApkUri());
        if (lut != null) {
            return lut;
        }
        try (ZipFile zip = new ZipFile(bean.getApkUri())) {
            ZipEntry entry = zip.stream().filter(e -> e.getName().startsWith(bean.getPackageName())).findFirst().orElse(null);
            return entry == null ? null : BitmapFactory.decodeStream(zip.getInputStream(entry));
        } catch (Exception e) {
            return null;
        }
    }

    public static void destroyFilter(GPUImageFilter filter) {
        if (filter != null) {
            filter.onDestroy();
            synchronized (intensities) {
                intensities.remove(filter);
            }
        }
    }

    public static float getIntensity(GPUImageFilter filter) {
        synchronized (intensities) {
            Float value = filter == null ? null : intensities.get(filter);
            return value == null ? 1f : value;
        }
    }

    public static boolean hasStrength(GPUImageFilter filter) {
        synchronized (intensities) {
            return intensities.containsKey(filter);
        }
    }

    public static void setFilterStrength(GPUImageFilter filter, float intensity) {
        if (filter == null) {
            return;
        }
        synchronized (intensities) {
            intensities.put(filter, Math.max(0f, Math.min(1f, intensity)));
        }
    }

    public static void applyIntensity(GPUImageFilter filter, float intensity) {
        setFilterStrength(filter, intensity);
    }

    /** The bundled catalogue of filter categories, or null when the app carries none. */
    public static StoreOnlineBean getLocalFilterStore() {
        try (InputStream in = AppContext.getContext().getAssets().open(ASSET_DIR + "/filter_store.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return StoreOnlineBean.parse(out.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A copy of the bundled zip of this category in the app's files, for unzipping; null when the
     * app carries none.
     */
    public static String getFilterResFile(String categoryName) {
        if (TextUtils.isEmpty(categoryName)) {
            return null;
        }
        Context context = AppContext.getContext();
        File target = new File(context.getCacheDir(), ASSET_DIR + File.separator + categoryName + ".zip");
        try (InputStream in = context.getAssets().open(ASSET_DIR + "/" + categoryName + ".zip")) {
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
