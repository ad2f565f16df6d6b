package com.eldetec.main.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {
    //Log tag
    private static final String TAG = CryptoUtil.class.getSimpleName();
    //Cipher instances
    private static Cipher valueWriter, reader, keyWriter;

    private CryptoUtil() {
        throw new AssertionError();
    }

    public static void initCiphers(String catalyst) {
        try {
            //intiating the encryption/decryption ciphers
            //CBC used for writing
            valueWriter = Cipher.getInstance("AES/CBC/PKCS5Padding");
            //CBC used for reading
            reader = Cipher.getInstance("AES/CBC/PKCS5Padding");
            //ECB used for key convert
            keyWriter = Cipher.getInstance("AES/ECB/PKCS5Padding");
            IvParameterSpec ivParameterSpec;
            SecretKeySpec key;
            ivParameterSpec = getParameterSpec();
            key = getSecretKey(catalyst);
            //initiating the ciphers in encryption/decryption mode
            valueWriter.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);
            reader.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
            keyWriter.init(Cipher.ENCRYPT_MODE, key);
        } catch (GeneralSecurityException e) {
            LogUtil.wtf(TAG, " initCiphers : ", e);
        }
    }

    /**
     * Returns iv parameters of the cipher block size taken from a fixed string
     *
     * @return 16 Bytes IvParameterSpec
     */
    private static IvParameterSpec getParameterSpec() {
        //create 1st phase string with size equal to the block size of algorithm being used
        byte[] iv = new byte[valueWriter.getBlockSize()];
        System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, iv, 0, valueWriter.getBlockSize());
        //converting string to IVParameterSpec
        return new IvParameterSpec(iv);
    }

    /**
     * Returns 32 bytes secret key based on catalyst
     *
     * @param catalyst catalyst for the secret keyspec
     * @return 32 byte secret key spec
     */
    private static SecretKeySpec getSecretKey(String catalyst) {
        SecretKeySpec key = null;
        try {
            byte[] keyBytes = createKeyBytes(catalyst);
            key = new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");
        } catch (Exception e) {
            LogUtil.wtf(TAG, " getSecretKey : ", e);
        }
        return key;
    }

    private static byte[] createKeyBytes(String catalyst) {
        byte[] keyBytes = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.reset();
            keyBytes = md.digest(catalyst.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            LogUtil.wtf(TAG, " createKeyBytes : ", e);
        }
        return keyBytes;
    }

    /**
     * Encrypt the string data with the key cipher or the value cipher
     *
     * @param value string data to be encrypted
     * @param mode  1 to encrypt a key, 2 to encrypt a value
     * @return encrypted data as Base64
     */
    public static String encrypt(String value, int mode) {
        byte[] encVal = null;
        try {
            if (mode == 1) {
                encVal = convert(keyWriter, value.getBytes("UTF-8"));
            } else if (mode == 2) {
                encVal = convert(valueWriter, value.getBytes("UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            LogUtil.wtf(TAG, " encrypt : ", e);
        }
        return Base64.encodeToString(encVal, Base64.NO_WRAP);
    }

    /**
     * Decrypt the Base64 data with the value cipher
     *
     * @param base64Val Base64 data to be decrypted
     * @return decrypted string data
     */
    public static String decrypt(String base64Val) {
        String decValue = null;
        try {
            if (!TextUtils.isEmpty(base64Val)) {
                byte[] value = Base64.decode(base64Val, Base64.NO_WRAP);
                if (value != null) {
                    byte[] decVal = convert(reader, value);
                    if (decVal != null) {
                        decValue = new String(decVal, "UTF-8");
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            LogUtil.wtf(TAG, " decrypt : ", e);
        }
        return decValue;
    }

    private synchronized static byte[] convert(Cipher cipher, byte[] value) {
        byte[] newValue = null;
        try {
            newValue = cipher.doFinal(value);
        } catch (Exception e) {
            LogUtil.wtf(TAG, " convert : ", e);
        }
        return newValue;
    }

    public static String generateHashForDeviceSignature() {
        String sessionID = AppUtil.getSessionId();
        if (AppUtil.getDeviceId() == null || AppUtil.getDeviceId().equals("")) {
            AppUtil.setUniqueDeviceID(AppUtil.getAppContext());
        }
        String deviceID = AppUtil.getDeviceId();
        byte[] salt = new byte[1024];
        SecureRandom random = new SecureRandom();
        random.nextBytes(salt);
        StringBuilder sb = new StringBuilder();
        String message = TextUtils.isEmpty(sessionID) ? deviceID : sessionID + "|" + deviceID;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(message.getBytes());
            for (byte en : digest.digest()) {
                sb.append(String.format("%02x", en & 0xff));
            }
        } catch (Exception e) {

        }
        return sb.toString();
    }

}
