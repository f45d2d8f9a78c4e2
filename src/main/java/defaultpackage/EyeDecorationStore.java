/*
 * Supplies the item lists for four eye-decoration categories, type codes 10031 to 10034, through
 * one shared instance. Each getList call first rebuilds that category's built-in entries through
 * loadList and buildBuiltinList into the matching field. It then copies them into a new list and
 * appends downloaded entries found under the preloaded bean keyed "1003", picked out by
 * getChildList. The static helpers decide whether an entry can be used right away and show its
 * icon, either from a bundled drawable or by loading its preview image.
 */
package defaultpackage;

import android.app.Activity;
import android.widget.ImageView;

import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EyeDecorationStore {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no lazy
     * setup.
     */
    private static EyeDecorationStore instance = new EyeDecorationStore();

    /**
     * Per-category caches: each stays null until loadList runs for its type, and is replaced by a
     * new list on every such run.
     */
    private ArrayList<StoreOnlineBean> eyeShadowList;
    private ArrayList<StoreOnlineBean> eyelashList;
    private ArrayList<StoreOnlineBean> contactLensList;
    private ArrayList<StoreOnlineBean> extraList;

    /**
     * Every caller gets this same object, so the four category fields are shared by all users of
     * the store.
     */
    public static EyeDecorationStore getInstance() {
        return instance;
    }

    /**
     * Rebuilds only the field belonging to the given type and leaves the other fields as they
     * were; an unknown type changes nothing.
     */
    private void loadList(int type) {
        switch (type) {
            // Each case passes its own type code on to buildBuiltinList, so the field for 10031
            // receives exactly the entries built for 10031.
            case 10031:
                eyeShadowList = new ArrayList<StoreOnlineBean>();
                eyeShadowList.addAll(buildBuiltinList(type));
                break;

            case 10032:
                eyelashList = new ArrayList<StoreOnlineBean>();
                eyelashList.addAll(buildBuiltinList(type));
                break;

            case 10033:
                contactLensList = new ArrayList<StoreOnlineBean>();
                contactLensList.addAll(buildBuiltinList(type));
                // no break: falls through and also fills the extra list
            case 10034:
                // Reached by falling through from 10033, type is still 10033 here, so extraList
                // gets a copy of the contact-lens entries. Entered directly with 10034,
                // buildBuiltinList has no case for that code, so extraList ends up empty.
                extraList = new ArrayList<StoreOnlineBean>();
                extraList.addAll(buildBuiltinList(type));
                break;

            default:
                break;
        }

    }

    // Built-in items keep "leftResId#rightResId" as their download url.
    private List<StoreOnlineBean> buildBuiltinList(int type) {

        // A new list is made on every call, so callers can add to it freely; for a type without a
        // case it is returned empty.
        List<StoreOnlineBean> list = new ArrayList<StoreOnlineBean>();

        StoreOnlineBean bean = null;

        // Each case appends a fixed set of entries; bean is reassigned before every add, so each
        // list slot holds its own object.
        switch (type) {
            case 10031:

                // The first entry of each category is the "none" choice: it gets no built-in flag,
                // no type and no download url, only the placeholder icon that isAvailable and
                // showIcon test for.
                bean = new StoreOnlineBean();
                bean.setPkgName("com.photocollage.grid.eyedecorationnone");
                bean.setResIconName(R.drawable.icon_sticker_none);
                list.add(bean);

                bean = new StoreOnlineBean();
                // Built-in entries carry their category type and use the left-eye drawable as
                // their icon. For 10031 the result has six entries: index 0 is "none" and indexes
                // 1 to 5 are the shades.
                bean.setBuildin(true);
                bean.setType(type);
                bean.setPkgName("com.photocollage.grid.eyedecorationeye_shadow_1");
                bean.setResIconName(R.drawable.eyeshadow_1_left);
                // String.valueOf turns each int resource id into decimal text before joining, so
                // splitting the url on "#" gives back two ids that Integer.parseInt can read.
                bean.setDownurl(String.valueOf(R.drawable.eyeshadow_1_left) + "#"
                        + String.valueOf(R.drawable.eyeshadow_1_right));
                list.add(bean);

                bean = new StoreOnlineBean();
                bean.setBuildin(true);
                bean.setType(type);
                bean.setPkgName("com.photocollage.grid.eyedecorationeye_shadow_2");
                bean.setResIconName(R.drawable.eyeshadow_2_left);
                bean.setDownurl(String.valueOf(R.drawable.eyeshadow_2_left) + "#"
                        + String.valueOf(R.drawable.eyeshadow_2_right));
                list.add(bean);

                bean = new StoreOnlineBean();
                bean.setBuildin(true);
                bean.setType(type);
                bean.setPkgName("com.photocollage.grid.eyedecorationeye_shadow_3");
                bean.setResIconName(R.drawable.eyeshadow_3_left);
                bean.setDownurl(String.valueOf(R.drawable.eyeshadow_3_left) + "#"
                        + String.valueOf(R.drawable.eyeshadow_3_right));
                list.add(bean);

                bean = new StoreOnlineBean();
                bean.setBuildin(true);
                bean.setType(type);
                bean.setPkgName("com.photocollage.grid.eyedecorationeye_shadow_4");
                bean.setResIconName(R.drawable.eyeshadow_4_left);
                bean.setDownurl(String.valueOf(R.drawable.eyeshadow_4_left) + "#"
                        + String.valueOf(R.drawable.eyeshadow_4_right));
                list.add(bean);

                bean = new StoreOnlineBean();
                bean.setBuildin(true);
                bean.setType(type);
                bean.setPkgName("com.photocollage.grid.eyedecorationeye_shadow_5");
                bean.setResIconName(R.drawable.eyeshadow_5_left);
                bean.setDownurl(String.valueOf(R.drawable.eyeshadow_5_left) + "#"
                        + String.valueOf(R.drawable.eyeshadow_5_right));
                list.add(bean);

                break;

            // Eyelashes follow the same layout: a "none" entry first, then five built-in entries
            // with left and right drawables.
            case 10032:
                bean = new StoreOnlineBean();
                bean.setPkgName("com.photocollage.grid.eyedecorationnone");
                bean.setResIconName(R.drawable.icon_sticker_none);
                list.add(bean);
                bean = new StoreOnlineBean();
                bean.setBuildin(true);
                bean.setType(type);
                bean.setPkgName("com.photocollage.grid.eyedecorationeye_lash_1");
                bean.setResIconName(R.drawable.eyelash_1_left);
                bean.setDownurl(String.valueOf(R.drawable.eyelash_1_left) + "#"
                        + String.valueOf(R.drawable.eyelash_1_right));
                list.add(bean);

                bean = new StoreOnlineBean();
                bean.setBuildin(true);
                bean.setType(type);
                bean.setPkgName("com.photocollage.grid.eyedecorationeye_lash_2");
                bean.setResIconName(R.drawable.eyelash_2_left);
                bean.setDownurl(String.valueOf(R.drawable.eyelash_2_left) + "#"
                        + String.valueOf(R.drawable.eyelash_2_right));
                list.add(bean);

                bean = new StoreOnlineBean();
                bean.setBuildin(true);
                bean.setType(type);
                bean.setPkgName("com.photocollage.grid.eyedecorationeye_lash_3");
                bean.setResIconName(R.drawable.eyelash_3_left);
                bean.setDownurl(String.valueOf(R.drawable.eyelash_3_left) + "#"
                        + String.valueOf(R.drawable.eyelash_3_right));
                list.add(bean);

                bean = new StoreOnlineBean();
                bean.setBuildin(true);
                bean.setType(type);
                bean.setPkgName("com.photocollage.grid.eyedecorationeye_lash_4");
                bean.setResIconName(R.drawable.eyelash_4_left);
                bean.setDownurl(String.valueOf(R.drawable.eyelash_4_left) + "#"
                        + String.valueOf(R.drawable.eyelash_4_right));
                list.add(bean);

                bean = new StoreOnlineBean();
                bean.setBuildin(true);
                bean.setType(type);
                bean.setPkgName("com.photocollage.grid.eyedecorationeye_lash_5");
                bean.setResIconName(R.drawable.eyelash_5_left);
                bean.setDownurl(String.valueOf(R.drawable.eyelash_5_left) + "#"
                        + String.valueOf(R.drawable.eyelash_5_right));
                list.add(bean);
                break;

            case 10033:
                bean = new StoreOnlineBean();

                // Contact lenses use the same layout of one "none" entry followed by five
                // left/right built-in entries.
                bean = new StoreOnlineBean();
                bean.setPkgName("com.photocollage.grid.eyedecorationnone");
                bean.setResIconName(R.drawable.icon_sticker_none);
                list.add(bean);

                bean = new StoreOnlineBean();
                bean.setBuildin(true);
                bean.setType(type);
                bean.setPkgName("com.photocollage.grid.eyedecorationeye_contactlense_1");
                bean.setResIconName(R.drawable.contactlense_1_left);
                bean.setDownurl(String.valueOf(R.drawable.contactlense_1_left) + "#"
                        + String.valueOf(R.drawable.contactlense_1_right));
                list.add(bean);

                bean = new StoreOnlineBean();
                bean.setBuildin(true);
                bean.setType(type);
                bean.setPkgName("com.photocollage.grid.eyedecorationeye_contactlense_2");
                bean.setResIconName(R.drawable.contactlense_2_left);
                bean.setDownurl(String.valueOf(R.drawable.contactlense_2_left) + "#"
                        + String.valueOf(R.drawable.contactlense_2_right));
                list.add(bean);

                bean = new StoreOnlineBean();
                bean.setBuildin(true);
                bean.setType(type);
                bean.setPkgName("com.photocollage.grid.eyedecorationeye_contactlense_3");
                bean.setResIconName(R.drawable.contactlense_3_left);
                bean.setDownurl(String.valueOf(R.drawable.contactlense_3_left) + "#"
                        + String.valueOf(R.drawable.contactlense_3_right));
                list.add(bean);

                bean = new StoreOnlineBean();
                bean.setBuildin(true);
                bean.setType(type);
                bean.setPkgName("com.photocollage.grid.eyedecorationeye_contactlense_4");
                bean.setResIconName(R.drawable.contactlense_4_left);
                bean.setDownurl(String.valueOf(R.drawable.contactlense_4_left) + "#"
                        + String.valueOf(R.drawable.contactlense_4_right));
                list.add(bean);

                bean = new StoreOnlineBean();
                bean.setBuildin(true);
                bean.setType(type);
                bean.setPkgName("com.photocollage.grid.eyedecorationeye_contactlense_5");
                bean.setResIconName(R.drawable.contactlense_5_left);
                bean.setDownurl(String.valueOf(R.drawable.contactlense_5_left) + "#"
                        + String.valueOf(R.drawable.contactlense_5_right));
                list.add(bean);
                break;

            // Type 10034 and any unknown code end up here and get no built-in entries.
            default:
                break;
        }

        return list;
    }

    /**
     * Returns a new list on each call, with built-ins first and downloaded entries after them, so
     * changes a caller makes do not reach the cached fields.
     */
    public ArrayList<StoreOnlineBean> getList(int type) {
        ArrayList<StoreOnlineBean> list = new ArrayList<StoreOnlineBean>();
        // Must run before the switch because it fills the field read below. Without it that field
        // would be null on first use and addAll would throw a NullPointerException.
        loadList(type);
        // Downloaded content for all four categories hangs under this one preloaded root. It may
        // be null when nothing was preloaded, and the checks below then add only the built-ins.
        StoreOnlineBean childRootBean = PreloadManager.getInstance().getBean("1003");
        switch (type) {
            case 10031:
                list.addAll(eyeShadowList);
                // The root's child modules are per-category groups, and getChildList picks out the
                // group whose type matches the requested one.
                if (childRootBean != null && childRootBean.getChildModules().size() > 0) {
                    list.addAll(getChildList(childRootBean, type));
                }

                break;

            case 10032:
                list.addAll(eyelashList);
                if (childRootBean != null && childRootBean.getChildModules().size() > 0) {
                    list.addAll(getChildList(childRootBean, type));
                }
                break;

            case 10033:
                list.addAll(contactLensList);
                if (childRootBean != null && childRootBean.getChildModules().size() > 0) {
                    list.addAll(getChildList(childRootBean, type));
                }

                break;

            case 10034:
                list.addAll(extraList);
                if (childRootBean != null && childRootBean.getChildModules().size() > 0) {
                    list.addAll(getChildList(childRootBean, type));
                }

                break;

            // An unknown type code skips both sources and returns an empty list.
            default:
                break;
        }
        return list;
    }

    /**
     * Scans the root's children in order and copies the child modules of only the first child
     * whose type equals the requested type. No match, or a type outside 10031 to 10034, yields an
     * empty list.
     */
    private ArrayList<StoreOnlineBean> getChildList(StoreOnlineBean childRootBean, int type) {
        ArrayList<StoreOnlineBean> list = new ArrayList<StoreOnlineBean>();
        if (childRootBean != null && childRootBean.getChildModules().size() > 0) {
            ArrayList<StoreOnlineBean> childList = childRootBean.getChildModules();
            if (childList != null && childList.size() > 0) {
                switch (type) {
                    case 10031:
                        // Matching uses each group's own type field, so a group must carry the
                        // same code as the category requested, for example 10031 for eye shadows.
                        for (StoreOnlineBean bean : childList) {
                            if (bean.getType() == 10031) {
                                list.addAll(bean.getChildModules());
                                // Stops at the first match, so any later group with the same type
                                // is not added.
                                break;
                            }
                        }
                        break;

                    case 10032:
                        for (StoreOnlineBean bean : childList) {
                            if (bean.getType() == 10032) {
                                list.addAll(bean.getChildModules());
                                break;
                            }
                        }

                        break;

                    case 10033:
                        for (StoreOnlineBean bean : childList) {
                            if (bean.getType() == 10033) {
                                list.addAll(bean.getChildModules());
                                break;
                            }
                        }

                        break;

                    case 10034:
                        for (StoreOnlineBean bean : childList) {
                            if (bean.getType() == 10034) {
                                list.addAll(bean.getChildModules());
                                break;
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }
        return list;
    }

    /**
     * True for the "none" entry, which is recognised by its placeholder icon, and for any built-in
     * entry. Any other entry counts as available only when a file exists at its local path.
     */
    public static boolean isAvailable(StoreOnlineBean bean) {

        // Because of short-circuit evaluation, the file system is checked only for entries that
        // are neither "none" nor built-in.
        return bean.getResIconName() == R.drawable.icon_sticker_none
                || bean.isBuildin()
                || new File(getLocalPath(bean)).exists();
    }

    /**
     * The path comes from ResourceDataManager's eye resource path for the bean; isAvailable tests
     * whether a file exists there.
     */
    public static String getLocalPath(StoreOnlineBean bean) {
        return ResourceDataManager.getInstance().getEyeResPath(bean);
    }

    public static void showIcon(StoreOnlineBean bean, ImageView imageView) {

        // A positive drawable id, which buildBuiltinList sets on the "none" and built-in entries,
        // is shown directly without loading anything.
        if (bean.getResIconName() > 0) {
            imageView.setImageResource(bean.getResIconName());
        } else if (imageView != null) {
            // Other entries load their preview image, with default_image shown in its place until
            // or unless it loads. The cast requires the view's context to be an Activity,
            // otherwise a ClassCastException is thrown.
            ImageViewLoader.display((Activity) imageView.getContext(), bean.getPreview(),
                    R.drawable.default_image,
                    imageView);
        }
    }
}
