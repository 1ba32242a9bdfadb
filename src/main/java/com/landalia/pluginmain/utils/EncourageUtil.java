/*
 * Counts share events in shared preferences and, at every fifth share, shows a reward dialog that
 * asks the user to open the app's market page, at most three times in total. shareEventHandle is
 * the entry point: it increments the share count and then checks isEncourageTime and
 * isShowShareEventEncourageDialog. Two persisted counters and one static dialog reference are
 * shared between calls.
 */
package com.landalia.pluginmain.utils;

import android.app.Activity;
import android.view.View;

import com.landalia.plugincommonbase.utils.Utils;
import com.landalia.pluginmain.R;
import com.landalia.pluginmain.commonui.dialog.CommonDialog;

/**
 * 分享奖励管理
 */
public class EncourageUtil {

    // 分享的奖励参数
    public static final int COMMON_EVENT_SHARED_ENCOURAGET_IMES = 3; // 最多可以分享的奖励次数
    /**
     * Preferences key holding the running share count that incrementNumb raises.
     */
    public static final String COMMON_EVENT_SHARE_KEY = "COMMON_SHARE_KEY";
    public static final String COMMON_EVENT_SHARE_EMCPIRAGED_TIMES = "COMMON_EVENT_SHARE_EMCPIRAGED_TIMES"; // 用来存已经弹出奖励弹窗的次数
    public static final int COMMON_EVENT_SHARE_STEP = 5; // 步长奖励
    /**
     * Holds the dialog currently shown; the button listeners read it when clicked, so it has to be
     * set before the dialog is shown.
     */
    private static CommonDialog dialog = null;

    /**
     * Read, add one, write back; nothing locks the read and write together, so the pair has to
     * stay on one thread.
     */
    public static void incrementNumb(Activity ctx, String key) {
        int numb = Utils.readIntSharedPreferences(ctx, key);
        Utils.writeIntSharedPreferences(ctx, key, ++numb);
    }

    /**
     * 判断是否需要奖励
     *
     * @param ctx
     * @param key
     * @param encouragntTimesStep 步长奖励次数
     * @return
     */
    public static boolean isEncourageTime(Activity ctx, String key, int encouragntTimesStep) {
        // A zero or negative step would make the modulo below meaningless or divide by zero, so it
        // returns false instead.
        if (encouragntTimesStep <= 0)
            return false;
        int numb = Utils.readIntSharedPreferences(ctx, key);
        // True only for a positive multiple of the step: with step 5, counts 5 and 10 give true,
        // while 0, 7 and 11 give false.
        return (numb <= 0 || numb % encouragntTimesStep != 0) ? false : true;
    }

    /**
     * 判断是否显示奖励的弹窗
     *
     * @param ctx
     * @param contentStr
     * @return
     */
    public static boolean isShowShareEventEncourageDialog(final Activity ctx, String contentStr) {
        if (isEncourageTime(ctx, COMMON_EVENT_SHARE_KEY, COMMON_EVENT_SHARE_STEP)) {
            int encouragersTimes = Utils.readIntSharedPreferences(ctx, COMMON_EVENT_SHARE_EMCPIRAGED_TIMES);
            // The shown counter goes up before the dialog appears, so the shares at counts 5, 10
            // and 15 show dialogs 1, 2 and 3; at count 20 it reads 3, which fails the check, and
            // the method returns false.
            if (encouragersTimes < COMMON_EVENT_SHARED_ENCOURAGET_IMES) {// 最多弹出三次
                Utils.writeIntSharedPreferences(ctx, COMMON_EVENT_SHARE_EMCPIRAGED_TIMES, ++encouragersTimes);
                CommonDialog.Buidler builder = new CommonDialog.Buidler(ctx);
                builder.setContentText(contentStr).setNegativeButton(ctx.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the static dialog field, which points to the most recently created
                        // dialog; it is let go once closed, so it keeps no finished Activity.
                        dialog.dismiss();
                        dialog = null;
                    }
                }).setPositiveButton(ctx.getString(R.string.common_support_one_time), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the market page for this app's own package name before closing the
                        // dialog.
                        Utils.goToMarketPage(ctx, Utils.getPkgName(ctx));
                        dialog.dismiss();
                        dialog = null;
                    }
                });
                dialog = builder.createDialog();
                // Not cancelable, so back or an outside tap can't close it; only the two buttons,
                // which also clear the static field, do.
                dialog.setCancelable(false);
                dialog.show();
                return true;
            }
        }


        return false;
    }

    /**
     * 分享统一的参数处理方法
     *
     * @param ctx
     * @return
     */
    public static boolean shareEventHandle(Activity ctx) {
        // The increment comes first, so the fifth call sees a count of 5 and qualifies.
        incrementNumb(ctx, COMMON_EVENT_SHARE_KEY); // 分享次数加1
        // The step test is repeated inside isShowShareEventEncourageDialog; the result is true
        // only when a dialog was actually shown.
        return isEncourageTime(ctx, COMMON_EVENT_SHARE_KEY, COMMON_EVENT_SHARE_STEP) &&
                isShowShareEventEncourageDialog(ctx, ctx.getString(R.string.common_encourage_content)) ? true : false;
    }

}
