/*
 * Builds and sends the report app's server requests. Each static method copies its arguments into
 * a string map, serializes that map to a JSON string with fastjson, and posts it to an action
 * path. The path is a fixed route followed by the suffix returned by
 * ApiClientHelper.getParamUrl(). The application-wide AppContext instance is passed as the context
 * on every post, and nothing is returned, so the outcome reaches the caller only through the
 * supplied handler. Routes under bluemoon-control go through ApiHttpClient.postAngel and the rest
 * through ApiHttpClient.post. Argument checks differ: login, verification-code and reset calls
 * return silently, getLastVersion checks nothing, and the token calls throw NullPointerException.
 */
package cn.com.daltator.moonreport.api;

import cn.com.daltator.lib.utils.LibLogUtils;
import cn.com.daltator.moonreport.AppContext;
import cn.com.daltator.moonreport.utils.DES;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 接口列表
 */
public class ReportApi {

    /**
     * 登录
     *
     * @param userId 当前用户
     * @param pwd    当前密码
     * @param cid    推送ID
     */
    public static void ssoLogin(String userId, String pwd, String cid, AsyncHttpResponseHandler handler) {
        // An empty or null user id or password ends the call with no request and no handler
        // callback, so a caller waiting on the handler hears nothing; cid is not checked.
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(pwd))
            return;
        //DES加密
        String _pwd = DES.encrypt(pwd, "DES_KEY_PLACEHOLDER");
        // The map receives the DES-encrypted password rather than the plain one, so only
        // ciphertext is placed in the request body.
        Map<String, String> para = new HashMap<>();
        para.put("userId", userId);
        para.put("password", _pwd);
        // A null cid is not rejected; fastjson's default settings leave null map values out of the
        // JSON, so the clientId key is then simply absent.
        para.put("clientId", cid);
        para.put("client", "android");
        // HashMap has no fixed iteration order, so the JSON fields can appear in any order from
        // one call to the next.
        String params = JSONObject.toJSONString(para);
        // The %s puts the getParamUrl() suffix directly after the route with no separator added
        // here, so any separator such as a question mark or slash has to come from that helper's
        // return value.
        String action = String.format("opm/user/login_app%s", ApiClientHelper.getParamUrl());
        ApiHttpClient.post(AppContext.getInstance(), action, params, handler);
    }

    /**
     * 登出
     *
     * @param token 当前登录用户凭证
     */
    public static void logout(String token, AsyncHttpResponseHandler handler) {
        // Only null is rejected here: an empty token passes and is sent, unlike the other token
        // methods, which use StringUtils.isEmpty and throw on both null and empty.
        if (token == null) {
            throw new NullPointerException("the param is not init");
        }
        Map<String, String> para = new HashMap<>();
        para.put("token", token);
        String params = JSONObject.toJSONString(para);
        String action = String.format("opm/user/logout_app%s", ApiClientHelper.getParamUrl());
        ApiHttpClient.post(AppContext.getInstance(), action, params, handler);
    }

    /**
     * 判断用户当前登录的token是否过期
     *
     * @param token 凭证
     */
    public static void getTokenState(String token, AsyncHttpResponseHandler handler) {
        // StringUtils.isEmpty treats both null and an empty string as empty, so an empty token
        // throws this NullPointerException too; it is raised on the caller's thread before any
        // request is built.
        if (StringUtils.isEmpty(token))
            throw new NullPointerException("the param is not init");

        Map<String, String> para = new HashMap<>();
        para.put("token", token);
        String params = JSONObject.toJSONString(para);
        String action = String.format("opm/user/getUserIdByToken%s", ApiClientHelper.getParamUrl());
        ApiHttpClient.post(AppContext.getInstance(), action, params, handler);
    }

    /**
     * 获取报表
     */
    public static void getMenu(String token, String menuParentId, AsyncHttpResponseHandler handler) {
        if (StringUtils.isEmpty(token))
            throw new NullPointerException("the param is not init");
        // A missing menuParentId is only logged at debug level and the method returns, so no
        // request is sent and the handler never fires, whereas a missing token above throws
        // instead.
        if (StringUtils.isEmpty(menuParentId)) {
            LibLogUtils.d("menuParentId is empty");
            return;
        }
        Map<String, String> para = new HashMap<>();
        para.put("token", token);
        para.put("menuParentId", menuParentId);
        String params = JSONObject.toJSONString(para);
        String action = String.format("opm/user/getSubMenuList%s", ApiClientHelper.getParamUrl());
        ApiHttpClient.post(AppContext.getInstance(), action, params, handler);
    }

    /**
     * 获取验证码
     *
     * @param mobileNo 手机号
     * @param account  账号
     */
    public static void getVerifyCode(String mobileNo, String account, AsyncHttpResponseHandler handler) {
        // Either value empty returns quietly with no request and no handler callback.
        if (StringUtils.isEmpty(mobileNo) || StringUtils.isEmpty(account)) return;
        Map<String, String> para = new HashMap<>();
        para.put("mobileNo", mobileNo);
        para.put("account", account);
        String params = JSONObject.toJSONString(para);
        String action = String.format("bluemoon-control/user/getVerifyCode%s", ApiClientHelper.getParamUrl());
        // This route is sent via postAngel, the same entry point used by the password-reset and
        // version calls below.
        ApiHttpClient.postAngel(AppContext.getInstance(), action, params, handler);
    }

    /**
     * 重置密码
     *
     * @param mobileNo 手机号
     * @param authCode 验证码
     * @param pwd      新密码
     */
    public static void resetPassword(String mobileNo, String authCode, String pwd, AsyncHttpResponseHandler handler) {
        // All three values must be non-empty; otherwise nothing is sent and the handler is never
        // called.
        if (StringUtils.isEmpty(mobileNo) || StringUtils.isEmpty(authCode) || StringUtils.isEmpty(pwd))
            return;
        //DES加密
        String _pwd = DES.encrypt(pwd, "DES_KEY_PLACEHOLDER");
        // The new password is sent as DES ciphertext, encrypted with the same key string as the
        // login call, under the key newPassword; authCode goes out under the key verifyCode.
        Map<String, String> para = new HashMap<>();
        para.put("mobileNo", mobileNo);
        para.put("verifyCode", authCode);
        para.put("newPassword", _pwd);
        String params = JSONObject.toJSONString(para);
        String action = String.format("bluemoon-control/user/resetPassword%s", ApiClientHelper.getParamUrl());
        ApiHttpClient.postAngel(AppContext.getInstance(), action, params, handler);
    }

    /**
     * 查询最新版本
     */
    public static void getLastVersion(AsyncHttpResponseHandler handler) {
        // No token and no argument checks: the body is always the same two fixed fields, so this
        // request can be sent without a login token.
        Map<String, String> para = new HashMap<>();
        para.put("platform", "android");
        para.put("appType", "reportForm");
        String params = JSONObject.toJSONString(para);
        String action = String.format("bluemoon-control/version/getLastVersion%s", ApiClientHelper.getParamUrl());
        ApiHttpClient.postAngel(AppContext.getInstance(), action, params, handler);
    }

    /**
     * 添加到收藏夹
     *
     * @param token     凭证
     * @param subMenuId 子菜单编号
     */
    public static void addFavorite(String token, String subMenuId, AsyncHttpResponseHandler handler) {
        // Both the token and the submenu id are required; either one empty throws before any
        // request.
        if (StringUtils.isEmpty(token) || StringUtils.isEmpty(subMenuId))
            throw new NullPointerException("the param is not init");
        Map<String, String> para = new HashMap<>();
        para.put("token", token);
        // The server sees the key subMenuID with an upper-case ID; delFavorite sends the same
        // spelling.
        para.put("subMenuID", subMenuId);
        String params = JSONObject.toJSONString(para);
        String action = String.format("api/favorite/add%s", ApiClientHelper.getParamUrl());
        ApiHttpClient.post(AppContext.getInstance(), action, params, handler);
    }

    /**
     * 从收藏夹中移除
     *
     * @param token     凭证
     * @param subMenuId 子菜单编号
     */
    public static void delFavorite(String token, String subMenuId, AsyncHttpResponseHandler handler) {
        if (StringUtils.isEmpty(token) || StringUtils.isEmpty(subMenuId))
            throw new NullPointerException("the param is not init");
        Map<String, String> para = new HashMap<>();
        para.put("token", token);
        para.put("subMenuID", subMenuId);
        String params = JSONObject.toJSONString(para);
        // Same body as addFavorite; only the del route differs.
        String action = String.format("api/favorite/del%s", ApiClientHelper.getParamUrl());
        ApiHttpClient.post(AppContext.getInstance(), action, params, handler);
    }

    /**
     * 收藏表列表
     *
     * @param token 凭证
     */
    public static void getFavoriteList(String token, AsyncHttpResponseHandler handler) {
        if (StringUtils.isEmpty(token))
            throw new NullPointerException("the param is not init");
        Map<String, String> para = new HashMap<>();
        para.put("token", token);
        String params = JSONObject.toJSONString(para);
        String action = String.format("api/favorite/getList%s", ApiClientHelper.getParamUrl());
        ApiHttpClient.post(AppContext.getInstance(), action, params, handler);
    }

    /**
     * 未读消息总数
     *
     * @param token 凭证
     */
    public static void getUnreadMsgTotalNum(String token, AsyncHttpResponseHandler handler) {
        if (StringUtils.isEmpty(token))
            throw new NullPointerException("the param is not init");
        // getUnreadMsgTotalNum and getUnreadMsgNum send an identical token-only body and differ
        // only by route.
        Map<String, String> para = new HashMap<>();
        para.put("token", token);
        String params = JSONObject.toJSONString(para);
        String action = String.format("msgcenter/getUnreadMsgTotalNum%s", ApiClientHelper.getParamUrl());
        ApiHttpClient.post(AppContext.getInstance(), action, params, handler);
    }

    /**
     * 根据类型统计消息数量
     *
     * @param token 凭证
     */
    public static void getUnreadMsgNum(String token, AsyncHttpResponseHandler handler) {
        if (StringUtils.isEmpty(token))
            throw new NullPointerException("the param is not init");
        Map<String, String> para = new HashMap<>();
        para.put("token", token);
        String params = JSONObject.toJSONString(para);
        String action = String.format("msgcenter/getUnreadMsgNum%s", ApiClientHelper.getParamUrl());
        ApiHttpClient.post(AppContext.getInstance(), action, params, handler);
    }

    /**
     * 全部标记为已读
     *
     * @param token 凭证
     */
    public static void markAllMsgHasRead(String token, AsyncHttpResponseHandler handler) {
        if (StringUtils.isEmpty(token))
            throw new NullPointerException("the param is not init");
        Map<String, String> para = new HashMap<>();
        para.put("token", token);
        String params = JSONObject.toJSONString(para);
        String action = String.format("msgcenter/markAllMsgHasRead%s", ApiClientHelper.getParamUrl());
        // Marks everything read with only the token in the body; no message ids are sent.
        ApiHttpClient.post(AppContext.getInstance(), action, params, handler);
    }

    /**
     * 获取公告列表
     *
     * @param token 凭证
     */
    public static void getNoticeList(String token, AsyncHttpResponseHandler handler) {
        if (StringUtils.isEmpty(token))
            throw new NullPointerException("the param is not init");
        Map<String, String> para = new HashMap<>();
        para.put("token", token);
        String params = JSONObject.toJSONString(para);
        String action = String.format("msgcenter/getNoticeList%s", ApiClientHelper.getParamUrl());
        ApiHttpClient.post(AppContext.getInstance(), action, params, handler);
    }

    /**
     * 获取通知列表
     *
     * @param token 凭证
     */
    public static void getTutorialList(String token, AsyncHttpResponseHandler handler) {
        if (StringUtils.isEmpty(token))
            throw new NullPointerException("the param is not init");
        Map<String, String> para = new HashMap<>();
        para.put("token", token);
        String params = JSONObject.toJSONString(para);
        String action = String.format("msgcenter/getTutorialList%s", ApiClientHelper.getParamUrl());
        // Token-only request like getNoticeList; only the route differs.
        ApiHttpClient.post(AppContext.getInstance(), action, params, handler);
    }

    /**
     * 标记公告为已读
     *
     * @param token    凭证
     * @param noticeId 公告编号
     */
    public static void markNoticeHasRead(String token, long noticeId, AsyncHttpResponseHandler handler) {
        if (StringUtils.isEmpty(token))
            throw new NullPointerException("the param is not init");
        Map<String, String> para = new HashMap<>();
        para.put("token", token);
        // The long id becomes its decimal text by string concatenation because the map holds only
        // strings. For example, noticeId 42 is sent as the value "42", and a negative id keeps its
        // minus sign.
        para.put("noticeId", noticeId + "");
        String params = JSONObject.toJSONString(para);
        String action = String.format("msgcenter/markNoticeHasRead%s", ApiClientHelper.getParamUrl());
        ApiHttpClient.post(AppContext.getInstance(), action, params, handler);
    }

    /**
     * 标记通知为已读
     *
     * @param token      凭证
     * @param tutorialId 通知编号
     */
    public static void markTutorialHasRead(String token, String tutorialId, AsyncHttpResponseHandler handler) {
        if (StringUtils.isEmpty(token))
            throw new NullPointerException("the param is not init");
        Map<String, String> para = new HashMap<>();
        para.put("token", token);
        // Only the token is checked. A null tutorialId is left out of the JSON by fastjson's
        // defaults, and an empty one is sent as an empty string.
        para.put("tutorialId", tutorialId);
        String params = JSONObject.toJSONString(para);
        String action = String.format("msgcenter/markTutorialHasRead%s", ApiClientHelper.getParamUrl());
        ApiHttpClient.post(AppContext.getInstance(), action, params, handler);
    }

    /**
     * 添加反馈
     *
     * @param token           凭证
     * @param expectReplyDate 期望回复日期
     * @param feedbackDes     内容
     * @param feedbackType    类型编号
     */
    public static void addFeedback(String token, String expectReplyDate, String feedbackDes, String feedbackType, AsyncHttpResponseHandler handler) {
        // All four fields are required; an empty value in any of them throws before the request is
        // built.
        if (StringUtils.isEmpty(token) || StringUtils.isEmpty(expectReplyDate) || StringUtils.isEmpty(feedbackDes)
                || StringUtils.isEmpty(feedbackType))
            throw new NullPointerException("the param is not init");
        Map<String, String> para = new HashMap<>();
        para.put("token", token);
        // expectReplyDate is passed through as the caller's string, with no date parsing or format
        // check here.
        para.put("expectReplyDate", expectReplyDate);
        para.put("feedbackDes", feedbackDes);
        para.put("feedbackType", feedbackType);
        String params = JSONObject.toJSONString(para);
        String action = String.format("msgcenter/addFeedback%s", ApiClientHelper.getParamUrl());
        ApiHttpClient.post(AppContext.getInstance(), action, params, handler);
    }

    /**
     * 反馈列表
     *
     * @param token 凭证
     */
    public static void getFeedbackList(String token, AsyncHttpResponseHandler handler) {
        if (StringUtils.isEmpty(token))
            throw new NullPointerException("the param is not init");
        Map<String, String> para = new HashMap<>();
        para.put("token", token);
        String params = JSONObject.toJSONString(para);
        String action = String.format("msgcenter/getFeedbackList%s", ApiClientHelper.getParamUrl());
        ApiHttpClient.post(AppContext.getInstance(), action, params, handler);
    }

    /**
     * 标记反馈为已读
     *
     * @param token      凭证
     * @param feedbackId 反馈编号
     */
    public static void markFeedbackHasRead(String token, String feedbackId, AsyncHttpResponseHandler handler) {
        if (StringUtils.isEmpty(token))
            throw new NullPointerException("the param is not init");
        Map<String, String> para = new HashMap<>();
        para.put("token", token);
        // As with the tutorial call, feedbackId is unchecked and a null value drops the key from
        // the JSON.
        para.put("feedbackId", feedbackId);
        String params = JSONObject.toJSONString(para);
        String action = String.format("msgcenter/markFeedbackHasRead%s", ApiClientHelper.getParamUrl());
        ApiHttpClient.post(AppContext.getInstance(), action, params, handler);
    }

    /**
     * 根据标识获取反馈
     *
     * @param token      凭证
     * @param feedbackId 反馈编号
     */
    public static void getFeedbackById(String token, String feedbackId, AsyncHttpResponseHandler handler) {
        if (StringUtils.isEmpty(token))
            throw new NullPointerException("the param is not init");
        Map<String, String> para = new HashMap<>();
        para.put("token", token);
        // Same body shape as markFeedbackHasRead, sent to the lookup route.
        para.put("feedbackId", feedbackId);
        String params = JSONObject.toJSONString(para);
        String action = String.format("msgcenter/getFeedbackById%s", ApiClientHelper.getParamUrl());
        ApiHttpClient.post(AppContext.getInstance(), action, params, handler);
    }

    /**
     * 获取标签列表
     *
     * @param token 凭证
     */
    public static void getTabList(String token, AsyncHttpResponseHandler handler) {
        if (StringUtils.isEmpty(token))
            throw new NullPointerException("the param is not init");
        Map<String, String> para = new HashMap<>();
        para.put("token", token);
        String params = JSONObject.toJSONString(para);
        String action = String.format("msgcenter/getTabList%s", ApiClientHelper.getParamUrl());
        // Token-only request, like the other list calls in this class.
        ApiHttpClient.post(AppContext.getInstance(), action, params, handler);
    }
}
