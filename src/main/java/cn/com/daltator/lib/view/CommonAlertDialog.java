package cn.com.daltator.lib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The lib's alert dialog: an optional title, a message and up to two buttons (positive and
 * negative), built with {@link Builder}. Every button closes the dialog after its listener ran; a
 * null listener just closes it.
 */
public class CommonAlertDialog extends AlertDialog {

    /** Message text size in sp; 0 keeps the theme's size. */
    private int messageSize;

    protected CommonAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (messageSize > 0) {
            TextView messageView = (TextView) findViewById(android.R.id.message);
            if (messageView != null) {
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageSize);
            }
        }
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private int messageSize;
        private boolean cancelable = true;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            this.message = context.getText(messageId);
            return this;
        }

        /**
         * Text size of the message in sp.
         */
        public Builder setMessageSize(int size) {
            this.messageSize = size;
            return this;
        }

        /**
         * With false, back and a touch outside do not close the dialog; only a button does.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.positiveText = context.getText(textId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.negativeText = context.getText(textId);
            this.negativeListener = listener;
            return this;
        }

        /**
         * Builds the dialog from what was set and shows it.
         */
        public CommonAlertDialog show() {
            CommonAlertDialog dialog = new CommonAlertDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            dialog.messageSize = messageSize;
            dialog.setCancelable(cancelable);
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            dialog.show();
            return dialog;
        }
    }
}
