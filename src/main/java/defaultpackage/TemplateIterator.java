/*
 * Iterates over FreeMarker template models; both steps may throw TemplateModelException.
 */
package defaultpackage;

import freemarker.template.TemplateModelException;
import freemarker.template.TemplateModel;

public interface TemplateIterator {
    boolean hasNext() throws TemplateModelException;

    TemplateModel next() throws TemplateModelException;
}
