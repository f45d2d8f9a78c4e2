/*
 * Builds the expandable, non-cacheable ethnicity report card from a scan result and the scan's
 * stored images. createView inflates a shared pictures layout and shows the first scanned image
 * when one exists. It hides the layout's two other picture slots and fills the text only when the
 * result carries shares.
 */
package defaultpackage;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.ui.face.bean.EthnicityResultBean;
import com.melbera.camera.ui.face.bean.ScanInfo;

public class EthnicityCard extends BaseFeatureItem {

    /**
     * Must not be null: createView reads its fields without a check.
     */
    private EthnicityResultBean result;
    private ScanInfo scanInfo;

    public EthnicityCard(EthnicityResultBean result, ScanInfo scanInfo) {
        super(EthnicityResultBean.REPORT_TYPE_ETHNICITY);
        this.result = result;
        this.scanInfo = scanInfo;
    }

    @Override
    public int getTitleRes() {
        return R.string.report_title_ethnicity;
    }

    @Override
    public View createView(ViewGroup parent) {
        // The scanned photo, then each group's share as the server sent it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_face_pictures, parent, false);
        // A null or empty image list leaves the result image as inflated. Only the first path is
        // ever decoded.
        if (scanInfo != null && scanInfo.getImgList() != null && !scanInfo.getImgList().isEmpty()) {
            ((ImageView) view.findViewById(R.id.iv_report_result)).setImageBitmap(
                    BitmapFactory.decodeFile(scanInfo.getImgList().get(0)));
        }
        // The shared layout has two more picture slots that this card never fills.
        view.findViewById(R.id.iv_report_first).setVisibility(View.GONE);
        view.findViewById(R.id.iv_report_second).setVisibility(View.GONE);
        // The locked preview's result has no shares (newFakeData): it shows the photo alone.
        if (result.asian != null) {
            ((TextView) view.findViewById(R.id.tv_report_text)).setText(parent.getResources().getString(
                    R.string.ethnicity_shares, result.asian, result.middleEastern, result.black,
                    result.caucasian, result.hispanic, result.other));
        }
        return view;
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean isShowable() {
        return true;
    }

    @Override
    public String getKey() {
        // A fixed key for this card type; it does not depend on the result's contents.
        return "ethnicity";
    }
}
