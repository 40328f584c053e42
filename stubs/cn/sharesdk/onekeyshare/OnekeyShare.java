// Stand-in for ShareSDK's one-click share cn.sharesdk.onekeyshare.OnekeyShare (not served by any
// registry): show() hands the content on to the system's share sheet (ACTION_SEND chooser).
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {

    private String title;
    private String text;
    private String url;
    private String imagePath;
    private String imageUrl;
    private ShareContentCustomizeCallback customizeCallback;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** A local image file to share. */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** A web image; shared as a link when there is no local image. */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
        this.customizeCallback = customizeCallback;
    }

    // The settings below serve only the SDK's own platforms (QQ zone, SSO login, location, silent
    // sharing without the sheet); the system share sheet has no use for them.

    public void setTitleUrl(String titleUrl) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setAddress(String address) {
    }

    public void setSilent(boolean silent) {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void show(Context context) {
        Platform.ShareParams params = new Platform.ShareParams();
        if (customizeCallback != null) {
            // The callback runs once, before the user picks anything, with empty params and a
            // platform named SystemShare, and only an image it sets is used afterwards; ShareSDK
            // calls it for the platform the user chose.
            customizeCallback.onShare(new Platform("SystemShare"), params);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        StringBuilder body = new StringBuilder(TextUtils.isEmpty(text) ? (title == null ? "" : title) : text);
        for (String link : new String[]{url, imageUrl}) {
            if (!TextUtils.isEmpty(link) && body.indexOf(link) < 0) {
                body.append(body.length() > 0 ? "\n" : "").append(link);
            }
        }
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        if (body.length() > 0) {
            send.putExtra(Intent.EXTRA_TEXT, body.toString());
        }
        File image = imagePath == null ? null : new File(imagePath);
        if (params.getImageData() != null) {
            image = save(params.getImageData(), new File(context.getCacheDir(), "share.jpg"));
        }
        if (image != null && image.isFile()) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, uriOf(context, image));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    private static File save(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    /** The app's FileProvider ("<package>.provider") gives other apps the file; else a file URI. */
    private static Uri uriOf(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }
}
