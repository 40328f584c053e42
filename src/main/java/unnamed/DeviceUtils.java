package unnamed;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.dravofen.android.base.AppContext;
import com.dravofen.common.AppType;
import com.dravofen.message.domain.DeviceType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class DeviceUtils {

	/**
	 * 修改密码
	 * @param password 密码
	 * @return 服务端返回结果
	 * @throws RequestException
	 */
	public static String updatePassword(String password) throws RequestException {
		// Every method here rethrows a RequestException unchanged and wraps any other exception,
		// including a NullPointerException, as a network error.
		try {
			ServiceRequest request = createRequest("1001");
			request.setServiceMethod("uploadXMLData");//方法
			request.setAction("update");//更新操作
			LoginResponse user = AppContext.getCurrentUser();
			// The password is set on the object returned by AppContext.getCurrentUser() before
			// that object is serialized and sent.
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
			// The public IP is fetched only while cacheRoot is empty. The value is then kept in
			// AppContext.cacheRoot for later calls.
			if(StringUtils.isEmpty2(AppContext.cacheRoot)){//若公网ip为空
				AppContext.cacheRoot=DeviceUtils2.fetchPublicIp();//获取一次公网ip
			}
			coachInfo.setLastLoginIp(AppContext.cacheRoot+"("+AppContext.tempRoot+")");//登陆ip
			coachInfo.setDeviceMac(AppContext.backupRoot);
			String data= JSON.toJSONString(coachInfo);
			request.setRecordData(data);
			String result=request.sendDes(AppContext.getServiceUrl(),AppContext.dynamicKey);
			// Success means the reply starts with "OK". A reply shorter than two characters counts
			// as failure, and a null reply ends up as a wrapped network error.
			return "OK".equals(result.length()>=2 ? result.substring(0, 2) : null);
		} catch (Exception t) {
			if (t instanceof RequestException) {
				throw (RequestException) t;
			} else {
				throw RequestException.network(t);
			}
		}
	}


	public static LoginResponse queryUserInfo() throws RequestException {
		try {//调用服务---获取用户信息
			ServiceRequest request = createRequest("1001");
			String result=request.sendDes(AppContext.getServiceUrl(),AppContext.dynamicKey);
			List<LoginResponse> userInfoList=ResponseParser.parseList(result, LoginResponse.class);
			// Only the first parsed user is returned. An empty list gives null rather than an
			// exception.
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
	 * Fills the common header fields that every request built in this class carries.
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
		    byte[] buffer = new byte[fis.available()];
		    fis.read(buffer);
			// The content is read with a single read call sized by available() and decoded as
			// UTF-8. IOException from the file propagates unwrapped.
			xmlContent = new String(buffer, "UTF-8");
			fis.close();
			ServiceRequest request = createRequest("1099");
			request.setServiceMethod("uploadXMLData");
			request.setRecordData(xmlContent);
			String result=request.sendDes(AppContext.getServiceUrl(),AppContext.dynamicKey);
			return "OK".equals(result.length()>=2 ? result.substring(0, 2) : null);
		 } finally{
			 // Closes the stream when an exception occurred before the explicit close above.
			 if (fis != null) {
					try {
						fis.close();
					} catch (Exception t) {
					}
				}
		 }
		
	}
}
