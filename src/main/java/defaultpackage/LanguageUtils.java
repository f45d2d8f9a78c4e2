/*
 * Works out which language code is in use and reads whole input streams into strings.
 * getCurrentLanguage prefers the code saved in UserSettings and falls back to the device's primary
 * locale through getLocale. inputStreamToString is a standalone helper.
 */
package defaultpackage;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.melbera.camera.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageUtils {
    /**
     * Index-aligned with LANGUAGE_RESOURCES: the code at position n pairs with the raw resource at
     * position n, e.g. "es" with R.raw.es_unknown.
     */
    private static String[] LANGUAGE_CODES = new String[]{"en", "es", "hi", "pt", "in"};
    private static List<String> LANGUAGE_LIST = new ArrayList<>();
    private static final int[][] LANGUAGE_RESOURCES = new int[][]{new int[]{R.raw.en_unknown}, new int[]{R.raw.es_unknown}, new int[]{R.raw.hi_unknown}, new int[]{R.raw.pt_unknown}, new int[]{R.raw.in_unknown}};
    public static String TAG = "msH";

    private static Locale getLocale(Context context) {
        // API 24 and up report a locale list whose first entry is the top preference; older
        // versions expose only the single locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }

    public static String getCurrentLanguage() {
        String language = UserSettings.getLanguage();
        // A null or empty saved setting falls back to the locale's language, lowercased; with
        // nothing saved on a Spanish-language device, the result is "es".
        if (TextUtils.isEmpty(language)) {
            language = getLocale(AppContext.getContext()).getLanguage().toLowerCase();
        }
        Logger.debug(TAG, "CurrentLanguage: " + language);
        return language;
    }

    public static String inputStreamToString(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            while (true) {
                // Reads up to 4096 bytes per pass until read returns -1, appending only the bytes
                // actually read, so a short final chunk adds no stale buffer data.
                int read = inputStream.read(buffer, 0, 4096);
                if (read != -1) {
                    outputStream.write(buffer, 0, read);
                    continue;
                }
                // Bytes are decoded with the platform default charset.
                String str = new String(outputStream.toByteArray());
                try {
                    inputStream.close();
                    outputStream.close();
                    return str;
                } catch (IOException e) {
                    Logger.error(TAG, "InputStreamTOString error = " + e.toString());
                    return str;
                }
            }
        } catch (IOException e) {
            // A read failure discards whatever was read so far and returns an empty string after
            // closing both streams.
            Logger.error(TAG, "InputStreamTOString error = " + e.toString());
            try {
                inputStream.close();
                outputStream.close();
                return "";
            } catch (IOException closeError) {
                Logger.error(TAG, "InputStreamTOString error = " + closeError.toString());
                return "";
            }
        } catch (Throwable th) {
            // Any other throwable closes the streams and is rethrown unchanged.
            try {
                inputStream.close();
                outputStream.close();
            } catch (IOException closeError) {
                Logger.error(TAG, "InputStreamTOString error = " + closeError.toString());
            }
            throw th;
        }
    }
}
