package defaultpackage;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class CameraSizeBean {

    @Id(autoincrement = true)
    private Long id;
    private int sizeKey;
    private int sizeType;
    private int width;
    private int height;
    private String extra;

    public CameraSizeBean(Long id, int sizeKey, int sizeType, int width, int height, String extra) {
        this.id = id;
        this.sizeKey = sizeKey;
        this.sizeType = sizeType;
        this.width = width;
        this.height = height;
        this.extra = extra;
    }

    public CameraSizeBean() {
    }

    public CameraSizeBean(int sizeKey, int sizeType, int width, int height, String extra) {
        this(null, sizeKey, sizeType, width, height, extra);
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSizeKey() {
        return this.sizeKey;
    }

    public void setSizeKey(int sizeKey) {
        this.sizeKey = sizeKey;
    }

    public int getSizeType() {
        return this.sizeType;
    }

    public void setSizeType(int sizeType) {
        this.sizeType = sizeType;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
