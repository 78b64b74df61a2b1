/*
 * Inherits all Getui push service behaviour unchanged, adding no members.
 */
package cn.com.daltator.moonreport.message;

import bluemoon.com.lib_getui_push.GetuiPushService;

public class AppPushService extends GetuiPushService {
}
