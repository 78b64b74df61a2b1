package cn.com.daltator.moonreport.api;

import cn.com.daltator.moonreport.AppContext;

/**
 * Query suffix added to every action: the client type and the app version.
 */
public class ApiClientHelper {

    public static String getParamUrl() {
        return "?client=android&version=" + AppContext.getInstance().getPackageInfo().versionName;
    }
}
