/*
 * Holds small string helpers: a version-notes formatter, the current time as text, a parser that
 * turns a URL query into a key/value map, and a null-to-empty guard. The only shared state is a
 * per-thread date formatter.
 */
package cn.com.daltator.moonreport.utils;

import cn.com.daltator.lib.utils.LibStringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 常用字符串工具方法
 * 
 */
public class StringUtil extends LibStringUtil {

    public static String getCheckVersionDescription(String description) {
        StringBuffer buffer = new StringBuffer();
        // String.split drops trailing empty pieces, so "a;b;" yields "a\nb\n", and every kept
        // piece, including the last, ends with a newline.
        String[] functions = description.split(";");
        for (String function : functions) {
            buffer.append(function);
            buffer.append("\n");
        }
        return buffer.toString();
    }

    /**
     * Each thread gets its own formatter, because SimpleDateFormat keeps mutable state and must
     * not be shared between threads.
     */
    private final static ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    public static String getCurTimeStr() {
        Calendar cal = Calendar.getInstance();
        return dateFormater.get().format(cal.getTime());
    }

    /**
     * 获取url参数
     */
    public static HashMap<String, String> getHttpParams(String url) {
        // Without a "?", indexOf returns -1 and the whole string is parsed as the query.
        String query = url.substring(url.indexOf("?") + 1);
        String strs[] = query.split("&");
        HashMap<String, String> map = new HashMap<String, String>();

        for (int i = 0; i < strs.length; i++) {
            // Pieces with no "=", or with "=" at index 0, are skipped. A value keeps any later "="
            // signs, and a repeated key keeps its last value. For example, "u?x=1&y=&=z&w" gives
            // {x="1", y=""}.
            if (strs[i].indexOf("=") > 0) {
                map.put(strs[i].substring(0, strs[i].indexOf("=")), strs[i].substring(strs[i].indexOf("=") + 1));
            }
        }
        return map;
    }

    /**
     * 获取字符串
     */
    public static String getString(String arg) {
        return arg == null ? "" : arg;
    }
}
