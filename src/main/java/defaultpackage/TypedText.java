/*
 * Text value tagged with a kind: type 1 holds text alone, and type 2 holds text plus an extra
 * string.
 */
package defaultpackage;

public class TypedText {

    private int type;
    private String text;

    private String extra;

    public TypedText(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public TypedText(int type, String text, String extra) {
        this.type = type;
        this.text = text;
        this.extra = extra;
    }

    /**
     * Leaves extra null; its type 1 equals getDefaultType.
     */
    public static TypedText textOf(String text) {
        return new TypedText(1, text);
    }

    public static TypedText pairOf(String text, String extra) {
        return new TypedText(2, text, extra);
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getExtra() {
        return extra;
    }

    public static int getDefaultType() {
        return 1;
    }
}
