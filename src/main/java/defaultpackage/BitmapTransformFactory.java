package defaultpackage;

import java.util.ArrayList;
import java.util.List;

/**
 * Spreads a number of pictures over the free style canvas: a grid of about square cells, each
 * picture a little smaller than its cell and turned slightly, alternately left and right.
 */
public class BitmapTransformFactory {

    private static final float[] ROTATIONS = {-8.0F, 6.0F, -4.0F, 9.0F, -6.0F, 4.0F};

    public static List<BitmapTransform> createTransforms(int count) {
        List<BitmapTransform> transforms = new ArrayList<>(count);
        if (count <= 0) {
            return transforms;
        }
        int columns = (int) Math.ceil(Math.sqrt(count));
        int rows = (int) Math.ceil(count * 1.0 / columns);
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            int column = i % columns;
            // The last row, when not full, is centred.
            int inRow = row == rows - 1 ? count - row * columns : columns;
            float cx = (column + 0.5F + (columns - inRow) / 2.0F) / columns;
            float cy = (row + 0.5F) / rows;
            float rotation = count == 1 ? 0.0F : ROTATIONS[i % ROTATIONS.length];
            transforms.add(new BitmapTransform(cx, cy, 0.8F / columns, rotation));
        }
        return transforms;
    }
}
