package defaultpackage;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Turns a bean into a Gson tree.
 */
public class JsonConverter {

    public static JsonObject toJsonNode(Object bean) {
        return new Gson().toJsonTree(bean).getAsJsonObject();
    }
}
