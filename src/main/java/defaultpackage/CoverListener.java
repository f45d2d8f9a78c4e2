package defaultpackage;

/**
 * Told when the collage's exchange cover is shown or hidden.
 */
public interface CoverListener {
    void onCoverChanged(boolean show);
}
