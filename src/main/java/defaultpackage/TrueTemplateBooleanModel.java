package defaultpackage;

/**
 * The true value of TemplateBoolean.
 */
final class TrueTemplateBooleanModel implements TemplateBoolean {
    @Override
    public boolean getAsBoolean() {
        return true;
    }
}
