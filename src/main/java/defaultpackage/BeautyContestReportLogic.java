package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.ui.face.bean.BeautyContestResultBean;
import com.melbera.camera.ui.face.bean.ScanInfo;


/**
 * The beauty contest report: both faces side by side with their scores for face, smile, eyes,
 * nose, mouth and skin.
 */
public class BeautyContestReportLogic extends BaseFeatureItem {

    private final BeautyContestResultBean resultBean;
    private final ScanInfo scanInfo;
    private Bitmap photo;

    public BeautyContestReportLogic(BeautyContestResultBean resultBean, ScanInfo scanInfo) {
        super(BeautyContestResultBean.REPORT_TYPE_BEAUTYCONTEST);
        this.resultBean = resultBean;
        this.scanInfo = scanInfo;
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_face_pictures, parent, false);
        if (scanInfo != null && scanInfo.getImgList() != null && !scanInfo.getImgList().isEmpty()) {
            photo = BitmapFactory.decodeFile(scanInfo.getImgList().get(0));
            ((ImageView) view.findViewById(R.id.iv_report_first)).setImageBitmap(photo);
            String rival = scanInfo.getImgList().get(scanInfo.getImgList().size() - 1);
            ((ImageView) view.findViewById(R.id.iv_report_second)).setImageBitmap(BitmapFactory.decodeFile(rival));
        }
        view.findViewById(R.id.iv_report_result).setVisibility(View.GONE);
        BeautyContestResultBean b = resultBean;
        String text = parent.getResources().getString(R.string.beauty_contest_scores,
                b.faceYou, b.faceRival, b.smileYou, b.smileRival, b.eyeYou, b.eyeRival,
                b.noseYou, b.noseRival, b.mouthYou, b.mouthRival, b.skinYou, b.skinRival);
        ((TextView) view.findViewById(R.id.tv_report_text)).setText(text);
        return view;
    }

    @Override
    public int getTitleRes() {
        return R.string.report_title_beauty;
    }

    @Override
    public String getKey() {
        return "beauty";
    }

    @Override
    public Bitmap getPreviewBitmap() {
        return photo;
    }
}
