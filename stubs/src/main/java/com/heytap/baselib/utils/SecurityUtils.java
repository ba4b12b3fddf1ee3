/*
 * Stand-in for the maker's com.heytap.baselib.utils.SecurityUtils, which can't be had: the remote-config library
 * checks the signature of each config file with ECDSA.verify(data, sign, publicKeyHex). A working check with
 * java.security: EC P-256 key given as hex X.509 (SubjectPublicKeyInfo), signature SHA256withECDSA (DER).
 */
package com.heytap.baselib.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import okio.ByteString;

public final class SecurityUtils {
    private SecurityUtils() {
    }

    public static final class ECDSA {
        private ECDSA() {
        }

        /** True when {@code sign} is a valid signature of {@code data} under the hex public key. */
        public static boolean verify(byte[] data, byte[] sign, String publicKeyHex) {
            try {
                byte[] der = ByteString.decodeHex(publicKeyHex).toByteArray();
                PublicKey key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(der));
                Signature signature = Signature.getInstance("SHA256withECDSA");
                signature.initVerify(key);
                signature.update(data);
                return signature.verify(sign);
            } catch (Exception e) {
                return false;
            }
        }
    }
}
