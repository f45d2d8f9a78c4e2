/*
 * Looks up a template model by path and may throw TemplateModelException.
 */
package defaultpackage;

import freemarker.template.TemplateModelException;
import freemarker.template.TemplateModel;

public interface TemplateModelProvider {
    TemplateModel getModel(String path) throws TemplateModelException;
}
