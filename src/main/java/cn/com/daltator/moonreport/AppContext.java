package cn.com.daltator.moonreport;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.com.daltator.moonreport.utils.PublicUtil;

/**
 * The application: a static handle on itself for code without a context, the phone/pad switch and
 * the unread message total shown on the main screen.
 */
public class AppContext extends Application {

    private static AppContext instance;

    /** true on a phone, false on a pad (large or xlarge screen, see PublicUtil.isPad). */
    public boolean isPhone = true;

    /** Unread message total, filled by MainTabActivity from getUnreadMsgTotalNum. */
    public static int totalUnreadMsg = 0;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        isPhone = !PublicUtil.isPad(this);
    }

    /**
     * The package information of this app; an empty one if the package manager cannot give it.
     */
    public PackageInfo getPackageInfo() {
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null) {
            info = new PackageInfo();
        }
        return info;
    }
}
