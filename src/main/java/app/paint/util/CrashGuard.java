/*
 * Keeps the app alive after specific known main-thread exceptions. installGuard posts a task that
 * runs its own Looper.loop() inside an endless loop. Each throwable escaping a message is matched
 * by exact class name and message text. Matches are printed and dispatch resumes by re-entering
 * the loop. Anything else has this task's stack frame removed and is rethrown, so it crashes as
 * before.
 */
package app.paint.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.analytics.Analytics2;

import java.util.ArrayList;
import java.util.Arrays;

public final class CrashGuard {
    public static boolean installed = false;

    /**
     * The installed flag under the class lock makes later calls no-ops, so only one guarding loop
     * is ever posted.
     */
    public synchronized static void installGuard() {
        if (installed) {
            return;
        } else {
            installed = true;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        // Posting to the front of the queue lets the nested loop take over dispatch before other
        // pending messages run.
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // Main-thread messages are now dispatched from inside this call. After a
                        // swallowed throwable, the while loop enters it again.
                        Looper.loop();
                    } catch (Throwable e) {
                        boolean filterFlag = false;

                        if (e.getClass() != null) {
                            // Class names are compared exactly, so subclasses of these exception
                            // types are not handled by these branches.
                            if (NullPointerException.class.getName().equals(e.getClass().getName())) {
                                String message = e.getMessage();
                                if (message != null && message.contains("com.unity3d.services.banners.UnityBannerSize.getWidth") &&
                                        message.contains("on a null object reference")) {
                                    filterFlag = true;
                                }
                                if (filterFlag) {
                                    String logTag = "Unity3d UnityBannerSize.getWidth NPE: ";
                                    // Matched cases here, and for detached fragments, are also
                                    // reported as a Dev_App_Error event. The other matched cases
                                    // are only printed.
                                    Analytics2.trackEvent("Dev_App_Error", new String[]{"Type", logTag + message});
                                }
                            } else if (IllegalStateException.class.getName().equals(e.getClass().getName())) {
                                String message = e.getMessage();
                                if (message != null && message.contains("Fragment") && message.contains("not attached to a context")) {
                                    filterFlag = true;
                                }

                                if (filterFlag) {
                                    String logTag = "Fragment not attached to a context: ";
                                    Analytics2.trackEvent("Dev_App_Error", new String[]{"Type", logTag + message});
                                }
                            } else if (RuntimeException.class.getName().equals(e.getClass().getName())) {
                                String message = e.getMessage();
                                // Only a plain RuntimeException raised while delivering these two
                                // broadcast actions is ignored.
                                if (message != null && message.contains("Error receiving broadcast Intent") &&
                                        (message.contains("act=android.accounts.LOGIN_ACCOUNTS_CHANGED") ||
                                                message.contains("act=android.intent.action.DEVICE_STORAGE_OK"))) {
                                    filterFlag = true;
                                }
                            } else if ("RemoteServiceException".equals(e.getClass().getSimpleName())) {
                                String message = e.getMessage();
                                if (message != null) {
                                    if (message.contains("Bad notification posted from package")) {
                                        filterFlag = true;
                                    }
                                }
                            } else if ("android.view.WindowManager$BadTokenException".equals(e.getClass().getName())) {
                                String message = e.getMessage();
                                if (message != null && message.contains("Unable to add window -- token android.os.BinderProxy")) {
                                    filterFlag = true;
                                }
                            } else {
                                // Any other type is ignored only by its message text. "Results
                                // have already been set" also needs a non-empty stack trace.
                                String message = e.getMessage();
                                if (message != null) {
                                    if (message.contains("can't deliver broadcast")) {
                                        filterFlag = true;
                                    } else if (message.contains("not attached to window manager")) {
                                        if (message.contains("View=com.android.internal.policy.PhoneWindow$DecorView")) {
                                            filterFlag = true;
                                        }
                                    } else if (e.getStackTrace() != null && e.getStackTrace().length > 0) {
                                        if (message.contains("Results have already been set")) {
                                            filterFlag = true;
                                        }
                                    }
                                }
                            }
                        }

                        // For an unmatched throwable, this task's frame is trimmed and the
                        // throwable rethrown, so it leaves the main looper as an uncaught
                        // exception.
                        if (!filterFlag) {
                            removeOwnFrames(e, this);
                            throw e;
                        }

                        StringBuilder sb = new StringBuilder();
                        sb.append("Main thread Throwable ignored: ");
                        sb.append(e);
                        // Trimming and printing are guarded so that a failure there cannot escape
                        // and end the guard. The while loop then calls Looper.loop again.
                        try {
                            removeOwnFrames(e, this);
                            e.printStackTrace();
                        } catch (Exception e0) {
                            // ignore
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes the first stack frame of the given object's class from the stack trace
     * of the Throwable, recursively also from its causes and suppressed exceptions.
     *
     * @param tr            the Throwable whose stack trace will be processed
     * @param owner         the object whose class's frame is removed
     */
    public static void removeOwnFrames(Throwable tr, Object owner) {
        if (tr == null)
            return;
        // Causes are trimmed first. A throwable that is its own cause is skipped to avoid endless
        // recursion.
        if (!(tr.getCause() == null || tr.getCause() == tr))
            removeOwnFrames(tr.getCause(), owner);

        Throwable[] suppressedList = tr.getSuppressed();
        for (Throwable suppressed : suppressedList) {
            if (suppressed != null && suppressed != tr)
                removeOwnFrames(suppressed, owner);
        }

        StackTraceElement[] list = tr.getStackTrace();
        // Copied into an ArrayList because the list from Arrays.asList cannot shrink.
        ArrayList<StackTraceElement> trace = new ArrayList<>(Arrays.asList(list));
        for (StackTraceElement element : trace) {
            if (element == null)
                continue;
            // Only the first frame whose class equals the owner's class is removed; for the guard,
            // that is the anonymous Runnable's frame.
            if (TextUtils.equals(owner.getClass().getName(),
                    element.getClassName())
            ) {
                trace.remove(element);
                // Breaking right after the removal keeps the for-each from touching the changed
                // list, which would throw ConcurrentModificationException.
                break;
            }
        }
        tr.setStackTrace(trace.toArray(new StackTraceElement[trace.size()]));
    }
}
