package defaultpackage;

import java.util.Date;
import freemarker.ext.beans.BeansWrapper;
import freemarker.ext.beans.DateModel;
import freemarker.ext.util.ModelFactory;
import freemarker.template.ObjectWrapper;
import freemarker.template.TemplateModel;

final class DateFactory implements ModelFactory {
    @Override
    public TemplateModel create(Object value, ObjectWrapper env) {
        // Casts throw ClassCastException unless value is a Date and env a BeansWrapper.
        return new DateModel((Date) value, (BeansWrapper) env);
    }
}
