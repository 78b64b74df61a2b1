/*
 * Records are appended to one static queue, and each append tries to send; isPosting keeps at most
 * one batch in flight. A batch is a copy of the head of the queue, handed to the response handler
 * so finish knows exactly which records to drop. All three queue methods lock the class, so adds
 * from any thread and the callback see one consistent queue and flag.
 */
package cn.com.daltator.moonreport.track;

import cn.com.daltator.moonreport.ClientStateManager;
import cn.com.daltator.moonreport.db.entity.ReqBody;
import cn.com.daltator.moonreport.track.api.ResultTrack;
import cn.com.daltator.moonreport.track.api.TrackApi;
import cn.com.daltator.moonreport.track.api.WithStatusTextHttpResponseHandler;
import cn.com.daltator.moonreport.utils.Constants;
import cn.com.daltator.moonreport.utils.LogUtils;
import cn.com.daltator.moonreport.utils.StringUtil;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 埋点管理：记录进队列，逐批（每批最多 MAX_POST_SIZE 条）用 TrackApi.postTrack 提交。
 * 服务器收下（100）或嫌太长（101，原样再发也不会收）的记录出队；
 * 出错（102）或网络失败的记录留在队列里，下次记录时一起再发。
 */
public class TrackManager {

    private static final String TAG = "TrackManager";

    /** 一次最多提交的记录数 */
    private static final int MAX_POST_SIZE = 50;

    /** 待提交的记录 */
    private static final List<ReqBody> queue = new ArrayList<ReqBody>();

    /** 是否有一批正在提交 */
    private static boolean isPosting = false;

    /**
     * 记录一个事件（TrackCode 或菜单编号）
     */
    public static void addBody(String code) {
        add(code, null);
    }

    /**
     * 记录打开的报表
     */
    public static void addTitle(String id, String url) {
        add(id, url);
    }

    private static synchronized void add(String code, String url) {
        ReqBody body = new ReqBody();
        body.setCode(code);
        body.setUrl(url);
        // The user id is taken at record time, so each record keeps whoever was logged in when it
        // happened.
        body.setUserId(ClientStateManager.getUserId());
        body.setTime(StringUtil.getCurTimeStr());
        queue.add(body);
        post();
    }

    private static synchronized void post() {
        // A record added while a batch is out just waits in the queue for a later batch.
        if (isPosting || queue.isEmpty()) {
            return;
        }
        isPosting = true;
        // subList is only a view of the queue, so it is copied before the queue changes. Example:
        // 120 queued records go as 50, 50, then 20, each batch started by the previous batch's
        // success.
        List<ReqBody> list = new ArrayList<ReqBody>(queue.subList(0, Math.min(queue.size(), MAX_POST_SIZE)));
        TrackApi.postTrack(list, new WithStatusTextHttpResponseHandler("UTF-8", list) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtils.d(TAG, "track result = " + responseString);
                // code stays null when the body cannot be parsed or the parse throws, and a null
                // code lands in the else branch.
                String code = null;
                try {
                    ResultTrack result = JSON.parseObject(responseString, ResultTrack.class);
                    code = result.getRespCode();
                } catch (Exception e) {
                    LogUtils.e(TAG, e.getMessage());
                }
                if (Constants.RESPONSE_RESULT_SUCCESS_TRACK.equals(code)
                        || Constants.RESPONSE_RESULT_TOO_LONG_TRACK.equals(code)) {
                    finish(getReqBodies(), true);
                } else {
                    // RESPONSE_RESULT_ERROR_TRACK 或无法解析：保留，下次再发
                    finish(getReqBodies(), false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtils.e(TAG, throwable.getMessage());
                finish(getReqBodies(), false);
            }
        });
    }

    private static synchronized void finish(List<ReqBody> sent, boolean done) {
        // The flag is cleared first so that the post() below is not turned away.
        isPosting = false;
        if (done) {
            // Only this batch's records go; records added while it was out stay queued.
            queue.removeAll(sent);
            // 剩下的和提交期间新记的
            post();
        }
    }
}
