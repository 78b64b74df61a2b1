package cn.com.daltator.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.daltator.moonreport.R;

/**
 * A settings row: the title on the left and a value on the right ({@link #getContentView()}),
 * declared in layouts with the lib's attributes, e.g.
 * {@code <cn.com.daltator.lib.view.SettingItemView app:settingTitle="@string/x"
 * app:settingContent="..."/>} (xmlns:app="http://schemas.android.com/apk/res-auto").
 * Click listeners go on the row itself.
 */
public class SettingItemView extends LinearLayout {

    private final TextView titleView;
    private final TextView contentView;

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (48 * density + 0.5f));
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            int pad = (int) (16 * density + 0.5f);
            setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
        }
        setClickable(true);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(0xFF333333);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setTextColor(0xFF999999);
        contentView.setSingleLine(true);
        contentView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        titleView.setText(a.getText(R.styleable.SettingItemView_settingTitle));
        contentView.setText(a.getText(R.styleable.SettingItemView_settingContent));
        a.recycle();
    }

    /**
     * The value text on the right of the row.
     */
    public TextView getContentView() {
        return contentView;
    }
}
