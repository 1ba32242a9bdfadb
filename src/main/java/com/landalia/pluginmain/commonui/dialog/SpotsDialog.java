/*
 * A progress dialog whose layout is fixed in resources. Inflating happens in onCreate, that is, on
 * the first show().
 */
package com.landalia.pluginmain.commonui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.landalia.pluginmain.R;

/**
 * 进度框(转圈加"加载中")，用 show() 显示、cancel() 关闭
 */
public class SpotsDialog extends Dialog {

    private static final String TAG = "SpotsDialog";

    public SpotsDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_spots);
        // Only taps outside are blocked; the cancelable flag is left at the Dialog default, so the
        // back key can still cancel it.
        setCanceledOnTouchOutside(false);
    }
}
