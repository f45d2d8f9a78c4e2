package defaultpackage;

/**
 * One face-swap template: from the template server (templateId, name, url, gender) or built from
 * local previews; "original" marks the entry that shows the user's own picture.
 */
public class TemplateItem {

    private String id;
    private String templateId;
    private String name;
    private String url;
    private String gender;
    private String imagePath;
    private String previewPath;
    private boolean original;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The id that the swap request names: the server's template id. */
    public String getKey() {
        return templateId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }
}
