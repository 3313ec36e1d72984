package sk.elneren.multimediaii.easytv.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersionManager {

    /**
     * The versionName of the manifest, as the package manager reports it.
     */
    public static String getAppVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
