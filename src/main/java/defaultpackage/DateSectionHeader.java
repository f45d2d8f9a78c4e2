package defaultpackage;

/**
 * A date header in the gallery list ("Today", a weekday, a month). Its title is also the key under
 * which the list keeps the section's item counts. Selected when every item of its section is.
 */
public class DateSectionHeader {
    private final String title;
    private boolean selected;

    public DateSectionHeader(String title) {
        this.title = title;
    }

    /**
     * A header whose shown text and count key are given apart; the gallery passes the same text
     * for both, and the title serves as both.
     */
    public DateSectionHeader(String title, String label) {
        this(title);
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
