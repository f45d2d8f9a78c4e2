package defaultpackage;

import freemarker.ext.beans.BeansWrapper;
import freemarker.template.TemplateHashModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelAdapter;
import freemarker.template.TemplateModelException;
import freemarker.template.utility.UndeclaredThrowableException;

import java.util.AbstractMap;
import java.util.Set;

/**
 * A template hash seen as a Map: keys are the hash's keys, values are unwrapped by the wrapper.
 */
class TemplateHashAdapter extends AbstractMap implements TemplateModelAdapter {
    private final TemplateHashModelEx model;
    private final BeansWrapper wrapper;

    TemplateHashAdapter(TemplateHashModelEx model, BeansWrapper wrapper) {
        this.model = model;
        this.wrapper = wrapper;
    }

    static TemplateHashModelEx getHashModel(TemplateHashAdapter adapter) {
        return adapter.model;
    }

    Object unwrap(TemplateModel value) throws TemplateModelException {
        return wrapper.unwrap(value);
    }

    @Override
    public TemplateModel getTemplateModel() {
        return model;
    }

    @Override
    public Object get(Object key) {
        try {
            return wrapper.unwrap(model.get(String.valueOf(key)));
        } catch (TemplateModelException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    @Override
    public Set entrySet() {
        return new TemplateKeySet(this);
    }
}
