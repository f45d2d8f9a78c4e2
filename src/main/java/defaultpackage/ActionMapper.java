package defaultpackage;

/**
 * Maps a face scan action to the name its analytics events use.
 */
public class ActionMapper {

    public static boolean hasEventName(String action) {
        return getEventName(action) != null;
    }

    public static String getEventName(String action) {
        if (action == null) {
            return null;
        }
        switch (action) {
            case "ACTION_AGE_CAMERA":
                return "aging";
            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_PREDICT_BABY_PARTNER":
                return "baby";
            case "ACTION_BEAUTY_CONTEST_YOU":
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                return "beauty";
            case "ACTION_ETHNIC":
                return "ethnicity";
            case "ACTION_PREDICT_FUTURE":
                return "predictor";
            case "ACTION_EXOTIC_BLEND":
                return "faceSwap";
            case "ACTION_PREVIOUS_LIFE":
                return "pastlife";
            case "ACTION_GENDER_SWITCH":
                return "genderSwap";
            case "ACTION_AGING_SCANNER":
                return "howOld";
            default:
                return null;
        }
    }

    /** The age-camera type reported with aging events. */
    public static String getAgeType() {
        return "old";
    }
}
