package defaultpackage;

import org.json.JSONObject;

/**
 * One shape item of a glyph: its name "nm" and type "ty".
 */
public class Shape {
    private final String name;
    private final String type;

    Shape(String name, String type) {
        this.name = name;
        this.type = type;
    }

    static Object parse(JSONObject json, ParserContext context) {
        return new Shape(json.optString("nm"), json.optString("ty"));
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
