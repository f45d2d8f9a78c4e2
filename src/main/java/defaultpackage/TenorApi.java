package defaultpackage;

import com.melbera.camera.gif.bean.TenorResponse;
import com.melbera.camera.gif.bean.TenorResponseStrings;
import com.melbera.camera.gif.bean.TenorResponseTags;

/**
 * The Tenor GIF api calls the app makes, and plain downloads; ApiFactory builds the client.
 */
public interface TenorApi {

    Call<TenorResponse> trending(String key, int limit, String tag);

    Call<TenorResponseStrings> suggestions(String key, int limit, String q, String locale);

    Call<TenorResponse> search(String key, String q, int limit, String country, String locale);

    Call<TenorResponseTags> featured(String key, String type);

    Call<ResultBody> download(String url);
}
