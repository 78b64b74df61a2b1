/*
 * String constants used as tracking event codes; each value is the digits in its own name.
 */
package cn.com.daltator.moonreport.track;

public class TrackCode {
    public static final String CODE_060001 = "060001";
    /**
     * 点击已读
     */
    public static final String CODE_060002 = "060002";

    public static final String CODE_060003 = "060003";

    public static final String CODE_060004 = "060004";

    public static final String CODE_060005 = "060005";
}
