package cn.com.daltator.moonreport.callback;

import cn.com.daltator.moonreport.api.model.Tutorial;

/**
 * Tutorial list callbacks (TutorialListFragment) handled by TutorialFragment.
 */
public interface ITutorialListener {

    /** Shows the tutorial in the right pane (pad). */
    void dealWithPad(Tutorial tutorial);

    /** Opens the tutorial in its own screen (phone). */
    void dealWithPhone(Tutorial tutorial);

    /** The list is empty: the pad shows its no-data view. */
    void showNoDataWithPad();

    /** The list has items: the pad hides its no-data view. */
    void hideNoDataWithPad();
}
