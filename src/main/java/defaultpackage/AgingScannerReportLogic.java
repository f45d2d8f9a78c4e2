package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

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
        scannerView = new AgingScannerView(parent.getContext());
        scannerView.setAdjustViewBounds(true);
        scannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (scanInfo != null && scanInfo.getImgList() != null && !scanInfo.getImgList().isEmpty()) {
            scannerView.setBitmap(BitmapFactory.decodeFile(scanInfo.getImgList().get(0)));
        }
        scannerView.setFaceBeans(resultBean.getList());
        return scannerView;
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
