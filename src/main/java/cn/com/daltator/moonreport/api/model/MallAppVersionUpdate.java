package cn.com.daltator.moonreport.api.model;

/**
 * The item of ResultMallAppVersionUpdate. Nothing in the app reads its fields, so it has none.
 */
public class MallAppVersionUpdate {
}
