package defaultpackage;

/**
 * An animated (GIF) drawable whose alpha and loop count can be set, as the GIF loaders return it.
 */
public interface AlphaDrawable {
    void setAlpha(int alpha);

    void setLoopCount(int loopCount);
}
