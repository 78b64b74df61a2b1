/*
 * Mutable holder for one pass-through message's title, description and nested click target, filled
 * through setters with no checks. Every field, including the nested ContParam, stays null until
 * set, so readers must handle null at each level.
 */
package bluemoon.com.lib_getui_push;

/**
 * 透传消息内容（JSON）：标题、描述及点击参数
 * {"title":"", "description":"", "contParam":{"view":"", "url":""}}
 */
public class PushItem {

    private String title;
    private String description;
    /**
     * A message without a click target leaves this null, so check it before reading view or url.
     */
    private ContParam contParam;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ContParam getContParam() {
        return contParam;
    }

    public void setContParam(ContParam contParam) {
        this.contParam = contParam;
    }

    /**
     * 点击通知后跳转的页面及地址
     */
    public static class ContParam {
        /**
         * View and url are set independently; either may be null while the other holds a value.
         */
        private String view;
        private String url;

        public String getView() {
            return view;
        }

        public void setView(String view) {
            this.view = view;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
