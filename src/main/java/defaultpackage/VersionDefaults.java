package defaultpackage;

import freemarker.template.Version;

/**
 * Defaults of the introspector that depend on the incompatible-improvements version.
 */
final class VersionDefaults {
    private VersionDefaults() {
    }

    /**
     * FreeMarker exposes no public fields by default, at every incompatible-improvements version.
     */
    static boolean exposeFieldsFor(Version incompatibleImprovements) {
        return false;
    }
}
