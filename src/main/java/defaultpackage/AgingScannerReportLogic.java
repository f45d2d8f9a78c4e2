package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melbera.camera.R;
import com.melbera.camera.ui.face.bean.FaceDetectRectBean;
import com.melbera.camera.ui.face.bean.ScanInfo;
import com.melbera.camera.ui.face.widget.AgingScannerView;

/**
 * The aging scanner report: the photo with the age and gender of each face found marked on it.
 */
public class AgingScannerReportLogic extends BaseFeatureItem {

    private final FaceDetectRectBean resultBean;
    private final ScanInfo scanInfo;
    private AgingScannerView scannerView;

    public AgingScannerReportLogic(FaceDetectRectBean resultBean, ScanInfo scanInfo) {
        super(FaceDetectRectBean.REPORT_TYPE_AGING_SCANNER);
        this.resultBean = resultBean;
        this.scanInfo = scanInfo;
    }

    @Override
    public View createView(ViewGroup parent) {
        // The view draws the photo only in onDraw, inset 16dp on each side, and makes itself taller
        // for the badges through RelativeLayout params: it sits in a RelativeLayout, as tall as
        // the photo at the screen's width.
        RelativeLayout frame = new RelativeLayout(parent.getContext());
        scannerView = new AgingScannerView(parent.getContext());
        scannerView.setAdjustViewBounds(true);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (scanInfo != null && scanInfo.getImgList() != null && !scanInfo.getImgList().isEmpty()) {
            Bitmap photo = BitmapFactory.decodeFile(scanInfo.getImgList().get(0));
            if (photo != null) {
                scannerView.setBitmap(photo);
                int inset = DensityUtils.dp2px(32f);
                height = (DensityUtils.getScreenWidth() - inset) * photo.getHeight() / photo.getWidth() + inset;
            }
        }
        scannerView.setFaceBeans(resultBean.getList());
        frame.addView(scannerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return frame;
    }

    @Override
    public int getTitleRes() {
        return R.string.report_title_aging_scanner;
    }

    @Override
    public String getKey() {
        return "howOld";
    }

    @Override
    public Bitmap getPreviewBitmap() {
        return scannerView == null ? null : scannerView.getReusltBitmap();
    }
}
