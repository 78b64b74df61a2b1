/*
 * Carries the records of one post alongside loopj's text handler, so the success and failure
 * callbacks can hand exactly those records back to the caller.
 */
package cn.com.daltator.moonreport.track.api;

import cn.com.daltator.moonreport.db.entity.ReqBody;

import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

/**
 * 提交埋点的回调：带着这次提交的记录，回包时按 respCode 决定它们的去留。
 */
public abstract class WithStatusTextHttpResponseHandler extends TextHttpResponseHandler {
    private List<ReqBody> reqBodies;

    public WithStatusTextHttpResponseHandler(String charset, List<ReqBody> reqBodies) {
        super(charset);
        this.reqBodies = reqBodies;
    }

    public List<ReqBody> getReqBodies() {
        return reqBodies;
    }
}
