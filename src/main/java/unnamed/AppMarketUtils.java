package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;

/**
 * 应用市场：查找已安装的市场，在市场中打开某个应用的详情，打不开时用浏览器打开下载地址。
 */
public class AppMarketUtils {

    private static Intent marketIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }

    // 已安装的应用市场包名
    public static ArrayList<String> getInstalledApps(Context context) {
        ArrayList<String> list = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(marketIntent(context.getPackageName()), 0)) {
            list.add(info.activityInfo.packageName);
        }
        return list;
    }

    // 已安装的华为应用市场
    public static ArrayList<String> getHuaweiAppMarkets(Context context) {
        ArrayList<String> list = new ArrayList<>();
        for (String pkg : getInstalledApps(context)) {
            if ("com.huawei.appmarket".equals(pkg)) {
                list.add(pkg);
            }
        }
        return list;
    }

    public static void openByPackage(Context context, String packageName, String marketPackage, String url) {
        Intent intent = marketIntent(packageName);
        intent.setPackage(marketPackage);
        open(context, intent, url);
    }

    public static void openByDefault(Context context, String packageName, String url) {
        open(context, marketIntent(packageName), url);
    }

    private static void open(Context context, Intent intent, String url) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
