package defaultpackage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters of HttpUtil, kept in the order they were put.
 */
public class RequestParams {
    private final Map<String, Object> params = new LinkedHashMap<>();

    public RequestParams put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
