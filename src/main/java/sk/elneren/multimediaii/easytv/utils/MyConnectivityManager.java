package sk.elneren.multimediaii.easytv.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

public class MyConnectivityManager {

    public static boolean isConnected(@NonNull Context context) {
        // @NonNull is not enforced at run time, so null is still checked here and treated as
        // offline.
        if (context == null) {
            return false;
        }

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // True only when the active network is connected, not while it connects or is blocked.
        return netInfo != null && netInfo.isConnected();
    }

    public static boolean isConnectedViaWifi(@NonNull Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // devices without Wi-Fi hardware return no network info
        return wifi != null && wifi.isConnected();
    }
}
