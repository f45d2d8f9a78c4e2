/*
 * Lets a LinearProgressDrawable step be posted as a Runnable: each run passes the stored drawable
 * to the static LinearProgressDrawable.JF.
 */
package defaultpackage;

import com.b1.b2.b3.material.drawable.LinearProgressDrawable;

/**
 * 进度动画动态
 */
public class ProgressAnimationRunner implements Runnable {
    final LinearProgressDrawable drawable;

    /**
     * 以 {@code LinearProgressDrawable} 构造动画
     *
     * @param drawable 要执行动画的线性进度
     */
    public ProgressAnimationRunner(LinearProgressDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void run() {
        LinearProgressDrawable.JF(drawable);
    }

}
