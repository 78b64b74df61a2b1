package cn.com.daltator.lib.utils;

/**
 * Version name helpers of the lib.
 */
public class LibVersionUtils {

    /**
     * Compares two dotted version names part by part as numbers and tells whether newVersion is
     * newer than curVersion: ("1.2.9", "1.2.10") gives true, ("1.2", "1.2.0") gives false. A missing
     * part counts as 0, and each part is read from its leading digits only ("3-beta" reads as 3).
     */
    public static boolean isNewerVersion(String curVersion, String newVersion) {
        String[] cur = curVersion.split("\\.");
        String[] last = newVersion.split("\\.");
        int count = Math.max(cur.length, last.length);
        for (int i = 0; i < count; i++) {
            long c = i < cur.length ? parsePart(cur[i]) : 0;
            long l = i < last.length ? parsePart(last[i]) : 0;
            if (l != c) {
                return l > c;
            }
        }
        return false;
    }

    private static long parsePart(String part) {
        String trimmed = part.trim();
        int end = 0;
        while (end < trimmed.length() && Character.isDigit(trimmed.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return 0;
        }
        return Long.parseLong(trimmed.substring(0, end));
    }
}
