/*
 * Small helpers for comparing dates, checking connectivity through the application context, and
 * debouncing taps through one shared timestamp.
 */
package app.paint.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.SystemClock;

import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class NetUtil {
    public static long lastClickTime;

    /**
     * Compares two epoch-millisecond times by calendar day in the default time zone. It returns 0
     * when both format to the same yyyy-MM-dd, otherwise 1 if time is later and -1 if earlier.
     * Times at 23:55 and 00:05 of the next day give -1 or 1, while 00:05 and 23:55 of one day give
     * 0.
     */
    public static int compareDay(long time, long compareTime) {
        SimpleDateFormat staTimeFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        String time1 = staTimeFormat.format(time);
        String time2 = staTimeFormat.format(compareTime);
        if (time1.equalsIgnoreCase(time2)) {
            return 0;
        } else if (time > compareTime) {
            return 1;
        }
        return -1;
    }

    /**
     * Check if there is any connectivity
     *
     * @param targetNetworkType Type of network to check, -1 for any type
     * @return true if there is connectivity of the required type
     */
    public static boolean isNetworkAvailable(final int targetNetworkType) {
        // Reads the application instance, so BaseApplication.instance must be set before this
        // runs.
        BaseApplication appContext = BaseApplication.instance;
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }

        try {
            // Scans every network rather than only the active one, so any connected network of the
            // requested type counts.
            final Network[] allNetworks = connectivityManager.getAllNetworks();
            if (allNetworks != null) {
                for (final Network network : allNetworks) {
                    final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getState() != null) {
                        if (matchesNetwork(networkInfo, targetNetworkType)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while querying is printed and treated as no connectivity.
            e.printStackTrace();
        }
        return false;
    }

    public static boolean matchesNetwork(final NetworkInfo networkInfo, final int targetNetworkType) {
        // A type match alone is not enough: the network must also report itself connected.
        return (targetNetworkType == -1 || networkInfo.getType() == targetNetworkType) && networkInfo.isConnected();
    }

    /**
     * Returns true for a tap less than 500 ms after the last accepted one, and in that case keeps
     * the old timestamp. With an accepted tap at 1000 ms, taps at 1300 and 1400 are fast, while
     * one at 1600 is accepted and becomes the new mark. A difference of 0 or less also counts as
     * accepted.
     */
    public static boolean isFastClick() {
        long currentTime = SystemClock.elapsedRealtime();
        long time = currentTime - lastClickTime;
        if (0 < time && time < 500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
}
