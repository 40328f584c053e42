// Stand-in for ShareSDK cn.sharesdk.framework.Platform (not served by any registry): the target of
// a share. The stand-in shares through the system's send intent, platform "SystemShare".
package cn.sharesdk.framework;

import android.graphics.Bitmap;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** What is shared; a ShareContentCustomizeCallback may change it per platform. */
    public static class ShareParams {

        private int shareType;
        private Bitmap imageData;

        public void setShareType(int shareType) {
            // The type is stored but nothing in this stub reads it, whereas ShareSDK's platforms
            // choose how to share by it.
            this.shareType = shareType;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public Bitmap getImageData() {
            return imageData;
        }
    }
}
