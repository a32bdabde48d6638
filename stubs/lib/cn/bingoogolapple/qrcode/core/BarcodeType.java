/*
 * Stand-in for the BGAQRCode scanner library (no registry serves it): the code types the scanner
 * can be limited to.
 */
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    /** every 1-D and 2-D format ZXing reads */
    ALL,
    /** bar codes only */
    ONE_DIMENSION,
    /** QR codes only */
    ONLY_QR_CODE
}
