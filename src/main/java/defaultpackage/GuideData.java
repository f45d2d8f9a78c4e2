package defaultpackage;

/**
 * One guide card: its id (the preload entry of its video), title and description.
 */
public class GuideData {
    private String id;
    private int titleRes;
    private String description;

    public GuideData(String id, int titleRes, String description) {
        this.id = id;
        this.titleRes = titleRes;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public String getDescription() {
        return description;
    }
}
