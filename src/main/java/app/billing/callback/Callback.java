package app.billing.callback;

/**
 * Describes a general method of the callback.
 *
 */
public interface Callback<T> {
    /**
     * Called when the call is success.
     *
     * @param result success result.
     */
    void onSuccess(T result);

    /**
     * Called when the call is fail.
     *
     * @param e fail details.
     */
    void onFailure(Exception e);
}
