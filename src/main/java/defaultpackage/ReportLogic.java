package defaultpackage;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.ui.face.bean.BaseFaceResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of one face report: it builds the report's view and tells the report screen its
 * title, key, picture to save or share, and which bars to show. The report kinds name some of
 * these under other names; each question asks the next name in turn, so a report answers under
 * whichever name it overrides.
 */
public abstract class ReportLogic {

    /** The locked report screen: starts a new scan for a report type. */
    public interface Listener {
        void startFaceScan(int policy);
    }

    /**
     * Features a report recommends, by result type, in a cycle: each report the two that follow its
     * own, so the reports an unpaid user reaches (the home tiles' 1, 12, 14 and the age scanner's
     * 15) between them offer every other feature.
     */
    private static final int[] RECOMMENDED = {1, 13, 15, 2, 3, 12, 4, 5, 14};

    private final int type;
    protected Listener listener;
    /** The report's view, its subscription mask once inflated, and the mask's picture view. */
    protected View rootView;
    protected View subscribeMask;
    protected View subscribeMaskView;

    public ReportLogic(int type) {
        this.type = type;
    }

    public abstract View createView(ViewGroup parent);

    public int getType() {
        return type;
    }

    /** The result type whose scan the retry button starts. */
    public int getScanPolicy() {
        return type;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    // title
    public int getTitle() {
        return getTitleRes();
    }

    public int getTitleRes() {
        return getTitleResId();
    }

    public int getTitleResId() {
        return R.string.app_name;
    }

    // statistics key
    public String getStatName() {
        return getKey();
    }

    public String getKey() {
        return getEventName();
    }

    public String getEventName() {
        return getPageKey();
    }

    public String getPageKey() {
        return "";
    }

    // picture to save and share
    public Bitmap getShareBitmap() {
        return getPreviewBitmap();
    }

    public Bitmap getPreviewBitmap() {
        return getCurrentBitmap();
    }

    public Bitmap getCurrentBitmap() {
        return loadBitmap();
    }

    public Bitmap loadBitmap() {
        return null;
    }

    // the try-again/save bar
    public boolean showTrySave() {
        return isExpandable();
    }

    public boolean isExpandable() {
        return isAvailable();
    }

    public boolean isAvailable() {
        return hasPreview();
    }

    public boolean hasPreview() {
        return true;
    }

    // white try-again/save bar
    public boolean isTrySaveWhite() {
        return isCancelable();
    }

    public boolean isCancelable() {
        return isVisible();
    }

    public boolean isVisible() {
        return false;
    }

    // transparent title bar
    public boolean isTitleBarTransparent() {
        return isTransparent();
    }

    public boolean isTransparent() {
        return isCacheable();
    }

    public boolean isCacheable() {
        return isFullScreen();
    }

    public boolean isFullScreen() {
        return false;
    }

    // recommended features
    public boolean showRecommend() {
        return isShowable();
    }

    public boolean isShowable() {
        return isEnabled();
    }

    public boolean isEnabled() {
        return isSwipeEnabled();
    }

    public boolean isSwipeEnabled() {
        return isReportable();
    }

    public boolean isReportable() {
        return true;
    }

    /** The two recommended features that follow this report's own in RECOMMENDED, in a cycle. */
    public List<Integer> getRecommendTypes() {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < RECOMMENDED.length; i++) {
            if (RECOMMENDED[i] == type) {
                types.add(RECOMMENDED[(i + 1) % RECOMMENDED.length]);
                types.add(RECOMMENDED[(i + 2) % RECOMMENDED.length]);
            }
        }
        return types;
    }

    /** One recommended-feature row; tapping it starts that feature's scan. */
    public LinearLayout createRecommendView(ViewGroup parent, final int recommendType) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_report_recommend, parent, false);
        ((TextView) view.findViewById(R.id.tv_recommend_name)).setText(recommendTitle(recommendType));
        ((ImageView) view.findViewById(R.id.iv_recommend_icon)).setImageResource(R.drawable.ic_face_recommend);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecommendClick(recommendType);
            }
        });
        return view;
    }

    protected void onRecommendClick(int recommendType) {
        if (listener != null) {
            listener.startFaceScan(recommendType);
        }
    }

    private static int recommendTitle(int type) {
        switch (type) {
            case BaseFaceResultBean.REPORT_TYPE_PREVIOUS_LIFE:
                return R.string.report_title_previous_life;
            case BaseFaceResultBean.REPORT_TYPE_GENDER_SWITCH:
                return R.string.gender_switch;
            case BaseFaceResultBean.REPORT_TYPE_EXOTIC:
                return R.string.report_title_exotic;
            case BaseFaceResultBean.REPORT_TYPE_AGING_SCANNER:
                return R.string.report_title_aging_scanner;
            case BaseFaceResultBean.REPORT_TYPE_BABYPREDICT:
                return R.string.future_baby_title;
            case BaseFaceResultBean.REPORT_TYPE_BEAUTYCONTEST:
                return R.string.report_title_beauty;
            case BaseFaceResultBean.REPORT_TYPE_ETHNICITY:
                return R.string.ethnicity_analyzer;
            case BaseFaceResultBean.REPORT_TYPE_FUTUREPREDICTOR:
                return R.string.future_predictor_title;
            default:
                return R.string.report_title_aging;
        }
    }

    /** Called once the report view is attached. */
    public void prepare() {
    }

    public void onViewsReady() {
        prepare();
    }

    /** Called once the report's preview can be drawn. */
    public void attachPreview() {
    }

    public void onUnlocked() {
    }
}
