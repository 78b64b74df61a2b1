package cn.com.daltator.moonreport.utils;

import org.kymjs.kjframe.KJBitmap;

/**
 * Holds the app's single KJFrame image loader (used by ImageUtil's KJF_BITMAP strategy).
 */
public class KJFUtil {

    private static KJFUtil util;

    private KJBitmap kjb;

    private KJFUtil() {
        kjb = new KJBitmap();
    }

    public static synchronized KJFUtil getUtil() {
        if (util == null) {
            util = new KJFUtil();
        }
        return util;
    }

    public KJBitmap getKJB() {
        return kjb;
    }
}
