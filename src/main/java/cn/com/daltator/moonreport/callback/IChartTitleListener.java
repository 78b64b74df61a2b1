package cn.com.daltator.moonreport.callback;

import cn.com.daltator.moonreport.api.model.SubMenu;

/**
 * Report menu picks (TitleFragment, MyFavoriteFragment) handed to the screen that shows the report.
 */
public interface IChartTitleListener {

    /** Shows the report in the right pane (pad). */
    void dealWithPad(SubMenu sub);

    /** Opens the report in its own screen (phone). */
    void dealWithPhone(SubMenu sub);

    /** Removes the report shown in the right pane, if any. */
    void removeContent();
}
