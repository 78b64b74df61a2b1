/*
 * Wraps a list of tracking request bodies in a JSON envelope and posts it through
 * ApiHttpClient.postTrack, with the application context. Input that is rejected locally is
 * reported to the same handler as a failure, so callers need only one callback path.
 */
package cn.com.daltator.moonreport.track.api;

import cn.com.daltator.moonreport.AppContext;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.api.ApiHttpClient;
import cn.com.daltator.moonreport.db.entity.ReqBody;
import cn.com.daltator.moonreport.utils.Constants;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class TrackApi {
    /**
     * 本地错误参数处理
     *
     * @param handler
     */
    protected static void showErrorHandler(AsyncHttpResponseHandler handler) {
        // Fails on the caller's thread with the local-parameter error code, a one-slot header
        // array holding null, no body, and the localized error_local_param message.
        handler.onFailure(Constants.RESPONSE_RESULT_LOCAL_PARAM_ERROR, new Header[1], null, new Exception(AppContext.getInstance().getString(R.string.error_local_param)));
    }

    /**
     * 提交埋点数据
     */
    public static void postTrack(List<ReqBody> list, WithStatusTextHttpResponseHandler handler) {
        // Only null is rejected; an empty list is still serialized and sent.
        if (list == null) {
            showErrorHandler(handler);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("reqBody", list);
        params.put("reqKey", "");
        // fastjson turns the map into one JSON object with the keys reqBody, holding the
        // serialized list, and reqKey.
        String data = JSONObject.toJSONString(params);
        ApiHttpClient.postTrack(AppContext.getInstance(), data, handler);
    }
}
