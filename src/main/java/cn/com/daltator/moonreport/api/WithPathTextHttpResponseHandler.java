/*
 * Text handler that carries request metadata alongside the callback. The context, an integer
 * request code, a request string and a result class are set once in the constructor and only read
 * back through getters, for subclass code to use.
 */
package cn.com.daltator.moonreport.api;

import android.content.Context;

import cn.com.daltator.moonreport.api.model.ResultBase;

import com.loopj.android.http.TextHttpResponseHandler;

public abstract class WithPathTextHttpResponseHandler<T extends ResultBase> extends TextHttpResponseHandler {
    private Context context;
    private Class clazz;
    private int reqCode;
    private String reqString;

    public WithPathTextHttpResponseHandler(String charset, Context context, int reqCode, String reqString, Class clazz) {
        super(charset);
        this.context = context;
        this.clazz = clazz;
        this.reqCode = reqCode;
        this.reqString = reqString;
    }

    public Context getContext() {
        return context;
    }

    public String getReqString() {
        return reqString;
    }

    public int getReqCode() {
        return reqCode;
    }

    public Class getClazz() {
        return clazz;
    }
}
