/*
 * Creates, for each Lottie mask, one keyframe animation for its path and one for its opacity. The
 * two lists run parallel to the mask list, so index i in each refers to the same mask.
 */
package defaultpackage;

import android.graphics.Path;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.Mask;
import com.airbnb.lottie.model.content.ShapeData;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存mask相关数据的类
 */

public class MaskData {

    private final List<Mask> masks;
    private final List<BaseKeyframeAnimation<ShapeData, Path>> maskPaths;
    private final List<BaseKeyframeAnimation<Integer, Integer>> maskOpacities;

    /**
     * The masks list is kept by reference, and the two animation lists are filled in mask order;
     * an empty mask list gives empty animation lists.
     */
    public MaskData(List<Mask> masks) {
        this.masks = masks;
        maskPaths = new ArrayList<>(masks.size());
        maskOpacities = new ArrayList<>(masks.size());
        for (int i = 0; i < masks.size(); i++) {
            maskPaths.add(masks.get(i).getMaskPath().createAnimation());
            maskOpacities.add(masks.get(i).getOpacity().createAnimation());
        }
    }

    public List<Mask> getMasks() {
        return masks;
    }

    public List<BaseKeyframeAnimation<ShapeData, Path>> getMaskPaths() {
        return maskPaths;
    }

    public List<BaseKeyframeAnimation<Integer, Integer>> getMaskOpacities() {
        return maskOpacities;
    }
}
