package defaultpackage;

public class ScreenDimens {

    /**
     * Converted once at class load, so the app context must exist by first access.
     */
    public static final int SIZE_3DP = DimensionUtils.dpToPx(AppContext.getContext(), 3f);

    public static final int SIZE_4DP = DimensionUtils.dpToPx(AppContext.getContext(), 4f);

    public static final int SIZE_8DP = DimensionUtils.dpToPx(AppContext.getContext(), 8f);

}
