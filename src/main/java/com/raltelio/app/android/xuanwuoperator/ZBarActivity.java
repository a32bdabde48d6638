/*
 * A camera screen that reads one barcode or QR code, or optionally takes typed text, and returns
 * it to the caller. onStart starts the camera and detects all code types, the library reports a
 * hit through onScanQRCodeSuccess, and finishWithResult sends the text back under SCAN_RESULT with
 * RESULT_OK. The allowManualInput extra shows a button that stops the camera and opens an input
 * dialog. Confirming the dialog returns the typed text, while its cancel button, the back key or a
 * camera error return RESULT_CANCELED.
 */
package com.raltelio.app.android.xuanwuoperator;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

/**
 * 扫描条形码/二维码，可选手动输入
 */
public class ZBarActivity extends AppCompatActivity implements QRCodeView.Delegate,
        View.OnClickListener{
    public static final String SCAN_RESULT = "SCAN_RESULT";
    private ZBarView mZBarView;
    /**
     * Once true, onStart stops restarting the camera, so returning to the screen while the input
     * dialog is up leaves the camera off.
     */
    private boolean mUseManualInput;

    private LinearLayout mLLSelectMode;


    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_zbar);

        mUseManualInput = false;
        mZBarView = findViewById(R.id.zbarview);
        mZBarView.setDelegate(this);

        final Button manualInputButton = findViewById(R.id.manualInputButton);
        Intent intent = getIntent();
        // Defaults to 1 when the caller sends no scanMode extra.
        scanMode = intent.getIntExtra("scanMode",1);
        boolean allowManualInput = intent.getBooleanExtra("allowManualInput", false);
        if (allowManualInput) {
            manualInputButton.setVisibility(View.VISIBLE);
        }else{
            manualInputButton.setVisibility(View.GONE);
        }
        mLLSelectMode = findViewById(R.id.ll_select_qr_one);
        findViewById(R.id.tv_scan_bar_code).setOnClickListener(this);
        findViewById(R.id.tv_scan_qr_code).setOnClickListener(this);
        if(scanMode==1){
            mLLSelectMode.setVisibility(View.GONE);
        }else {
            mLLSelectMode.setVisibility(View.GONE);
        }

    }
    EditText input;
    public void   onClickManualInputButton(View view){
        // Stops the camera first, and setting mUseManualInput keeps onStart from starting it
        // again.
        mZBarView.stopCamera();
        mUseManualInput = true;
        final Dialog mDialog = new Dialog(this, R.style.loading_dialog_style);
        mDialog.setContentView(R.layout.layout_input_sn_dialog);
        // 用返回键关闭输入框与取消按钮一样，结束扫描
        mDialog.setOnCancelListener(dialog -> finishWithCancel());
        input = mDialog.findViewById(R.id.et_input_sn);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        View id_btn_basic_dialog_determine = mDialog.findViewById(R.id.id_btn_basic_dialog_determine);
        id_btn_basic_dialog_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String scanCode = input.getText().toString();
                mDialog.dismiss();
                // An empty field is still returned, as an empty string with RESULT_OK.
                finishWithResult(scanCode);
            }
        });


        View id_btn_basic_dialog_cancel = mDialog.findViewById(R.id.id_btn_basic_dialog_cancel);
        id_btn_basic_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                finishWithCancel();
            }
        });
        mDialog.show();
    }
    public void finishWithResult(String scanCode){
        Intent resultIntent = new Intent();
        // This key is what MainActivity reads in onActivityResult.
        resultIntent.putExtra("SCAN_RESULT", scanCode);
        setResult(RESULT_OK, resultIntent);
        finish();
    }


    public void finishWithCancel(){
        setResult(RESULT_CANCELED);
        finish();
    }




    @Override
    protected void onStart() {
        super.onStart();

        if (!mUseManualInput) {
            // 显示扫描框，并开始识别
            mZBarView.startCamera();
            mZBarView.changeToScanQRCodeStyle();
            // Starts by detecting every code type; the mode buttons in onClick narrow this.
            mZBarView.setType(BarcodeType.ALL, null);
            mZBarView.startSpotAndShowRect();
        }

    }



    @Override
    protected void onStop() {
        // Releases the camera whenever the screen is hidden; onStart reopens it unless manual
        // input was chosen.
        mZBarView.stopCamera();
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        mZBarView.onDestroy();
        super.onDestroy();
    }


    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.d("ZBarActivity", "onScanQRCodeSuccess: " + result);
        finishWithResult(result);
    }

    @Override
    public void onBackPressed() {
        // Marks the exit as cancelled, so MainActivity clears its scanning flag and sends
        // ScanCodeCancelled.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Returns cancelled, so the caller can clear its scanning flag and tell the page.
        Toast.makeText(this, getString(R.string.can_not_open_camera), Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    private int scanMode = 1;
    @Override
    public void onClick(View v) {
        // Switches between one-dimensional barcodes only and QR codes only, and restarts detection
        // with the matching frame style.
        switch (v.getId()) {
            case R.id.tv_scan_bar_code:
                mZBarView.changeToScanBarcodeStyle();
                mZBarView.setType(BarcodeType.ONE_DIMENSION, null);
                mZBarView.startSpotAndShowRect();
                break;
            case R.id.tv_scan_qr_code:
                mZBarView.changeToScanQRCodeStyle();
                mZBarView.setType(BarcodeType.ONLY_QR_CODE, null);
                mZBarView.startSpotAndShowRect();
                break;
        }
    }
}
