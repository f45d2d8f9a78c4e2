/*
 * Exposes FreeMarker's Configurable constructor taking an incompatible-improvements Version here.
 */
package defaultpackage;

import freemarker.template.Version;
import freemarker.core.Configurable;

class TemplateConfig extends Configurable {
    TemplateConfig(Version incompatibleImprovements)
    {
        super(incompatibleImprovements);
    }
}
