package app.main.model;

/**
 * Only name, category and timestamp are kept; folder and pixelSize are not stored.
 */
public class ResourceItem {
    public String name;
    public String category;

    public long timestamp;

    public ResourceItem(String name, String category, String folder, long timestamp, float pixelSize) {
        this.name = name;
        this.category = category;
        this.timestamp = timestamp;
    }

}
