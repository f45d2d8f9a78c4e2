package defaultpackage;

import org.json.JSONArray;

final class NumberValueReader {
    private NumberValueReader() {
    }

    /**
     * A JSON number, or the first item of a JSON array of numbers.
     */
    static float readNumber(Object value) {
        if (value instanceof JSONArray) {
            value = ((JSONArray) value).opt(0);
        }
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }
}
