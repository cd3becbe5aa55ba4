package com.velvadex.util.aas.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Digests of passwords, as they are stored in the user tables.
 */
public class Encryption {

    /**
     * The MD5 digest of the password in hexadecimal.
     */
    public static char[] crypt(char[] password) throws Exception {
        // The digest is taken over the UTF-8 bytes of the password.
        byte[] digest = MessageDigest.getInstance("MD5").digest(new String(password).getBytes(StandardCharsets.UTF_8));
        char[] hex = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            // High nibble first, in lowercase; the byte 0x3A gives "3a", so 16 bytes give 32
            // characters.
            hex[2 * i] = Character.forDigit((digest[i] >> 4) & 0xf, 16);
            hex[2 * i + 1] = Character.forDigit(digest[i] & 0xf, 16);
        }
        return hex;
    }
}
