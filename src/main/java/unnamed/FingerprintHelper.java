/*
 * Decides whether fingerprint login can be offered and starts a check, handing detection and the
 * prompt to BiometricAuthHelper. canAuthenticate requires Android 9 or later, the fingerprint
 * feature and enrolled fingerprints. identify always calls onStart first, then either reports an
 * error or passes the callback to the authenticator.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * 指纹识别：判断设备能否使用指纹，并发起指纹验证（Android 9 及以上由系统的 BiometricPrompt 完成）
 */
public class FingerprintHelper {

    /**
     * 指纹验证结果
     */
    public interface Callback {
        void onStart();

        void onError(int errMsgId, String errString);

        void onSuccess();

        void onFailure();

        void onCancel();

        /** 用户选择改用密码，视同取消 */
        default void onUsePassword() {
            onCancel();
        }
    }

    private final Activity activity;

    public FingerprintHelper(Activity activity) {
        this.activity = activity;
    }

    public static FingerprintHelper getInstance(Activity activity) {
        return new FingerprintHelper(activity);
    }

    /** 系统版本支持指纹验证 */
    public boolean isApiSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /** 设备有指纹硬件 */
    public boolean isHardwareDetected() {
        return BiometricAuthHelper.hasFingerprintFeature(activity);
    }

    /** 已录入指纹 */
    public boolean hasEnrolledFingerprints() {
        // isApiSupported is checked first, so the availability check is skipped below Android 9.
        return isApiSupported() && BiometricAuthHelper.isFingerprintAvailable(activity);
    }

    public boolean canAuthenticate() {
        return isApiSupported() && isHardwareDetected() && hasEnrolledFingerprints();
    }

    /**
     * Same result as canAuthenticate.
     */
    public boolean isAvailable() {
        return canAuthenticate();
    }

    /** 发起指纹验证 */
    public void identify(Callback callback) {
        callback.onStart();
        if (!isApiSupported()) {
            // Both local failures use error code -1, so only the message tells them apart.
            callback.onError(-1, "系统版本不支持指纹验证");
            return;
        }
        FingerprintAuthenticator authenticator = new BiometricAuthHelper(activity);
        // initFailed is a static flag checked after construction; when it is set, no
        // authentication is started.
        if (BiometricAuthHelper.initFailed) {
            callback.onError(-1, "指纹验证初始化失败");
            return;
        }
        // The CancellationSignal is created here and not stored, so nothing in this class cancels
        // the check afterwards.
        authenticator.authenticate(new CancellationSignal(), callback);
    }
}
