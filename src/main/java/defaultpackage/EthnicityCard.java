package defaultpackage;

import android.view.View;
import android.view.ViewGroup;

import com.melbera.camera.R;
import com.melbera.camera.ui.face.bean.EthnicityResultBean;
import com.melbera.camera.ui.face.bean.ScanInfo;

public class EthnicityCard extends BaseFeatureItem {

    private EthnicityResultBean result;
    private ScanInfo scanInfo;

    public EthnicityCard(EthnicityResultBean result, ScanInfo scanInfo) {
        super(4);
        this.result = result;
        this.scanInfo = scanInfo;
    }

    @Override
    public int getTitleRes() {
        return R.string.report_title_ethnicity;
    }

    @Override
    public View createView(ViewGroup parent) {
        // No child view is inflated.
        return null;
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
        // The key is a constant, so every EthnicityCard reports the same key.
        return "ethnicity";
    }
}
