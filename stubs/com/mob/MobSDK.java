// Stand-in for MobSDK com.mob.MobSDK (not served by any registry). The ShareSDK stand-in shares
// through the system's send intent, which needs no consent to the SDK's privacy policy.
package com.mob;

public class MobSDK {

    /** The user's answer to the privacy policy; nothing here depends on it. */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
