package defaultpackage;

/**
 * The subscription plans: 2002 is the monthly plan, 2003 the yearly plan. Each plan has its store
 * product ids (the last one is the one sold; earlier ones still count as bought) and a default
 * price text shown until the store's price is known.
 */
public class ProductConfig {
    private static final String[] MONTHLY_IDS = {"vip_monthly"};
    private static final String[] YEARLY_IDS = {"vip_yearly"};

    /**
     * Unknown plan types have no ids: an empty array.
     */
    public static String[] getProductIds(int type) {
        if (type == 2002) {
            return MONTHLY_IDS.clone();
        }
        if (type == 2003) {
            return YEARLY_IDS.clone();
        }
        return new String[0];
    }

    public static String[] getSkus(int type) {
        return getProductIds(type);
    }

    /**
     * The id sold for the plan, or null for an unknown type.
     */
    public static String getProductId(int type) {
        String[] ids = getProductIds(type);
        return ids.length == 0 ? null : ids[ids.length - 1];
    }

    public static String getSkuId(int type) {
        return getProductId(type);
    }

    public static String getDefaultPrice(int type) {
        if (type == 2002) {
            return "$4.99";
        }
        if (type == 2003) {
            return "$29.99";
        }
        return "";
    }

    public static String getPrice(int type) {
        return getDefaultPrice(type);
    }

    public static String getDefaultProductId(int type) {
        return getDefaultPrice(type);
    }

    public static String getMonthlyPrice() {
        return getDefaultPrice(2002);
    }

    /**
     * The yearly plan's default price per month.
     */
    public static String getDefaultPrice() {
        return "$2.49";
    }
}
