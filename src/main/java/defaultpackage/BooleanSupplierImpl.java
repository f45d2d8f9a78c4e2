/*
 * Wraps a Boolean as a template boolean model and keeps an unboxed copy that getAsBoolean returns.
 */
package defaultpackage;

import freemarker.ext.beans.BeansWrapper;

/**
 * A model that wraps a boolean value.
 */
public class BooleanSupplierImpl extends ObjectModel implements TemplateBoolean {
    private final boolean value;

    public BooleanSupplierImpl(Boolean value, BeansWrapper ci) {
        super(value, ci, false);
        // Unboxing here throws NullPointerException if value is null, after the super call has
        // already run.
        this.value = value;
    }

    @Override
    public boolean getAsBoolean() {
        return this.value;
    }

}
