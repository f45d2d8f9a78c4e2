package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.ui.face.bean.FuturePredictorResultBean;
import com.melbera.camera.ui.face.bean.ScanInfo;


/**
 * The future prediction report: the photo, then marriage ages, children, job, wealth and
 * happiness.
 */
public class FuturePredictorReportLogic extends BaseFeatureItem {

    private final FuturePredictorResultBean resultBean;
    private final ScanInfo scanInfo;
    private Bitmap photo;

    public FuturePredictorReportLogic(FuturePredictorResultBean resultBean, ScanInfo scanInfo) {
        super(FuturePredictorResultBean.REPORT_TYPE_FUTUREPREDICTOR);
        this.resultBean = resultBean;
        this.scanInfo = scanInfo;
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_face_pictures, parent, false);
        if (scanInfo != null && scanInfo.getImgList() != null && !scanInfo.getImgList().isEmpty()) {
            photo = BitmapFactory.decodeFile(scanInfo.getImgList().get(0));
            ((ImageView) view.findViewById(R.id.iv_report_result)).setImageBitmap(photo);
        }
        view.findViewById(R.id.iv_report_first).setVisibility(View.GONE);
        view.findViewById(R.id.iv_report_second).setVisibility(View.GONE);
        android.content.res.Resources res = parent.getResources();
        String text = res.getString(R.string.future_marriage_age, resultBean.age)
                + "\n" + res.getString(R.string.future_children, resultBean.baby)
                + "\n" + res.getString(R.string.future_job, resultBean.job)
                + "\n" + res.getString(R.string.future_wealth, resultBean.rich)
                + "\n" + res.getString(R.string.future_happiness, resultBean.happy);
        ((TextView) view.findViewById(R.id.tv_report_text)).setText(text);
        return view;
    }

    @Override
    public int getTitleRes() {
        return R.string.report_title_future;
    }

    @Override
    public String getKey() {
        return "predictor";
    }

    @Override
    public Bitmap getPreviewBitmap() {
        return photo;
    }
}
