/*
 * Keeps one lazily built registry of sticker and emoji panels, keyed by package name in insertion
 * order, with a tab list built alongside it. reload fills both from the store beans when the store
 * has any, and otherwise from the locally recorded extras, deleting the records of panels that
 * fail to load. buildPageList flattens the tabs into numbered pages and fills a
 * package-to-page-range map. getPageEmojis turns one page into EmojiBean items on demand and
 * caches them on the page. Bitmaps and tab icons go through a shared EmojiBitmapCache, and
 * invalidate empties everything so the next getInstance rebuilds it.
 */
package defaultpackage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.melbera.camera.R;
import com.melbera.camera.db.ExtraBean;
import com.melbera.camera.model.EmojiBean;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.image.emoji.EmojiCheckableItem;
import com.melbera.camera.ui.image.emoji.EmojiItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class EmojiManager {
    /**
     * Set only by invalidate; getInstance checks it to decide whether to build a fresh bitmap
     * cache and call reload before returning the instance.
     */
    private boolean dirty = false;
    private static EmojiManager instance;
    public static int version = 1;

    /**
     * Replaced with a new cache on each rebuild in getInstance, so bitmaps loaded before
     * invalidate are not reused afterwards.
     */
    private EmojiBitmapCache emojiCache;

    // key是资源包的名字,value是提供表情资源的对象
    private LinkedHashMap<String,StickerPanelBase> sources;
    /**
     * Both sizes are converted from dp once, when the class loads; the small one is used for
     * built-in StickerPanelConfig tab icons, the large one for cached bitmaps and remote tab
     * images.
     */
    private static final int iconSizeLarge = DensityUtils.dipToPx(AppContext.getContext(), 38.0F);
    private static final int iconSizeSmall = DensityUtils.dipToPx(AppContext.getContext(), 28.0F);
    /**
     * After reload this holds the list returned by StoreDataManager, and whether that list is
     * empty decides which of the two loading branches runs.
     */
    private ArrayList<StoreOnlineBean> storeBeans;

    // tab项目列表
    private ArrayList<TypedText> tabs;

    /**
     * Private, so instances come only from getInstance, which builds the first one from the
     * application context and loads its data immediately.
     */
    private EmojiManager(Context context) {
        this.dirty = false;
        this.emojiCache = new EmojiBitmapCache();
        reload(context);
    }

    /**
     * Synchronized on the class, so only one thread at a time can create or rebuild the instance;
     * a dirty instance gets a new bitmap cache and a reload, and a clean one is returned
     * untouched.
     */
    public static synchronized EmojiManager getInstance() {
        if (instance == null) {
            instance = new EmojiManager(AppContext.getContext());
        } else if (instance.dirty) {
            instance.dirty = false;
            instance.emojiCache = new EmojiBitmapCache();
            instance.reload(AppContext.getContext());
        }
        return instance;
    }

    /**
     * Rebuilds sources and tabs from scratch; each panel put into sources is paired with a tab
     * added in the same step.
     */
    public synchronized void reload(Context context) {
        if (sources == null) {
            sources = new LinkedHashMap<>();
        } else {
            sources.clear();
        }

        if (storeBeans == null) {
            storeBeans = new ArrayList<>();
        } else {
            storeBeans.clear();
        }

        if (tabs == null) {
            tabs = new ArrayList<>();
        } else {
            tabs.clear();
        }

        // The store list replaces whatever was just cleared; a null or empty result sends loading
        // to the locally recorded extras below.
        storeBeans = StoreDataManager.getInstance().getStoreBeans();
        if (storeBeans != null && !storeBeans.isEmpty()) {
            //先放表情图标
            StickerPanelConfig providerConfig = new StickerPanelConfig(context,
                    "com.melbera.photoeditor.sticker.inside.emoji", "emoji");
            // In this branch the built-in emoji panel is registered before any store package, so
            // it is the first source and the first tab.
            sources.put("com.melbera.photoeditor.sticker.inside.emoji", providerConfig);

            tabs.add(TypedText.textOf("com.melbera.photoeditor.sticker.inside.emoji"));
            for(StoreOnlineBean bean : storeBeans){
                String packageName = bean.getPkgName();
                // A package that is already cached is shown from its zip; if that zip fails to
                // load, its record is deleted and it gets no tab.
                if (ResourceDataManager.getInstance().isPackageCached(packageName)) {
                    ExtraBean extraBean = ResourceDataManager.getInstance().findExtraByPackage(packageName);
                    ZipStickerPanel panel = new ZipStickerPanel(context, packageName, extraBean.getZipPath(), true, extraBean.isDownloadOnGP(), extraBean.getVersion());
                    if (panel.isLoaded()) {
                        sources.put(packageName, panel);
                        tabs.add(TypedText.textOf(packageName));
                    } else {
                        ResourceDataManager.getInstance().deleteExtraByType(packageName, extraBean.getResType());
                    }
                } else {
                    // Packages that are not cached are listed as online panels built from the
                    // bean's sticker URLs, with no load check.
                    EmojiPanelConfig aiPanel = new EmojiPanelConfig(context, packageName, bean.getStickerUrls());
                    sources.put(packageName, aiPanel);
                    // Unlike the other tabs, this one also carries bean.getTab(); bindTabIcon
                    // loads a tab's extra through Glide when the tab is not of the default type.
                    tabs.add(TypedText.pairOf(packageName, bean.getTab()));
                }
            }
        } else {
            // Without store data, a synthetic record for the built-in emoji package is placed
            // ahead of the visible extras so that its panel and tab come first.
            ArrayList<ExtraBean> extras = new ArrayList<>();
            extras.add(ExtraBean.create("emoji", "com.melbera.photoeditor.sticker.inside.emoji", 2, 0, false, 1, 0, null, false));
            extras.addAll(ResourceDataManager.getInstance().getVisibleExtras());

            int size = extras.size();
            for (int i = 0; i < size; i++) {
                ExtraBean extra = extras.get(i);
                String packageName = extra.getPkgName();
                // Type 2 records become plain StickerPanelConfig panels and are added without any
                // load check.
                if (extra.isType(2)) {
                    sources.put(packageName, new StickerPanelConfig(context, packageName, extra.getName()));
                    tabs.add(TypedText.textOf(packageName));
                } else if (extra.isResType(1)) {
                    ZipStickerPanel panel = new ZipStickerPanel(context, packageName, extra.getZipPath(), true, extra.isDownloadOnGP(), extra.getVersion());

                    if (panel.isLoaded()) {
                        sources.put(packageName, panel);
                        tabs.add(TypedText.textOf(packageName));
                    } else {
                        ResourceDataManager.getInstance().deleteExtraByType(packageName, extra.getResType());
                    }

                } else if (extra.isResType(0)) {
                    // This one package is served through a MarketStickerPanel built with a store
                    // link; every other installed resource package gets a ResourceStickerPanel.
                    if (TextUtils.equals(packageName, "com.melbera.emoji")) {
                        StickerPanelBase stickerPanelBase = new MarketStickerPanel(context,
                                packageName, "market://details?id=com.melbera.camera.extra.emoji");
                        if (stickerPanelBase.isLoaded()) {
                            // Only the first panel for a package name is kept, so a repeated
                            // record neither replaces it nor adds a second tab.
                            if(sources.get(packageName) == null){
                                sources.put(packageName, stickerPanelBase);
                                tabs.add(TypedText.textOf(packageName));
                            }
                        } else {
                            ResourceDataManager.getInstance().deleteExtraByType(packageName, extra.getResType());
                        }
                    } else {
                        StickerPanelBase stickerPanelBase = new ResourceStickerPanel(context, packageName, true);
                        if (stickerPanelBase.isLoaded()) {
                            if(sources.get(packageName) == null){
                                sources.put(packageName, stickerPanelBase);
                                tabs.add(TypedText.textOf(packageName));
                            }
                        } else {
                            ResourceDataManager.getInstance().deleteExtraByType(packageName, extra.getResType());
                        }
                    }
                }
            }
        }
    }

    /***************************BUILD PKG FUNCTION****************************************/

    public synchronized ArrayList<EmojiPackage> buildPageList(boolean contain_sort, HashMap<String,PackagePageRange> pageMapper) {
        // Builds a flat page list from the tabs: each package contributes ceil(items / pageSize)
        // pages, and pageMapper receives its start index and page count so the pager can jump to
        // that package. A package whose provider is not loaded, or matches none of the checked
        // classes, gets neither pages nor a map entry.
        ArrayList<EmojiPackage> result = new ArrayList<>();
        // The caller's map is emptied first, so packages from an earlier build do not keep stale
        // ranges.
        pageMapper.clear();
        // Always equals result.size(); it is the position the next page will take.
        int index = 0;
        for (TypedText tab : tabs) {
            String pkgName = tab.getText();
            // The gif package never gets pages here, even when it has a tab.
            if ("com.melbera.photoeditor.sticker.gif".equals(pkgName)) {
                continue;
            }

            // Packages listed in StickerConfig.PACKAGES must be StickerPanelConfig providers,
            // because the cast below relies on it.
            if (StickerConfig.PACKAGES.keySet().contains(pkgName)) {
                PackagePageRange pack = new PackagePageRange();
                pack.setStartIndex(index);

                // 记录表情资源包的index,用于跳转
                pageMapper.put(pkgName, pack);

                // 默认表情
                StickerPanelConfig provider = (StickerPanelConfig) sources.get(pkgName);
                // 添加表情资源按钮
                if ("com.melbera.photoeditor.sticker.inside.emoji".equals(pkgName)) {
                    // The built-in emoji package gets one extra type 8 page, holding its icon
                    // panel, ahead of its regular pages, and that page is counted in the package's
                    // range.
                    EmojiStickerPanel panel = provider.getStickerIcon();
                    result.add(new EmojiPackage(8, 0, pkgName, panel.getTitle(),
                            panel.getPageSize(), panel.getIconWidth(), panel.getIconHeight(),
                            panel.getHorizontalSpacing(), panel.getVerticalSpacing(),
                            panel.getBorderWidth(), panel.getBackgroundColor(),
                            panel.getTextColor(), panel.getFlags()));
                    index++;
                }

                // Ceiling division: 50 names with a page size of 24 give 50 / 24 = 2 full pages,
                // plus 1 for the remainder of 2, so 3 pages.
                int size = provider.getNames().length;
                int pages = size / provider.getPageSize();
                if (size % provider.getPageSize() != 0) {
                    pages++;
                }

                // 记录每页的 数据
                for (int p = 0; p < pages; p++) {
                    // The first EmojiPackage argument is the page type that getPageEmojis
                    // dispatches on: 1 here, 10 for online panels, 3 for resource panels, 4 for
                    // zip panels and 8 for the icon page.
                    result.add(new EmojiPackage(1, p, pkgName, provider.getTitle(),
                            provider.getPageSize(), provider.getIconWidth(), provider.getIconHeight(),
                            provider.getHorizontalSpacing(), provider.getVerticalSpacing(),
                            provider.getBorderWidth(), provider.getBackgroundColor(),
                            provider.getTextColor(), provider.getFlags()));
                    index++;
                }

                // For example, a start of 0 followed by the icon page and 3 regular pages leaves
                // index at 4, so the count is 4.
                pack.setCount(index - pack.getStartIndex());
            } else {
                StickerPanelBase provider = sources.get(pkgName);
                // Online panels are paged from their emoji list and are not checked for being
                // loaded.
                if (provider instanceof EmojiPanelConfig) {
                    EmojiPanelConfig config = (EmojiPanelConfig) provider;
                    int size = config.getEmojis().length;
                    int pages = size / config.getPageSize();
                    if (size % config.getPageSize() != 0) {
                        pages++;
                    }

                    PackagePageRange pack = new PackagePageRange();
                    pack.setStartIndex(index);

                    // 记录表情资源包的index,用于跳转
                    pageMapper.put(config.getPackageName(), pack);

                    // 记录每页的 数据
                    for (int p = 0; p < pages; p++) {
                        result.add(new EmojiPackage(10, p, config.getPackageName(), config.getTitle(),
                                config.getPageSize(), config.getIconWidth(), config.getIconHeight(),
                                config.getHorizontalSpacing(), config.getVerticalSpacing(),
                                config.getBorderWidth(), config.getBackgroundColor(),
                                config.getTextColor(), config.getFlags()));
                        index++;
                    }

                    pack.setCount(index - pack.getStartIndex());
                } else if (provider instanceof ResourceStickerPanel) {
                    ResourceStickerPanel panel = (ResourceStickerPanel) provider;
                    // An unloaded resource panel is skipped entirely, so it has a tab but no pages
                    // and no entry in pageMapper.
                    if (panel.isLoaded()) {
                        int size = panel.getNames().length;
                        int pages = size / panel.getPageSize();
                        if (size % panel.getPageSize() != 0) {
                            pages++;
                        }

                        PackagePageRange pack = new PackagePageRange();
                        pack.setStartIndex(index);

                        // 记录表情资源包的index,用于跳转
                        pageMapper.put(panel.getPackageName(), pack);

                        // 记录每页的 数据
                        for (int p = 0; p < pages; p++) {
                            result.add(new EmojiPackage(3, p, panel.getPackageName(), panel.getTitle(),
                                    panel.getPageSize(), panel.getIconWidth(), panel.getIconHeight(),
                                    panel.getHorizontalSpacing(), panel.getVerticalSpacing(),
                                    panel.getBorderWidth(), panel.getBackgroundColor(),
                                    panel.getTextColor(), panel.getFlags()));
                            index++;
                        }

                        pack.setCount(index - pack.getStartIndex());
                    }
                } else if (provider instanceof ZipStickerPanel) {
                    ZipStickerPanel panel = (ZipStickerPanel) provider;
                    // Paged the same way as resource panels, but the pages are typed 4 so that
                    // getPageEmojis reads them through ZipStickerPanel.
                    if (panel.isLoaded()) {
                        int size = panel.getNames().length;
                        int pages = size / panel.getPageSize();
                        if (size % panel.getPageSize() != 0) {
                            pages++;
                        }

                        PackagePageRange pack = new PackagePageRange();
                        pack.setStartIndex(index);

                        // 记录表情资源包的index,用于跳转
                        pageMapper.put(panel.getPackageName(), pack);

                        // 记录每页的 数据
                        for (int p = 0; p < pages; p++) {
                            result.add(new EmojiPackage(4, p, panel.getPackageName(), panel.getTitle(),
                                    panel.getPageSize(), panel.getIconWidth(), panel.getIconHeight(),
                                    panel.getHorizontalSpacing(), panel.getVerticalSpacing(),
                                    panel.getBorderWidth(), panel.getBackgroundColor(),
                                    panel.getTextColor(), panel.getFlags()));
                            index++;
                        }

                        pack.setCount(index - pack.getStartIndex());
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the page's cached items unless the page is dirty or holds none; otherwise it builds
     * them from the provider and stores them on the page. Each branch takes names from page *
     * pageSize up to the next page start, clipped at the end of the array: page 2 of size 24 over
     * 50 names yields indices 48 and 49.
     */
    public synchronized ArrayList<EmojiBean> getPageEmojis(EmojiPackage pack){
        ArrayList<EmojiBean> beans = pack.getEmojiBeans();

        // An empty cached list does not count as cached, so a page that produced no items is
        // rebuilt on every call.
        if (!pack.isDirty() && beans != null && beans.size() != 0) return beans;
        beans = new ArrayList<>();

        // ids is read at the same index as names, so the provider's drawable ids must line up with
        // its names.
        if (pack.isType(1)) {
            String packageName = pack.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                StickerPanelBase provider = sources.get(packageName);
                if (provider != null) {
                    StickerPanelConfig config = (StickerPanelConfig) provider;
                    String[] names = config.getNames();
                    int[] ids = config.getDrawableIds();
                    if (names != null) {
                        int start = pack.getPage() * pack.getPageSize();
                        int end = start + pack.getPageSize();
                        int size = names.length;
                        for (int index = start; index < size && index < end; index++) {
                            EmojiBean emoji = new EmojiBean(packageName, ids[index],
                                    names[index], config.getPadding(), config.getScaleType(),
                                    config.getTintColor());
                            beans.add(emoji);
                        }
                    }
                }
            }
        } else if (pack.isType(2)) {
            // Type 2 items are resolved by name through the provider's Resources rather than from
            // a drawable id array.
            String packageName = pack.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                StickerPanelBase provider = sources.get(packageName);
                if (provider != null) {
                    Resources resources = provider.getResources();
                    String[] names = provider.getNames();
                    if (names != null) {
                        int start = pack.getPage() * pack.getPageSize();
                        int end = start + pack.getPageSize();
                        int size = names.length;
                        for (int index = start; index < size && index < end; index++) {
                            EmojiBean emoji = new EmojiBean(resources, names[index],
                                    packageName, 2, provider.getPadding(),
                                    provider.getScaleType(), provider.getAlignment(),
                                    provider.getTintColor());
                            beans.add(emoji);
                        }
                    }
                }
            }
        } else if (pack.isType(10)) {
            String packageName = pack.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                StickerPanelBase provider = sources.get(packageName);
                if (provider != null) {
                    // Online items are built from the config's emoji strings with the constant 5
                    // and no Resources.
                    EmojiPanelConfig config = (EmojiPanelConfig) provider;
                    String[] names = config.getEmojis();
                    if (names != null) {
                        int start = pack.getPage() * pack.getPageSize();
                        int end = start + pack.getPageSize();
                        int size = names.length;
                        for (int index = start; index < size && index < end; index++) {
                            EmojiBean emoji = new EmojiBean(packageName, 5,
                                    names[index], config.getPadding(), config.getScaleType());
                            beans.add(emoji);
                        }
                    }
                }
            }
        } else if (pack.isType(3)) {
            String packageName = pack.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                StickerPanelBase provider = sources.get(packageName);
                if (provider != null) {
                    // Resource and zip pages differ only in the provider class and in the type
                    // value passed to each EmojiBean: 3 here, 4 below.
                    ResourceStickerPanel config = (ResourceStickerPanel) provider;
                    Resources resources = config.getResources();
                    String[] names = config.getNames();
                    if (names != null) {
                        int start = pack.getPage() * pack.getPageSize();
                        int end = start + pack.getPageSize();
                        int size = names.length;
                        for (int index = start; index < size && index < end; index++) {
                            EmojiBean emoji = new EmojiBean(resources, names[index],
                                    packageName, 3, config.getPadding(),
                                    config.getScaleType(), config.getAlignment(), config.getTintColor());
                            beans.add(emoji);
                        }
                    }
                }
            }
        } else if (pack.isType(4)) {
            String packageName = pack.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                StickerPanelBase provider = sources.get(packageName);
                if (provider != null) {
                    ZipStickerPanel config = (ZipStickerPanel) provider;
                    Resources resources = config.getResources();
                    String[] names = config.getNames();
                    if (names != null) {
                        int start = pack.getPage() * pack.getPageSize();
                        int end = start + pack.getPageSize();
                        int size = names.length;
                        for (int index = start; index < size && index < end; index++) {
                            EmojiBean emoji = new EmojiBean(resources, names[index],
                                    packageName, 4, config.getPadding(),
                                    config.getScaleType(), config.getAlignment(), config.getTintColor());
                            beans.add(emoji);
                        }
                    }
                }
            }
        } else if (pack.isType(7)) {
            // 默认表情
            String textList = getDefaultEmojiSelection();
            // Type 7 lists the user's default selection: each '#'-separated code is looked up in
            // the built-in emoji package, and the null that findEmoji returns for a missing code
            // is added as is.
            String[] textArray = textList.split("#");
            if (textArray != null) {
                for (String code : textArray) {
                    EmojiBean bean = findEmoji(code);
                    beans.add(bean);
                }
            }
        }else if (pack.isType(8)) {
            String packageName = pack.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                StickerPanelBase provider = sources.get(packageName);
                if (provider != null) {
                    // The icon page reads the nested icon panel of the built-in emoji config, not
                    // the config's own names.
                    EmojiStickerPanel config = ((StickerPanelConfig) provider).getStickerIcon();
                    String[] names = config.getNames();
                    int[] ids = config.getDrawableIds();
                    if (names != null) {
                        int start = pack.getPage() * pack.getPageSize();
                        int end = start + pack.getPageSize();
                        int size = names.length;
                        for (int index = start; index < size && index < end; index++) {
                            EmojiBean emoji = new EmojiBean(packageName, ids[index],
                                    names[index], config.getPadding(), config.getScaleType(),
                                    config.getTintColor());
                            // The first five icons get a fixed selected index and a time or date
                            // sticker attachment. Positions 0 and 1 swap to selected indexes 1 and
                            // 0, positions 2 to 4 keep their own index, and later icons get
                            // neither.
                            if(index == 0){
                                emoji.setSelectedIndex(1);
                                emoji.setAttachment(new TimeSticker(112));
                            }else if(index == 1){
                                emoji.setSelectedIndex(0);
                                emoji.setAttachment(new TimeSticker(111));
                            }else if(index == 2){
                                emoji.setSelectedIndex(2);
                                emoji.setAttachment(new TimeSticker(113));
                            }else if(index == 3){
                                emoji.setSelectedIndex(3);
                                emoji.setAttachment(new DateSticker(114));
                            }else if(index == 4){
                                emoji.setSelectedIndex(4);
                                emoji.setAttachment(new DateSticker(115));
                            }
                            beans.add(emoji);
                        }
                    }
                }
            }
        }

        // Caching the list and clearing dirty makes the next call for this page return this same
        // list.
        pack.setEmojiBeans(beans);
        pack.setDirty(false);

        return beans;
    }

    /***************************BIND ICON FUNCTION****************************************/


    public synchronized void bindTabIcon(final TypedText typedText, final EmojiCheckableItem imageItem){
        // Default-type tabs show their panel's icon: a built-in StickerPanelConfig loads its icon
        // resource at the small size, and any other provider goes through the bitmap cache keyed
        // by the package name. All other tabs load their extra as a remote image with a
        // placeholder. Any Throwable raised along the way falls back to the generic emoji icon.
        try {
            if (typedText.getType() == TypedText.getDefaultType()) {
                // 表情,emoji
                StickerPanelBase provider = sources.get(typedText.getText());
                if (provider instanceof StickerPanelConfig) {
                    Glide.with(imageItem).load(provider.getIconRes())
                            .override(iconSizeSmall).into(imageItem.getImageView());
                }else{
                    EmojiBitmapCache.Listener l = new EmojiBitmapCache.Listener() {
                        @Override
                        public void onLoaded(String code, Bitmap bitmap) {
                            // The async result is applied only if the view's tag and this tab
                            // still match the code, so an item rebound to another tab is not
                            // overwritten, and a recycled bitmap is never drawn.
                            if (imageItem != null &&
                                    TextUtils.equals((String)imageItem.getTag(), code) &&
                                    TextUtils.equals(typedText.getText(),code) &&
                                    !bitmap.isRecycled()) {
                                Glide.with(imageItem).load(bitmap)
                                        .override(iconSizeLarge).into(imageItem.getImageView());
                            }
                        }

                        @Override
                        public String getKey() {
                            return typedText.getText();
                        }

                    };

                    // A usable bitmap returned right away is shown at once; otherwise showing it
                    // is left to the listener.
                    Bitmap bitmap = emojiCache.loadBitmapAsync(typedText.getText(), l);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        Glide.with(imageItem).load(bitmap).override(iconSizeLarge)
                                .into(imageItem.getImageView());
                    }
                }
            }else{
                Glide.with(imageItem).load(typedText.getExtra())
                        .override(iconSizeLarge).placeholder(R.drawable.default_image)
                        .into(imageItem.getImageView());
            }
        } catch (Throwable e) {
            // Covers any failure above, including Glide errors, so the tab still shows an image
            // afterwards.
            imageItem.getImageView().setImageResource(R.drawable.emoji_icon);
        }
    }



    /**
     * Empties the cache, sources and tabs and marks the instance dirty; until getInstance is
     * called again, getTabs returns an empty list and source lookups find nothing.
     */
    public synchronized void invalidate() {
        emojiCache.clear();
        dirty = true;
        sources.clear();
        tabs.clear();
    }



    /**
     * Joins the built-in emoji names at positions 0, 1, 3, 11 and 16 into five codes separated by
     * '#'; this needs the built-in emoji package in sources with at least 17 names.
     */
    public synchronized String getDefaultEmojiList() {
        StringBuffer list = new StringBuffer();
        String[] names = ((StickerPanelConfig)sources.get("com.melbera.photoeditor.sticker.inside.emoji")).getNames();

        list.append(names[0]).append("#");
        list.append(names[1]).append("#");
        list.append(names[3]).append("#");
        list.append(names[11]).append("#");
        list.append(names[16]);

        return list.toString();
    }

    /**
     * Returns the saved default selection, or the built-in default list when nothing is saved. A
     * saved list that differs is filtered down to codes still present among the built-in names,
     * keeping their order; if any code was dropped, the shorter list is saved back and returned,
     * so "a#x#b" with x missing becomes "a#b".
     */
    public synchronized String getDefaultEmojiSelection() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
        String defaultList = getDefaultEmojiList();
        String textList = preferences.getString("pref_default_emoji_new", defaultList);
        if (textList.equals(defaultList)) return defaultList;

        // 检测
        String[] names = ((StickerPanelConfig)sources.get("com.melbera.photoeditor.sticker.inside.emoji")).getNames();
        String[] codes = textList.split("#");
        StringBuffer newList = new StringBuffer();
        // Local flag for dropped codes, separate from the instance field of the same name.
        boolean dirty = false;
        for(int i=0, len1=codes.length;i<len1;i++){
            boolean found = false;
            for(int j=0, len2=names.length;j<len2;j++){
                if(codes[i].equals(names[j])){
                    newList.append(codes[i]).append("#");
                    found = true;
                    break;
                }
            }
            // When there are no built-in names, nothing counts as dropped, so the saved text is
            // returned unchanged.
            if(!found && names.length > 0) dirty = true;
        }

        if(dirty){
            String text = newList.toString();
            // Removes the trailing '#'; when every code was dropped, the result is empty and an
            // empty selection is saved.
            if (text.length() > 0) text = text.substring(0,text.length()-1);
            saveDefaultEmojis(text);
            return text;
        }else return textList;
    }

    /**
     * commit writes synchronously, so the new value is stored before getDefaultEmojiSelection
     * returns it.
     */
    private synchronized void saveDefaultEmojis(String text) {
        PreferenceManager.getDefaultSharedPreferences(AppContext.getContext())
                .edit().putString("pref_default_emoji_new", text).commit();
    }



    /**
     * Linear search of the built-in emoji names; returns a new bean for the first match, or null
     * when code matches none.
     */
    public synchronized EmojiBean findEmoji(String code) {
        StickerPanelConfig provider = (StickerPanelConfig)sources.get("com.melbera.photoeditor.sticker.inside.emoji");
        String[] names = provider.getNames();
        int[] ids = provider.getDrawableIds();
        for(int i=0, len=names.length;i<len;i++){
            if(code.equals(names[i])){
                EmojiBean emoji = new EmojiBean("com.melbera.photoeditor.sticker.inside.emoji", ids[i],
                        names[i], provider.getPadding(), provider.getScaleType(),provider.getTintColor());
                return emoji;
            }
        }
        return null;
    }

    /**
     * Returns the internal map itself rather than a copy, so callers see the effects of later
     * reloads and of invalidate.
     */
    public HashMap<String,StickerPanelBase> getSources(){
        return sources;
    }

    /***************************TABS FUNCTION****************************************/

    public synchronized ArrayList<TypedText> getTabs(){
        // Returns a copy, so callers can keep iterating it while reload or invalidate clears the
        // internal list.
        return new ArrayList<TypedText>(tabs);
    }

    /***************************IMAGES FUNCTION****************************************/

    public synchronized Bitmap getEmojiBitmap(EmojiBean emoji) {
        // Group 1 emoji are loaded from the application's own resources; any other emoji uses its
        // code as the package key to find its provider's Resources, and gets null when no provider
        // is registered under that key.
        if (emoji == null) return null;
        if (emoji.matchesGroup(1)) {
            Resources resources = AppContext.getContext().getResources();
            return emojiCache.loadBitmap(emoji, resources);
        } else {
            String source = emoji.getCode();
            StickerPanelBase provider = sources.get(source);
            if (provider != null) {
                return emojiCache.loadBitmap(emoji, provider.getResources());
            } else return null;
        }
    }

    /***************************ITEMS FUNCTION****************************************/

    public synchronized void bindEmojiItem(EmojiItem item, EmojiBean bean) {
        // Binding is delegated entirely to the bitmap cache.
        emojiCache.bind(item, bean);
    }

    public synchronized void clearImageCache() {
        emojiCache.clear();
    }

}
