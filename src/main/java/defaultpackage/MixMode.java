package defaultpackage;

import android.graphics.PorterDuff;

import java.util.ArrayList;
import java.util.List;

/**
 * A blend mode of the mixer: its number, name and the PorterDuff mode that draws it. Mode 1 is
 * the plain (normal) blend.
 */
public class MixMode {

    private static final String[] NAMES = {"Normal", "Multiply", "Screen", "Overlay", "Darken", "Lighten", "Add"};
    private static final PorterDuff.Mode[] MODES = {PorterDuff.Mode.SRC_OVER, PorterDuff.Mode.MULTIPLY,
            PorterDuff.Mode.SCREEN, PorterDuff.Mode.OVERLAY, PorterDuff.Mode.DARKEN, PorterDuff.Mode.LIGHTEN,
            PorterDuff.Mode.ADD};

    private final int mode;

    public MixMode(int mode) {
        this.mode = Math.max(1, Math.min(MODES.length, mode));
    }

    public static List<MixMode> getAllModes() {
        List<MixMode> modes = new ArrayList<>();
        for (int i = 1; i <= MODES.length; i++) {
            modes.add(new MixMode(i));
        }
        return modes;
    }

    public int getMode() {
        return mode;
    }

    public String getName() {
        return NAMES[mode - 1];
    }

    public static PorterDuff.Mode toPorterDuff(int mode) {
        return MODES[Math.max(1, Math.min(MODES.length, mode)) - 1];
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MixMode && ((MixMode) o).mode == mode;
    }

    @Override
    public int hashCode() {
        return mode;
    }
}
