/*
 * Holds update metadata read from an XML stream. Parse walks the document with a pull parser and
 * starts a new object at each "android" element. It then fills the version code, version name, APK
 * URL and update log from child elements that follow. The check code, size and force flag are set
 * only through setters.
 */
package unnamed;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateInfo implements Serializable {
    private int versionCode;
    private String versionName;
    private String apkUrl;
    private String updateLog;
    private  boolean forceUpdate;
    private String apkCheckCode;
    private long apkSize;

    public UpdateInfo() {
    }

    /**
     * Returns null if no "android" tag is reached. The stream is closed on every path, including
     * when an IOException propagates.
     */
    public static UpdateInfo parse(InputStream input) throws IOException {
        XmlPullParser pullParser = Xml.newPullParser();
        UpdateInfo info = null;
        try {
            pullParser.setInput(input, "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for non-tag events, and equalsIgnoreCase returns false for null,
                // so those events are skipped.
                String tagName = pullParser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    // Tags match case-insensitively. A later "android" tag replaces the object, so
                    // only fields read after the last one survive.
                    if ("android".equalsIgnoreCase(tagName)) {
                        info = new UpdateInfo();
                    } else if (info != null) {
                        if ("versionCode".equalsIgnoreCase(tagName)) {
                            // nextText consumes the element's text up to its end tag, so the
                            // following next() moves past that element.
                            info.setVersionCode(NumberUtils.stringToInt(pullParser.nextText(), 0));
                        } else if ("versionName".equalsIgnoreCase(tagName)) {
                            info.setVersionName(pullParser.nextText());
                        } else if ("apkUrl".equalsIgnoreCase(tagName)) {
                            info.setApkUrl(pullParser.nextText());
                        } else if ("updateLog".equalsIgnoreCase(tagName)) {
                            info.setUpdateLog(pullParser.nextText());
                        }
                    }
                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            // Malformed XML is only logged. Parsing stops and the object built so far, possibly
            // null, is returned.
            e.printStackTrace();
        } finally {
            input.close();
        }
        return info;
    }

    public String getApkCheckCode() {
        return apkCheckCode;
    }

    public long getApkSize() {
        return apkSize;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setApkCheckCode(String apkCheckCode) {
        this.apkCheckCode = apkCheckCode;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
