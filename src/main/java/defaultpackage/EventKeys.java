/*
 * Holds the string keys used to name events, as public static fields read by other code. Each key
 * is a plain literal, and several fields hold the same text under another name, so code comparing
 * values cannot tell those fields apart.
 */
package defaultpackage;

/**
 * 事件常量keys
 */

public class EventKeys {

    /**
     * These are generic action and outcome words, such as "Click", "Show", "Succ" and "Fail".
     * Their capitalised spelling differs from the lower camel case keys below, and a lookup that
     * goes by value must match that case exactly.
     */
    public static  String premiumKey = "premium";
    public static  String stickersKey = "stickers";
    public static  String clickKey = "Click";
    public static  String showKey = "Show";
    public static  String filterKey = "filter";
    public static  String otherKey = "other";
    public static  String closeKey = "Close";
    public static  String succKey = "Succ";
    public static  String failKey = "Fail";

    /**
     * These keys name variants and how an opening or retention is recorded.
     */
    public static  String typeAKey = "typeA";
    public static  String typeBKey = "typeB";
    public static  String newOpenKey = "newOpen";
    public static  String retainKey = "retain";
    public static  String newRetainKey = "newRetain";

    /**
     * These are keys for features, screens and request stages. Keys such as resultRequ,
     * resultRequSucc and resultRequFail share a stem and add an outcome suffix, so their literal
     * values must stay matched.
     */
    public static  String newFlashKey = "newFlash";
    public static  String subPackKey = "subPack";
    public static  String subKey = "sub";
    public static  String shootKey = "shoot";
    public static  String watermarkKey = "watermark";
    public static  String picAdjEntrKey = "picAdjEntr";
    public static  String adjustKey = "adjust";
    public static  String cropKey = "crop";
    public static  String rotateKey = "rotate";
    public static  String mirrorKey = "mirror";
    public static  String applyKey = "apply";
    public static  String picAdjShowKey = "picAdjShow";
    public static  String editPageEntrKey = "editPageEntr";
    public static  String editToolKey = "editTool";
    public static  String artisticKey = "artistic";
    public static  String faceSwapKey = "faceSwap";
    public static  String beautyKey = "beauty";
    public static  String genderSwapKey = "genderSwap";
    public static  String agingKey = "aging";
    public static  String textKey = "text";
    public static  String doodleKey = "doodle";
    public static  String editPageShowKey = "editPageShow";
    public static  String editPageSaveKey = "editPageSave";
    public static  String resultRequKey = "resultRequ";
    public static  String resultRequSuccKey = "resultRequSucc";
    public static  String resultRequFailKey = "resultRequFail";
    public static  String resultPageShowKey = "resultPageShow";
    public static  String resultPageSaveKey = "resultPageSave";
    public static  String editKey = "edit";
    public static  String badfaceKey = "badface";
    public static  String networkKey = "network";
    public static  String reqLimitKey = "reqLimit";
    public static  String mainSubKey = "mainSub";
    public static  String ifSubKey = "ifSub";
    public static  String unsubKey = "unsub";
    public static  String monthlyKey = "monthly";
    public static  String annualKey = "annual";
    public static  String blurKey = "blur";
    /**
     * Each Alt field repeats the value of an earlier field, for example faceSwapAltKey and
     * faceSwapKey both hold "faceSwap". Changing one without the other makes two names that were
     * equal produce different event text.
     */
    public static  String faceSwapAltKey = "faceSwap";
    public static  String watermarkAltKey = "watermark";
    public static  String doodleAltKey = "doodle";
    public static  String blendKey = "blend";
    public static  String beautyAltKey = "beauty";
    public static  String filterAltKey = "filter";
    public static  String agingAltKey = "aging";
    public static  String genderSwapAltKey = "genderSwap";
    public static  String cameraKey = "camera";
    public static  String albumKey = "album";
    public static  String editAltKey = "edit";
    public static  String entranceKey = "entrance";
    /**
     * These labels are written as interval strings. The last one, "(10,)", has no upper bound, so
     * a value above 10 must map to it.
     */
    public static  String range0to4Key = "(0,4)";
    public static  String range4to6Key = "(4,6)";
    public static  String range6to10Key = "(6,10)";
    public static  String range10PlusKey = "(10,)";
    /**
     * These are keys for scan requests and their outcomes, the main page and trend screens, and
     * the failure reason and request time fields.
     */
    public static  String scanRequKey = "scanRequ";
    public static  String scanRequSuccKey = "scanRequSucc";
    public static  String scanRequFailKey = "scanRequFail";
    public static  String otherAltKey = "other";
    public static  String newHomePageKey = "newHomePage";
    public static  String mainPageClickKey = "mainPageClick";
    public static  String mainPageShowKey = "mainPageShow";
    public static  String mainPageFunKey = "mainPageFun";
    public static  String mainPageTypeKey = "mainPageType";
    public static  String trendShowKey = "trendShow";
    public static  String trendClickKey = "trendClick";
    public static  String trendFunKey = "trendFun";
    public static  String subFailReasonKey = "subFailReason";
    public static  String editPageBackKey  = "editPageBack";
    public static  String scanPageShowKey  = "scanPageShow";
    public static  String scanFailReasonKey = "scanFailReason";
    public static  String requTimeKey = "requTime";
    /**
     * This is a lone "/" separator, for building a composite key out of other keys rather than
     * naming an event itself.
     */
    public static  String slashKey = "/";
    public static  String openAppKey = "openApp";

    /**
     * These are further subscription related keys.
     */
    public static  String newMainSubKey = "newMainSub";
    public static  String subBottomKey = "subBottom";
}
