package defaultpackage;

/**
 * The false value of TemplateBoolean.
 */
final class FalseTemplateBooleanModel implements TemplateBoolean {
    @Override
    public boolean getAsBoolean() {
        return false;
    }
}
