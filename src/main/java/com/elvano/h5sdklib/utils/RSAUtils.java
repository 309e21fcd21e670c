/*
 * Reads an RSA public key from PEM text and encrypts bytes with it using PKCS#1 v1.5 padding.
 */
package com.elvano.h5sdklib.utils;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA：读 PEM 公钥，用公钥加密（PKCS#1 填充）
 */
public class RSAUtils {

    /**
     * PEM 文本（"-----BEGIN PUBLIC KEY-----" 之间为 X.509 公钥的 Base64）
     */
    public static PublicKey loadPublicKey(InputStream in) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        StringBuilder base64 = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // Drops the BEGIN and END marker lines, the only ones starting with dashes, and joins
            // the rest into one Base64 string for decoding.
            if (!line.startsWith("-----")) {
                base64.append(line);
            }
        }
        reader.close();
        byte[] der = Base64.decode(base64.toString(), Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    public static byte[] encryptData(byte[] data, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // One doFinal encrypts a single block, so data is limited to the key size in bytes minus
        // 11, e.g. 117 bytes for a 1024-bit key.
        return cipher.doFinal(data);
    }
}
