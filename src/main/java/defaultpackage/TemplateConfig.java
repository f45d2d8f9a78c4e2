package defaultpackage;

import freemarker.template.Version;

/**
 * Hands the incompatible-improvements version straight to the base configuration.
 */
class TemplateConfig extends ConfigurationBase {
    TemplateConfig(Version incompatibleImprovements)
    {
        super(incompatibleImprovements);
    }
}
