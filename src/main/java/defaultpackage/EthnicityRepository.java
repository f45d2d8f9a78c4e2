package defaultpackage;

import com.melbera.camera.ui.face.bean.EthnicityBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ethnicities offered by the baby prediction, in groups. getEthnicities flattens them into
 * dialog rows: every group, and the children of each expanded group right after it.
 */
public class EthnicityRepository {

    private static final EthnicityRepository INSTANCE = new EthnicityRepository();

    public static EthnicityRepository getInstance() {
        return INSTANCE;
    }

    private List<EthnicityBean> groups() {
        return Arrays.asList(
                new EthnicityBean("caucasian", "Caucasian", EthnicityBean.TYPE_GROUP, null),
                new EthnicityBean("middle_eastern", "Middle Eastern/North African", EthnicityBean.TYPE_GROUP, null),
                new EthnicityBean("asian", "Asian", EthnicityBean.TYPE_GROUP, Arrays.asList(
                        new EthnicityBean("east_asian", "East Asian", EthnicityBean.TYPE_CHILD, null),
                        new EthnicityBean("southeast_asian", "Southeast Asian", EthnicityBean.TYPE_CHILD, null),
                        new EthnicityBean("south_asian", "South Asian", EthnicityBean.TYPE_CHILD, null))),
                new EthnicityBean("hispanic", "Hispanic", EthnicityBean.TYPE_GROUP, null),
                new EthnicityBean("latino", "Latino", EthnicityBean.TYPE_GROUP, null),
                new EthnicityBean("black", "Black", EthnicityBean.TYPE_GROUP, null),
                new EthnicityBean("other", EthnicityAdapter.OTHER_ETHNICITY, EthnicityBean.TYPE_GROUP, null));
    }

    /** current: the rows shown now (their groups keep their expand state), or null to start. */
    public List<EthnicityBean> getEthnicities(List<EthnicityBean> current) {
        List<EthnicityBean> groups = new ArrayList<>();
        if (current == null) {
            groups.addAll(groups());
        } else {
            for (EthnicityBean bean : current) {
                if (bean.getItemType() == EthnicityBean.TYPE_GROUP) {
                    groups.add(bean);
                }
            }
        }
        List<EthnicityBean> rows = new ArrayList<>();
        for (EthnicityBean group : groups) {
            rows.add(group);
            if (group.isExpand() && group.isHasChild()) {
                rows.addAll(group.getChildren());
            }
        }
        return rows;
    }
}
