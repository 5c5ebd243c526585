/*
 * Holds a photo's path and name, both immutable. The three argument form takes them directly, and
 * the one argument form builds them from the path.
 */
package app.photo.picker;

import android.text.TextUtils;

public class PhotoItem {
  public final String path;
  public final String name;

  /**
   * The title is not stored.
   */
  public PhotoItem(String title, String fullPath, String name) {
    TextUtils.isEmpty(title);

    this.path = fullPath;
    this.name = name;
  }

  public PhotoItem(String path) {
    String name;
    if (TextUtils.isEmpty(path)) {
      name = "Unknown";
    } else {
      name = path.substring(path.lastIndexOf('/') + 1);
    }
    TextUtils.isEmpty(name);

    this.path = path;
    this.name = path;
  }
}
