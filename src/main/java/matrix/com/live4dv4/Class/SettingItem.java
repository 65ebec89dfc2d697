package matrix.com.live4dv4.Class;

/**
 * One row of the Setting tab: a header title, or an item with its name and icon.
 */
public class SettingItem {
    private String name;
    private int imageID;
    private boolean header;

    public SettingItem(String name, int imageID, boolean header) {
        this.name = name;
        this.imageID = imageID;
        this.header = header;
    }

    public String getName() {
        return name;
    }

    public int getImageID() {
        return imageID;
    }

    public boolean isHeader() {
        return header;
    }
}
