/*
 * A styled waiting dialog that shows a message. The text is set when the view is built in
 * onCreate, and later setMessage updates are routed through a Handler.
 */
package com.raltelio.app.android.xuanwuoperator.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.raltelio.app.android.xuanwuoperator.R;

public class LoadProgressDialog extends Dialog {
    private String message;
    private boolean canCancel = false;
    private TextView textView;

    public LoadProgressDialog(Context context, String message) {
        this(context, message, false);
    }

    public LoadProgressDialog(Context context, String message, boolean canCancel) {
        super(context, R.style.LoadProgressDialog);
        this.message = message;
        this.canCancel = canCancel;
    }

    public void setMessage(String message) {
        this.message = message;
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wait_dialog);
        textView = findViewById(R.id.tv_message);
        // canCancel governs only touches outside the dialog; the two-argument constructor sets it
        // to false.
        setCanceledOnTouchOutside(canCancel);
        textView.setText(message);
    }

    /**
     * Handler() binds to the Looper of the thread that creates the dialog, so setMessage can be
     * called from another thread and the TextView is still updated on the creating one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                textView.setText(message);
            }
        }
    };
}
