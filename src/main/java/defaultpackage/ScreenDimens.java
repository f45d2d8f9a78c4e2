/*
 * Pixel sizes for 3, 4 and 8 dp, computed once when the class loads, so the app context must
 * already exist by then.
 */
package defaultpackage;

public class ScreenDimens {

    public static final int SIZE_3DP = DensityUtils.dpToPx(AppContext.getContext(), 3f);

    public static final int SIZE_4DP = DensityUtils.dpToPx(AppContext.getContext(), 4f);

    public static final int SIZE_8DP = DensityUtils.dpToPx(AppContext.getContext(), 8f);

}
