/*
 * Holds four string fields with no checks. Only the public getters and setters expose them, so a
 * getter-based serializer sees exactly these four properties. Renaming a getter changes the
 * property name in the submitted body.
 */
package cn.com.daltator.moonreport.db.entity;

/**
 * 埋点记录：TrackManager 排队，TrackApi.postTrack 以 reqBody 列表提交（fastjson 按 getter 序列化）。
 */
public class ReqBody {
    /** 事件编码（TrackCode）或报表菜单编号 */
    private String code;
    /** 报表地址，只有 addTitle 记录才有 */
    private String url;
    /** 当前用户 */
    private String userId;
    /** 发生时间 yyyy-MM-dd HH:mm:ss */
    private String time;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
