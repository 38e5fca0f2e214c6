package com.drarerex.frame.provider.manager.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

/**
 * AES (CBC, PKCS5 padding) of message texts. The key is the SHA-256 of the prefix the caller
 * passes, so every client that knows the message's prefix can read it. The output is Base64 of
 * a random IV followed by the cipher text.
 */
public class CryptoAesClient {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private final SecureRandom secureRandom = new SecureRandom();

    /**
     * Checks that the cipher is available on the device.
     */
    public Completable i() {
        return Completable.fromAction(() -> Cipher.getInstance(TRANSFORMATION));
    }

    /**
     * Decrypts a text made by h with the same prefix.
     */
    public Single<String> g(String encryptedText, String prefix) {
        return Single.fromCallable(() -> {
            byte[] input = Base64.getDecoder().decode(encryptedText);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(prefix), new IvParameterSpec(Arrays.copyOf(input, IV_LENGTH)));
            byte[] plain = cipher.doFinal(input, IV_LENGTH, input.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        });
    }

    /**
     * Encrypts the text with a key made from the prefix.
     */
    public Single<String> h(String plainText, String prefix) {
        return Single.fromCallable(() -> {
            byte[] iv = new byte[IV_LENGTH];
            secureRandom.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(prefix), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            byte[] output = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, output, IV_LENGTH, encrypted.length);
            return Base64.getEncoder().encodeToString(output);
        });
    }

    private static SecretKeySpec getKey(String prefix) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(prefix.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(key, "AES");
    }
}
