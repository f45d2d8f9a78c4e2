package defaultpackage;

import freemarker.ext.beans.BeansWrapper;
import freemarker.template.TemplateModel;

/**
 * The model of one class, made by ClassWrapperFactory.
 */
final class ClassModel implements TemplateModel {
    final Class clazz;
    final BeansWrapper wrapper;

    ClassModel(Class clazz, BeansWrapper wrapper) {
        this.clazz = clazz;
        this.wrapper = wrapper;
    }
}
