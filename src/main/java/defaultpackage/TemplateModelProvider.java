package defaultpackage;

import freemarker.template.TemplateModelException;

public interface TemplateModelProvider {
    /**
     * Looks up a model by path; lookup failures surface as TemplateModelException.
     */
    TemplateResult getModel(String path) throws TemplateModelException;
}
