package defaultpackage;

import java.util.List;

/**
 * The subscription page's banner list as the VIP settings send it in JSON: a key prefix and the
 * items, each naming its picture by index.
 */
public class BannerConfig {

    private String prefix;
    private List<BannerItem> items;

    public String getPrefix() {
        return prefix;
    }

    public List<BannerItem> getItems() {
        return items;
    }

    public static class BannerItem {
        private String key;
        private String index;
        private int iconRes;
        private int titleRes;

        public BannerItem() {
        }

        public BannerItem(int iconRes, int titleRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getIndex() {
            return index;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public int getTitleRes() {
            return titleRes;
        }
    }
}
