/*
 * Holds the fields of one business request and renders them as an XML document, with a head of
 * client and user details and a body dataset of CDATA records. Callers set fields through the
 * public members or the setters, then call sendDes or sendSigned. These build the XML once, sign
 * it with the given code and post it as a UTF-8 form, returning what the server sends back. The
 * password and device details come from AppContext, not from this object.
 */
package unnamed;

import android.util.Xml;

import com.dravofen.android.base.AppContext;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * 业务接口请求，生成请求 xml 并提交
 *
 */
public class ServiceRequest {
	
	/**
	 * 公司名
	 */
	public String company = "";

	/**
	 * Sent as the form's "action" field, separate from the action element written inside the XML.
	 */
	public String serviceMethod = "downloadXMLData";
	
	/**
	 * 应用名
	 */
	public String application = "";
	/**
	 * 请求端 对应xml的terminal
	 */
	public String terminal = "android";
	/**
	 * 数据中心标识
	 */
	public String branchId = "";

	/**
	 * 版本
	 * */
	public String version = "";

	/**
	 * 未使用
	 */
	public String reserved = "";
		
	/**
	 * 登录用户id
	 */
	public String userId = "";
	
	/**
	 * 登录用户名
	 */
	public String userName = "";
	/**
	 * 备用字段
	 */
	public String extraField = "";
	/**
	 * 业务编码
	 */
	public String businessCode ;
	/**
	 * 动作
	 */
	public String action = "query";
	
	/**
	 * 数据传送格式
	 */
	public String dataFormat = "JSON";
	/**
	 * 分页查询时传递的参数,默认0
	 */
	public int startRow = 0;
	/**
	 * 分页查询时传递的参数 每页显示行数，默认10
	 */
	public int pageSize = 10;
	/**
	 * 查询参数
	 */
	public String param;
	/**
	 * 单独一条记录格式
	 */
	public String recordData = "";
	/** 
	 * 数据集 多行记录
	 */
	public List<String> records = new ArrayList<String>();
	
	/**
	 * 额外的附加项
	 */
	public Map<String, String> extraHeaders = new HashMap<String, String>();

	/**
	 * Returns the live map, so entries a caller adds here are written by toXml as extra head
	 * elements.
	 */
	public Map<String, String> getExtraHeaders() {
		return extraHeaders;
	}

	/**
	 * Only businessCode is taken here. Every other field keeps its default until set.
	 */
	public ServiceRequest(String businessCode) {
		this.businessCode = businessCode;
	}
	
	/**
	 * 使用 DES 签名方式发送请求
	 * @param address 服务地址
	 * @param code 动态口令
	 * @return 服务端返回内容
	 * @throws RequestException
	 */
	public String sendDes(String address, String code) throws RequestException{
		return sendSigned(address, code, "DES");
	}
	
	
	/**
	 * With "DES", an empty code fails before any XML is built. Other sign types go ahead with
	 * whatever code is given.
	 */
	public String sendSigned(String address, String code, String signType) throws RequestException{
		if("DES".equals(signType) && StringUtils.isEmpty2(code)){
			throw RequestException.network(new RuntimeException("请提供动态口令"));
		}
		// The XML is built once and the same string is both signed and posted. A second call to
		// toXml would carry a new date and no longer match checkCode.
		String xml = toXml();
		String checkCode = new Signer().sign(xml, code);
		// Five form fields, so the map is sized for five.
		Map<String, String> postParam = new HashMap<String, String>(5);
		
		postParam.put("action", serviceMethod);
		postParam.put("username", userName);
		postParam.put("checkType", signType);
		postParam.put("checkCode", checkCode);
		postParam.put("content", xml);
		 
        return HttpUtil.postForm(address, postParam, "UTF-8");
	}

	
	
	/**
	 * 生成发送请求的xml
	 * @return 请求xml
	 */
	public String toXml(){
		// Writes into an in-memory StringWriter, so the finished document is simply the writer's
		// contents.
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter stringWriter = new StringWriter();
		try {
			xmlSerializer.setOutput(stringWriter);
			// The declaration names UTF-8 and standalone="yes", which matches the encoding the
			// form is posted with.
			xmlSerializer.startDocument("UTF-8", true);
			xmlSerializer.startTag("", "Root");
			xmlSerializer.startTag("", "head");
			xmlSerializer.startTag("", "application");
			xmlSerializer.text(application);
			xmlSerializer.endTag("", "application");
			xmlSerializer.startTag("", "company");
			xmlSerializer.text(company);
			xmlSerializer.endTag("", "company");
			xmlSerializer.startTag("", "terminal");
			xmlSerializer.text(terminal);
			xmlSerializer.endTag("", "terminal");
			xmlSerializer.startTag("", "branchId");
			xmlSerializer.text(this.branchId);
			xmlSerializer.endTag("", "branchId");
			xmlSerializer.startTag("", "version");
			xmlSerializer.text(version);
			xmlSerializer.endTag("", "version");
			// Current date and time, so two calls on the same object produce different documents.
			xmlSerializer.startTag("", "date");
			xmlSerializer.text(DateUtils.currentDateTime());
			xmlSerializer.endTag("", "date");
			xmlSerializer.startTag("", "ip");
			xmlSerializer.text(AppContext.exportRoot);
			xmlSerializer.endTag("", "ip");
			xmlSerializer.startTag("", "mac");
			xmlSerializer.text(AppContext.macAddress);
			xmlSerializer.endTag("", "mac");
			// A password of 22 characters or more is written as it stands. A shorter one is first
			// passed through CipherUtils.encrypt.
			String password = AppContext.password;
			if(password.length() < 22){
				password = CipherUtils.encrypt(password);
			}
			xmlSerializer.startTag("", "password");
			xmlSerializer.text(password);
			xmlSerializer.endTag("", "password");
			// userId and param are written only when they are not empty. The other head elements
			// are always present.
			if(StringUtils.isNotEmpty(userId)){
				xmlSerializer.startTag("", "userId");
				xmlSerializer.text(userId);
				xmlSerializer.endTag("", "userId");
			}
			xmlSerializer.startTag("", "userName");
			xmlSerializer.text(userName);
			xmlSerializer.endTag("", "userName");
			xmlSerializer.startTag("", "businessCode");
			xmlSerializer.text(businessCode);
			xmlSerializer.endTag("", "businessCode");
			xmlSerializer.startTag("", "action");
			xmlSerializer.text(action);
			xmlSerializer.endTag("", "action");
			xmlSerializer.startTag("", "dataFormat");
			xmlSerializer.text(dataFormat);
			xmlSerializer.endTag("", "dataFormat");
			if(StringUtils.isNotEmpty(param)){
				xmlSerializer.startTag("", "param");
				xmlSerializer.text(param);
				xmlSerializer.endTag("", "param");
			}
			
			// Paging is sent only when startRow is positive: startRow 10 and pageSize 20 give
			// <query startRow="10" pageSize="20"/>, while startRow 0 sends no paging at all.
			if(startRow > 0){
				xmlSerializer.startTag("", "query");
				xmlSerializer.attribute("", "startRow", "" + startRow);
				xmlSerializer.attribute("", "pageSize", "" + pageSize);
				xmlSerializer.endTag("", "query");
			}
			// 附加的头部项
			for (String name : this.extraHeaders.keySet()) {
				xmlSerializer.startTag("", name);
				xmlSerializer.text(this.extraHeaders.get(name));
				xmlSerializer.endTag("", name);
			}
			xmlSerializer.endTag("", "head");
			
			xmlSerializer.startTag("", "body");
			xmlSerializer.startTag("", "dataset");
			
			// A non-empty recordData wins, and records are then ignored. Otherwise each list item
			// becomes its own CDATA record, and a null or empty list leaves the dataset empty.
			if(StringUtils.isNotEmpty(recordData)){
				xmlSerializer.startTag("", "record");
				xmlSerializer.cdsect(recordData);
				xmlSerializer.endTag("", "record");
			}else if(records != null && !records.isEmpty()){
				for (String s : records) {
					xmlSerializer.startTag("", "record");
					xmlSerializer.cdsect(s);
					xmlSerializer.endTag("", "record");
				}
			}
			
			xmlSerializer.endTag("", "dataset");
			xmlSerializer.endTag("", "body");
			xmlSerializer.endTag("", "Root");
			
			xmlSerializer.endDocument();
		} catch (Exception e) {
			System.out.println("生成xml错误");
			throw new RuntimeException(e);
		}
			
		
		
		return stringWriter.toString();
	}

	
	public void setAction(String action) {
		this.action = action;
	}

	public void setServiceMethod(String serviceMethod) {
		this.serviceMethod = serviceMethod;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setExtraField(String extraField) {
		this.extraField = extraField;
	}

	public void setParam(String param) {
		this.param = param;
	}

	/**
	 * Zero or negative sizes are ignored, keeping the previous value (10 by default).
	 */
	public void setPageSize(int pageSize) {
		if(pageSize > 0){
			this.pageSize = pageSize;
		}
	}

	public void setRecordData(String recordData) {
		this.recordData = recordData;
	}

	/**
	 * May be set to null, which toXml tolerates by writing no records.
	 */
	public void setRecords(List<String> records) {
		this.records = records;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
