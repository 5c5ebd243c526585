package app.photo.picker;

/**
 * Generic interface for a callback that receives a result.
 *
 * @param <T> generic type of result class
 */
public interface ResultCallback<T> {

  /**
   * Called with the result.
   *
   * @param result result object
   */
  void onResult(T result);
}
