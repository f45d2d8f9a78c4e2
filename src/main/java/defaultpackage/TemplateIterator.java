package defaultpackage;

import freemarker.template.TemplateModelException;

/**
 * Steps through template values; both methods may throw TemplateModelException.
 */
public interface TemplateIterator {
    boolean hasNext() throws TemplateModelException;

    Adapter next() throws TemplateModelException;
}
