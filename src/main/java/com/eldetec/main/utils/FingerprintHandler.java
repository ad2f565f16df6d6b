package com.eldetec.main.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.eldetec.main.views.interfaces.IFingerprintListener;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * This class supports for fingerprint scanning in Android M and above versions
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManagerCompat.AuthenticationCallback {
    //variables
    private Context mContext;
    private KeyStore keyStore;
    private Cipher cipher;
    private CancellationSignal cancellationSignal;
    private FingerprintManagerCompat fingerprintManager;
    //Interface
    private IFingerprintListener fpListener;

    public FingerprintHandler(Context mContext, IFingerprintListener fpListener) {
        //If the context is null no need to proceed further
        if (mContext == null) return;
        //Initialising the context and fingerprint manager
        this.mContext = mContext;
        this.fingerprintManager = FingerprintManagerCompat.from(mContext);
        this.fpListener = fpListener;
        //calling the methods to generate key and init ciphers
        generateKey();
        cipherInit();
    }

    /**
     * This method supports for starting fingerprint authentication
     */
    public void startFingerprintScanning() {
        //No need to create cryptoobject if cipher is null
        if (cipher == null) return;
        FingerprintManagerCompat.CryptoObject cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);
        startAuth(fingerprintManager, cryptoObject);
    }

    /**
     * Starts auth with the fingerprint
     *
     * @param fingerprintManager manager
     * @param cryptoObject       fingerprint object
     */
    private void startAuth(FingerprintManagerCompat fingerprintManager, FingerprintManagerCompat.CryptoObject cryptoObject) {
        cancellationSignal = new CancellationSignal();
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fingerprintManager.authenticate(cryptoObject, 0, cancellationSignal, this, null);
    }

    public void stopAuth() {
        //Scanning may never have started
        if (cancellationSignal == null) return;
        cancellationSignal.cancel();
    }

    /**
     * Generates an AES key in the Android key store under the alias.
     */
    private void generateKey() {
        try {
            //creating the key in the Android key store
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            String KEY_NAME = "avis_key";
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyStore.load(null);
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC).setUserAuthenticationRequired(true).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | KeyStoreException | NoSuchProviderException | IOException exc) {
            LogUtil.e(FingerprintHandler.class.getSimpleName(), "Exception ", exc);
        }
    }

    /**
     * Inits the cipher in encryption mode with the stored key
     */
    private void cipherInit() {
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("avis_key", null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException exc) {
            LogUtil.e(FingerprintHandler.class.getSimpleName(), "Exception ", exc);
        }
    }

    /**
     * Called when a fingerprint error has occurred.
     *
     * @param errorCode      An integer identifying the error message
     * @param errString      A human-readable error string that can be shown in UI
     */
    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
        //Call the fingerprint listener to deliver the info
        fpListener.onFingerprintError(errorCode, errString);
    }

    /**
     * Called when a fingerprint is valid but not recognized.
     */
    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        //Call the fingerprint listener to deliver the info
        fpListener.onFingerprintFail();
    }

    /**
     * Called when a recoverable error has been encountered during authentication. The help
     * string is provided to give the user guidance for what went wrong.
     * @param helpCode   An integer identifying the error message
     * @param helpString A human-readable string that can be shown in UI
     */
    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        super.onAuthenticationHelp(helpCode, helpString);
        //Call the fingerprint listener to deliver the info
        fpListener.onFingerprintHelp(helpCode, helpString);
    }

    /**
     * Called when a fingerprint is recognized.
     * @param result An object containing authentication-related data
     */
    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        //Call the fingerprint listener to deliver the info
        fpListener.onFingerprintSuccess(result);
    }
}
