package defaultpackage;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The sticker packs built into the app, by package name (value: the pack's title). Their panels
 * are StickerPanelConfig sources.
 */
public class StickerConfig {

    public static final Map<String, String> PACKAGES;

    static {
        Map<String, String> packages = new LinkedHashMap<>();
        packages.put("com.melbera.photoeditor.sticker.inside.emoji", "emoji");
        PACKAGES = Collections.unmodifiableMap(packages);
    }
}
