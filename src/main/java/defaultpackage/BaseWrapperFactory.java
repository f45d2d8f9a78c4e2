package defaultpackage;

import freemarker.ext.beans.BeansWrapper;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

/**
 * Makes the model of a class through its wrapper; FreeMarker's own base is not public.
 */
abstract class BaseWrapperFactory {
    private final BeansWrapper wrapper;

    BaseWrapperFactory(BeansWrapper wrapper) {
        this.wrapper = wrapper;
    }

    protected abstract TemplateModel wrapClass(Class clazz) throws TemplateModelException;

    protected BeansWrapper getWrapper() {
        return wrapper;
    }
}
