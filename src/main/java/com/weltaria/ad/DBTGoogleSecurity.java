/*
 * Checks that a purchase comes from the store: its JSON must carry a valid SHA1withRSA signature
 * under the app's public key (Base64, X.509). Without a key, data or signature nothing verifies.
 */
package com.weltaria.ad;

import android.text.TextUtils;
import android.util.Base64;

import com.weltaria.common.utils.DBTLogger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Stateless check applied to a purchase's JSON and its signature.
 */
public class DBTGoogleSecurity {
    private static final String TAG = "DBT-PayManager";

    /**
     * A bad public key is thrown as IOException, while a wrong or malformed signature only returns
     * false. Callers have to handle the two cases apart.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            DBTLogger.LogE(TAG, "Purchase verification failed: missing key, data or signature.");
            return false;
        }
        PublicKey key;
        try {
            // The key is the Base64 of an X.509 public key. Base64.decode throws
            // IllegalArgumentException on bad Base64, and the catch turns that into an IOException
            // too.
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("Invalid public key: " + e.getMessage(), e);
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the exact UTF-8 bytes of the JSON, so the string must reach
            // this method unchanged.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            // A signature that is not valid Base64 ends up in the catch below and gives false.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            DBTLogger.LogE(TAG, "Purchase signature does not verify: " + e.getMessage());
            return false;
        }
    }
}
