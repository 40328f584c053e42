/*
 * Sends form-encoded POST requests through one shared OkHttpClient, built once when the class
 * loads. Building the client reads a CA certificate file from the app assets and loads every
 * certificate in it into an in-memory key store. It then builds a TLS context whose trust manager
 * trusts only those certificates, and adds a hostname check that defers to the platform default.
 * postForm encodes the parameters, rewrites the URL through ProxyConfig.redirect and maps failures
 * to RequestException. While strictTls is false, postForm first rewrites both the request URL and
 * the shared AppContext.schoolUrl to plain http.
 */
package unnamed;

import com.dravofen.android.base.AppContext;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 描述：发送请求的工具类
 *
 */

public class HttpUtil {
	public static final   String TAG = "pq";
	public static final MediaType FORM_MEDIA_TYPE = MediaType. parse("application/x-www-form-urlencoded; charset=utf-8");

	/**
	 * Any GeneralSecurityException raised while building this becomes a RuntimeException during
	 * class initialization.
	 */
	public static OkHttpClient client;

	/**
	 * 是否使用TLS加密通信，默认使用
	 */
	public static  boolean strictTls = true;

	static {
		client = createClient();
	}

	public static OkHttpClient createClient() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
	

		// Connect and read are each limited to 30 seconds, and a timeout reaches postForm's catch
		// clauses.
		builder.connectTimeout(30, TimeUnit.SECONDS);
		builder.readTimeout(30, TimeUnit.SECONDS);
		//信任本地证书
		X509TrustManager trustManager = null;
		SSLSocketFactory sslSocketFactory = null;

		try {
			trustManager = loadTrustManager(openCertificate());
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// No key managers are given, so no client certificate is presented, and only the
			// certificates from the asset decide which servers are accepted.
			sslContext.init(null, new TrustManager[] {trustManager }, null);
			sslSocketFactory = sslContext.getSocketFactory();
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}

		
		// The trust manager is passed along with the factory so OkHttp can use it to check
		// certificate chains.
		builder.sslSocketFactory(sslSocketFactory, trustManager);
		builder.hostnameVerifier( new HostnameVerifier() {
            @Override
			public boolean verify(String String , SSLSession sslSession ) {
            	try {
					// If the peer is unverified, this call only logs a stack trace; the result
					// comes solely from the default verifier below.
					sslSession.getPeerCertificates();
				} catch (SSLPeerUnverifiedException e) {
					e.printStackTrace();
				}
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(String, sslSession);
            }
        });
			
		return  builder.build();
	}

	/**
	 * 判断是否为空或null字符串
	 */
	public static boolean isBlankOrNull(String str) {
		// A string of only whitespace counts as blank. The literal text "null" also counts, but "
		// null " does not, because that check uses the untrimmed string.
		if (str == null || str.trim().length() == 0)
			return true;
		if ("null".equals(str)) {
			return true;
		}
		return false;
	}
	
	
	

	
	public static KeyStore loadKeyStore(char[] password) throws KeyStoreException, NoSuchAlgorithmException, CertificateException {
		try {
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// A null stream initializes an empty store instead of reading one.
			keyStore.load(null, password);
			return keyStore;
		} catch (IOException e) {
			// Should never happen because we are loading an empty key store, but add this just in case.
			throw new AssertionError(e);
		}
	}
  

	/**
	 * POST请求，Content-Type为x-www-form-urlencoded
	 */
	public static String postForm(String url, Map<String, String> params, String encrypt) throws RequestException {
		// A blank URL, or the text "null", returns null without sending anything, so callers must
		// handle a null result.
		if (url == null || isBlankOrNull(url)) {
			return null;
		}
		if (!strictTls) {
			if (url.contains("https")) { //已禁用TLS，改用http
				String[] urlSplit = url.split("//");
				url = "http://" + urlSplit[1];
			}
			if (AppContext.schoolUrl.contains("https")) {//服务器地址为https时改用http通信
				String serverUrl = AppContext.schoolUrl.split("//")[1];
				AppContext.schoolUrl="http://" + serverUrl;
			}
		}
		StringBuilder requestBody = new StringBuilder();
		Map<String, String> newParams = new HashMap<String, String>(params);
		try {
			Set<String> keys = params.keySet();
			// Keys are appended unencoded, and values are URL-encoded as UTF-8. For example, {a:"x
			// y", b:null} builds "a=x+y&b=&", in the map's iteration order.
			for (String key : keys) {
				String value = params.get(key);
				if (value == null) {
					value = "";//避免key=null
					newParams.put(key, value);
				}
				requestBody.append(key).append("=").append(URLEncoder.encode(value, "utf-8")).append("&");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Logger.errorException(TAG, e);
		}
		// 去掉末尾的"&"
		if (requestBody.length() > 0) {
			// Removes the trailing "&"; an empty map leaves an empty body.
			requestBody.delete(requestBody.length() - 1, requestBody.length());
		}

		RequestBody body = RequestBody.create(FORM_MEDIA_TYPE, requestBody.toString());
		Request request = new Request.Builder()
				.url(ProxyConfig.redirect(url))
				.header("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
				.post(body)
				.build();		
		
		// The order of the catch clauses matters: SocketException, SocketTimeoutException and
		// UnknownHostException extend IOException and must come before it, and RuntimeException
		// must precede Exception.
		try {
			// The body is read fully as text whatever the HTTP status is.
			return client.newCall(request).execute().body().string();
		}catch (ConnectTimeoutException e){
			throw RequestException.http("请求超时，请稍后再试",e);
		}catch (java.net.SocketException ns){
			throw RequestException.http("与服务器连接失败，请稍后再试",ns);
		} catch (java.net.SocketTimeoutException es) {
			throw RequestException.network("与服务器连接超时，请稍后再试", es);
		} catch (UnknownHostException uhex){
			throw RequestException.network("请检查网络是否开启",uhex);
		} catch (IOException io) {
			throw RequestException.network("与服务器进行数据交互时发生错误，请稍后再试", io);
		}catch (RuntimeException re){
			// Only the message is carried over here; the cause is not attached.
			throw RequestException.http(re.getMessage());
           
		}catch (Exception ex){
			throw RequestException.run(ex);
		}
		
	}

	/**
	 * 校验证书
	 */
	public static X509TrustManager loadTrustManager(InputStream in) throws
			KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
		// Every certificate in the stream is read, so a file holding several CAs trusts all of
		// them.
		Collection< ? extends Certificate> certificates = CertificateFactory.getInstance( "X.509" )
				.generateCertificates(in);

		// An empty file fails with IllegalArgumentException, which is not a
		// GeneralSecurityException, so it passes through createClient's catch unchanged.
		if (certificates.isEmpty()) {
			throw new IllegalArgumentException("expected non-empty set of trusted certificates");
		}

		char[] PASSWORD = "password" .toCharArray();
		KeyStore keyStore = loadKeyStore(PASSWORD);
		int index = 0;
		for (Certificate certificate : certificates) {

			// Aliases are "0", "1" and so on in stream order; they only have to be unique within
			// this store.
			String certificateAlias = Integer.toString(index++);
			keyStore.setCertificateEntry(certificateAlias, certificate);
		}

		// Use it to build an X509 trust manager.
		KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagerFactory.init(keyStore, PASSWORD);
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagerFactory.init(keyStore);
		TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
		// The cast below depends on the platform returning exactly one X509TrustManager; any other
		// result stops here and lists the array.
		if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
			throw new IllegalStateException("Unexpected default trust managers:"
					+ Arrays.toString(trustManagers));
		}
		return (X509TrustManager) trustManagers[0];
	}

	/**
	 * 读取本地证书文件
	 */
	public static InputStream openCertificate() {
		// An IOException is only logged, so a missing asset passes null on to loadTrustManager.
		InputStream is = null;
		try {
			is = CoachApplication.getAppContext().getAssets().open("certificate/ca.cer");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}
}
