/*
 * Holds two named format constants. The private constructor allows subclasses only inside this
 * class, and the two nested formats differ only in the text that toString returns.
 */
package defaultpackage;

public abstract class TemplateNameFormat {

    private TemplateNameFormat() {
    }

    public static final TemplateNameFormat DEFAULT_2_3_0 = new Default230Format();

    public static final TemplateNameFormat DEFAULT_2_4_0 = new Default240Format();

    static final class Default230Format extends TemplateNameFormat {

        @Override
        public String toString() {
            return "TemplateNameFormat.DEFAULT_2_3_0";
        }
    }

    static final class Default240Format extends TemplateNameFormat {

        @Override
        public String toString() {
            return "TemplateNameFormat.DEFAULT_2_4_0";
        }
    }

}
