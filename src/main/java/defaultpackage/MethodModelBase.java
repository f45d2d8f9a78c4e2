package defaultpackage;

import freemarker.ext.beans.BeansWrapper;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import java.lang.reflect.InvocationTargetException;

/**
 * A method or constructor that a template can call; FreeMarker's own base is not public.
 */
abstract class MethodModelBase {
    abstract TemplateModel invoke(BeansWrapper wrapper, Object object, Object[] args)
            throws TemplateModelException, InvocationTargetException, IllegalAccessException;

    abstract String getName();

    abstract boolean isConstructor();

    abstract boolean isStatic();

    abstract boolean isVarArgs();

    abstract Class[] getParameterTypes();
}
