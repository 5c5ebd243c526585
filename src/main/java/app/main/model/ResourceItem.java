package app.main.model;

/**
 * Only name, path and timestamp are kept; date and aspectRatio are not stored.
 */
public class ResourceItem {
    public String name;
    public String path;

    public long timestamp;

    public ResourceItem(String name, String path, String date, long timestamp, float aspectRatio) {
        this.name = name;
        this.path = path;
        this.timestamp = timestamp;
    }

}
