package com.tornevo.core.utils;

import android.util.Base64;

import com.tornevo.core.Appx;
import com.tornevo.core.R;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server sends download links encrypted: Base64 of a 16-byte IV followed by the AES/CBC/PKCS5
 * ciphertext, under the key of the aes_key setting that app and server share.
 */
public class JavaAESCipher {

    public static String decrypt(String encrypted) {
        try {
            byte[] data = Base64.decode(encrypted, Base64.DEFAULT);
            byte[] key = Appx.getContext().getString(R.string.aes_key).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(data, 16)));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("Not an encrypted link", e);
        }
    }
}
