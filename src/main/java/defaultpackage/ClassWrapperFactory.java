/*
 * Wraps Java classes for FreeMarker templates by building a ClassModel around each class with the
 * BeansWrapper given to the constructor.
 */
package defaultpackage;

import freemarker.template.TemplateModelException;
import freemarker.ext.beans.BeansWrapper;
import freemarker.template.TemplateModel;

class ClassWrapperFactory extends BaseWrapperFactory {
    ClassWrapperFactory(BeansWrapper classIntrospectorUtils) {
        super(classIntrospectorUtils);
    }

    @Override
    protected TemplateModel wrapClass(Class clazz) throws TemplateModelException {
        return new ClassModel(clazz, getWrapper());
    }
}
