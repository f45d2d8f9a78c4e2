/*
 * FreeMarker boolean model with shared TRUE and FALSE instances; getAsBoolean yields the value and
 * may throw TemplateModelException.
 */
package defaultpackage;

import freemarker.template.TemplateModelException;
import freemarker.template.TemplateModel;

public interface TemplateBoolean extends TemplateModel {
  
    TemplateBoolean FALSE = new FalseTemplateBooleanModel();
    TemplateBoolean TRUE = new TrueTemplateBooleanModel();
    
    /**
     * Returns the <code>boolean</code> value of this model.
     */
    boolean getAsBoolean() throws TemplateModelException;
    
}
