/*
 * AES with a 16-byte key given as text: CBC with the given IV, or ECB when the IV is null, PKCS5
 * padding, Base64 text on the cipher side. decrypt answers "" for empty input and throws an
 * unchecked IllegalArgumentException for input it cannot decrypt.
 */
package com.weltaria.common.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypt {

    public static String encrypt(String plainText, String key, String iv) throws Exception {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String cipherText, String key, String iv) {
        if (TextUtils.isEmpty(cipherText)) {
            return "";
        }
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, iv);
            return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("decrypt failed", e);
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        Cipher cipher;
        if (iv == null) {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, keySpec);
        } else {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, keySpec, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        }
        return cipher;
    }
}
