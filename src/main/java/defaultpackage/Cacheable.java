package defaultpackage;

import freemarker.template.TemplateModel;

/**
 * Marker subtype of TemplateModel that adds no members of its own.
 */
public interface Cacheable extends TemplateModel {
}
