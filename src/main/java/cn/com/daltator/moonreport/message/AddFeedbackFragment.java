/*
 * Collects one piece of feedback and sends it to the report API: a type picked from three radio
 * buttons, a date and free text. initData fills the date label and title bar, then initWidget
 * wires the radio group, the character counter, the date picker and the two click targets. The
 * chosen type and date are kept in fields that submitFeedback reads at send time. On a success
 * code the phone build finishes the activity, while the tablet build asks the host listener to
 * remove this fragment. Other codes go to the shared error handler, which may log in again and
 * resubmit.
 */
package cn.com.daltator.moonreport.message;

import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import bluemoon.com.lib_x5.utils.ToastUtil;

import butterknife.BindView;

import cn.com.daltator.lib.utils.LibDateUtil;
import cn.com.daltator.lib.utils.LibDialogUtil;
import cn.com.daltator.lib.view.CommonDatePickerDialog;
import cn.com.daltator.lib.view.CommonProgressDialog;
import cn.com.daltator.lib.view.ImageViewForClick;
import cn.com.daltator.moonreport.AppContext;
import cn.com.daltator.moonreport.ClientStateManager;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.api.ReportApi;
import cn.com.daltator.moonreport.api.TextHttpResponseHandlerExtra;
import cn.com.daltator.moonreport.api.model.ResultNotice;
import cn.com.daltator.moonreport.base.BaseFragment;
import cn.com.daltator.moonreport.callback.IFeedbackListener;
import cn.com.daltator.moonreport.ui.MsgTitleBar;
import cn.com.daltator.moonreport.utils.Constants;
import cn.com.daltator.moonreport.utils.LogUtils;
import cn.com.daltator.moonreport.utils.LoginUtil;
import cn.com.daltator.moonreport.utils.PublicUtil;
import cn.com.daltator.moonreport.utils.StringUtil;

import com.alibaba.fastjson.JSON;

import java.util.Calendar;

import org.apache.http.Header;

//意见反馈提交
public class AddFeedbackFragment extends BaseFragment {

    @BindView(R.id.titleMtb)
    MsgTitleBar msgTitleBar;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.editText)
    EditText inputEt;
    @BindView(R.id.llt_fb_time)
    LinearLayout fbTimeLlt;
    @BindView(R.id.tv_fb_time)
    TextView fbTimeTv;
    @BindView(R.id.textlength_tv)
    TextView textLengthTv;
    @BindView(R.id.btn_submit)
    ImageViewForClick submitIvfc;
    @BindView(R.id.llt_content)
    LinearLayout contentLlt;

    /**
     * Log tag, also handed to the response handler; it equals the runtime class's simple name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Shared by the date label and the date picker; it is created in initData before initWidget
     * reads its year, month and day to seed the picker.
     */
    private Calendar calendar;
    private CommonDatePickerDialog datePickerDialog;
    /**
     * Sent as the feedback date, always in yyyy-MM-dd form; only a picked date that is not in the
     * past replaces it.
     */
    private String dateSet; //时间
    private String feedbackType = "1"; //反馈类型，默认是问题反馈1
    /**
     * Host callback; on the tablet path it is the only way this fragment gets removed after a
     * successful submit.
     */
    private IFeedbackListener iFeedbackListener;//界面监听
    /**
     * Shown while a submission is in flight and dismissed on success, in the handler and on pause;
     * each use checks it for null first.
     */
    private CommonProgressDialog progressDialog;

    public void setiFeedbackListener(IFeedbackListener iFeedbackListener) {
        this.iFeedbackListener = iFeedbackListener;
    }

    @Override
    public void initData() {
        // An existing calendar is kept, so running initData again shows the date it already holds
        // instead of resetting to now.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        dateSet = LibDateUtil.getTime(calendar.getTimeInMillis(), "yyyy-MM-dd"); //默认值是系统日期
        fbTimeTv.setText(dateSet);

        // Only the title text is set; the read and back controls of the title bar are hidden.
        msgTitleBar.bindActivity(aty);
        msgTitleBar.getReadTv().setVisibility(View.GONE);
        msgTitleBar.getBackIv().setVisibility(View.GONE);
        msgTitleBar.getTitleTv().setText(R.string.message_advice_feedback);

        // Must run after the calendar exists, because the date picker is built from its current
        // fields.
        initWidget();
    }

    public void initWidget() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked button id to the type code sent to the server: question 1,
                // advice 2, other 3; an unknown id leaves the previous value.
                switch (i) {
                    case R.id.question_rbtn:
                        feedbackType = "1";
                        break;
                    case R.id.advice_rbtn:
                        feedbackType = "2";
                        break;
                    case R.id.other_rbtn:
                        feedbackType = "3";
                        break;
                }
            }
        });
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the live length against 200, e.g. 37 typed characters display as 37/200;
                // this listener does not cut the text.
                textLengthTv.setText(editable.length() + "/200");
            }
        });

        // Built once, seeded with the calendar's date at this moment, so the picker opens on the
        // date the label shows.
        datePickerDialog = new CommonDatePickerDialog(aty, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                // The picked values are written into the shared calendar before the past-date
                // check; month stays zero-based as DatePicker reports it, e.g. March arrives as 2.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH,day);

                String dateStr = LibDateUtil.getTime(calendar.getTimeInMillis(), "yyyy-MM-dd");
                if (PublicUtil.isPastDate(dateStr)) {  //不能选择小于当前日期
                    ToastUtil.toast(aty, R.string.feedback_error_date);
                } else {
                    dateSet = dateStr;
                    fbTimeTv.setText(dateSet);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        submitIvfc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
        fbTimeLlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prevents a second show call on a dialog that is already visible.
                if (!datePickerDialog.isShowing())
                    datePickerDialog.show();
            }
        });
    }

    /**
     * 意见反馈提交
     */
    private void submitFeedback() {
        // The text is read at call time, so a resubmission after login sends whatever the box
        // holds then.
        String desc = inputEt.getText().toString();
        // Empty text stops here with a message dialog; no request is made and no progress is
        // shown.
        if (StringUtil.isEmpty(desc)) {
            LibDialogUtil.getMessageDialog(aty, getResources().getString(R.string.feedback_desc_empty)).show();
            return;
        }
        if (progressDialog != null)
            progressDialog.show();

        // Token, date and type are read now; the handler also receives the progress dialog, the
        // activity and the tag.
        ReportApi.addFeedback(ClientStateManager.getLoginToken(), dateSet, desc,
                feedbackType, new TextHttpResponseHandlerExtra("UTF-8", aty, TAG, progressDialog) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        LogUtils.d(TAG, "response result = " + response);

                        // The callback can arrive after the screen has closed; returning early
                        // avoids touching a finishing activity.
                        if (aty == null || aty.isFinishing()) {
                            return;
                        }

                        if (progressDialog != null)
                            progressDialog.dismiss();

                        try {
                            // A body that fails to parse, or parses to null so getRespCode throws,
                            // falls into the catch and shows the server-busy toast.
                            ResultNotice resultNotice = JSON.parseObject(response, ResultNotice.class);
                            if (Constants.RESPONSE_RESULT_SUCCESS.equals(resultNotice.getRespCode())) {
                                Toast.makeText(aty.getApplicationContext(), R.string.feedback_submit_success, Toast.LENGTH_SHORT).show();
                                // On a phone the whole activity is closed; on a tablet only this
                                // fragment is removed through the listener, and nothing closes if
                                // no listener was set.
                                if (AppContext.getInstance().isPhone) {
                                    aty.finish(); //手机端关闭页面
                                } else {
                                    if (iFeedbackListener != null) {
                                        iFeedbackListener.remove(AddFeedbackFragment.this); //平板端移除fragment
                                    }
                                }
                            } else {
                                // The login callback's onSuccess calls submitFeedback again, which
                                // repeats the empty check and rereads the form; onFailure does
                                // nothing.
                                PublicUtil.showErrorMsg(aty, resultNotice, new LoginUtil.LoginCallback() {
                                    @Override
                                    public void onSuccess() {
                                        submitFeedback(); //重新提交
                                    }

                                    @Override
                                    public void onFailure() {
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            LogUtils.e(TAG, ex.getMessage());
                            PublicUtil.showToastServerBusy();
                        }
                    }
                });
    }

    @Override
    public void initListener() {

    }

    @Override
    public int setRootView() {
        return R.layout.fragment_add_feedback;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the progress dialog when the screen leaves the foreground so it does not stay over
        // another page.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
