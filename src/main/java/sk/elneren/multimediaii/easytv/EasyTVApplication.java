/*
 * Application class whose onCreate runs once per process, before any activity, and sets up state
 * the rest of the app reads statically. It stores itself as a static Context both here and in
 * GlobalContext, sets Calligraphy's default font, initializes the shared preferences helper and
 * Joda-Time, then gives LoginManager the app's version name. It also carries one Show between
 * screens through setShowToPass and getPassedShow.
 */
package sk.elneren.multimediaii.easytv;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.android.exoplayer2.swango.GlobalContext;
import com.google.android.exoplayer2.swango.SharedPrefsManager;

import java.util.Locale;

import net.danlew.android.joda.JodaTimeAndroid;

import sk.elneren.multimediaii.easytv.model.entity.Show;
import sk.elneren.multimediaii.easytv.model.manager.LoginManager;
import sk.elneren.multimediaii.easytv.utils.AppVersionManager;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class EasyTVApplication extends Application {

    public static Context sContext;

    private Show mShow;

    @Override
    public void onCreate() {
        super.onCreate();

        GlobalContext.sContext = this;
        sContext = this;

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/avenir/AvenirNext-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        SharedPrefsManager.init(this);

        JodaTimeAndroid.init(this);

        try {
            LoginManager.getInstance().setBuildVersion(AppVersionManager.getAppVersionName(this));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // LoginManager still gets a build version, an empty one, when the version name can't
            // be read.
            LoginManager.getInstance().setBuildVersion("");
        }

        Log.d("XXXX", getPackageName());
        Log.d("XXXX", SharedPrefsManager.getDeviceId() + " " + Build.MODEL + " " + Locale.getDefault().getLanguage());
    }

    public void setShowToPass(Show show) {
        this.mShow = show;
    }

    public Show getPassedShow()  {
        return mShow;
    }
}
