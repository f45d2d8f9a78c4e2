/*
 * Runs the request's bitmap processor over a target's bitmap as one processing step, swaps the
 * result into the target and flags it processed. Targets already processed, not holding a bitmap,
 * or whose request has no processor are left untouched.
 */
package defaultpackage;

import android.graphics.Bitmap;

import me.xiaopan.sketch.decode.ProcessException;
import me.xiaopan.sketch.request.BaseRequest;

/**
 * 位图处理任务
 */
public class BitmapProcessTask implements Processor {

    /**
     * Every early return leaves the processed flag as it was; only a successful run reaches
     * setProcessed(true).
     */
    @Override
    public void process(ProcessRequest request, ProcessTarget processTarget) throws ProcessException {
        // 已经处理过了就停止
        if (processTarget.isProcessed()) {
            return;
        }

        // 不是位图持有者就停止
        if (!(processTarget instanceof BitmapHolder)) {
            return;
        }

        // 没有位图就停止
        Bitmap bitmap = ((BitmapHolder) processTarget).getBitmap();
        if (bitmap == null) {
            return;
        }

        LoadOptions requestOptions = request.getOptions();

        // 没有位图处理器就停止
        BitmapProcessor bitmapProcessor = requestOptions.getProcessor();
        if (bitmapProcessor == null) {
            return;
        }

        // 标记状态为处理中
        request.setStatus(BaseRequest.Status.PROCESSING);

        // 处理位图
        Bitmap resultBitmap;
        // Any Throwable from the processor is printed and reported to the error tracker, then
        // becomes a null result, so the single check below raises ProcessException.
        try {
            resultBitmap = bitmapProcessor.process(request.getSketch(), bitmap, requestOptions.getResize(), requestOptions.isLowQualityImage());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            request.getConfiguration().getErrorTracker().onProcessImageError(throwable, request.getImageUri(), bitmapProcessor);
            resultBitmap = null;
        }
        if (resultBitmap == null || resultBitmap.isRecycled()) {
            throw new ProcessException("Process result bitmap null or recycled");
        }

        // 新的位图生成了就释放旧位图并覆盖位图持有者
        if (resultBitmap != bitmap) {
            // 释放旧位图
            BitmapCacheUtils.freeBitmap(bitmap, request.getConfiguration().getBitmapPool());

            // 覆盖位图持有者
            BitmapHolder httpCacheRequest = (BitmapHolder) processTarget;
            // The old bitmap has already gone back to the pool, so the holder is pointed at the
            // result before anything reads it again.
            httpCacheRequest.setBitmap(resultBitmap);
        }

        // 标记为已处理完
        processTarget.setProcessed(true);
    }
}
