/*
 * Builds a block of app and device identification fields and prepends it to data passing through
 * this LogSink. collectDeviceInfo writes the fields in a fixed order with StreamUtils.writeField
 * and ends the block with one zero byte. prependDeviceInfo then concatenates that block ahead of
 * the caller's bytes.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.io.ByteArrayOutputStream;

public final class DeviceInfoEncoder extends LogSink {

    public Context context;
    public static int minorVersion = 6;
    public static int majorVersion = 13;

    @Override
    public final byte[] prependDeviceInfo(byte[] dataArray) {
        byte[] deviceInfoData = collectDeviceInfo(this.context);
        // For example, a 40-byte block and 100 data bytes give 140 bytes, with the data starting
        // at index 40.
        byte[] compositeData = new byte[deviceInfoData.length + dataArray.length];
        System.arraycopy(deviceInfoData, 0, compositeData, 0, deviceInfoData.length);
        System.arraycopy(dataArray, 0, compositeData, deviceInfoData.length, dataArray.length);
        return compositeData;
    }

    public DeviceInfoEncoder(Context context, LogSink encoder) {
        super(encoder);
        this.context = context;
    }

    public static byte[] collectDeviceInfo(Context context) {
        // Stays empty if writing any field fails, in which case prependDeviceInfo returns just a
        // copy of the data.
        byte[] versionBytes = new byte[0];

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        try {
            StreamUtils.writeField(stream, new StringBuilder().append("1.2.").append(majorVersion)
                .append(".").append(minorVersion).toString());
            StreamUtils.writeField(stream, "Android");

            StreamUtils.writeField(stream, DeviceInfo.getAppName(context));
            StreamUtils.writeField(stream, DeviceInfo.getAppVersion(context));
            StreamUtils.writeField(stream, DeviceInfo.getPackageName(context));

            StreamUtils.writeField(stream, Build.MANUFACTURER);
            StreamUtils.writeField(stream, Build.MODEL);
            StreamUtils.writeField(stream, Build.DEVICE);

            StreamUtils.writeField(stream, DeviceInfo.getDeviceId(context));

            StreamUtils.writeField(stream, DeviceIdentifiers.getImei(context));
            StreamUtils.writeField(stream, DeviceIdentifiers.getMacAddress(context));
            StreamUtils.writeField(stream, DeviceIdentifiers.getAndroidId(context));

            // A single zero byte closes the block after the last field.
            final byte[] buff = new byte[1];
            buff[0] = 0;
            stream.write(buff);

            versionBytes = stream.toByteArray();
        } catch (Throwable e) {
            ErrorLogger.report(e, "sm", "gh");
        } finally {
            try {
                stream.close();
            } catch (Throwable closeError) {
                closeError.printStackTrace();
            }
        }

        return versionBytes;
    }

}
