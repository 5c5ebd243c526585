/*
 * Holds an asset file name with its folder, or only a sort index; the fields a constructor leaves
 * out stay null or 0.
 */
package app.main.model;

public class ResourceEntry {
    public String fileName;
    public String folder;
    public int sortIndex = 0;

    public ResourceEntry(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public ResourceEntry(String fileName, String folder) {
        this.fileName = fileName;
        this.folder = folder;
    }
}
