package defaultpackage;

import com.google.gson.Gson;

/**
 * Gson under the name the code uses: turns beans into JSON and back.
 */
public class GifJsonParser {

    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T parse(String json, Class<T> type) {
        return fromJson(json, type);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
