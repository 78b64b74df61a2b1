package cn.com.daltator.moonreport.callback;

import androidx.fragment.app.Fragment;

import cn.com.daltator.moonreport.api.model.Feedback;

/**
 * Feedback screen callbacks (FeedBackFuncFragment, AddFeedbackFragment, FeedbackDetailFragment,
 * FeedbackListFragment) handled by FeedBackFragment.
 */
public interface IFeedbackListener {

    /** Opens function index (0 = new feedback, 1 = history) in the right pane (pad). */
    void dealWithPad(int index);

    /** Opens function index (0 = new feedback, 1 = history) in its own screen (phone). */
    void dealWithPhone(int index);

    /** One feedback of the history list was picked. */
    void clickOneFeedback(Feedback feedback);

    /** The detail's back icon was tapped. */
    void clickBackToList();

    /** Removes the given fragment from the right pane. */
    void remove(Fragment fragment);
}
