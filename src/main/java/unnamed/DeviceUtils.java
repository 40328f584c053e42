/*
 * Static helpers in three groups. Service calls start from createRequest and post through sendDes
 * to AppContext.getServiceUrl with AppContext.dynamicKey; updatePassword, insertCoachInfo and
 * queryUserInfo turn non-RequestException failures into RequestException.network. Device and
 * network probes read identifiers, addresses and memory, and most return empty or fixed values
 * until the agreePolicy preference is true. Several probes write into AppContext statics: tempRoot
 * holds the local IPv4, cacheRoot the public IP, accountName the city from the public-IP lookup,
 * and exportRoot the first combination of both. The rest converts units and radixes, toggles the
 * soft keyboard and shows a no-network dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.dravofen.android.base.AppContext;
import com.dravofen.common.AppType;
import com.dravofen.message.domain.DeviceType;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Stack;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DeviceUtils {

	/**
	 * 修改密码
	 * @param password 密码
	 * @return 服务端返回结果
	 * @throws RequestException
	 */
	public static String updatePassword(String password) throws RequestException {
		// Sets the new password on the object returned by AppContext.getCurrentUser and sends that
		// whole object as JSON with action update. The raw server reply is returned unparsed. A
		// RequestException is rethrown as is, and any other exception becomes
		// RequestException.network.
		try {
			ServiceRequest request = createRequest("1001");
			request.setServiceMethod("uploadXMLData");//方法
			request.setAction("update");//更新操作
			LoginResponse user = AppContext.getCurrentUser();
			user.setPassword(password);
			String data= JSON.toJSONString(user);
			request.setRecordData(data);
			String result=request.sendDes(AppContext.getServiceUrl(),AppContext.dynamicKey);
			return result;
		} catch (Exception t) {
			if (t instanceof RequestException) {
				throw (RequestException) t;
			} else {
				throw RequestException.network(t);
			}
		}
	}

	
	/**
	 * 注册登陆用户
	 * @return 是否成功
	 * @throws RequestException
	 */
	public static boolean insertCoachInfo(String city, String school) throws RequestException {
		try {
			ServiceRequest request = createRequest("1000");
			request.setAction("insert");
			request.setServiceMethod("uploadXMLData");
			// Registration record sent with service 1000 and action insert, filled from AppContext
			// and Build fields.
			CoachInfo coachInfo= new CoachInfo();
			// With a school given, the city argument is used and falls back to accountName.
			// Otherwise city and school come from AppContext.cookie and AppContext.companyId.
			if(StringUtils.isNotEmptyAsBoolean(school)) {
				if(StringUtils.isNotEmpty(city)){
					coachInfo.setCity(city);//登陆城市
				}else{
					coachInfo.setCity(AppContext.accountName);//登陆城市
				}
				coachInfo.setSchool(school);
			}else{
				if(StringUtils.isNotEmpty(AppContext.cookie)){
					coachInfo.setCity(AppContext.cookie);//登陆城市
				}else{
					coachInfo.setCity(AppContext.accountName);//登陆城市
				}
				coachInfo.setSchool(AppContext.companyId);
			}
			coachInfo.setAppType(AppType.COACH);//APP类型 教练
			coachInfo.setUserType(AppContext.userType);//用户类型
			coachInfo.setUserId(AppContext.userId);
			coachInfo.setUserName(AppContext.userName);
			coachInfo.setDeviceId(AppContext.channel + "(" + Build.DEVICE+ ")");//渠道
			coachInfo.setDeviceType(DeviceType.android);//android
			coachInfo.setSignature(Build.FINGERPRINT);
			coachInfo.setModel(Build.MODEL + "(Android" + android.os.Build.VERSION.RELEASE+ ")");//手机模型
			coachInfo.setBrand(Build.BRAND);//手机品牌
			coachInfo.setPushChannelId(AppContext.className);
			coachInfo.setPushUserId(AppContext.schoolName);
			coachInfo.setAppVersion(AppContext.osVersion);//app版本号
			coachInfo.setSystemVersion(AppContext.sessionKey+"("+SystemInfoHelper.getInfo()+")");
			coachInfo.setDeviceName(AppContext.imei);
			// When no public IP is cached, one lookup is made here and stored in cacheRoot. That
			// lookup also rewrites accountName, which the city fallback above has already read, so
			// a new city only affects later calls.
			if(StringUtils.isEmpty2(AppContext.cacheRoot)){//若公网ip为空
				AppContext.cacheRoot=DeviceUtils.fetchPublicIp();//获取一次公网ip
			}
			// Sent as the public IP followed by the local IP in parentheses; with both empty this
			// is "()".
			coachInfo.setLastLoginIp(AppContext.cacheRoot+"("+AppContext.tempRoot+")");//登陆ip
			coachInfo.setDeviceMac(AppContext.backupRoot);
			String data= JSON.toJSONString(coachInfo);
			request.setRecordData(data);
			String result=request.sendDes(AppContext.getServiceUrl(),AppContext.dynamicKey);
			// True only when the reply begins with "OK": "OK:1" gives true, while "O" is compared
			// with null and gives false.
			return "OK".equals(result.length()>=2 ? result.substring(0, 2) : null);
		} catch (Exception t) {
			if (t instanceof RequestException) {
				throw (RequestException) t;
			} else {
				throw RequestException.network(t);
			}
		}
	}


	/**
	 * Requests service 1001 with no method or action set. Returns the first parsed LoginResponse,
	 * or null when the list is empty. Errors are mapped as in updatePassword.
	 */
	public static LoginResponse queryUserInfo() throws RequestException {
		try {//调用服务---获取用户信息
			ServiceRequest request = createRequest("1001");
			String result=request.sendDes(AppContext.getServiceUrl(),AppContext.dynamicKey);
			List<LoginResponse> userInfoList=ResponseParser.parseList(result, LoginResponse.class);
			if(userInfoList.isEmpty()){
				return null;
			}
			return userInfoList.get(0);
		} catch (Exception t) {
			if (t instanceof RequestException) {
				throw (RequestException) t;
			} else {
				throw RequestException.network(t);
			}
		}
	}

	/**
	 * Every service call here starts from this. Values are read from AppContext at call time, so
	 * changes there show up in the next request.
	 */
	public static ServiceRequest createRequest(String serviceCode) {
		ServiceRequest request=new ServiceRequest(serviceCode);
		request.setApplication(AppContext.appVersion);
		request.setCompany(AppContext.companyId);//企业机构
		request.setBranchId(AppContext.channel);//渠道
		request.setVersion(AppContext.osVersion);//系统版本号
		request.setUserId(AppContext.userId);
		request.setUserName(AppContext.userName);
		return request;
	}
	
	
	/**
	 * 上传XML数据文件
	 */
	public static boolean uploadXmlFile(File file) throws IOException, RequestException {
		FileInputStream fis = null;
		String xmlContent;
		 try {
			fis= new FileInputStream(file);
		    // The whole file goes into one buffer sized by available(). It is decoded as UTF-8 and
		    // sent as record data with service 1099.
		    byte[] buffer = new byte[fis.available()];
		    fis.read(buffer);
			xmlContent = new String(buffer, "UTF-8");
			// Closing again in finally is harmless for a FileInputStream. The finally covers
			// failures that happen before this line.
			fis.close();
			ServiceRequest request = createRequest("1099");
			request.setServiceMethod("uploadXMLData");
			request.setRecordData(xmlContent);
			String result=request.sendDes(AppContext.getServiceUrl(),AppContext.dynamicKey);
			// Same "OK" prefix check as insertCoachInfo. Here IOException and other failures
			// propagate unwrapped.
			return "OK".equals(result.length()>=2 ? result.substring(0, 2) : null);
		 } finally{
			 if (fis != null) {
					try {
						fis.close();
					} catch (Exception t) {
					}
				}
		 }
		
	}

    public static final String TAG;
    /**
     * Digits for radixes up to 62 in value order, so index 10 is 'a' and 36 is 'A'. decodeBase
     * looks characters up in the same sequence, so encodeBase and decodeBase invert each other.
     */
    public static final char[] ALPHABET;
    /**
     * End test for the division loop in encodeBase.
     */
    public static final BigInteger ZERO;
    public static Pattern HTML_TAG_PATTERN;
    public static Pattern NEWLINE_PATTERN;
    /**
     * True until the first refreshNetworkInfo call, which clears it so exportRoot is set only once
     * per class load.
     */
    public static boolean firstRun;
    
    /**
     * Drops entries from the front until at most 20 remain, keeping the last ones; 25 entries lose
     * the first 5, and returns whether any were dropped. Null is ignored.
     */
    public static <T> boolean limitListSize(final List<T> list) {
        if (list == null) {
            return false;
        }
        boolean trimmed = list.size() > 20;
        while (list.size() > 20) {
            list.remove(0);
        }
        return trimmed;
    }
    
    public static void showSoftInput(final Context context, final View view) {
        // getSystemService runs before the null checks, so context must not be null; a null view
        // just returns.
        final InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService("input_method");
        if (view == null || inputMethodManager == null) {
            return;
        }
        inputMethodManager.showSoftInput(view, 0);
    }
    
    public static int spToPx(final Context context, final float value) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 3 sp at
        // scaledDensity 1.5 gives 4.5 + 0.5 = 5.
        return (int)(context.getResources().getDisplayMetrics().scaledDensity * value + 0.5f);
    }
    
    public static String convertBase(String string, final int fromRadix, final int toRadix) {
        // Converts through decimal. "ff" from radix 16 decodes to "255", then encodes to radix 62
        // as "47" (4×62+7). On any exception the input string comes back unchanged.
        try {
            string = encodeBase(decodeBase(string, fromRadix), toRadix);
        }
        catch (Exception ex) {}
        return string;
    }
    
    public static boolean ensureNetwork(final Context context) {
        if (!isNetworkAvailable(context)) {
            showNoNetworkDialog(context);
            return false;
        }
        return true;
    }
    
    public static boolean hasPermissions(final Context context, final String[] array) {
        final PackageManager packageManager = context.getPackageManager();
        final String packageName = context.getPackageName();
        for (final String permName : array) {
            // -1 is PackageManager.PERMISSION_DENIED. The first denied permission returns false,
            // and an empty array yields true.
            if (-1 == packageManager.checkPermission(permName, packageName)) {
                return false;
            }
        }
        return true;
    }
    
    public static int dpToPx(final Context context, final float value) {
        // Same rounding as spToPx: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int)(context.getResources().getDisplayMetrics().density * value + 0.5f);
    }
    
    public static boolean isSdCardMounted() {
        // Compares with the value of Environment.MEDIA_MOUNTED. A read-only mount reports a
        // different state and gives false.
        return Environment.getExternalStorageState().equals("mounted");
    }
    
    public static String getAndroidId(final Context context) {
        // Nothing is read until the agreePolicy preference is true. The same gate guards the other
        // identity and address probes below.
        if (!PreferenceUtils.getPreferences(context).getBoolean("agreePolicy", false)) {
            return "";
        }
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }
    
    public static String getImei(final Context context) {
        if (!PreferenceUtils.getPreferences(context).getBoolean("agreePolicy", false)) {
            return "";
        }
        String string;
        try {
            string = ((TelephonyManager)context.getSystemService("phone")).getDeviceId();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            string = "";
        }
        return string;
    }
    
    public static void refreshIpAddress(final Context context) {
        if (!PreferenceUtils.getPreferences(context).getBoolean("agreePolicy", false)) {
            return;
        }
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
        // No active or connected network clears both stored addresses.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            AppContext.cacheRoot = "";
            AppContext.tempRoot = "";
        }
        else {
            // Type 0 is ConnectivityManager.TYPE_MOBILE and 1 is TYPE_WIFI. Other types skip the
            // local-address update but still refresh the public one.
            if (activeNetworkInfo.getType() == 0) {
                updateLocalIp();
            }
            else if (activeNetworkInfo.getType() == 1) {
                updateWifiIp(context);
            }
            // Runs after the local address is stored, so refreshNetworkInfo can combine both on
            // its first call. It makes a blocking HTTP request.
            refreshNetworkInfo();
        }
    }
    
    public static void updateLocalIp() {
        try {
            final Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            // Each non-loopback IPv4 address overwrites tempRoot, so the last one enumerated wins.
            // If none is found, tempRoot keeps its old value.
            while (networkInterfaces.hasMoreElements()) {
                final Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    final InetAddress inetAddress = inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        AppContext.tempRoot = inetAddress.getHostAddress();
                    }
                }
            }
        }
        catch (SocketException throwable) {
            throwable.printStackTrace();
            AppContext.tempRoot = "";
        }
    }
    
    public static String getMacAddress(final Context context) {
        if (!PreferenceUtils.getPreferences(context).getBoolean("agreePolicy", false)) {
            return "02:00:00:00:00:02";
        }
        final StringBuffer sb = new StringBuffer();
        String string = "02:00:00:00:00:02";
        try {
            // Tries eth1 first, then wlan0. Without either, or on SocketException, the fixed
            // default string is returned.
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) {
                return string;
            }
            final byte[] hardwareAddress = networkInterface.getHardwareAddress();
            if (hardwareAddress != null) {
                // Each byte becomes two uppercase hex digits and a colon, so {0x1A, 0x2B} gives
                // "1A:2B:" before the trailing colon is removed.
                for (int length = hardwareAddress.length, i = 0; i < length; ++i) {
                    sb.append(String.format("%02X:", hardwareAddress[i]));
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            // A null hardware address leaves sb empty, so "" is returned rather than the default.
            string = sb.toString();
        }
        catch (SocketException ex) {
            ex.printStackTrace();
        }
        return string;
    }
    
    public static String getDeviceIdentifier(final Context context) {
        String resolveDeviceId;
        if (!PreferenceUtils.getPreferences(context).getBoolean("agreePolicy", false)) {
            resolveDeviceId = "";
        }
        else if (Build.VERSION.SDK_INT < 29 && context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == 0) {
            try {
                resolveDeviceId = ((TelephonyManager)context.getSystemService("phone")).getDeviceId();
                if (resolveDeviceId == null) {
                    resolveDeviceId = getAndroidId(context);
                }
            }
            catch (Exception ex) {
                Logger.errorException(DeviceUtils.TAG, ex);
                resolveDeviceId = getAndroidId(context);
            }
        }
        else {
            resolveDeviceId = resolveDeviceId(context);
        }
        // Ids longer than 32 characters are read as hex and shortened by converting to radix 62.
        // The prefix "IMEI:" is added in every case, so an empty id gives "IMEI:".
        if (resolveDeviceId.length() > 32) {
            resolveDeviceId = convertBase(resolveDeviceId, 16, 62);
        }
        return "IMEI:" + resolveDeviceId;
    }
    
    public static String getPhoneNumber(final Context context) {
        String line1Number = "";
        // Returns "" without agreePolicy, without READ_PHONE_STATE, or when reading the line-1
        // number throws. Otherwise it returns whatever TelephonyManager reports.
        if (!PreferenceUtils.getPreferences(context).getBoolean("agreePolicy", false)) {
            return line1Number;
        }
        final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
        if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == 0) {
            try {
                line1Number = telephonyManager.getLine1Number();
                return line1Number;
            }
            catch (Exception ex) {
                return line1Number;
            }
        }
        return line1Number;
    }
    
    public static Properties loadProperties(final String spec) throws IOException {
        final Properties properties = new Properties();
        // The spec goes through ProxyConfig.redirect before connecting. I/O failures propagate to
        // the caller.
        final HttpURLConnection httpURLConnection = (HttpURLConnection)new URL(ProxyConfig.redirect(spec)).openConnection();
        httpURLConnection.setDoInput(true);
        httpURLConnection.connect();
        // Properties.load reads key=value lines from the response body as ISO 8859-1.
        properties.load(httpURLConnection.getInputStream());
        return properties;
    }
    
    public static String fetchPublicIp() {
        String string = "";
        try {
            // GET with caching off and a desktop browser user-agent, sent to a fixed lookup
            // address after ProxyConfig.redirect.
            final HttpURLConnection httpURLConnection = (HttpURLConnection)new URL(ProxyConfig.redirect("http://api.ipservice.example/ipAddressServlet.action")).openConnection();
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("user-agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.7 Safari/537.36");
            if (httpURLConnection.getResponseCode() == 200) {
                final InputStream inputStream = httpURLConnection.getInputStream();
                final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                final StringBuilder sb = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                // The body must be a JSON object with "ip" and "city". The city is stored in
                // AppContext.accountName as a side effect, and the ip is returned.
                final JSONObject jsonObject = new JSONObject(sb.toString());
                final String ip = jsonObject.getString("ip");
                AppContext.accountName = jsonObject.getString("city");
                return ip;
            }
        }
        catch (Exception ex) {}
        // A non-200 reply or any exception, including a missing key, gives "".
        return string;
    }
    
    public static String getActiveNetworkTypeName(final Context context) {
        final String empty = "";
        if (context == null) {
            return empty;
        }
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            String typeName = empty;
            if (connectivityManager != null) {
                // Returns the type name of the first CONNECTED entry, such as "WIFI" or "MOBILE".
                // No match, a null context or manager, or an exception gives "".
                final NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
                typeName = empty;
                if (allNetworkInfo != null) {
                    int n = 0;
                    while (true) {
                        typeName = empty;
                        if (n >= allNetworkInfo.length) {
                            break;
                        }
                        if (allNetworkInfo[n].getState() == NetworkInfo.State.CONNECTED) {
                            return allNetworkInfo[n].getTypeName();
                        }
                        ++n;
                    }
                }
            }
            return typeName;
        }
        catch (Exception ex) {
            Logger.errorException(DeviceUtils.TAG, ex);
            return "";
        }
    }
    
    public static String resolveDeviceId(final Context context) {
        if (!PreferenceUtils.getPreferences(context).getBoolean("agreePolicy", false)) {
            return "";
        }
        String imei;
        try {
            // Prefers CoachApplication.getImei when it is non-empty. Otherwise, or if that call
            // throws, it uses the Android ID.
            if (StringUtils.isNotEmpty(CoachApplication.getImei())) {
                imei = CoachApplication.getImei();
            }
            else {
                imei = getAndroidId(context);
            }
        }
        catch (Exception ex) {
            Logger.errorException(DeviceUtils.TAG, ex);
            imei = getAndroidId(context);
        }
        return imei;
    }
    
    public static void refreshNetworkInfo() {
        // Overwrites cacheRoot with a fresh public IP on every call; the value is "" when the
        // lookup fails.
        AppContext.cacheRoot = fetchPublicIp();
        // Only the first call sets exportRoot: the public IP, an opening parenthesis, the local IP
        // and the closing bracket written in this line.
        if (DeviceUtils.firstRun) {
            DeviceUtils.firstRun = false;
            AppContext.exportRoot = AppContext.cacheRoot + "(" + AppContext.tempRoot + "）";
        }
    }
    
    // Parses a number written in the given radix (digits from the 62-character alphabet) into decimal.
    public static String decodeBase(final String value, final int radix) {
        // Radix 10 returns the input untouched, without checking it.
        if (radix == 10) {
            return value;
        }
        final char[] charArray = value.toCharArray();
        final int length = charArray.length;
        final BigInteger base = new BigInteger("" + radix);
        BigInteger result = new BigInteger("0");
        BigInteger weight = new BigInteger("1");
        // Walks the digits from the right, multiplying the place weight by the radix each step:
        // "1z" in radix 62 gives 35×1 + 1×62 = 97.
        for (int i = length - 1; i >= 0; --i) {
            // Digits are case-sensitive: 'a' is 10 but 'A' is 36.
            final BigInteger digit = new BigInteger("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(charArray[i]) + "");
            result = result.add(digit.multiply(weight));
            weight = weight.multiply(base);
        }
        return result.toString();
    }
    
    public static float getScreenDensity(final Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
    
    public static String[] getMemorySizes(final Context context) {
        final String[] array = {"", ""};
        final ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
        final ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        final long availMem = outInfo.availMem;
        long totalMem;
        try {
            final FileReader fileReader = new FileReader("/proc/meminfo");
            final BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            // The first /proc/meminfo line is the MemTotal entry in kB. Its second
            // whitespace-separated token times 1024 gives bytes, so "MemTotal: 3867152 kB" gives
            // 3959963648.
            totalMem = NumberUtils.objectToIntOrZero(bufferedReader.readLine().split("\\s+")[1]) * 1024L;
            bufferedReader.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
            totalMem = 0L;
        }
        // Index 0 holds total memory and index 1 available memory, both formatted by
        // Formatter.formatFileSize. If reading fails, total shows as 0.
        array[0] = Formatter.formatFileSize(context, totalMem);
        array[1] = Formatter.formatFileSize(context, availMem);
        return array;
    }
    
    public static void updateWifiIp(final Context context) {
        if (!PreferenceUtils.getPreferences(context).getBoolean("agreePolicy", false)) {
            return;
        }
        final WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
        // Wi-Fi is switched on if it is off, then the current connection's address is stored in
        // tempRoot.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        AppContext.tempRoot = intToIp(wifiManager.getConnectionInfo().getIpAddress());
    }
    
    public static void hideSoftInput(final Activity activity) {
        final InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService("input_method");
        // peekDecorView does not create the decor view, so nothing happens before the window has
        // one.
        final View peekDecorView = activity.getWindow().peekDecorView();
        if (peekDecorView != null) {
            inputMethodManager.hideSoftInputFromWindow(peekDecorView.getWindowToken(), 0);
        }
    }
    
    public static String intToIp(final int ip) {
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
    }
    
    public static boolean isNetworkAvailable(final Context context) {
        if (context == null) {
            return false;
        }
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
        // Only the active network counts. A null context or no active network gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }
    
    // Writes a decimal number in the given radix using the 62-character alphabet.
    public static String encodeBase(final String value, final int radix) {
        // The value must be a decimal integer string; otherwise BigInteger throws
        // NumberFormatException, which convertBase catches.
        BigInteger number = new BigInteger(value);
        final BigInteger base = new BigInteger("" + radix);
        final Stack stack = new Stack();
        final StringBuilder sb = new StringBuilder(0);
        // Remainders come out least-significant first and are popped off the stack
        // most-significant first. 97 in radix 62 leaves 35 ('z') and then 1, printed as "1z".
        while (!number.equals(DeviceUtils.ZERO)) {
            stack.add(DeviceUtils.ALPHABET[number.remainder(base).intValue()]);
            number = number.divide(base);
        }
        while (!stack.isEmpty()) {
            sb.append(stack.pop());
        }
        // Zero never enters the loop, so it is written as "0".
        return sb.length() == 0 ? "0" : sb.toString();
    }
    
    public static void showNoNetworkDialog(final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("没有可用的网络");
        builder.setMessage("请开启GPRS或WIFI网络连接");
        final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                // The confirm button opens the system settings screen; the neutral button only
                // cancels.
                final Intent intent = new Intent("android.settings.SETTINGS");
                context.startActivity(intent);
            }
        };
        final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                dialogInterface.cancel();
            }
        };
        builder.setPositiveButton("确定", onClickListener).setNeutralButton("取消", cancelListener);
        // show runs through runOnUiThread on the activity ActivityStack reports as current, not on
        // the caller's thread.
        ActivityStack.getInstance().getCurrentActivity().runOnUiThread(builder::show);
    }
    
    static {
        TAG = "rl0";
        DeviceUtils.firstRun = true;
        ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        ZERO = new BigInteger("0");
        // Matches any <...> tag together with its brackets.
        DeviceUtils.HTML_TAG_PATTERN = Pattern.compile("(<[^>]*>)");
        DeviceUtils.NEWLINE_PATTERN = Pattern.compile("(/r+|/n+)");
    }
}
