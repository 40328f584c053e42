// Stand-in for ShareSDK cn.sharesdk.onekeyshare.ShareContentCustomizeCallback (not served by any registry).
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/** Changes the shared content for the platform it goes to, just before it is sent. */
public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
