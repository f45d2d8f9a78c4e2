/*
 * Holds one parsed font glyph: its character, size, advance width, style, font family and outline
 * shapes. The nested Parser builds it from JSON, reading each field with the opt getters and
 * passing every entry of data.shapes to Shape.parse. The static hash combines only character,
 * family and style, and hashCode reuses it, so callers can compute the same key from those three
 * values without building a Glyph.
 */
package defaultpackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Glyph {
    private final char character;
    private final int size;
    private final String style;
    private final String fontFamily;
    private final double width;
    private final List<Shape> shapes;

    /**
     * Uses the 31-multiplier scheme. For 'a' (97) the result is (97*31 + fontFamily.hashCode())*31
     * + style.hashCode(), and overflow wraps silently. Size and width play no part, and a null
     * family or style throws.
     */
    public static int hash(char character, String fontFamily, String style) {
        int result = 0;
        result += character;
        result *= 31;
        result += fontFamily.hashCode();
        result *= 31;
        result += style.hashCode();
        return result;
    }

    Glyph(List<Shape> shapes, char character, int size, double width, String style, String fontFamily) {
        this.shapes = shapes;
        this.character = character;
        this.size = size;
        this.width = width;
        this.style = style;
        this.fontFamily = fontFamily;
    }

    public List<Shape> getShapes() {
        return shapes;
    }

    public double getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        return hash(character, fontFamily, style);
    }

    public static class Parser {
        public static Glyph parse(JSONObject rawGlyph, ParserContext context) {
            // Keeps only the first character of ch; charAt(0) throws when ch is missing or empty.
            final char character = rawGlyph.optString("ch").charAt(0);
            // By the org.json defaults, a missing size becomes 0 and a missing w becomes NaN.
            final int size = rawGlyph.optInt("size");
            final double width = rawGlyph.optDouble("w");
            final String style = rawGlyph.optString("style");
            final String fontFamily = rawGlyph.optString("fFamily");

            // Stays the immutable empty list when data or data.shapes is absent, so a parsed
            // glyph's shape list is never null.
            List<Shape> shapes = Collections.emptyList();
            final JSONObject data = rawGlyph.optJSONObject("data");
            if (data != null) {
                final JSONArray rawShapes = data.optJSONArray("shapes");
                if (rawShapes != null) {
                    shapes = new ArrayList<>(rawShapes.length());
                    for (int i = 0; i < rawShapes.length(); i++) {
                        // optJSONObject returns null for an entry that is not an object, and that
                        // null is passed on to Shape.parse.
                        shapes.add((Shape) Shape.parse(rawShapes.optJSONObject(i), context));
                    }
                }
            }
            return new Glyph(shapes, character, size, width, style, fontFamily);
        }

    }
}
