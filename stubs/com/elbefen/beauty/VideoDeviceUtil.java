package com.elbefen.beauty;

// Stand-in for the beauty/recording module's VideoDeviceUtil. The app calls only
// isNetworkAvailable, answered from the platform's ConnectivityManager.

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class VideoDeviceUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
