/*
 * A confirm dialog with one message and a negative and a positive button, built through its nested
 * builder. The builder only stores text and listeners; createDialog copies them into a new dialog
 * without showing it. When the caller shows it, onCreate inflates the layout and initView pushes
 * the stored values into the views. After that, changing the fields has no effect on what is
 * shown.
 */
package com.landalia.pluginmain.commonui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landalia.pluginmain.R;

/**
 * 通用提示框：一段文字和取消、确定两个按钮
 */
public class CommonDialog extends Dialog {

    private static final String TAG = "CommonDialog";

    private String contentText;
    private String negativeText;
    private String positiveText;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;

    private TextView txtContent;
    private Button btnNegative;
    private Button btnPositive;

    public CommonDialog(Context context) {
        // Applies the app's dialog style, so the dialog's look comes from the theme resource and
        // not from code.
        super(context, R.style.CommonDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        initView();
    }

    private void initView() {
        txtContent = (TextView) findViewById(R.id.txt_dialog_content);
        btnNegative = (Button) findViewById(R.id.btn_dialog_negative);
        btnPositive = (Button) findViewById(R.id.btn_dialog_positive);

        // A text that was never set is null, and TextView shows null as empty, so an unset button
        // appears with no label.
        txtContent.setText(contentText);
        btnNegative.setText(negativeText);
        btnPositive.setText(positiveText);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a listener is given, the dialog does not close by itself: the listener must
                // call dismiss. Only when no listener is given does a tap simply close it.
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * 构建 CommonDialog
     */
    public static class Buidler {

        private Activity activity;
        private String contentText;
        private String negativeText;
        private String positiveText;
        private View.OnClickListener negativeListener;
        private View.OnClickListener positiveListener;

        /**
         * The activity becomes the dialog's context when createDialog runs.
         */
        public Buidler(Activity activity) {
            this.activity = activity;
        }

        public Buidler setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Buidler setNegativeButton(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Buidler setPositiveButton(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the current builder values; the caller still has to
         * call show().
         */
        public CommonDialog createDialog() {
            CommonDialog dialog = new CommonDialog(activity);
            dialog.contentText = contentText;
            dialog.negativeText = negativeText;
            dialog.positiveText = positiveText;
            dialog.negativeListener = negativeListener;
            dialog.positiveListener = positiveListener;
            return dialog;
        }
    }
}
