package defaultpackage;

import java.util.Enumeration;
import freemarker.ext.beans.BeansWrapper;
import freemarker.ext.beans.EnumerationModel;
import freemarker.ext.util.ModelFactory;
import freemarker.template.ObjectWrapper;
import freemarker.template.TemplateModel;

/**
 * java.util.Enumeration
 */
final class EnumerationIteratorFactory implements ModelFactory {

    /**
     * Throws ClassCastException unless object is an Enumeration and environment is a
     * BeansWrapper.
     */
    @Override
    public TemplateModel create(Object object, ObjectWrapper environment) {
        return new EnumerationModel(
                (Enumeration) object,
                (BeansWrapper) environment);
    }

}
