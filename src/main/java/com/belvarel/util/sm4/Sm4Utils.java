/*
 * Both public methods convert between text and Base64 and delegate the cipher work to run, which
 * makes one complete padded pass in either direction. Any exception, whether from a key that isn't
 * 16 bytes, input that isn't Base64 or padding that doesn't check out after decryption, becomes a
 * null return, as SignUtilTest exercises.
 */
package com.belvarel.util.sm4;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * SM4 in ECB mode with PKCS#7 padding. The key is the key string's 16 UTF-8 bytes, the cipher text
 * is Base64. Any failure returns null.
 */
public class Sm4Utils {

    public String encryptData_ECB(String text, String key) {
        try {
            byte[] out = run(true, text.getBytes(StandardCharsets.UTF_8), key);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            return null;
        }
    }

    public String decryptData_ECB(String cipherText, String key) {
        try {
            byte[] out = run(false, Base64.getDecoder().decode(cipherText), key);
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private byte[] run(boolean encrypt, byte[] input, String key) throws Exception {
        // A fresh cipher is built on every call, so the instance holds no state between calls.
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        // A key string whose UTF-8 form isn't 16 bytes is rejected here by the SM4 engine, which
        // ends in null; "short-key", for example, is 9 bytes.
        cipher.init(encrypt, new KeyParameter(key.getBytes(StandardCharsets.UTF_8)));
        // getOutputSize is only an upper bound. Encrypting 16 bytes gives 32, because PKCS#7 adds
        // a whole block when the length is a multiple of 16, while decryption returns fewer bytes
        // than the buffer once padding is stripped. That is why the result is copied into an array
        // of the exact length.
        byte[] out = new byte[cipher.getOutputSize(input.length)];
        int length = cipher.processBytes(input, 0, input.length, out, 0);
        length += cipher.doFinal(out, length);
        byte[] result = new byte[length];
        System.arraycopy(out, 0, result, 0, length);
        return result;
    }
}
