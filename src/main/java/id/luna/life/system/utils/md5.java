/*
 * Lower-case hex MD5 of the UTF-8 bytes of s, or "" on failure.
 */
package id.luna.life.system.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class md5 {

    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(s.getBytes("UTF-8"));
            // Signum 1 keeps it positive; %032x restores leading zeros.
            return String.format("%032x", new BigInteger(1, hash));
        } catch (Exception e) {
            return "";
        }
    }
}
