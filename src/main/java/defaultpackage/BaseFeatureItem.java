package defaultpackage;

/**
 * A face report under the name the report screen uses; see ReportLogic. Its listener hears the
 * recommended feature the user taps.
 */
public abstract class BaseFeatureItem extends ReportLogic {

    public interface ActionListener {
        void onActionClick(int actionType);
    }

    private ActionListener actionListener;

    public BaseFeatureItem(int type) {
        super(type);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected void onRecommendClick(int recommendType) {
        if (actionListener != null) {
            actionListener.onActionClick(recommendType);
        } else {
            super.onRecommendClick(recommendType);
        }
    }
}
