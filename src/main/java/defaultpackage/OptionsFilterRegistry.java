/*
 * Runs a ResultEvent through a fixed sequence of optional filters: type, local level, size,
 * quality, then any extra listeners in list order. Each filter is skipped when its field is null,
 * and later filters see the event as earlier ones left it, so order matters. For instance, the
 * local filter sets a request level only when none is set yet. The has methods report which
 * filters are present, and the enabled check also needs the holder's flag set.
 */
package defaultpackage;

import java.util.List;

public class OptionsFilterRegistry implements DiskCacheBase{

    private TypeFilter typeFilter;
    private LocalLevelFilter localFilter;
    private SizeFilter sizeFilter;
    private QualityFilter qualityFilter;
    private FlagHolder enabledFilter;
    private List<ResultListener> filters;

    public void applyTo(ResultEvent keySource) {
        if (keySource == null) {
            return;
        }
        if (typeFilter != null) {
            typeFilter.onResult(keySource);
        }
        if (localFilter != null) {
            localFilter.onResult(keySource);
        }
        if (sizeFilter != null) {
            sizeFilter.onResult(keySource);
        }
        if (qualityFilter != null) {
            qualityFilter.onResult(keySource);
        }
        if (filters != null) {
            for (ResultListener filter : filters) {
                filter.onResult(keySource);
            }
        }

    }

    public boolean hasLocalFilter() {
        return localFilter != null;
    }

    public boolean hasTypeFilter() {
        return typeFilter != null;
    }

    public boolean hasSizeFilter() {
        return sizeFilter != null;
    }

    public boolean hasQualityFilter() {
        return qualityFilter != null;
    }

    public boolean hasEnabledFilter() {
        return enabledFilter != null && enabledFilter.getEnabled();
    }

    @Override
    public String getName() {
        return "OptionsFilterRegistry";
    }
}
