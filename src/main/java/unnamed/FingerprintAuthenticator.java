/*
 * Pluggable fingerprint check that reports through FingerprintHelper.Callback and can be stopped
 * through the CancellationSignal it is given.
 */
package unnamed;

import android.os.CancellationSignal;

/**
 * 指纹验证：结果通过 callback 返回，cancel 可取消验证
 */
public interface FingerprintAuthenticator {

    void authenticate(CancellationSignal cancel, FingerprintHelper.Callback callback);
}
