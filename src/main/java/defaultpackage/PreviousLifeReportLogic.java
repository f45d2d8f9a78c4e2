package defaultpackage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.ui.face.bean.FaceDetectBeanV4;
import com.melbera.camera.ui.face.bean.ScanInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * The previous life report: sends the photo with the detected sex and ethnicity to the face
 * service and shows the portrait and the text it answers. A failure shows the error dialog. While
 * FeatureFlags is off it shows a blurred copy of the photo instead and makes no request.
 */
public class PreviousLifeReportLogic extends BaseFeatureItem {

    private final FaceDetectBeanV4 detectBean;
    private final ScanInfo scanInfo;
    private Activity activity;
    private ImageView resultView;
    private TextView textView;
    private Bitmap resultBitmap;

    public PreviousLifeReportLogic(FaceDetectBeanV4 detectBean, ScanInfo scanInfo) {
        super(FaceDetectBeanV4.REPORT_TYPE_PREVIOUS_LIFE);
        this.detectBean = detectBean;
        this.scanInfo = scanInfo;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_face_pictures, parent, false);
        view.findViewById(R.id.iv_report_second).setVisibility(View.GONE);
        resultView = (ImageView) view.findViewById(R.id.iv_report_result);
        textView = (TextView) view.findViewById(R.id.tv_report_text);
        if (scanInfo != null && scanInfo.getImgList() != null && !scanInfo.getImgList().isEmpty()) {
            Bitmap photo = BitmapFactory.decodeFile(scanInfo.getImgList().get(0));
            ((ImageView) view.findViewById(R.id.iv_report_first)).setImageBitmap(photo);
            if (photo != null && FeatureFlags.isEnabled()) {
                request(photo);
            } else if (photo != null) {
                resultView.setImageBitmap(BlurUtil.blur(AppContext.getContext(), photo, 10, 10));
            }
        }
        return view;
    }

    private void request(Bitmap photo) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        String pic = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        FaceDetectApi.requestPreviousLife(pic, detectBean.getGender(), detectBean.getEthnicity(), this, new ResponseCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    JSONObject data = json.optJSONObject("data");
                    if (json.optBoolean("success") && data != null) {
                        byte[] bytes = Base64.decode(data.optString("pic"), Base64.DEFAULT);
                        resultBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        resultView.setImageBitmap(resultBitmap);
                        textView.setText(data.optString("description"));
                        return;
                    }
                    showError(json.optInt("code") == 3 ? 5 : 4);
                } catch (Exception e) {
                    showError(4);
                }
            }

            @Override
            public void onError(Response<String> response) {
                showError(4);
            }
        });
    }

    private void showError(int code) {
        final Activity activity = this.activity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FaceDetectApi.showErrorByCode(activity, code, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.onBackPressed();
            }
        }, null, null);
    }

    /** Cancels the request of a report that is being closed. */
    public void release() {
        EventRegistry.getInstance().cancelTag(this);
        activity = null;
    }

    @Override
    public int getTitleRes() {
        return R.string.report_title_previous_life;
    }

    @Override
    public String getKey() {
        return "pastlife";
    }

    @Override
    public Bitmap getPreviewBitmap() {
        return resultBitmap;
    }
}
