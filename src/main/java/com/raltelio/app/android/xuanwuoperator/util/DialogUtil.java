/*
 * Shows the app's custom dialogs for an Activity through one reused Dialog per helper. getInstance
 * caches a helper for the current Activity, each show method swaps in its own layout, wires the
 * buttons and shows it, and dismissDialog cancels it and drops the cache. Because every show
 * method reuses the same Dialog, showing a second kind replaces the first instead of stacking.
 * showUpdateDialog stands apart: it builds a fresh system AlertDialog that opens a download link
 * in a viewer.
 */
package com.raltelio.app.android.xuanwuoperator.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltelio.app.android.xuanwuoperator.R;

public class DialogUtil {

    private static String TAG = "DialogUitl";

    /**
     * The instance is kept for the Activity passed, until dismissDialog clears it; another
     * Activity gets a new instance with a dialog of its own.
     */
    public static DialogUtil getInstance(Activity context) {
        // The Activity is compared by reference, so a recreated Activity, even of the same class,
        // gets a new helper and a new Dialog.
        if (mDialogUitl == null || mDialogUitl.mContext != context) {
            mDialogUitl = new DialogUtil(context);
        }
        return mDialogUitl;
    }

    /**
     * This field is public static and the helper holds mContext, so the cached helper keeps its
     * Activity reachable until dismissDialog nulls it or another Activity replaces it.
     */
    public static DialogUtil mDialogUitl;
    private Dialog mDialog;
    private Activity mContext;

    public DialogUtil(Activity context) {
        // The style and the false outside-touch flag are set once here. The show methods then
        // change only the content and the cancelable flag on this same Dialog.
        mDialog = new Dialog(context, R.style.loading_dialog_style);
        mDialog.setCanceledOnTouchOutside(false);
        mContext = context;
    }

    public void dismissDialog() {
        try {
            // The cache is cleared only when the dialog was showing, so calling this on a hidden
            // dialog leaves the same helper to be returned again. Failures are logged through
            // LogUtil, which also writes them to its log file.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.cancel();
                mDialogUitl = null;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * @param str               提示语句
     * @param determineListener 确定按钮点击监听
     * @param cancelListener    取消按钮点击监听
     * @param determineText     确定文字
     * @param cancelText        取消文字
     */
    public void showDialog(String str, View.OnClickListener determineListener, View.OnClickListener cancelListener,
                           String determineText, String cancelText) {

        // setContentView replaces whatever layout the previous show call left, so every view
        // lookup below must come after it.
        mDialog.setContentView(R.layout.layout_basic_dialog);
        /**
         * prompt.
         */
        TextView tipMessageView = mDialog.findViewById(R.id.id_tv_basic_dialog_prompt);
        /**
         * cancel.
         */
        final TextView cancelButton = mDialog.findViewById(R.id.id_btn_basic_dialog_cancel);
        // The cancel listener is attached even when cancelText is null and the button is hidden.
        cancelButton.setOnClickListener(cancelListener);
        View mLineVcancel = mDialog.findViewById(R.id.space_line_view);
        if (cancelText != null) {
            cancelButton.setText(cancelText);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        tipMessageView.setText(str);

        /**
         * determine.
         */
        TextView determineButton = mDialog.findViewById(R.id.id_btn_basic_dialog_determine);
        // With no determineListener, the confirm button and the separator line are both hidden.
        if (determineListener != null) {
            // Focus goes to the confirm button, so a key press lands on it first.
            determineButton.requestFocus();
            determineButton.setVisibility(View.VISIBLE);
            determineButton.setOnClickListener(determineListener);
        } else {
            mLineVcancel.setVisibility(View.GONE);
            determineButton.setVisibility(View.GONE);
        }
        // The confirm button shows only when both determineListener and determineText are non-null;
        // a null determineText hides it even if a listener was set.
        if (determineText != null) {
            determineButton.setText(determineText);
        } else {
            determineButton.setVisibility(View.GONE);
        }
        mDialog.setCanceledOnTouchOutside(false);
        // The dialog is not cancelable, so the back key does not close it; only the button
        // listeners or dismissDialog end it.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * @param str               提示语句
     * @param determineListener 确定按钮点击监听
     * @param cancelListener    取消按钮点击监听
     * @param skipListener      跳过按钮的监听
     * @param cancelText        取消文字
     * @param determineText     确定文字
     * @param skipText          跳过文字
     */
    public void showThreeBtnDialog(String str, View.OnClickListener determineListener, View.OnClickListener cancelListener,
                                   View.OnClickListener skipListener, String cancelText, String determineText, String skipText) {
        mDialog.setContentView(R.layout.layout_three_btn_dialog);
        /**
         * prompt.
         */
        TextView tipMessageView = mDialog.findViewById(R.id.id_tv_basic_dialog_prompt);
        /**
         * cancel.
         */
        final Button cancelButton = mDialog.findViewById(R.id.id_btn_basic_dialog_cancel);
        // Each of the three buttons turns white while focused and goes back to dialog_cancle when
        // focus leaves, so keypad navigation shows which one is selected.
        cancelButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cancelButton.setTextColor(Color.WHITE);
                } else {
                    cancelButton.setTextColor(mContext.getColor(R.color.dialog_cancle));
                }
            }
        });
        cancelButton.setOnClickListener(cancelListener);
        View mLineVcancel = mDialog.findViewById(R.id.space_line_view);
        if (cancelText != null) {
            cancelButton.setText(cancelText);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        tipMessageView.setText(str);

        /**
         * determine.
         */
        Button determineButton = mDialog.findViewById(R.id.id_btn_basic_dialog_determine);
        determineButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    determineButton.setTextColor(Color.WHITE);
                } else {
                    determineButton.setTextColor(mContext.getColor(R.color.dialog_cancle));
                }
            }
        });
        if (determineListener != null) {
            determineButton.requestFocus();
            determineButton.setVisibility(View.VISIBLE);
            determineButton.setOnClickListener(determineListener);
        } else {
            mLineVcancel.setVisibility(View.GONE);
            determineButton.setVisibility(View.GONE);
        }
        if (determineText != null) {
            determineButton.setText(determineText);
        } else {
            determineButton.setVisibility(View.GONE);
        }
        /**
         *skip
         */
        Button skipButton = mDialog.findViewById(R.id.id_btn_skip);
        skipButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    skipButton.setTextColor(Color.WHITE);
                } else {
                    skipButton.setTextColor(mContext.getColor(R.color.dialog_cancle));
                }
            }
        });
        // As with the cancel button, the listener is set even when skipText is null and the button
        // is hidden.
        skipButton.setOnClickListener(skipListener);
        if (skipText != null) {
            skipButton.setText(skipText);
        } else {
            skipButton.setVisibility(View.GONE);
        }



        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
        // The size is set after show(), on the window just shown. Integer division runs before the
        // multiply, so a 1080 by 1920 screen gives 1080/7=154, times 4 = 616 wide, and 1920/7=274,
        // times 3 = 822 high.
        Display d = mContext.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = d.getWidth()/7*4;
        params.height =d.getHeight() /7 *3;
        mDialog.getWindow().setAttributes(params);
    }

    /**
     * 显示等待的Dialog
     */
    public void showWaitDialog(String message) {
        mDialog.setContentView(R.layout.layout_loading_dialog);
        TextView mMessageView = mDialog.findViewById(R.id.id_tv_basic_dialog_prompt);
        // A null message keeps whatever text the layout declares.
        if (message != null) {
            mMessageView.setText(message);
        }
        // Unlike the other layouts, this one is cancelable, so the back key closes it. Outside
        // touches still do not, because the constructor and every other show path set that flag
        // false and nothing here changes it.
        mDialog.setCancelable(true);
        mDialog.show();
    }

    /**
     * 显示更新的Dialog
     */
    public ProgressBar showUpdateProgressDialog() {
        mDialog.setContentView(R.layout.layout_update_dialog);
        ProgressBar progressBar = mDialog.findViewById(R.id.update_progressbar);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
        Display d = mContext.getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth()/7*5;    //宽度设置为屏幕的5/7
        p.height = d.getHeight()/7*2;   //高度设置为屏幕的2/7
        mDialog.getWindow().setAttributes(p);     //设置生效
        // The ProgressBar is returned so the caller can set progress on it while the dialog stays
        // up. On the same 1080-wide screen the width is 154 times 5 = 770.
        return progressBar;
    }


    /**
     * 显示更新Dialog
     *
     * @param context
     * @param downloadLink
     * @param des
     */
    public static void showUpdateDialog(Context context, String downloadLink, String des) {
        // This method is static and separate from the cached Dialog. The positive button fires an
        // ACTION_VIEW intent on the parsed downloadLink, so whatever app handles that URI scheme
        // opens it; the negative button only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("版本更新").setMessage(des).setPositiveButton("立即更新", (dialog, which) -> {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(downloadLink);
            intent.setData(content_url);
            context.startActivity(intent);
        }).setNegativeButton("暂不更新", (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
