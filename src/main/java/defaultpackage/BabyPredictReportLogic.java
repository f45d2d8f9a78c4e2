package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.ui.face.bean.BabyPredicResultBean;
import com.melbera.camera.ui.face.bean.ScanInfo;


/**
 * The baby prediction report: both parents' photos and the predicted baby with its sex.
 */
public class BabyPredictReportLogic extends BaseFeatureItem {

    private final BabyPredicResultBean resultBean;
    private final ScanInfo scanInfo;
    private Bitmap babyBitmap;

    public BabyPredictReportLogic(BabyPredicResultBean resultBean, ScanInfo scanInfo) {
        super(BabyPredicResultBean.REPORT_TYPE_BABYPREDICT);
        this.resultBean = resultBean;
        this.scanInfo = scanInfo;
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_face_pictures, parent, false);
        ImageView first = (ImageView) view.findViewById(R.id.iv_report_first);
        ImageView second = (ImageView) view.findViewById(R.id.iv_report_second);
        ImageView result = (ImageView) view.findViewById(R.id.iv_report_result);
        if (scanInfo != null && scanInfo.getImgList() != null && scanInfo.getImgList().size() > 1) {
            first.setImageBitmap(BitmapFactory.decodeFile(scanInfo.getImgList().get(0)));
            second.setImageBitmap(BitmapFactory.decodeFile(scanInfo.getImgList().get(1)));
        }
        if (resultBean.picFilePath != null) {
            babyBitmap = BitmapFactory.decodeFile(resultBean.picFilePath);
            result.setImageBitmap(babyBitmap);
        }
        int sex = resultBean.getData() != null ? resultBean.getData().getSex() : 0;
        ((TextView) view.findViewById(R.id.tv_report_text)).setText(sex == 1 ? R.string.baby_boy : R.string.baby_girl);
        return view;
    }

    @Override
    public int getTitleRes() {
        return R.string.future_baby_title;
    }

    @Override
    public String getKey() {
        return "baby";
    }

    @Override
    public Bitmap getPreviewBitmap() {
        return babyBitmap;
    }
}
