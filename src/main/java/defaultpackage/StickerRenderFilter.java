package defaultpackage;

import com.ox.gpuimage.GPUImageFilterGroup;

/**
 * A filter chain that already draws the stickers itself, so MuscleStickerView leaves it on the
 * view instead of putting its own blend filter there.
 */
public class StickerRenderFilter extends GPUImageFilterGroup {
}
