/*
 * Tests whether a BigDecimal holds a whole number.
 */
package defaultpackage;

import java.math.BigDecimal;
import java.math.BigInteger;

public class DecimalUtils {
    private static final BigDecimal MIN_INT_DECIMAL;
    private static final BigDecimal MAX_INT_DECIMAL;
    private static final BigInteger MIN_INT_BIG;
    private static final BigInteger MAX_INT_BIG;

    static {
        MIN_INT_DECIMAL = BigDecimal.valueOf((long) Integer.MIN_VALUE);
        MAX_INT_DECIMAL = BigDecimal.valueOf((long) Integer.MAX_VALUE);
        MIN_INT_BIG = MIN_INT_DECIMAL.toBigInteger();
        MAX_INT_BIG = MAX_INT_DECIMAL.toBigInteger();
    }

    /**
     * Scale 0 or below has no fraction digits. Otherwise the value is truncated with rounding mode
     * 1 (ROUND_DOWN) and compared, e.g. 3.00 truncates to 3 and compares equal, while 2.50 gives 2
     * and does not.
     */
    public static boolean isIntegerValued(BigDecimal bd) {
        return bd.scale() <= 0 || bd.setScale(0, 1).compareTo(bd) == 0;
    }
}
