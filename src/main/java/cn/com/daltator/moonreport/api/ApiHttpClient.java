package cn.com.daltator.moonreport.api;

import android.content.Context;

import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.utils.LogUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.entity.StringEntity;

/**
 * Posts JSON bodies to the servers. The base addresses are the string resources api_base_url
 * (report server), api_angel_url (bluemoon-control server) and api_track_url (usage tracking),
 * set in res/values/config.xml.
 */
public class ApiHttpClient {

    private static final String CONTENT_TYPE = "application/json;charset=UTF-8";

    private static AsyncHttpClient client = new AsyncHttpClient();

    /** Posts to the report server: api_base_url + action. */
    public static void post(Context context, String action, String jsonParams, AsyncHttpResponseHandler handler) {
        postJson(context, context.getString(R.string.api_base_url) + action, jsonParams, handler);
    }

    /** Posts to the bluemoon-control server: api_angel_url + action. */
    public static void postAngel(Context context, String action, String jsonParams, AsyncHttpResponseHandler handler) {
        postJson(context, context.getString(R.string.api_angel_url) + action, jsonParams, handler);
    }

    /** Posts tracking records to api_track_url. */
    public static void postTrack(Context context, String jsonParams, AsyncHttpResponseHandler handler) {
        postJson(context, context.getString(R.string.api_track_url), jsonParams, handler);
    }

    private static void postJson(Context context, String url, String jsonParams, AsyncHttpResponseHandler handler) {
        LogUtils.d("ApiHttpClient", "post " + url + " " + jsonParams);
        StringEntity entity = new StringEntity(jsonParams, "UTF-8");
        client.post(context, url, entity, CONTENT_TYPE, handler);
    }
}
