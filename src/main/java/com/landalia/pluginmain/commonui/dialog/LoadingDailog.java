/*
 * A waiting dialog with a spinner and one line of text, made by its nested builder. create
 * inflates the layout, sets the message, and applies the back-key and outside-tap cancel rules
 * before returning the dialog unshown.
 */
package com.landalia.pluginmain.commonui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.landalia.pluginmain.R;

/**
 * 加载中的等待框：转圈和一行提示文字
 */
public class LoadingDailog extends Dialog {

    private static final String TAG = "LoadingDailog";

    public LoadingDailog(Context context) {
        super(context, R.style.LoadingDialogStyle);
    }

    /**
     * 构建 LoadingDailog
     */
    public static class Builder {

        private Context context;
        private String message;
        /**
         * Both cancel flags start false, so by default neither the back key nor a tap outside
         * closes the dialog; the caller has to dismiss it.
         */
        private boolean isCancelable = false;
        private boolean isCancelOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 提示文字
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 返回键是否可以取消
         */
        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        /**
         * 点击外部是否可以取消
         */
        public Builder setCancelOutside(boolean isCancelOutside) {
            this.isCancelOutside = isCancelOutside;
            return this;
        }

        public LoadingDailog create() {
            // It is inflated with no parent, so attributes on the layout's root that depend on a
            // parent are not applied.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            TextView txtMessage = (TextView) view.findViewById(R.id.txt_loading_message);
            // With no message set, the text view keeps whatever text the layout gives it.
            if (message != null) {
                txtMessage.setText(message);
            }
            // The dialog is styled and filled but not shown; the caller calls show() and later
            // dismiss().
            LoadingDailog loadingDailog = new LoadingDailog(context);
            loadingDailog.setContentView(view);
            loadingDailog.setCancelable(isCancelable);
            loadingDailog.setCanceledOnTouchOutside(isCancelOutside);
            return loadingDailog;
        }
    }
}
