/*
 * Turns numeric action codes and style flags into short names.
 */
package defaultpackage;

public class FeatureNameMapper {
    public static String actionName(int action) {
        // Codes 100 to 104 have names; any other action, such as 99, falls through the switch and
        // keeps "open", the same name that 100 gives.
        String result = "open";
        switch (action) {
            case 100:
                result = "open";
                break;
            case 101:
                result = "howOld";
                break;
            case 102:
                result = "setting";
                break;
            case 103:
                result = "retain";
                break;
            case 104:
                result = "edit";
                break;
        }
        return result;
    }

    public static String styleName(int flag) {
        // Unlisted flags, including 0, 8 to 11 and anything above 14, return the empty string; for
        // example, styleName(12) gives "faceSwap" and styleName(9) gives "".
        String result = "";
        switch (flag) {
            case 1:
                result = "aging";
                break;
            case 2:
                result = "baby";
                break;
            case 3:
                result = "beauty";
                break;
            case 4:
                result = "ethnicity";
                break;
            case 5:
                result = "predict";
                break;
            case 6:
                result = "palm";
                break;
            case 7:
                result = "horoscope";
                break;
            case 12:
                result = "faceSwap";
                break;
            case 13:
                result = "previous_life";
                break;
            case 14:
                result = "genderSwap";
                break;
        }
        return result;
    }
}
