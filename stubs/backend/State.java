// Stand-in backend state: the report server's users, tokens, tabs, menus, favourites, messages,
// feedback, version, verify codes and tracking records, kept in memory and seeded from data.json.
// Each action of ReportApi / TrackApi is answered here as JSON in the app's model field names.
package backend;

import cn.com.daltator.moonreport.utils.DES;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class State {

    /** The key literal ReportApi encrypts passwords with. */
    static final String DES_KEY = "DES_KEY_PLACEHOLDER";

    /** A track post with more records than this, or a longer body, answers "101". */
    static final int MAX_TRACK_RECORDS = 100;
    static final int MAX_TRACK_BODY = 64 * 1024;

    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final JSONArray tabs;
    private final JSONObject menus;
    private final Map<String, Set<String>> favorites = new HashMap<>();
    private final JSONArray notices;
    private final JSONArray tutorials;
    private final JSONArray feedback;
    private final JSONObject version;
    private final Map<String, Set<String>> noticeReadBy = new HashMap<>();
    private final Map<String, Set<String>> tutorialReadBy = new HashMap<>();
    private final Map<String, String> verifyCodes = new HashMap<>();
    private final List<JSONObject> trackRecords = new ArrayList<>();
    private String forcedTrackCode;
    private long nextFeedbackId;
    private final Random random = new Random();

    /** Seeds the state from the data file text; "{base}" becomes the server's own address. */
    State(String dataText, String base) {
        JSONObject data = JSON.parseObject(dataText.replace("{base}", base));

        JSONArray seedUsers = data.getJSONArray("users");
        for (int i = 0; i < seedUsers.size(); i++) {
            JSONObject u = seedUsers.getJSONObject(i);
            // Kept in the form the app sends, so a login compares encrypted strings.
            u.put("password", DES.encrypt(u.getString("password"), DES_KEY));
            users.put(u.getString("userId"), u);
            favorites.put(u.getString("userId"), new LinkedHashSet<String>());
        }

        tabs = data.getJSONArray("tabs");
        menus = data.getJSONObject("menus");

        JSONObject seedFavorites = data.getJSONObject("favorites");
        for (String userId : seedFavorites.keySet()) {
            JSONArray ids = seedFavorites.getJSONArray(userId);
            for (int i = 0; i < ids.size(); i++) {
                favorites.get(userId).add(ids.getString(i));
            }
        }

        notices = data.getJSONArray("notices");
        for (int i = 0; i < notices.size(); i++) {
            JSONObject n = notices.getJSONObject(i);
            noticeReadBy.put(n.getString("noticeId"), toSet(n.getJSONArray("readBy")));
            n.remove("readBy");
            toMillis(n, "pubDate");
        }

        tutorials = data.getJSONArray("tutorials");
        for (int i = 0; i < tutorials.size(); i++) {
            JSONObject t = tutorials.getJSONObject(i);
            tutorialReadBy.put(t.getString("tutorialId"), toSet(t.getJSONArray("readBy")));
            t.remove("readBy");
            toMillis(t, "pubDate");
        }

        feedback = data.getJSONArray("feedback");
        for (int i = 0; i < feedback.size(); i++) {
            JSONObject f = feedback.getJSONObject(i);
            toMillis(f, "createDate");
            toMillis(f, "expectReplyDate");
            nextFeedbackId = Math.max(nextFeedbackId, f.getLongValue("feedbackId"));
        }
        nextFeedbackId++;

        version = data.getJSONObject("version");
    }

    // ---------------------------------------------------------------- actions

    /** Answers one action, or null when the action is unknown. */
    synchronized JSONObject handle(String action, JSONObject body) {
        if ("opm/user/login_app".equals(action)) {
            return login(body);
        }
        if ("bluemoon-control/user/getVerifyCode".equals(action)) {
            return getVerifyCode(body);
        }
        if ("bluemoon-control/user/resetPassword".equals(action)) {
            return resetPassword(body);
        }
        if ("bluemoon-control/version/getLastVersion".equals(action)) {
            JSONObject r = nomal(true, 0, "");
            r.put("itemList", version);
            return r;
        }
        if (!isTokenAction(action)) {
            return null;
        }

        String token = body.getString("token");
        String userId = token == null ? null : tokens.get(token);
        if (userId == null) {
            return result("-1", "Login expired, please log in again");
        }

        switch (action) {
            case "opm/user/getUserIdByToken": {
                JSONObject r = ok();
                r.put("userId", userId);
                return r;
            }
            case "opm/user/logout_app":
                tokens.remove(token);
                return result("100", "Logged out");
            case "opm/user/getSubMenuList":
                return withData(ok(), subMenuList(userId, body.getString("menuParentId")));
            case "msgcenter/getTabList":
                return withData(ok(), tabs);
            case "api/favorite/add":
                return addFavorite(userId, body.getString("subMenuID"));
            case "api/favorite/del":
                return delFavorite(userId, body.getString("subMenuID"));
            case "api/favorite/getList":
                // A user without favourites gets an answer with no respData at all.
                return favorites.get(userId).isEmpty() ? ok() : withData(ok(), favoriteList(userId));
            case "msgcenter/getUnreadMsgTotalNum": {
                JSONObject total = new JSONObject();
                total.put("unreadMsgNum", unreadNotices(userId) + unreadTutorials(userId) + unreadFeedback(userId));
                return withData(ok(), one(total));
            }
            case "msgcenter/getUnreadMsgNum": {
                JSONObject num = new JSONObject();
                num.put("noticeUnreadNum", unreadNotices(userId));
                num.put("tutorialUnreadNum", unreadTutorials(userId));
                num.put("feedbackUnreadNum", unreadFeedback(userId));
                return withData(ok(), one(num));
            }
            case "msgcenter/getNoticeList":
                return withData(ok(), withReadFlags(notices, "noticeId", noticeReadBy, userId));
            case "msgcenter/getTutorialList":
                return withData(ok(), withReadFlags(tutorials, "tutorialId", tutorialReadBy, userId));
            case "msgcenter/markNoticeHasRead":
                return markRead(noticeReadBy, body.getString("noticeId"), userId, "No such notice");
            case "msgcenter/markTutorialHasRead":
                return markRead(tutorialReadBy, body.getString("tutorialId"), userId, "No such tutorial");
            case "msgcenter/markFeedbackHasRead": {
                JSONObject f = findFeedback(userId, body.getString("feedbackId"));
                if (f == null) {
                    return result("1003", "No such feedback");
                }
                f.put("hasRead", "Y");
                return ok();
            }
            case "msgcenter/markAllMsgHasRead":
                for (Set<String> readBy : noticeReadBy.values()) {
                    readBy.add(userId);
                }
                for (Set<String> readBy : tutorialReadBy.values()) {
                    readBy.add(userId);
                }
                for (int i = 0; i < feedback.size(); i++) {
                    JSONObject f = feedback.getJSONObject(i);
                    if (userId.equals(f.getString("userId"))) {
                        f.put("hasRead", "Y");
                    }
                }
                return ok();
            case "msgcenter/addFeedback":
                return addFeedback(userId, body);
            case "msgcenter/getFeedbackList": {
                JSONArray list = new JSONArray();
                // Newest first.
                for (int i = feedback.size() - 1; i >= 0; i--) {
                    JSONObject f = feedback.getJSONObject(i);
                    if (userId.equals(f.getString("userId"))) {
                        list.add(f);
                    }
                }
                return withData(ok(), list);
            }
            case "msgcenter/getFeedbackById": {
                JSONObject f = findFeedback(userId, body.getString("feedbackId"));
                if (f == null) {
                    return withData(result("1003", "No such feedback"), new JSONArray());
                }
                return withData(ok(), one(f));
            }
            default:
                return null;
        }
    }

    private static boolean isTokenAction(String action) {
        return action.equals("opm/user/getUserIdByToken") || action.equals("opm/user/logout_app")
                || action.equals("opm/user/getSubMenuList") || action.startsWith("api/favorite/")
                || action.startsWith("msgcenter/");
    }

    private JSONObject login(JSONObject body) {
        JSONObject user = users.get(body.getString("userId"));
        if (user == null || !user.getString("password").equals(body.getString("password"))) {
            return result("1001", "Wrong user ID or password");
        }
        String token = newToken(user.getString("userId"));
        JSONObject r = result("100", "Login successful");
        r.put("token", token);
        r.put("userId", user.getString("userId"));
        r.put("userName", user.getString("userName"));
        r.put("mobile", user.getString("mobile"));
        user.put("clientId", body.getString("clientId"));
        return r;
    }

    private JSONObject getVerifyCode(JSONObject body) {
        String mobile = body.getString("mobileNo");
        JSONObject user = users.get(body.getString("account"));
        if (user == null || !user.getString("mobile").equals(mobile)) {
            return nomal(false, 1001, "The account and mobile number do not match");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        verifyCodes.put(mobile, code);
        // Stands in for the text message.
        System.out.println("verify code for " + mobile + ": " + code);
        return nomal(true, 0, "Verify code sent");
    }

    private JSONObject resetPassword(JSONObject body) {
        String mobile = body.getString("mobileNo");
        String code = verifyCodes.get(mobile);
        if (code == null || !code.equals(body.getString("verifyCode"))) {
            return nomal(false, 2403, "Wrong verify code");
        }
        for (JSONObject user : users.values()) {
            if (user.getString("mobile").equals(mobile)) {
                // Arrives DES-encrypted: kept as it is, like the seeded passwords.
                user.put("password", body.getString("newPassword"));
            }
        }
        verifyCodes.remove(mobile);
        return nomal(true, 0, "Password reset");
    }

    private JSONArray subMenuList(String userId, String menuParentId) {
        JSONArray result = new JSONArray();
        JSONArray categories = menuParentId == null ? null : menus.getJSONArray(menuParentId);
        if (categories == null) {
            return result;
        }
        for (int i = 0; i < categories.size(); i++) {
            JSONObject category = categories.getJSONObject(i);
            JSONObject c = new JSONObject();
            c.putAll(category);
            JSONArray subs = new JSONArray();
            JSONArray seedSubs = category.getJSONArray("subMeunList");
            for (int j = 0; j < seedSubs.size(); j++) {
                subs.add(subMenuFor(userId, seedSubs.getJSONObject(j)));
            }
            c.put("subMeunList", subs);
            result.add(c);
        }
        return result;
    }

    private JSONObject subMenuFor(String userId, JSONObject seedSub) {
        JSONObject s = new JSONObject();
        s.putAll(seedSub);
        s.put("isFavorite", favorites.get(userId).contains(seedSub.getString("subMenuID")) ? "1" : "0");
        return s;
    }

    /** The seeded sub-menu with this id, or null. */
    JSONObject findSubMenu(String subMenuId) {
        for (String tab : menus.keySet()) {
            JSONArray categories = menus.getJSONArray(tab);
            for (int i = 0; i < categories.size(); i++) {
                JSONArray subs = categories.getJSONObject(i).getJSONArray("subMeunList");
                for (int j = 0; j < subs.size(); j++) {
                    if (subs.getJSONObject(j).getString("subMenuID").equals(subMenuId)) {
                        return subs.getJSONObject(j);
                    }
                }
            }
        }
        return null;
    }

    private JSONObject addFavorite(String userId, String subMenuId) {
        if (findSubMenu(subMenuId) == null) {
            return result("1003", "No such report");
        }
        favorites.get(userId).add(subMenuId);
        return result("100", "Added to favourites");
    }

    private JSONObject delFavorite(String userId, String subMenuId) {
        favorites.get(userId).remove(subMenuId);
        return result("100", "Removed from favourites");
    }

    private JSONArray favoriteList(String userId) {
        JSONArray list = new JSONArray();
        for (String id : favorites.get(userId)) {
            JSONObject sub = findSubMenu(id);
            if (sub != null) {
                list.add(subMenuFor(userId, sub));
            }
        }
        return list;
    }

    private JSONArray withReadFlags(JSONArray items, String idKey, Map<String, Set<String>> readBy, String userId) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = new JSONObject();
            item.putAll(items.getJSONObject(i));
            item.put("hasRead", readBy.get(item.getString(idKey)).contains(userId) ? "Y" : "N");
            list.add(item);
        }
        return list;
    }

    private JSONObject markRead(Map<String, Set<String>> readBy, String id, String userId, String missing) {
        Set<String> set = id == null ? null : readBy.get(id);
        if (set == null) {
            return result("1003", missing);
        }
        set.add(userId);
        return ok();
    }

    private int unreadNotices(String userId) {
        return unread(noticeReadBy, userId);
    }

    private int unreadTutorials(String userId) {
        return unread(tutorialReadBy, userId);
    }

    private static int unread(Map<String, Set<String>> readBy, String userId) {
        int n = 0;
        for (Set<String> set : readBy.values()) {
            if (!set.contains(userId)) {
                n++;
            }
        }
        return n;
    }

    private int unreadFeedback(String userId) {
        int n = 0;
        for (int i = 0; i < feedback.size(); i++) {
            JSONObject f = feedback.getJSONObject(i);
            if (userId.equals(f.getString("userId")) && "N".equals(f.getString("hasRead"))) {
                n++;
            }
        }
        return n;
    }

    private JSONObject findFeedback(String userId, String feedbackId) {
        for (int i = 0; i < feedback.size(); i++) {
            JSONObject f = feedback.getJSONObject(i);
            if (userId.equals(f.getString("userId")) && f.getString("feedbackId").equals(feedbackId)) {
                return f;
            }
        }
        return null;
    }

    private JSONObject addFeedback(String userId, JSONObject body) {
        JSONObject f = new JSONObject();
        f.put("feedbackId", nextFeedbackId++);
        f.put("userId", userId);
        f.put("feedbackType", body.getString("feedbackType"));
        f.put("feedbackDes", body.getString("feedbackDes"));
        f.put("createDate", System.currentTimeMillis());
        f.put("expectReplyDate", body.getString("expectReplyDate"));
        toMillis(f, "expectReplyDate");
        f.put("feedbackStatus", "1"); // pending
        f.put("replyDes", "");
        f.put("hasRead", "Y");
        feedback.add(f);
        return withData(result("100", "Feedback submitted"), new JSONArray());
    }

    // ---------------------------------------------------------------- tracking

    /** Answers a TrackApi.postTrack body: {"reqBody": [records], "reqKey": ""}. */
    synchronized JSONObject track(String body) {
        if (forcedTrackCode != null) {
            return trackResult(forcedTrackCode);
        }
        JSONArray records;
        try {
            JSONObject json = JSON.parseObject(body);
            records = json == null ? null : json.getJSONArray("reqBody");
        } catch (RuntimeException e) {
            records = null;
        }
        if (records == null) {
            return trackResult("102");
        }
        if (records.size() > MAX_TRACK_RECORDS || body.length() > MAX_TRACK_BODY) {
            return trackResult("101");
        }
        for (int i = 0; i < records.size(); i++) {
            trackRecords.add(records.getJSONObject(i));
        }
        return trackResult("100");
    }

    private static JSONObject trackResult(String code) {
        String desc = "100".equals(code) ? "Accepted" : "101".equals(code) ? "Too long" : "Error";
        JSONObject r = result(code, desc);
        // The track ResultBase side of the same answer.
        r.put("isSuccess", "100".equals(code));
        r.put("responseCode", Integer.parseInt(code));
        r.put("responseMsg", desc);
        return r;
    }

    // ---------------------------------------------------------------- test access

    synchronized String newToken(String userId) {
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
        tokens.put(token, userId);
        return token;
    }

    synchronized boolean isTokenLive(String token) {
        return tokens.containsKey(token);
    }

    synchronized String verifyCodeOf(String mobile) {
        return verifyCodes.get(mobile);
    }

    synchronized String clientIdOf(String userId) {
        return users.get(userId).getString("clientId");
    }

    synchronized List<JSONObject> trackRecords() {
        return new ArrayList<>(trackRecords);
    }

    synchronized void forceTrackCode(String code) {
        forcedTrackCode = code;
    }

    synchronized void removeTutorials() {
        tutorials.clear();
        tutorialReadBy.clear();
    }

    synchronized void removeCategory(String tab, String menuId) {
        JSONArray categories = menus.getJSONArray(tab);
        for (int i = categories.size() - 1; i >= 0; i--) {
            if (categories.getJSONObject(i).getString("menuID").equals(menuId)) {
                categories.remove(i);
            }
        }
    }

    synchronized void setLatestVersion(String v) {
        version.put("version", v);
    }

    synchronized JSONObject findTutorial(String tutorialId) {
        for (int i = 0; i < tutorials.size(); i++) {
            if (tutorials.getJSONObject(i).getString("tutorialId").equals(tutorialId)) {
                return tutorials.getJSONObject(i);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    static JSONObject result(String code, String desc) {
        JSONObject r = new JSONObject();
        r.put("respCode", code);
        r.put("respDesc", desc);
        return r;
    }

    static JSONObject ok() {
        return result("100", "Success");
    }

    static JSONObject withData(JSONObject r, JSONArray data) {
        r.put("respData", data);
        return r;
    }

    static JSONObject nomal(boolean success, int code, String msg) {
        JSONObject r = new JSONObject();
        r.put("isSuccess", success);
        r.put("responseCode", code);
        r.put("responseMsg", msg);
        return r;
    }

    private static JSONArray one(JSONObject o) {
        JSONArray a = new JSONArray();
        a.add(o);
        return a;
    }

    private static Set<String> toSet(JSONArray a) {
        Set<String> set = new HashSet<>();
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                set.add(a.getString(i));
            }
        }
        return set;
    }

    /** A "yyyy-MM-dd" value becomes milliseconds, as the app's models hold dates. */
    private static void toMillis(JSONObject o, String key) {
        Object v = o.get(key);
        if (v instanceof String) {
            try {
                o.put(key, new SimpleDateFormat("yyyy-MM-dd").parse((String) v).getTime());
            } catch (ParseException e) {
                o.put(key, 0L);
            }
        }
    }
}
