/*
 * Encrypts and decrypts byte arrays for device traffic with AES in CBC mode with PKCS5 padding,
 * under one fixed key. Both directions go through doFinal, which builds a fresh Cipher on each
 * call so no state is carried between messages.
 */
package com.raltelio.app.android.xuanwuoperator.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与设备通讯的AES/CBC/PKCS5Padding加解密，IV由设备热点名称生成(16字节)
 */
public class AES2 {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "XuanWu720Device!".getBytes();

    public byte[] encrypt(byte[] data, byte[] iv) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, data, iv);
    }

    public byte[] decrypt(byte[] data, byte[] iv) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, data, iv);
    }

    private byte[] doFinal(int mode, byte[] data, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV must be exactly 16 bytes, the AES block size, or init throws; decrypt only
        // recovers data that was encrypted with the same IV.
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
