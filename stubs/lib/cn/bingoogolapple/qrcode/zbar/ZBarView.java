/*
 * Stand-in for the BGAQRCode scanner library (no registry serves it): the ZBar flavour of the
 * scanning view. Decoding is ZXing's, in QRCodeView.
 */
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {
    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
