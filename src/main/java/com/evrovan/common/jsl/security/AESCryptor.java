package com.evrovan.common.jsl.security;

import java.nio.charset.Charset;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES string cryptor. The key text's bytes in the charset are the AES key, so they must be 16, 24
 * or 32 bytes long. The cipher text is Base64 of the AES output for the plain text's bytes in the
 * charset.
 */
public class AESCryptor implements ICryptor {
    private static final String ALGORITHM = "AES";
    private static final String DEFAULT_CHARSET_NAME = "UTF-8";

    protected final SecretKeySpec key;
    protected final String charsetName;

    public AESCryptor(String key) {
        this(key, DEFAULT_CHARSET_NAME);
    }

    public AESCryptor(String key, String charsetName) {
        this.key = new SecretKeySpec(key.getBytes(Charset.forName(charsetName)), ALGORITHM);
        this.charsetName = charsetName;
    }

    @Override
    public String encrypt(String plain) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(charsetName)));
    }

    @Override
    public String decrypt(String cipher) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(cipher)), charsetName);
    }

    /** A new Cipher each call, so one cryptor can serve repeated and concurrent calls. */
    protected Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, key);
        return cipher;
    }
}
