/*
 * Sets up an Android 9+ biometric prompt whose authentication unlocks an ECDSA signing key held in
 * the AndroidKeyStore. The constructor builds the prompt, generates a P-256 key pair, exports its
 * public key as a text string and prepares a SHA256withECDSA Signature over the private key.
 * authenticate() passes that Signature to the prompt as a CryptoObject, and AuthCallback relays
 * the outcome to the caller's FingerprintHelper.Callback. The static availability checks can run
 * without an instance and choose BiometricManager or FingerprintManager by SDK level.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.fendarix.wyapps.coach.R;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.ECGenParameterSpec;

@RequiresApi(api = Build.VERSION_CODES.P)
public class BiometricAuthHelper implements FingerprintAuthenticator {
    public static final String TAG = "k7";

    /**
     * Built once in the constructor and reused by every authenticate() call.
     */
    public BiometricPrompt biometricPrompt;
    /**
     * Initialised for signing in the constructor; it stays null if key setup throws or the key
     * alias cannot be loaded.
     */
    public Signature signature;

    public Activity activity;
    /**
     * Set by authenticate() and read by both the negative-button listener and AuthCallback, so it
     * holds the caller of the most recent authenticate().
     */
    public FingerprintHelper.Callback callback;
    public CancellationSignal cancellationSignal;

    /**
     * Static, so it is shared by all instances and reflects only the most recently constructed
     * helper.
     */
    public static boolean initFailed;

    @RequiresApi(api = Build.VERSION_CODES.P)
    public BiometricAuthHelper(Activity act) {
        activity = act;
        // Reset here because the flag is static and a previous instance may have left it true.
        initFailed = false;

        biometricPrompt = new BiometricPrompt.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.biometric_dialog_title))
                .setDescription(activity.getResources().getString(R.string.biometric_dialog_subtitle))
                .setNegativeButton(activity.getResources().getString(R.string.biometric_dialog_use_password), activity.getMainExecutor(),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Null until authenticate() has stored a callback, so
                                            // the password choice is only reported once a caller
                                            // exists.
                                            if(callback != null) {
                                                callback.onUsePassword();
                                            }

                                            // Ends the current authentication session once the
                                            // user has chosen the password path.
                                            cancellationSignal.cancel();
                                        }
                                    }
                    ).build();

        try {
            // A fixed alias, so each construction generates a new key pair under the same keystore
            // entry.
            String keyName = "BiometricPromptApi28";
            KeyPair keyPair = createKeyPair(keyName, true);
            publicKeyInfo = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.URL_SAFE);
            // Produces "<URL-safe Base64 public key>:<alias>:<fixed suffix>", so the fields can be
            // split on ':'.
            publicKeyInfo = publicKeyInfo + ":" + keyName + ":" + "12345";
            // Loads the pair just stored under keyName and initialises the signer; null is
            // returned if the alias is missing.
            signature = createSignature(keyName);
        }
        catch(Exception exp) {
            exp.printStackTrace();
            // Any keystore or crypto failure lands here; publicKeyInfo and signature keep whatever
            // was assigned before the failing step.
            initFailed = true;
        }
    }

    public static boolean isFingerprintAvailable(Activity act) {
        boolean ret = false;
        // API 29+ asks BiometricManager whether any biometric can authenticate now; an exception
        // is logged and the method returns false.
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                BiometricManager bm = act.getSystemService(BiometricManager.class);
                return  bm != null && (bm.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS);
            } catch (Exception exp) {
                Logger.errorException(TAG, exp);
            }
        }
        else {
            // Below API 29 the check is limited to enrolled fingerprints via FingerprintManager;
            // before API 23 it stays false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fm = act.getSystemService(FingerprintManager.class);
                ret = (fm != null && fm.hasEnrolledFingerprints());
            }
        }
        return ret;
    }

    public static boolean hasFingerprintFeature(Activity act) {
        if(act != null) {
            PackageManager pm = act.getPackageManager();

            // Only reports that the hardware feature is declared, not whether anything is
            // enrolled.
            return pm.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
        }

        return false;
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override
    public void authenticate(@Nullable CancellationSignal cancel, @NonNull FingerprintHelper.Callback callback) {
        this.callback = callback;

        // A caller-supplied signal lets the caller abort the prompt; otherwise a fresh one is
        // created for this session.
        cancellationSignal = cancel;
        if(cancellationSignal == null) {
            cancellationSignal = new CancellationSignal();
        }

        cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });

        // Callbacks run on the activity's main thread, so AuthCallback may update UI directly.
        biometricPrompt.authenticate(new BiometricPrompt.CryptoObject(signature), cancellationSignal, activity.getMainExecutor(), new AuthCallback());
    }

    /**
     * Forwards each prompt outcome to the stored callback; help messages are passed to the
     * superclass only.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public class AuthCallback extends BiometricPrompt.AuthenticationCallback {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);
            callback.onError(errorCode, String.valueOf(errString));
            // Errors end the session, so the signal is cancelled after the caller is told.
            cancellationSignal.cancel();
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            super.onAuthenticationHelp(helpCode, helpString);
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);

            callback.onSuccess();
            cancellationSignal.cancel();
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            // A rejected biometric does not cancel the signal, so the prompt stays open for
            // another attempt.
            callback.onFailure();
        }
    }


    /**
     * Filled by the constructor; null if key generation failed before the first assignment.
     */
    public String publicKeyInfo;

    public final KeyPair createKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws
            InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            NoSuchProviderException {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        // The key can only sign, and setUserAuthenticationRequired(true) makes the keystore demand
        // user authentication before each use.
        KeyGenParameterSpec parameterSpec = new KeyGenParameterSpec.Builder(keyName,
                KeyProperties.PURPOSE_SIGN)
                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_SHA256,
                        KeyProperties.DIGEST_SHA384,
                        KeyProperties.DIGEST_SHA512)
                // Require the user to authenticate with a fingerprint to authorize
                // every use of the private key
                .setUserAuthenticationRequired(true)
                .setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment)
                .build();
        kpg.initialize(parameterSpec);
        return kpg.generateKeyPair();
    }

    @Nullable
    public final KeyPair loadKeyPair(String keyName) throws IOException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException{
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // AndroidKeyStore needs load(null) before any lookup; it takes no stream or password.
        keyStore.load(null);

        if (keyStore.containsAlias(keyName)) {
            // Get public key
            PublicKey publicKey = keyStore.getCertificate(keyName).getPublicKey();
            // Get private key
            PrivateKey privateKey = (PrivateKey)keyStore.getKey(keyName, null);
            // Return a key pair
            return new KeyPair(publicKey, privateKey);
        } else {
            // A missing alias is reported as null rather than an exception.
            return null;
        }
    }

    @Nullable
    public final Signature createSignature(String keyName) throws IOException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        KeyPair keyPair = loadKeyPair(keyName);

        if(keyPair != null) {
            Signature signature;
            // SHA-256 matches one of the digests allowed when the key was generated.
            signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        else {
            // Propagates the missing-key case; callers then hold a null Signature.
            return null;
        }
    }
}
