package defaultpackage;

/**
 * A title row of the home list (type 100).
 */
public class SectionHeader implements AdapterItem {
    private String title;

    public SectionHeader(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        return 100;
    }
}
