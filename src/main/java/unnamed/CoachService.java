/*
 * Client calls to a remote business service, mostly for a coach's work on students, schedules,
 * exams, customers, messages and reports. Each static method builds a ServiceRequest with
 * createRequest and a four-digit service code. It then sets any paging window, a JSON record or
 * record list, an action or a parameter, sends the request with sendDes to the URL from
 * AppContext, and returns either the raw reply string or a result parsed by ResponseParser.
 * execute maps the numeric operation codes its callers use onto these methods, reads paging and
 * the action from eParams, and turns a reply that starts with "OK" into a result item and most
 * other replies into an alert. Every send except the overridable ones reads AppContext.dynamicKey,
 * which only the login branch of execute (operation 65553) assigns, so login has to succeed before
 * the other calls use a real key. All state is shared through AppContext's static fields and the
 * single static dictItemFilter.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.common.JSONUtil;
import com.dravofen.common.AppType;
import com.dravofen.message.domain.DeviceType;
import com.dravofen.message.domain.Message;
import com.dravofen.site.link.domain.Link;
import com.dravofen.tm.base.TrainKind;
import com.dravofen.tm.base.domain.Car;
import com.dravofen.tm.base.domain.CertStatus;
import com.dravofen.tm.exam.domain.CoachExamEnrollmentMonthReport;
import com.dravofen.tm.exam.domain.CoachExamMonthReport;
import com.dravofen.tm.exam.domain.CoachSchoolExamMonthReport;
import com.dravofen.tm.exam.domain.CoachingGridSchoolExamMonthReport;
import com.dravofen.tm.exam.domain.SchoolExamMonthReport;
import com.dravofen.tm.hr.domain.Employee;
import com.dravofen.tm.reg.domain.CoachStudentStat;
import com.dravofen.tm.train.domain.CoachStudentTrainStat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * All service methods are static and hold no per-call state between requests. The instance method
 * execute, declared by ApiConnector, is the only member that needs an object, so one instance can
 * serve every operation code.
 */
public class CoachService extends DeviceUtils implements ApiConnector {

	/**
	 * A fastjson property filter limited to DictItem.class: it only trims objects that are
	 * DictItem instances, and any other object passes through it with every property kept. Nearly
	 * every method passes it to JSON.toJSONString, so one shared, mutable instance shapes the JSON
	 * of most outgoing records.
	 */
	public static SimplePropertyPreFilter dictItemFilter = new SimplePropertyPreFilter(DictItem.class);
	static {
		// With "id" as the only include, a DictItem nested anywhere in a serialized record is
		// written as just its id, for example {"id":"5"}, while the fields around it are written
		// in full. The include has to be added before the first serialization; the static block
		// runs when the class loads, so it comes before any method here.
		dictItemFilter.getIncludes().add("id");
	}

	//0008费用项目
	public static PageResult<ChargeItem> listChargeItems(ChargeItem chargeItem, int startRow, int pageSize) throws RequestException {
		// This is the shape most paged lookups below share: it sets the row window, attaches the
		// filter object as JSON only when one is given, sends, and parses the reply into a
		// PageResult of the element class. A null chargeItem sends paging alone, so the service
		// applies no record filter.
		try {
			ServiceRequest request = createRequest("0008");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			if (chargeItem != null) {
				request.setRecordData(JSON.toJSONString(chargeItem, dictItemFilter));
			}
			// AppContext.getServiceUrl() and AppContext.dynamicKey are read on every call rather
			// than cached. Each request therefore uses the key stored by the most recent login.
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), ChargeItem.class);
		} catch (Exception e) {
			// A RequestException already raised inside the try is rethrown unchanged, so alerts
			// keep their type. Any other exception, including a NullPointerException from a null
			// argument or a parse failure, is wrapped by RequestException.network, and callers see
			// it as a network-type RequestException.
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//1022上报消息
	public static String uploadMessageData(Map<String, String> params) throws RequestException {
		// Sends only the message id as record data under service code "1022" with action "update",
		// and returns the raw reply. Unlike the default path, the caller's params can redirect the
		// request to another server, user and key. If "messageId" is absent, params.get returns
		// null, and null is what gets passed to setRecordData.
		try {
			String messageId = params.get("messageId");
			ServiceRequest request = createRequest("1022");
			request.setServiceMethod("uploadXMLData");
			request.setAction("update");
			request.setRecordData(messageId);
			String baseUrl = AppContext.getServiceUrl();
			String dynamicKey = AppContext.dynamicKey;
			// A non-empty "baseUrl" of X sends to X + "/comm/busService"; for example "X/api"
			// becomes "X/api/comm/busService". Without that entry, the request goes to
			// AppContext's service URL.
			if (StringUtils.isNotEmptyAsBoolean(params.get("baseUrl"))) {
				baseUrl = params.get("baseUrl") + "/comm/" + "busService";
			}
			// The user id on the request is replaced only when params carry a non-empty "userId";
			// otherwise createRequest's default stays in place.
			if (StringUtils.isNotEmptyAsBoolean(params.get("userId"))) {
				request.setUserId(params.get("userId"));
			}
			// A non-empty "dynamicKey" entry takes precedence over AppContext.dynamicKey for this
			// one send and leaves the global key unchanged.
			String finalDynamicKey = StringUtils.isNotEmptyAsBoolean(params.get("dynamicKey")) ? params.get("dynamicKey") : dynamicKey;
			return request.sendDes(baseUrl, finalDynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0035签到
	public static PageResult<CheckRecord> queryCheckRecords(CheckRecord checkRecord, int startRow, int pageSize) throws RequestException {
		// Reads check-in records page by page under code "0035". The same code is written by
		// saveCheckRecord, which sets a service method and action that this read omits.
		try {
			ServiceRequest request = createRequest("0035");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			if (checkRecord != null) {
				request.setRecordData(JSON.toJSONString(checkRecord, dictItemFilter));
			}
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), CheckRecord.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//1023回复消息
	public static String replyMessage(ReplyInfo messageReplyBean, Map<String, String> params) throws RequestException {
		// Sends a reply under code "1023" as an "update" upload. It uses the same baseUrl, userId
		// and dynamicKey overrides as uploadMessageData, and the reply object is always
		// serialized, even when it is null.
		try {
			ServiceRequest request = createRequest("1023");
			request.setServiceMethod("uploadXMLData");
			request.setAction("update");
			request.setRecordData(JSON.toJSONString(messageReplyBean, dictItemFilter));
			String baseUrl = AppContext.getServiceUrl();
			String dynamicKey = AppContext.dynamicKey;
			if (StringUtils.isNotEmptyAsBoolean(params.get("baseUrl"))) {
				baseUrl = params.get("baseUrl") + "/comm/" + "busService";
			}
			if (StringUtils.isNotEmptyAsBoolean(params.get("userId"))) {
				request.setUserId(params.get("userId"));
			}
			String finalDynamicKey = StringUtils.isNotEmptyAsBoolean(params.get("dynamicKey")) ? params.get("dynamicKey") : dynamicKey;
			return request.sendDes(baseUrl, finalDynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0021评价标签
	public static PageResult<CourseMark> saveCourseMark(CourseMark courseMark) throws RequestException {
		// Sends the course mark under code "0021" without a service method or action and parses
		// the reply as a page. execute uses this when operation 33 arrives with an action other
		// than "insert" or "delete".
		try {
			ServiceRequest request = createRequest("0021");
			request.setRecordData(JSON.toJSONString(courseMark, dictItemFilter));
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), CourseMark.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//1022消息列表
	public static PageResult<Message> fetchMessages() throws RequestException {
		// Lists messages under code "1022" with no record data and no paging, so the page size is
		// whatever createRequest sets or the service applies by default.
		try {
			ServiceRequest request = createRequest("1022");
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), Message.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0092查询教练考试报名月报表
	public static PageResult<CoachExamEnrollmentMonthReport> queryCoachExamEnrollmentReport(CoachExamEnrollmentMonthReport report, int startRow, int pageSize) throws RequestException {
		// Reads the monthly coach exam enrollment report, code "0092", and sends a filter only
		// when one is supplied.
		try {
			ServiceRequest request = createRequest("0092");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			if (report != null) {
				request.setRecordData(JSON.toJSONString(report, dictItemFilter));
			}
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), CoachExamEnrollmentMonthReport.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0033参数
	public static String fetchParam(Map<String, String> params) throws RequestException {
		// Reads the parameter service, code "0033", as an "uploadXMLData" call and returns the
		// unparsed reply text. The param slot is filled only when "paramId" is non-empty, so an
		// empty or missing id sends a request with no parameter.
		try {
			ServiceRequest request = createRequest("0033");
			request.setServiceMethod("uploadXMLData");
			String paramId = params.get("paramId");
			if (StringUtils.isNotEmpty(paramId)) {
				request.setParam(paramId);
			}
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0091查询教练考试月报表
	public static PageResult<CoachExamMonthReport> queryCoachExamReport(CoachExamMonthReport report, int startRow, int pageSize) throws RequestException {
		// Reads the monthly coach exam report, code "0091", in the standard paged query shape.
		try {
			ServiceRequest request = createRequest("0091");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			if (report != null) {
				request.setRecordData(JSON.toJSONString(report, dictItemFilter));
			}
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), CoachExamMonthReport.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0035签到
	public static String saveCheckRecord(CheckRecord checkRecord) throws RequestException {
		// Creates or updates a check-in record under code "0035". Which action is sent depends
		// only on whether the record already has an id.
		try {
			ServiceRequest request = createRequest("0035");
			request.setServiceMethod("uploadXMLData");
			// When StringUtils.isEmpty2 reports the id empty, the record is treated as new and
			// sent with action "insert"; any other id sends "update". A null checkRecord fails at
			// getId() and comes back as a network-type RequestException.
			if (StringUtils.isEmpty2(checkRecord.getId())) {
				request.setAction("insert");
			} else {
				request.setAction("update");
			}
			request.setRecordData(JSON.toJSONString(checkRecord, dictItemFilter));
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0095查询教练场地月报表
	public static PageResult<CoachSchoolExamMonthReport> queryCoachSchoolExamReport(CoachSchoolExamMonthReport report, int startRow, int pageSize) throws RequestException {
		// Reads the coach and school monthly exam report, code "0095".
		try {
			ServiceRequest request = createRequest("0095");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			if (report != null) {
				request.setRecordData(JSON.toJSONString(report, dictItemFilter));
			}
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), CoachSchoolExamMonthReport.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0041录入客户
	public static String saveCustomer(Customer customer) throws RequestException {
		// Saves a customer under code "0041". The phone number is normalized before serialization,
		// and the normalized value is written back into the caller's object, so the caller sees
		// the change after the call.
		try {
			ServiceRequest request = createRequest("0041");
			request.setServiceMethod("uploadXMLData");
			if (StringUtils.isEmpty2(customer)) {
				request.setAction("insert");
			} else {
				request.setAction("update");
			}
			// Strips "+86", then every "-", then every space. For example "+86 123-4567" becomes
			// "1234567". A null phone throws here, and the catch below wraps it as a network-type
			// RequestException.
			String phone = customer.getPhone();
			phone = phone.replace("+86", "");
			phone = phone.replace("-", "");
			phone = phone.replace(" ", "");
			customer.setPhone(phone);
			request.setRecordData(JSON.toJSONString(customer, dictItemFilter));
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0013教练个人统计
	public static PageResult<CoachStudentStat> queryCoachStudentStat(Student student) throws RequestException {
		// A null student is replaced by a new Student, so the service always receives an object
		// rather than an empty record. No paging is set, and the whole statistic comes back as one
		// parsed page.
		try {
			if (student == null) {
				student = new Student();
			}
			ServiceRequest request = createRequest("0013");
			request.setRecordData(JSON.toJSONString(student, dictItemFilter));
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), CoachStudentStat.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0041批量录入客户
	public static String batchInsertCustomers(List<Customer> customers) throws RequestException {
		// Inserts several customers in one "0041" request. Each customer's phone is normalized
		// exactly as in saveCustomer, and each is serialized into its own entry of the record
		// list.
		try {
			ServiceRequest request = createRequest("0041");
			request.setServiceMethod("uploadXMLData");
			request.setAction("insert");
			List<String> bodyList = new ArrayList<String>();
			// The loop mutates every Customer in the caller's list, so the normalized phones
			// remain after the call. A null list or a null phone fails here and is wrapped as a
			// network error.
			for(Customer customer : customers) {
				String phone = customer.getPhone();
				phone = phone.replace("+86", "");
				phone = phone.replace("-", "");
				phone = phone.replace(" ", "");
				customer.setPhone(phone);
				bodyList.add(JSON.toJSONString(customer, dictItemFilter));
			}
			request.setRecords(bodyList);
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0014教练训练结果统计
	public static PageResult<CoachStudentTrainStat> queryCoachStudentTrainStat(Student student, int startRow, int pageSize) throws RequestException {
		// Reads training statistics under code "0014" with paging. As in queryCoachStudentStat, a
		// null student becomes an empty one so record data is always present.
		try {
			if (student == null) {
				student = new Student();
			}
			ServiceRequest request = createRequest("0014");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			request.setRecordData(JSON.toJSONString(student, dictItemFilter));
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), CoachStudentTrainStat.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//1011请假信息新增修改提交
	public static String saveLeaveInfo(LeaveInfo leaveInfo, String action) throws RequestException {
		// Writes leave information under code "1011". Only the exact string "insert" selects
		// insert; any other action, such as "update" or "save", is sent as "update", and a null
		// action throws at equals.
		try {
			ServiceRequest request = createRequest("1011");
			request.setServiceMethod("uploadXMLData");
			if (action.equals("insert")){
				request.setAction("insert");
			} else {
				request.setAction("update");
			}
			request.setRecordData(JSON.toJSONString(leaveInfo, dictItemFilter));
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0096查询教练考试分配月报表
	public static PageResult<CoachingGridSchoolExamMonthReport> queryCoachingGridSchoolExamReport(CoachingGridSchoolExamMonthReport report, int startRow, int pageSize) throws RequestException {
		// Reads the monthly exam-distribution report, code "0096".
		try {
			ServiceRequest request = createRequest("0096");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			if (report != null) {
				request.setRecordData(JSON.toJSONString(report, dictItemFilter));
			}
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), CoachingGridSchoolExamMonthReport.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//1021添加消息
	public static String addMessage(Message message) throws RequestException {
		// Adds a message under code "1021" with service method "uploadXMLData". The message is
		// serialized without dictItemFilter, so any DictItem inside it is written in full, and no
		// action is set.
		try {
			ServiceRequest request = createRequest("1021");
			request.setServiceMethod("uploadXMLData");
			request.setRecordData(JSON.toJSONString(message));
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0020个人档案
	public static StaffProfile fetchStaffProfile() throws RequestException {
		// Fetches the current user's profile under code "0020" by asking for a window of one row
		// starting at row 1. The first parsed profile is returned, or null when the service
		// returns none; execute's operation 32 relies on that null to return an empty result.
		try {
			ServiceRequest request = createRequest("0020");
			request.setStartRow(1);
			request.setPageSize(1);
			List<StaffProfile> profiles = ResponseParser.parseList(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), StaffProfile.class);
			if (!profiles.isEmpty()) {
				return profiles.get(0);
			}
			return null;
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//1024好友申请
	public static String addFriend(FriendApplyRecord friend) throws RequestException {
		// Sends a friend request under code "1024" without a filter and without an action, and
		// returns the raw reply.
		try {
			ServiceRequest request = createRequest("1024");
			request.setServiceMethod("uploadXMLData");
			request.setRecordData(JSON.toJSONString(friend));
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0045查询报告书
	public static PageResult<ReportInfo> queryReport(ReportInfo reportInfo, int startRow, int pageSize) throws RequestException {
		// Reads report documents, code "0045", in the standard paged query shape.
		try {
			ServiceRequest request = createRequest("0045");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			if (reportInfo != null) {
				request.setRecordData(JSON.toJSONString(reportInfo, dictItemFilter));
			}
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), ReportInfo.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0021添加评价标签
	public static String addCourseMark(CourseMark courseMark) throws RequestException {
		// Always inserts a course mark under code "0021". The reply is returned raw, and execute
		// checks it for the "OK" prefix.
		try {
			ServiceRequest request = createRequest("0021");
			request.setServiceMethod("uploadXMLData");
			request.setAction("insert");
			request.setRecordData(JSON.toJSONString(courseMark, dictItemFilter));
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0041查询客户
	public static PageResult<Customer> queryCustomers(Customer customer, int startRow, int pageSize) throws RequestException {
		// Reads customers under code "0041", the same code that saveCustomer and deleteCustomer
		// write to, and distinguishes the read by leaving out the service method and action.
		try {
			ServiceRequest request = createRequest("0041");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			if (customer != null) {
				request.setRecordData(JSON.toJSONString(customer, dictItemFilter));
			}
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), Customer.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//1009反馈提交
	public static String saveFeedback(Feedback feedback, String actionType) throws RequestException {
		// Stamps AppContext.osVersion and AppContext.deviceModel onto the caller's feedback object
		// before it is serialized, so the stamped values stay on that object. The action is set
		// only for exactly "insert" or "update"; any other actionType sends the upload without an
		// action.
		try {
			feedback.setSystemVersion(AppContext.osVersion);
			feedback.setDeviceName(AppContext.deviceModel);
			ServiceRequest request = createRequest("1009");
			request.setServiceMethod("uploadXMLData");
			if (actionType.equals("insert")){
				request.setAction("insert");
			}
			if (actionType.equals("update")){
				request.setAction("update");
			}
			request.setRecordData(JSON.toJSONString(feedback, dictItemFilter));
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0046客户
	public static String fetchCustomerValue(Customer customer) throws RequestException {
		// Sends the customer filter under code "0046", reads the reply as a list of strings and
		// returns the first one. An empty list makes get(0) throw, and the catch reports that as a
		// network-type RequestException.
		try {
			ServiceRequest request = createRequest("0046");
			if (customer != null) {
				request.setRecordData(JSON.toJSONString(customer, dictItemFilter));
			}
			List<String> resultList = ResponseParser.parseStrings(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey));
			return resultList.get(0);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0067添加考核学员
	public static String addAuditStudents(List<AuditStudentItem> auditStudentItems, String examAuditId) throws RequestException {
		// Inserts audit students under code "0067" as a record list, one filtered JSON string per
		// item and in the list's order. An empty list still sends a request with no records.
		try {
			ServiceRequest request = createRequest("0067");
			request.setServiceMethod("uploadXMLData");
			request.setAction("insert");
			List<String> arr = new ArrayList<String>();
			for(AuditStudentItem auditStudentItem: auditStudentItems) {
				arr.add(JSON.toJSONString(auditStudentItem, dictItemFilter));
			}
			request.setRecords(arr);

			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0902
	public static PageResult<StatisticsReport> queryRegulationInfo() throws RequestException {
		// Fetches the "0902" statistics with no filter and no paging, parsed as StatisticsReport
		// rows.
		try {
			ServiceRequest request = createRequest("0902");
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), StatisticsReport.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0061添加培训预约
	public static String addTrainReserves(List<TrainReserveRecord> trainReserveRecords) throws RequestException {
		// Inserts training reservations under code "0061". Each record becomes one entry of the
		// record list, serialized with dictItemFilter.
		try {
			ServiceRequest request = createRequest("0061");
			request.setServiceMethod("uploadXMLData");
			request.setAction("insert");
			List<String> arr = new ArrayList<String>();
			for(TrainReserveRecord trainReserveRecord: trainReserveRecords) {
				arr.add(JSON.toJSONString(trainReserveRecord, dictItemFilter));
			}
			request.setRecords(arr);
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//1009反馈留言记录
	public static PageResult<Feedback> queryFeedback(Feedback feedback, int startRow, int pageSize) throws RequestException {
		// Like saveFeedback, this writes OS version and device model into the caller's object
		// before the query. The stamped fields become part of the filter sent to the service, and
		// a null feedback throws at the first setter.
		try {
			feedback.setSystemVersion(AppContext.osVersion);
			feedback.setDeviceName(AppContext.deviceModel);
			ServiceRequest request = createRequest("1009");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			request.setRecordData(JSON.toJSONString(feedback, dictItemFilter));
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), Feedback.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0063添加考试预约
	public static String addExamRecords(List<ExamRecord> examRecords, String examArrangeId) throws RequestException {
		// Inserts exam reservations under code "0063" as one record list, one JSON string per
		// ExamRecord.
		try {
			ServiceRequest request = createRequest("0063");
			request.setServiceMethod("uploadXMLData");
			request.setAction("insert");
			List<String> arr = new ArrayList<String>();
			for(ExamRecord examRecord: examRecords) {
				arr.add(JSON.toJSONString(examRecord, dictItemFilter));
			}
			request.setRecords(arr);
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0002数据字典
	public static List<DictItem> queryDictItems(DictItem dictItem)throws RequestException {
		// Reads dictionary items under code "0002" as a single page of up to 1000 rows from row 1,
		// with no call that fetches a later page. Serialization here uses JSONUtil.toJson instead
		// of dictItemFilter, and the reply is parsed straight into a List.
		try {
			ServiceRequest request = createRequest("0002");
			request.setStartRow(1);
			request.setPageSize(1000);
			request.setRecordData(JSONUtil.toJson(dictItem));
			return ResponseParser.parseList(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), DictItem.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0032添加学员到预约计划
	public static String addReserveRecords(List<ReserveRecord> reserveRecords) throws RequestException {
		// Adds students to a reservation plan under code "0032", with one record entry per
		// ReserveRecord.
		try {
			ServiceRequest request = createRequest("0032");
			request.setServiceMethod("uploadXMLData");
			request.setAction("insert");
			List<String> arr = new ArrayList<String>();
			for(ReserveRecord reserveRecord: reserveRecords) {
				arr.add(JSON.toJSONString(reserveRecord, dictItemFilter));
			}
			request.setRecords(arr);
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0024从业人员档案
	public static PageResult<Employee> queryEmployee(Employee employee, int startRow, int pageSize) throws RequestException {
		// Reads employee files, code "0024". The employee is always serialized, without
		// dictItemFilter, so a null employee is also sent rather than skipped.
		try {
			ServiceRequest request = createRequest("0024");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			request.setRecordData(JSON.toJSONString(employee));
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), Employee.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0012添加书签
	public static String addTag(BookMarkEntry bookMarkEntry) throws RequestException {
		// Inserts one bookmark under code "0012" and returns the raw reply for execute to check
		// for "OK".
		try {
			ServiceRequest request = createRequest("0012");
			request.setServiceMethod("uploadXMLData");
			request.setAction("insert");
			request.setRecordData(JSON.toJSONString(bookMarkEntry, dictItemFilter));
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0062考试安排
	public static PageResult<ExamArrange> queryExamArrange(ExamArrange examArrange, int startRow, int pageSize) throws RequestException {
		// Reads exam arrangements, code "0062", in the standard paged query shape.
		try {
			ServiceRequest request = createRequest("0062");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			if (examArrange != null) {
				request.setRecordData(JSON.toJSONString(examArrange, dictItemFilter));
			}
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), ExamArrange.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0031添加预约计划
	public static String addArrangePlan(ArrangeDetail arrangeDetail) throws RequestException {
		// Inserts a reservation plan under code "0031". updateArrangePlan uses the same code with
		// "update", and queryArrangePlans reads it.
		try {
			ServiceRequest request = createRequest("0031");
			request.setServiceMethod("uploadXMLData");
			request.setAction("insert");
			request.setRecordData(JSON.toJSONString(arrangeDetail, dictItemFilter));
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0066考试安排审核
	public static PageResult<AuditInfo> queryAuditInfo(AuditInfo auditInfo, int startRow, int pageSize) throws RequestException {
		// Reads audit information for exam arrangements, code "0066".
		try {
			ServiceRequest request = createRequest("0066");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			if (auditInfo != null) {
				request.setRecordData(JSON.toJSONString(auditInfo, dictItemFilter));
			}
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), AuditInfo.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0032预约安排学员
	public static String updateReserveRecord(ReserveRecord reserveRecord) throws RequestException {
		// Updates a single reservation record under code "0032", using the filtered serialization
		// that addReserveRecords also uses.
		try {
            ServiceRequest request = createRequest("0032");
            request.setServiceMethod("uploadXMLData");
            request.setAction("update");
            request.setRecordData(JSON.toJSONString(reserveRecord, dictItemFilter));
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0067查询考核学员
	public static PageResult<AuditStudentItem> queryAuditStudents(AuditStudentItem auditStudentItem, int startRow, int pageSize) throws RequestException {
		// Reads audit students under code "0067" with the action set to "query". On the same code,
		// addAuditStudents and deleteAuditStudents send "insert" and "delete", so the action is
		// what tells these requests apart.
		try {
			ServiceRequest request = createRequest("0067");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			request.setRecordData(JSON.toJSONString(auditStudentItem, dictItemFilter));
			request.setAction("query");
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), AuditStudentItem.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0031修改预约计划
	public static String updateArrangePlan(ArrangeDetail arrangeDetail) throws RequestException {
		// Updates a reservation plan under code "0031". Unlike addArrangePlan, it serializes
		// without dictItemFilter, so a nested DictItem is sent with all of its properties.
		try {
			ServiceRequest request = createRequest("0031");
			request.setServiceMethod("uploadXMLData");
			request.setAction("update");
			request.setRecordData(JSON.toJSONString(arrangeDetail));
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0019考试审核学员
	public static PageResult<Student> queryExamAudit(String ExamAuditId, Student student, int startRow, int pageSize) throws RequestException {
		// Lists students for an exam audit under code "0019". The audit id is sent three ways: as
		// the request param, as the "businessId" header, and paired with the "businessType" header
		// "examAudit". queryExamArrangeStudents uses the same code with the type "examArrange".
		try {
			ServiceRequest request = createRequest("0019");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			request.setParam(ExamAuditId);
			// These headers go into the request's extra-header map, and this is the only place in
			// the method that distinguishes it from queryExamArrangeStudents on the same service
			// code.
			request.getExtraHeaders().put("businessType", "examAudit");
			request.getExtraHeaders().put("businessId", ExamAuditId);
			request.setRecordData(JSON.toJSONString(student));
			System.out.println(JSON.toJSONString(student));

			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), Student.class);

		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0024修改从业人员档案
	public static String updateEmployee(Employee employee) throws RequestException {
		// Updates an employee under code "0024". The record data is set before the method and
		// action, which is harmless because each setter fills its own field of the request before
		// sendDes.
		try {
            ServiceRequest request = createRequest("0024");
			request.setRecordData(JSON.toJSONString(employee));
            request.setServiceMethod("uploadXMLData");
            request.setAction("update");
            return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0065查询考试缺席
	public static PageResult<ExamMiss> queryExamMiss(ExamMiss examMiss, int startRow, int pageSize) throws RequestException {
		// Reads exam absences, code "0065", with the filter attached only when it is non-null.
		try {
			ServiceRequest request = createRequest("0065");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			if (examMiss != null) {
				request.setRecordData(JSON.toJSONString(examMiss, dictItemFilter));
			}
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), ExamMiss.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0060预约计划
	public static PageResult<ExamReserve> queryExamReserves(ExamReserve examReserve, int startRow, int pageSize) throws RequestException {
		// Reads reservation plans, code "0060". The filter is always serialized, without
		// dictItemFilter.
		try {
			ServiceRequest request = createRequest("0060");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			request.setRecordData(JSON.toJSONString(examReserve));

			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), ExamReserve.class);

		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0061从培训预约计划查询学员
	public static PageResult<Student> queryExamReserveStudents(Student student, String ExamReserveId, int startRow, int pageSize) throws RequestException {
		// Lists the students of a training reservation plan under code "0061", with the plan id as
		// the param and the student filter as unfiltered JSON. execute reaches this when operation
		// 97 arrives with a startRow other than 0.
		try {
			ServiceRequest request = createRequest("0061");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			request.setParam(ExamReserveId);
			request.setRecordData(JSON.toJSONString(student));
			System.out.println(JSON.toJSONString(student));

			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), Student.class);

		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0061查询培训预约
	public static PageResult<TrainReserveRecord> queryTrainReserves(String id) throws RequestException {
		// Reads training reservations of one plan under code "0061" by id alone, with no paging
		// and no record data.
		try {
			ServiceRequest request = createRequest("0061");
			request.setParam(id);
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), TrainReserveRecord.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0063查询考试预约
	public static PageResult<ExamRecord> queryExamRecords(ExamRecord examRecord, int startRow, int pageSize) throws RequestException {
		// Reads exam reservations under code "0063", the same code that addExamRecords and
		// deleteExamRecords write to.
		try {
			ServiceRequest request = createRequest("0063");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			if (examRecord != null) {
				request.setRecordData(JSON.toJSONString(examRecord, dictItemFilter));
			}
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), ExamRecord.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0019从考试预约计划查询学员
	public static PageResult<Student> queryExamArrangeStudents(String ExamArrangeId, Student student, int startRow, int pageSize) throws RequestException {
		// Lists students for an exam arrangement under code "0019". The arrangement id goes into
		// the param and into the "businessId" header, with "businessType" set to "examArrange".
		try {
			ServiceRequest request = createRequest("0019");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			request.setParam(ExamArrangeId);
			request.getExtraHeaders().put("businessType", "examArrange");
			request.getExtraHeaders().put("businessId", ExamArrangeId);
			request.setRecordData(JSON.toJSONString(student));
			System.out.println(JSON.toJSONString(student));

			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), Student.class);

		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0605教练结业信息
	public static PageResult<FeeAuditItem> queryCoachGraduationInfo(FeeAuditItem graduationInfo, int startRow, int pageSize) throws RequestException {
		// Reads coach graduation information under code "0605" with paging; the filter is
		// serialized even when null.
		try {
			ServiceRequest requestBuilder = createRequest("0605");
			requestBuilder.setStartRow(startRow);
			requestBuilder.setPageSize(pageSize);
			requestBuilder.setRecordData(JSON.toJSONString(graduationInfo, dictItemFilter));
			String response = requestBuilder.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
			return ResponseParser.parseObject(response, FeeAuditItem.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0610增减特殊区域
	public static PageResult<StudentFeeAuditProject> querySpecialAreaInfo(StudentFeeAuditProject specialAreaInfo, int startRow, int pageSize) throws RequestException {
		// Sends the filter under code "0610" and parses the reply as StudentFeeAuditProject rows.
		// Only the record data is set on the request.
		try {
			ServiceRequest requestBuilder = createRequest("0610");
			requestBuilder.setRecordData(JSON.toJSONString(specialAreaInfo, dictItemFilter));
			String response = requestBuilder.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
			return ResponseParser.parseObject(response, StudentFeeAuditProject.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException)e : RequestException.network(e);
		}
	}

	//1002教练登录信息
	public static PageResult<LoginResponse> queryLoginResponse(LoginResponse loginResponse, int startRow, int pageSize) throws RequestException {
		// Reads login records under code "1002" with paging. The LoginResponse filter is
		// serialized without dictItemFilter.
		try {
			ServiceRequest request = createRequest("1002");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			request.setRecordData(JSON.toJSONString(loginResponse));

			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), LoginResponse.class);

		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0020个人档案
	public static PageResult<StaffProfile> queryStaffProfile(StaffProfile staffProfile, int startRow, int pageSize) throws RequestException {
		// Paged version of the "0020" profile read: unlike fetchStaffProfile, it takes a filter
		// and a caller-chosen window and returns the whole page.
		try {
			ServiceRequest request = createRequest("0020");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			if (staffProfile != null) {
				request.setRecordData(JSON.toJSONString(staffProfile, dictItemFilter));
			}
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), StaffProfile.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//1011请假信息
	public static PageResult<LeaveInfo> queryLeaveInfos(LeaveInfo leaveInfo, int startRow, int pageSize) throws RequestException {
		// Reads leave information under code "1011". execute uses it both for operation 4114 and
		// for operation 4113 with no write action.
		try {
			ServiceRequest request = createRequest("1011");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			if (leaveInfo != null) {
				request.setRecordData(JSON.toJSONString(leaveInfo, dictItemFilter));
			}
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), LeaveInfo.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//1025保存模板
	public static String updateTemplate(TemplateInfo template) throws RequestException {
		// Saves a template under code "1025". Any non-null id, including an empty string, selects
		// "update"; only a null id selects "insert".
		try {
			ServiceRequest request = createRequest("1025");
			request.setServiceMethod("uploadXMLData");
			if (template.getId() != null) {
				request.setAction("update");
			} else {
				request.setAction("insert");
			}
			request.setRecordData(JSON.toJSONString(template, dictItemFilter));
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//1051外链接
	public static List<String> queryLinks(Link link, int startRow, int pageSize) throws RequestException {
		// Reads external links under code "1051", but parses the reply as plain strings rather
		// than Link objects. queryLinkPage, under "1052", returns typed Link rows.
		try {
			ServiceRequest request = createRequest("1051");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			if (link != null) {
				request.setRecordData(JSON.toJSONString(link, dictItemFilter));
			}
			return ResponseParser.parseStrings(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey));
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0021删除评价标签
	public static String deleteCourseMark(CourseMark courseMark) throws RequestException {
		// Deletes a course mark under code "0021" by sending only its id as the param; no record
		// JSON is attached.
		try {
			ServiceRequest request = createRequest("0021");
			request.setServiceMethod("uploadXMLData");
			request.setAction("delete");
			request.setParam(courseMark.getId());
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//1025模板
	public static PageResult<TemplateInfo> queryTemplates(TemplateInfo template) throws RequestException {
		// Reads templates under code "1025" without paging, and sends the filter only when it is
		// non-null.
		try {
			ServiceRequest request = createRequest("1025");
			if (template != null) {
				request.setRecordData(JSON.toJSONString(template, dictItemFilter));
			}
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), TemplateInfo.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0041删除客户
	public static String deleteCustomer(Customer customer) throws RequestException {
		// Deletes a customer under code "0041" by id param alone. A null customer throws at
		// getId() and is wrapped as a network error.
		try {
			ServiceRequest request = createRequest("0041");
			request.setServiceMethod("uploadXMLData");
			request.setAction("delete");
			request.setParam(customer.getId());
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0006更改学员状态
	public static String changeStudentStatus(Student student) throws RequestException {
		// Updates a student's status under code "0006" by sending the whole filtered student
		// record with action "update".
		try {
			ServiceRequest request = createRequest("0006");
			request.setServiceMethod("uploadXMLData");
			request.setAction("update");
			request.setRecordData(JSON.toJSONString(student, dictItemFilter));
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//1009删除反馈
	public static String deleteFeedback(Feedback feedback) throws RequestException {
		// Deletes feedback by id param under code "1009". The device fields are still stamped onto
		// the caller's object first, even though only the id is sent.
		try {
			feedback.setSystemVersion(AppContext.osVersion);
			feedback.setDeviceName(AppContext.deviceModel);
			ServiceRequest request = createRequest("1009");
			request.setServiceMethod("uploadXMLData");
			request.setAction("delete");
			request.setParam(feedback.getId());
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//1020通讯录
	public static PageResult<AddressBookEntry> queryAddressBook(AddressBookEntry addressBookEntry, int startRow, int pageSize) throws RequestException {
		// Reads address-book entries, code "1020". The entry is always serialized, without
		// dictItemFilter.
		try {
			ServiceRequest request = createRequest("1020");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			request.setRecordData(JSON.toJSONString(addressBookEntry));

			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), AddressBookEntry.class);

		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0067删除考核学员
	public static String deleteAuditStudents(List<AuditStudentItem> auditStudentItems) throws RequestException {
		// Deletes audit students under code "0067" by sending a single comma-joined id string as
		// the param instead of a record list.
		try {
			ServiceRequest request = createRequest("0067");
			request.setServiceMethod("uploadXMLData");
			request.setAction("delete");

			StringBuffer idStr = new StringBuffer();
			// A comma is added after every id except the last. For example, ids "a", "b" and "c"
			// give "a,b,c", and an empty list leaves the param as an empty string. A null id is
			// appended as the text "null".
			for(int i =0; i<auditStudentItems.size();i++){
				if(i+1 != auditStudentItems.size()) {
					idStr.append(auditStudentItems.get(i).getId() + ",");
				} else {
					idStr.append(auditStudentItems.get(i).getId());
				}
			}
			request.setParam(idStr.toString());

			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0504教练员年审信息
	public static PageResult<TheoryExamRecord> queryCoachAnnualReview(TheoryExamRecord annualReview, int startRow, int pageSize) throws RequestException {
		// Reads coach annual-review records, code "0504", parsed as TheoryExamRecord rows.
		try {
			ServiceRequest request = createRequest("0504");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			if (annualReview != null) {
				request.setRecordData(JSON.toJSONString(annualReview, dictItemFilter));
			}
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), TheoryExamRecord.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}
	//0061删除培训预约
	public static String deleteTrainReserves(List<TrainReserveRecord> trainReserveRecords) throws RequestException {
		// Deletes training reservations under code "0061" with the same comma-joined id param that
		// deleteAuditStudents builds. For example, two records with ids "7" and "9" send "7,9".
		try {
			ServiceRequest request = createRequest("0061");
			request.setServiceMethod("uploadXMLData");
			request.setAction("delete");

			StringBuffer idStr = new StringBuffer();
			for(int i =0; i<trainReserveRecords.size();i++){
				if(i+1 != trainReserveRecords.size()) {
					idStr.append(trainReserveRecords.get(i).getId() + ",");
				} else {
					idStr.append(trainReserveRecords.get(i).getId());
				}
			}
			request.setParam(idStr.toString());

			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0032查询预约计划记录
	public static PageResult<ReserveRecord> queryReserveRecords(ReserveRecord reserveRecord, int startRow, int pageSize) throws RequestException {
        // Reads reservation plan records under code "0032". The filter is always serialized with
        // dictItemFilter, so a null record is sent as well.
        try {
            ServiceRequest request = createRequest("0032");
            request.setStartRow(startRow);
            request.setPageSize(pageSize);
            request.setRecordData(JSON.toJSONString(reserveRecord, dictItemFilter));
            return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), ReserveRecord.class);
        } catch (Exception e) {
            throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
        }
	}

	//0063删除考试预约
	public static String deleteExamRecords(List<ExamRecord> examRecords) throws RequestException {
		// Deletes exam reservations under code "0063", joining their ids with commas into the
		// param in list order.
		try {
			ServiceRequest request = createRequest("0063");
			request.setServiceMethod("uploadXMLData");
            request.setAction("delete");

			StringBuffer idStr = new StringBuffer();
			for(int i =0; i<examRecords.size();i++){
				if(i+1 != examRecords.size()) {
					idStr.append(examRecords.get(i).getId() + ",");
				} else {
					idStr.append(examRecords.get(i).getId());
				}
			}
			request.setParam(idStr.toString());

			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0093学校考试月报表
	public static PageResult<SchoolExamMonthReport> querySchoolExamReport(SchoolExamMonthReport report, int startRow, int pageSize) throws RequestException {
		// Reads the monthly school exam report, code "0093".
		try {
			ServiceRequest request = createRequest("0093");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			if (report != null) {
				request.setRecordData(JSON.toJSONString(report, dictItemFilter));
			}
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), SchoolExamMonthReport.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//1011删除请假信息
	public static String deleteLeaveInfo(LeaveInfo leaveInfo) throws RequestException {
		// Deletes leave information under code "1011" by its id param; no record data is sent.
		try {
			ServiceRequest request = createRequest("1011");
			request.setServiceMethod("uploadXMLData");
			request.setAction("delete");
			request.setParam(leaveInfo.getId());
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0007按ID查询学员
	public static Student findStudentById(String id) throws RequestException {
		// Looks a single student up by id under code "0007" and returns the first parsed row, or
		// null when none comes back. execute's operation 7 turns that null into an empty result.
		try {
			ServiceRequest request = createRequest("0007");
			request.setParam(id);

			List<Student> list = ResponseParser.parseList(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), Student.class);
			if (!list.isEmpty()) {
				return list.get(0);
			}
			return null;
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//1025删除模板
	public static String deleteTemplate(TemplateInfo template) throws RequestException {
		// Deletes a template under code "1025" by id param; a null template throws at getId().
		try {
			ServiceRequest request = createRequest("1025");
			request.setServiceMethod("uploadXMLData");
			request.setAction("delete");
			request.setParam(template.getId());
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0012书签查询
	public static PageResult<BookMarkEntry> queryTags(BookMarkEntry bookMarkEntry) throws RequestException {
		// Reads bookmarks under code "0012" without paging. The filter is serialized even when it
		// is null.
		try {
			ServiceRequest request = createRequest("0012");
			request.setRecordData(JSON.toJSONString(bookMarkEntry, dictItemFilter));
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), BookMarkEntry.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0032删除预约学员
	public static String deleteReserveRecord(ReserveRecord reserveRecord) throws RequestException {
		// Deletes one reservation record under code "0032" using only its id as the param.
		try {
			ServiceRequest request = createRequest("0032");
            request.setServiceMethod("uploadXMLData");
            request.setAction("delete");
            request.setParam(reserveRecord.getId());
            return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0038安排学员
	public static PageResult<StudentArrangeInfo> queryStudentArrangeInfo(StudentArrangeInfo studentArrangeInfo, int startRow, int pageSize) throws RequestException {
		// Reads student arrangement information, code "0038", in the standard paged query shape.
		try {
			ServiceRequest request = createRequest("0038");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			if (studentArrangeInfo != null) {
				request.setRecordData(JSON.toJSONString(studentArrangeInfo, dictItemFilter));
			}
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), StudentArrangeInfo.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0012删除书签
	public static String deleteTag(BookMarkEntry bookMarkEntry) throws RequestException {
		// Deletes a bookmark under code "0012" by id param. execute's operation 18 calls this for
		// the "delete" action.
		try {
			ServiceRequest request = createRequest("0012");
			request.setServiceMethod("uploadXMLData");
			request.setAction("delete");
			request.setParam(bookMarkEntry.getId());
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0007搜索学员
	public static PageResult<Student> queryStudents(Student student, int startRow, int pageSize) throws RequestException {
		// Searches students under code "0007". Ids listed in the student's getExcludeIds() are
		// sent apart from the record, as a comma-joined string, so the service can leave those
		// students out.
		try {
			ServiceRequest request = createRequest("0007");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			// Each id is followed by a comma, and the trailing comma is then cut off. For example,
			// ["s1","s2"] gives "s1,s" + "2," and after the cut "s1,s2". With a null student or no
			// exclude list, the string stays empty.
			StringBuilder excludeIds = new StringBuilder();
			if (student != null && student.getExcludeIds() != null) {
				for(String id: student.getExcludeIds()) {
					excludeIds.append(id).append(",");
				}
			}
			if (excludeIds.length() > 0) {
				excludeIds.setLength(excludeIds.length() - 1);
			}
			// The same string is sent twice, as the "excludeIds" extra header and as the extra
			// field, and it is sent even when empty.
			request.getExtraHeaders().put("excludeIds", excludeIds.toString());
			request.setExtraField(excludeIds.toString());
			if (student != null) {
				request.setRecordData(JSON.toJSONString(student, dictItemFilter));
			}
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), Student.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0044修改客户
	public static String updateCustomer(Customer customer) throws RequestException {
		// Updates a customer under code "0044", a different code from the "0041" that saveCustomer
		// writes. No phone normalization is applied here.
		try {
			ServiceRequest request = createRequest("0044");
			request.setServiceMethod("uploadXMLData");
			request.setAction("update");
			request.setRecordData(JSON.toJSONString(customer, dictItemFilter));
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0007学员信息，可指定服务地址、用户和密钥
	public static PageResult<Student> queryStudentsWithParams(Student student, int startRow, int pageSize, Map<String, String> params) throws RequestException {
		// Searches students under code "0007" and lets params redirect the request. The override
		// entries are taken out of the caller's map with remove(), and whatever remains is copied
		// into the extra headers, so the map is changed by the call.
		try {
			ServiceRequest request = createRequest("0007");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			if (student != null) {
				request.setRecordData(JSON.toJSONString(student, dictItemFilter));
			}

			String baseUrl = AppContext.getServiceUrl();
			String dynamicKey = AppContext.dynamicKey;
			// get() checks the value and remove() then takes it, so an empty "baseUrl" stays in
			// the map and later becomes a header. For example, {"baseUrl":"X","region":"R"} sends
			// to X/comm/busService with only "region" as a header.
			if (StringUtils.isNotEmptyAsBoolean(params.get("baseUrl"))) {
				baseUrl = params.remove("baseUrl") + "/comm/" + "busService";
			}
			if (StringUtils.isNotEmptyAsBoolean(params.get("userId"))) {
				request.setUserId(params.remove("userId"));
			}
			// A non-empty "dynamicKey" is removed and used as the key. An empty one falls back to
			// AppContext.dynamicKey and stays in params, so it is copied into the headers below.
			String finalDynamicKey = StringUtils.isNotEmptyAsBoolean(params.get("dynamicKey")) ? params.remove("dynamicKey") : dynamicKey;
			// Every entry still left in params, such as {"scope":"all"}, becomes an extra header
			// of the same name.
			request.getExtraHeaders().putAll(params);
			return ResponseParser.parseObject(request.sendDes(baseUrl, finalDynamicKey), Student.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0042
	public static List<String> queryStringList(String id) throws RequestException {
		// Sends an id under code "0042" and returns the reply parsed as a list of strings.
		try {
			ServiceRequest request = createRequest("0042");
			request.setParam(id);
			return ResponseParser.parseStrings(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey));
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//1001重置学员密码
	public static String resetStudentPassword(Student student) throws RequestException {
		// Resets a student's password under code "1001". resetPassword uses the same code and is
		// distinguished by the "businessType" header: "resetStudentPassword" here, "reset" there.
		// A null student becomes an empty one.
		try {
			if (student == null) {
				student = new Student();
			}
			ServiceRequest request = createRequest("1001");
			request.setServiceMethod("uploadXMLData");
			request.setAction("update");
			request.getExtraHeaders().put("businessType", "resetStudentPassword");
			// The "businessId" header is added only for a non-empty student id, so an empty
			// Student sends the business type alone.
			if (StringUtils.isNotEmpty(student.getId())) {
				request.getExtraHeaders().put("businessId", student.getId());
			}
			request.setRecordData(JSON.toJSONString(student, dictItemFilter));

			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//1052外链接
	public static PageResult<Link> queryLinkPage(Link link, int startRow, int pageSize) throws RequestException {
		// Reads external links under code "1052" as typed Link rows with paging.
		try {
			ServiceRequest request = createRequest("1052");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			if (link != null) {
				request.setRecordData(JSON.toJSONString(link, dictItemFilter));
			}
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), Link.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0011
	public static String fetchStudentString(Student student) throws RequestException {
		// Sends an optional student filter under code "0011" and returns the first string of the
		// parsed reply. An empty reply list throws in get(0), and the catch reports that as a
		// network-type RequestException.
		try {
			ServiceRequest request = createRequest("0011");
			if (student != null) {
				request.setRecordData(JSON.toJSONString(student, dictItemFilter));
			}
			List<String> resultList = ResponseParser.parseStrings(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey));
			return resultList.get(0);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0901查询统计报表
	public static PageResult<SchoolStatsReport> queryStatsReport() throws RequestException {
		// Fetches the "0901" statistics report with no filter and no paging.
		try {
			ServiceRequest request = createRequest("0901");
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), SchoolStatsReport.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0037学生培训记录
	public static PageResult<StudentTrainRecord> queryStudentTrainRecords(StudentTrainRecord studentTrainRecord, int startRow, int pageSize) throws RequestException {
		// Reads student training records, code "0037", attaching the filter only when it is
		// present.
		try {
			ServiceRequest request = createRequest("0037");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			if (studentTrainRecord != null) {
				request.setRecordData(JSON.toJSONString(studentTrainRecord, dictItemFilter));
			}
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), StudentTrainRecord.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0070查询车辆档案
	public static PageResult<Car> queryCars(Car car, int startRow, int pageSize) throws RequestException {
		// Reads vehicle records, code "0070", in the standard paged query shape.
		try {
			ServiceRequest request = createRequest("0070");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			if (car != null) {
				request.setRecordData(JSON.toJSONString(car, dictItemFilter));
			}
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), Car.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0004查询驾校系统中的各项参数
	public static PageResult<ConfigItem> queryConfigItems(ConfigItem configItem) throws RequestException {
		// Reads system configuration items under code "0004" as one page of up to 1000 rows from
		// row 1, parsed into a PageResult instead of a plain list.
		try {
			ServiceRequest request = createRequest("0004");
			request.setStartRow(1);
			request.setPageSize(1000);
			request.setRecordData(JSON.toJSONString(configItem, dictItemFilter));
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), ConfigItem.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0903
	public static PageResult<CarInfoStat> queryRegulationDetails() throws RequestException {
		// Fetches the "0903" data with no input, parsed as CarInfoStat rows.
		try {
			ServiceRequest request = createRequest("0903");
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), CarInfoStat.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0036学生照片打印记录
	public static PageResult<PhotoRecord> queryPhotoRecords(PhotoRecord photoRecord, int startRow, int pageSize) throws RequestException {
		// Reads photo print records, code "0036", with an optional filter.
		try {
			ServiceRequest request = createRequest("0036");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			if (photoRecord != null) {
				request.setRecordData(JSON.toJSONString(photoRecord, dictItemFilter));
			}
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), PhotoRecord.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0023按统计类型查询证件，到期日期取30天后
	public static PageResult<CertInfo> queryCertInfo(String type, int startRow, int pageSize) throws RequestException {
		// Builds a certificate filter from a statistic label instead of taking one from the
		// caller. Two labels select a CertStatus, and three put a cutoff date into one expiry
		// field. Any other label, including null, sends an empty CertInfo.
		try {
			ServiceRequest request = createRequest("0023");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			CertInfo certInfo = new CertInfo();
			// The cutoff is today plus 30 days, formatted by DateUtils.format. It is computed for
			// every call but used only by the three expiry labels.
			String dateString = DateUtils.format(DateUtils.addDays(DateUtils.now(), 30));
			// The first two labels select a status, CertStatus.Normal or CertStatus.Expired; the
			// next three set only the coach-certificate, ID-card or driving-licence expiry field
			// to the cutoff. The comparisons are exact string matches, so any other text falls
			// through with nothing set.
			if ("在用证件数".equals(type)) {
				certInfo.setStatus(CertStatus.Normal);
			} else if ("到期证件数".equals(type)) {
				certInfo.setStatus(CertStatus.Expired);
			} else if ("教练证到期数".equals(type)) {
				certInfo.setExpirationDate2(dateString);
			} else if ("身份证到期数".equals(type)) {
				certInfo.setIdCardExpDate2(dateString);
			} else if ("驾驶证到期数".equals(type)) {
				certInfo.setDrivingLicenseExpDate2(dateString);
			}
			request.setRecordData(JSON.toJSONString(certInfo, dictItemFilter));
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), CertInfo.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0031查询预约计划
	public static PageResult<ArrangeDetail> queryArrangePlans(ArrangeDetail arrangeDetail, int startRow, int pageSize) throws RequestException {
		// Reads reservation plans under code "0031". execute's operation 49 uses it for the
		// "query" action.
		try {
			ServiceRequest request = createRequest("0031");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			request.setRecordData(JSON.toJSONString(arrangeDetail, dictItemFilter));
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), ArrangeDetail.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0904
	public static PageResult<CerInfoStat> queryRegulationNotices() throws RequestException {
		// Fetches the "0904" data with no input, parsed as CerInfoStat rows.
		try {
			ServiceRequest request = createRequest("0904");
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), CerInfoStat.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0033参数
	public static PageResult<TrainRecord> querySystemParams(TrainRecord systemParam, int startRow, int pageSize) throws RequestException {
		// Reads under code "0033", the same code as fetchParam, but parses the reply as
		// TrainRecord rows with a filter and paging.
		try {
			ServiceRequest request = createRequest("0033");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			if (systemParam != null) {
				request.setRecordData(JSON.toJSONString(systemParam, dictItemFilter));
			}
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), TrainRecord.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//0009费用记录
	public static PageResult<ChargeRecord> queryChargeRecords(ChargeRecord chargeRecord, int startRow, int pageSize) throws RequestException {
		// Reads charge records, code "0009", in the standard paged query shape.
		try {
			ServiceRequest request = createRequest("0009");
			request.setStartRow(startRow);
			request.setPageSize(pageSize);
			if (chargeRecord != null) {
				request.setRecordData(JSON.toJSONString(chargeRecord, dictItemFilter));
			}
			return ResponseParser.parseObject(request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey), ChargeRecord.class);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	//1001重置教练密码
	public static String resetPassword(PasswordRequest passwordRequest) throws RequestException {
		// Resets the coach's own password under code "1001", marked with the "businessType" header
		// "reset" and carrying the PasswordRequest as filtered JSON.
		try {
			ServiceRequest request = createRequest("1001");
			request.setServiceMethod("uploadXMLData");
			request.setAction("update");
			request.getExtraHeaders().put("businessType", "reset");
			request.setRecordData(JSON.toJSONString(passwordRequest, dictItemFilter));
			return request.sendDes(AppContext.getServiceUrl(), AppContext.dynamicKey);
		} catch (Exception e) {
			throw e instanceof RequestException ? (RequestException) e : RequestException.network(e);
		}
	}

	/**
	 * Dispatches one numeric operation to the matching service call and always returns a
	 * PageResult. A read returns the parsed page; a write returns its "OK" reply as the only item;
	 * an unknown operation or action returns an empty PageResult. query is cast to whatever type
	 * the branch expects, and a wrong type throws ClassCastException, which reaches the caller
	 * unwrapped because this method has no catch.
	 */
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public <T> PageResult execute(int operation, T query, Map<String, String> eParams) throws RequestException {
		// Paging comes from string entries in eParams and falls back to startRow 0 and pageSize 10
		// when they are absent. Operation 97 treats that 0 as its signal to take its write path.
		int startRow = NumberUtils.parseIntOrDefault(eParams.get("startRow"), 0);
		int pageSize = NumberUtils.parseIntOrDefault(eParams.get("pageSize"), 10);
		// This empty result is what the caller receives when a branch adds nothing, for example
		// operation 4096, operation 4130 with a messageId, or an unmatched action.
		PageResult pageResult = new PageResult();
		switch(operation) {
			// A write reply counts as success only when its first two characters are "OK". Most
			// write branches below repeat this check word for word, each with its own message.
			case 6: {
				Student tmpStudent = (Student) query;
				String response = changeStudentStatus(tmpStudent);
				// Success puts the whole reply string into the items. A reply such as "ERno rows"
				// fails, and the text after its first two characters, "no rows", is placed inside
				// the alert; a reply shorter than two characters gets the generic retry message.
				if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
					pageResult.getItems().add(response);
				} else if (response.length() >= 2) {
					throw RequestException.alert("状态修改失败！" + response.substring(2) + "请重试！");
				} else {
					throw RequestException.alert("状态修改失败，请重试！");
				}
				break;
			}
			case 7: {
				// The student id is read from eParams rather than from query, and an empty id
				// raises an alert before any request is sent.
				String studentId = eParams.get("studentId");
				if (StringUtils.isEmpty2(studentId)) {
					throw RequestException.alert("请指定学员ID");
				}
				Student student = findStudentById(studentId);
				if (student != null) {
					pageResult.getItems().add(student);
				}
				break;
			}
			case 8:
				pageResult = listChargeItems((ChargeItem) query, startRow, pageSize);
				break;
			case 9:
				pageResult = queryChargeRecords((ChargeRecord) query, startRow, pageSize);
				break;
			// Runs the normal student search and, when startRow is exactly 1, also splits its
			// total into ZY and other students.
			case 17: {
				Student tmpStudent = (Student) query;
				pageResult = queryStudents(tmpStudent, startRow, pageSize);
				// 首页额外统计 ZY 类学员数量及其余学员数量
				if (startRow == 1) {
					// A JSON round trip copies the caller's filter, so setting the kind below does
					// not change the caller's Student. A null filter is replaced by a new Student.
					Student zyStudent = tmpStudent != null ? JSON.parseObject(JSON.toJSONString(tmpStudent), Student.class) : new Student();
					zyStudent.setKind(TrainKind.ZY);
					// A page size of 1 is enough here because only `getTotalCount()` is read.
					int examStudent_count = queryStudents(zyStudent, startRow, 1).getTotalCount();
					// Example: a search totalling 120 students of which 45 are ZY gives a ZY count
					// of 45 and a Gk count of 120 - 45 = 75.
					int trainStudent_count = pageResult.getTotalCount() - examStudent_count;
					pageResult.setZyCount(examStudent_count);
					pageResult.setGkCount(trainStudent_count);
				}
				break;
			}
			// The "action" entry picks insert, delete, or, for any other value including none, a
			// bookmark query.
			case 18: {
				String action = eParams.get("action");
				if ("insert".equals(action)) {
					BookMarkEntry bookMarkEntry = (BookMarkEntry) query;
					String response = addTag(bookMarkEntry);
					if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
						pageResult.getItems().add(response);
					} else if (response.length() >= 2) {
						throw RequestException.alert("添加标签失败！" + response.substring(2) + "请重试！");
					} else {
						throw RequestException.alert("添加标签失败，请重试！");
					}
				} else if ("delete".equals(action)) {
					BookMarkEntry bookMarkEntry = (BookMarkEntry) query;
					String response = deleteTag(bookMarkEntry);
					if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
						pageResult.getItems().add(response);
					} else if (response.length() >= 2) {
						throw RequestException.alert("删除标签失败！" + response.substring(2) + "请重试！");
					} else {
						throw RequestException.alert("删除标签失败，请重试！");
					}
				} else {
					// With no write action, the bookmark object is used as a query filter, and the
					// parsed page replaces the empty result.
					BookMarkEntry bookMarkEntry = (BookMarkEntry) query;
					pageResult = queryTags(bookMarkEntry);
				}
				break;
			}
			case 19:
				pageResult = queryCoachStudentStat((Student) query);
				break;
			case 20:
				pageResult = queryCoachStudentTrainStat((Student) query, startRow, pageSize);
				break;
			// Reads only the caller's own profile; query and eParams are ignored, and a null
			// profile leaves the result empty.
			case 32: {
				StaffProfile staffProfile = fetchStaffProfile();
				if (staffProfile != null) {
					pageResult.getItems().add(staffProfile);
				}
				break;
			}
			// Course marks follow the same insert/delete/other split as bookmarks, and the
			// fallback branch calls saveCourseMark, which posts the mark and parses a page.
			case 33: {
				String action = eParams.get("action");
				if ("insert".equals(action)) {
					CourseMark courseMark = (CourseMark) query;
					String response = addCourseMark(courseMark);
					if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
						pageResult.getItems().add(response);
					} else if (response.length() >= 2) {
						throw RequestException.alert("添加标签失败！" + response.substring(2) + "请重试！");
					} else {
						throw RequestException.alert("添加标签失败，请重试！");
					}
				} else if ("delete".equals(action)) {
					CourseMark courseMark = (CourseMark) query;
					String response = deleteCourseMark(courseMark);
					if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
						pageResult.getItems().add(response);
					} else if (response.length() >= 2) {
						throw RequestException.alert("删除标签失败！" + response.substring(2) + "请重试！");
					} else {
						throw RequestException.alert("删除标签失败，请重试！");
					}
				} else {
					CourseMark courseMark = (CourseMark) query;
					pageResult = saveCourseMark(courseMark);
				}
				break;
			}
			// The certificate statistic label comes from the "type" entry of eParams; query is not
			// used in this branch.
			case 35:
				pageResult = queryCertInfo(eParams.get("type"), startRow, pageSize);
				break;
			// With the action "update", the raw update reply is added as an item without the "OK"
			// check that other writes apply. Any other action runs a paged employee query.
			case 36: {
				String action = eParams.get("action");
				if ("update".equals(action)) {
					Employee employee = (Employee) query;
					String response = updateEmployee(employee);
					pageResult.getItems().add(response);
				} else {
					Employee employee = (Employee) query;
					pageResult = queryEmployee(employee, startRow, pageSize);
				}
				break;
			}
			// An action other than "query", "update" or "insert", including a missing one, matches
			// no branch and returns the empty result.
			case 49: {
				ArrangeDetail arrangeDetail = (ArrangeDetail) query;
				String action = eParams.get("action");
				if ("query".equals(action)) {
					pageResult = queryArrangePlans(arrangeDetail, startRow, pageSize);
				} else if ("update".equals(action)) {
					String response = updateArrangePlan(arrangeDetail);
					if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
						pageResult.getItems().add(response);
					} else if (response.length() >= 2) {
						throw RequestException.alert("修改计划失败！" + response.substring(2) + "请重试！");
					} else {
						throw RequestException.alert("修改计划失败，请重试！");
					}
				} else if ("insert".equals(action)) {
					String response = addArrangePlan(arrangeDetail);
					if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
						pageResult.getItems().add(response);
					} else if (response.length() >= 2) {
						throw RequestException.alert("添加计划失败！" + response.substring(2) + "请重试！");
					} else {
						throw RequestException.alert("添加计划失败，请重试！");
					}
				}
				break;
			}
			// query is a single ReserveRecord for "delete", "update" and "query", but a
			// List<ReserveRecord> for "insert". An unknown action returns an empty result.
			case 50: {
				String action = eParams.get("action");
				if ("delete".equals(action)) {
					ReserveRecord reserveRecord_delete = (ReserveRecord) query;
					String response = deleteReserveRecord(reserveRecord_delete);
					if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
						pageResult.getItems().add(response);
					} else if (response.length() >= 2) {
						throw RequestException.alert("删除学员失败！" + response.substring(2) + "请重试！");
					} else {
						throw RequestException.alert("删除学员失败，请重试！");
					}
				} else if ("update".equals(action)){
					ReserveRecord reserveRecord_update = (ReserveRecord) query;
					String response = updateReserveRecord(reserveRecord_update);
					if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
                        pageResult.getItems().add(response);
                    } else if (response.length() >= 2) {
						throw RequestException.alert("安排学员失败！" + response.substring(2) + "请重试！");
					} else {
						throw RequestException.alert("安排学员失败，请重试！");
					}
				} else if("query".equals(action)) {
                    ReserveRecord reserveRecord_query = (ReserveRecord) query;
                    pageResult = queryReserveRecords(reserveRecord_query, startRow, pageSize);
                } else if("insert".equals(action)){
					List<ReserveRecord> reserveRecords = (List<ReserveRecord>) query;
					String response = addReserveRecords(reserveRecords);
					if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
						pageResult.getItems().add(response);
					} else if (response.length() >= 2) {
						throw RequestException.alert("添加学员失败！" + response.substring(2) + "请重试！");
					} else {
						throw RequestException.alert("添加学员失败，请重试！");
					}
				}
				break;
			}
			case 51:
				pageResult = querySystemParams((TrainRecord) query, startRow, pageSize);
				break;
			case 53:
				pageResult = queryCheckRecords((CheckRecord) query, startRow, pageSize);
				break;
			// Check-in success needs the "OK" prefix. On failure, the text after the first two
			// characters is shown without the retry suffix the other branches append.
			case 54: {
				CheckRecord checkRecord = (CheckRecord) query;
				String response = saveCheckRecord(checkRecord);
				if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
					pageResult.getItems().add(response);
				} else if (response.length() >= 2) {
					throw RequestException.alert("签到失败！" + response.substring(2));
				} else {
					throw RequestException.alert("签到失败，请检查数据填写是否正确！");
				}
				break;
			}
			case 55:
				pageResult = queryStudentTrainRecords((StudentTrainRecord) query, startRow, pageSize);
				break;
			case 56:
				pageResult = queryPhotoRecords((PhotoRecord) query, startRow, pageSize);
				break;
			case 57:
				pageResult = queryStudentArrangeInfo((StudentArrangeInfo) query, startRow, pageSize);
				break;
			// Uses saveCustomer, so the customer's phone number is normalized on the caller's
			// object before this check runs.
			case 65: {
				Customer customer = (Customer) query;
				String response = saveCustomer(customer);
				if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
					pageResult.getItems().add(response);
				} else if (response.length() >= 2) {
					throw RequestException.alert("保存失败！" + response.substring(2));
				} else {
					throw RequestException.alert("保存失败，请检查数据填写是否正确！");
				}
				break;
			}
			case 67:
				pageResult = queryCustomers((Customer) query, startRow, pageSize);
				break;
			// Uses updateCustomer, code "0044", which sends the customer without phone
			// normalization.
			case 68: {
				Customer customer = (Customer) query;
				String response = updateCustomer(customer);
				if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
					pageResult.getItems().add(response);
				} else if (response.length() >= 2) {
					throw RequestException.alert("保存失败！" + response.substring(2));
				} else {
					throw RequestException.alert("保存失败，请检查数据填写是否正确！");
				}
				break;
			}
			// The first string of the "0046" reply is added unchecked, so even a non-"OK" reply is
			// returned as the item.
			case 70: {
				Customer tmpCustomer = (Customer) query;
				String value = fetchCustomerValue(tmpCustomer);
				pageResult.getItems().add(value);
				break;
			}
			case 96:
				pageResult = queryExamReserves((ExamReserve) query, startRow, pageSize);
				break;
			case 97: {
				// startRow 为 0 时按 action 维护培训预约，否则查询培训预约计划下的学员
				if (startRow == 0) {
					// startRow 0 is also the fallback when eParams has no "startRow" entry, so a
					// caller that omits paging always reaches this write-or-plan branch.
					String action = eParams.get("action");
					if ("insert".equals(action)) {
						List<TrainReserveRecord> trainReserveRecords = (List<TrainReserveRecord>) query;
						String response = addTrainReserves(trainReserveRecords);
						if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
							pageResult.getItems().add(response);
						} else if (response.length() >= 2) {
							throw RequestException.alert("添加学员失败！" + response.substring(2) + "请重试！");
						} else {
							throw RequestException.alert("添加学员失败，请重试！");
						}
					} else if ("delete".equals(action)) {
						List<TrainReserveRecord> trainReserveRecords = (List<TrainReserveRecord>) query;
						String response = deleteTrainReserves(trainReserveRecords);
						if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
							pageResult.getItems().add(response);
						} else if (response.length() >= 2) {
							throw RequestException.alert("删除学员失败！" + response.substring(2) + "请重试！");
						} else {
							throw RequestException.alert("删除学员失败，请重试！");
						}
					} else {
						// With no write action, query must be the plan id String itself, not an
						// object.
						String id = (String) query;
						pageResult = queryTrainReserves(id);
					}
					break;
				}
				// Here the plan id comes from the "ExamReserveId" entry, and query is the student
				// filter.
				String ExamReserveId = eParams.get("ExamReserveId");
				Student tmpStudent = (Student) query;
				pageResult = queryExamReserveStudents(tmpStudent, ExamReserveId, startRow, pageSize);
				break;
			}
			case 98:
				pageResult = queryExamArrange((ExamArrange) query, startRow, pageSize);
				break;
			// Inserts take the arrangement id from "examArrangeId" and a List<ExamRecord> as
			// query; deletes take a list; any other action queries with a single ExamRecord.
			case 99: {
				String action = eParams.get("action");
				if ("insert".equals(action)) {
					String examArrangeId = eParams.get("examArrangeId");
					List<ExamRecord> examRecords = (List<ExamRecord>) query;
					String response = addExamRecords(examRecords, examArrangeId);
					if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
						pageResult.getItems().add(response);
					} else if (response.length() < 2) {
						throw RequestException.alert("添加学员失败，请重试！");
					} else {
						// Unlike the delete branch, a two-or-more-character reply without "OK" is
						// returned as an item here instead of raising an alert, so the caller must
						// inspect the text. Only a reply shorter than two characters raises an
						// alert.
						pageResult.getItems().add(response);
					}
				} else if ("delete".equals(action)){
					List<ExamRecord> examRecords = (List<ExamRecord>) query;
					String response = deleteExamRecords(examRecords);
					if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
						pageResult.getItems().add(response);
					} else if (response.length() >= 2) {
						throw RequestException.alert("删除失败" + response.substring(2) + "请重试！");
					} else {
						throw RequestException.alert("删除学员失败，请重试！");
					}
				} else {
					ExamRecord examRecord = (ExamRecord) query;
					pageResult = queryExamRecords(examRecord, startRow, pageSize);
				}
				break;
			}
			case 101:
				pageResult = queryExamMiss((ExamMiss) query, startRow, pageSize);
				break;
			case 102:
				pageResult = queryAuditInfo((AuditInfo) query, startRow, pageSize);
				break;
			// For insert and delete, only a reply shorter than two characters raises an alert, and
			// any longer reply is returned as an item. Both "query" and any other action run the
			// same paged query.
			case 103: {
				String action = eParams.get("action");
				if ("insert".equals(action)) {
					String examAuditId = eParams.get("ExamAuditId");
					List<AuditStudentItem> auditStudentItems = (List<AuditStudentItem>) query;
					String response = addAuditStudents(auditStudentItems, examAuditId);
					if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
						pageResult.getItems().add(response);
					} else if (response.length() < 2) {
						throw RequestException.alert("添加学员失败，请重试！");
					} else {
						pageResult.getItems().add(response);
					}
				} else if ("delete".equals(action)) {
					List<AuditStudentItem> auditStudentItems = (List<AuditStudentItem>) query;
					String response = deleteAuditStudents(auditStudentItems);
					if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
						pageResult.getItems().add(response);
					} else if (response.length() < 2) {
						throw RequestException.alert("删除学员失败，请重试！");
					} else {
						pageResult.getItems().add(response);
					}
				} else if ("query".equals(action)) {
					AuditStudentItem auditStudentItem = (AuditStudentItem) query;
					pageResult = queryAuditStudents(auditStudentItem, startRow, pageSize);
				} else {
					AuditStudentItem auditStudentItem = (AuditStudentItem) query;
					pageResult = queryAuditStudents(auditStudentItem, startRow, pageSize);
				}
				break;
			}
			case 112:
				pageResult = queryCars((Car) query, startRow, pageSize);
				break;
			case 145:
				pageResult = queryCoachExamReport((CoachExamMonthReport) query, startRow, pageSize);
				break;
			case 146:
				pageResult = queryCoachExamEnrollmentReport((CoachExamEnrollmentMonthReport) query, startRow, pageSize);
				break;
			case 147:
				pageResult = querySchoolExamReport((SchoolExamMonthReport) query, startRow, pageSize);
				break;
			case 149:
				pageResult = queryCoachSchoolExamReport((CoachSchoolExamMonthReport) query, startRow, pageSize);
				break;
			case 150:
				pageResult = queryCoachingGridSchoolExamReport((CoachingGridSchoolExamMonthReport) query, startRow, pageSize);
				break;
			// The first string of the "0011" reply is returned as the single item, with no "OK"
			// check.
			case 273: {
				Student tmpStudent = (Student) query;
				String response = fetchStudentString(tmpStudent);
				pageResult.getItems().add(response);
				break;
			}
			// A failed delete alerts with the reply text after its first two characters and no
			// added wording. A reply shorter than two characters gives a plain failure message.
			case 1041: {
				Customer customer = (Customer) query;
				String response = deleteCustomer(customer);
				if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
					pageResult.getItems().add(response);
				} else if (response.length() >= 2) {
					throw RequestException.alert(response.substring(2));
				} else {
					throw RequestException.alert("删除失败");
				}
				break;
			}
			case 1075:
				pageResult = queryReport((ReportInfo) query, startRow, pageSize);
				break;
			case 1541:
				pageResult = queryCoachGraduationInfo((FeeAuditItem) query, startRow, pageSize);
				break;
			case 1552:
				pageResult = querySpecialAreaInfo((StudentFeeAuditProject) query, startRow, pageSize);
				break;
			// Operations 2305 to 2308 ignore query and paging and return the fixed statistics
			// pages from codes "0901" to "0904".
			case 2305:
				pageResult = queryStatsReport();
				break;
			case 2306:
				pageResult = queryRegulationInfo();
				break;
			case 2307:
				pageResult = queryRegulationDetails();
				break;
			case 2308:
				pageResult = queryRegulationNotices();
				break;
			case 4096:
				// Registers the logged-in coach's device; the result stays empty.
				DeviceUtils.insertCoachInfo(AppContext.cityName, AppContext.companyId);
				break;
			// A non-empty "studentId" in eParams selects the student reset with query as a
			// Student; otherwise query must be a PasswordRequest for the coach's own reset. Either
			// raw reply becomes the item.
			case 4097:
				if (StringUtils.isNotEmpty(eParams.get("studentId"))) {
					String resetStudentPassword = resetStudentPassword((Student) query);
					pageResult.getItems().add(resetStudentPassword);
				} else {
					String resetPassword = resetPassword((PasswordRequest) query);
					pageResult.getItems().add(resetPassword);
				}
				break;
			case 4098:
				pageResult = queryLoginResponse((LoginResponse) query, startRow, pageSize);
				break;
			// Insert and update both go through saveFeedback with the action as given, and delete
			// goes by id. For all three, only a reply shorter than two characters raises an alert,
			// and a longer non-"OK" reply is returned as an item. No action means a paged feedback
			// query.
			case 4105: {
				String action = eParams.get("action");
				if ("insert".equals(action)) {
					Feedback feedback = (Feedback) query;
					String response = saveFeedback(feedback, action);
					if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
						pageResult.getItems().add(response);
					} else if (response.length() < 2) {
						throw RequestException.alert("提交反馈失败，请重试！");
					} else {
						pageResult.getItems().add(response);
					}
				} else if ("update".equals(action)) {
					Feedback feedback = (Feedback) query;
					String response = saveFeedback(feedback, action);
					if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
						pageResult.getItems().add(response);
					} else if (response.length() < 2) {
						throw RequestException.alert("提交反馈失败，请重试！");
					} else {
						pageResult.getItems().add(response);
					}
				} else if ("delete".equals(action)) {
					Feedback feedback = (Feedback) query;
					String response = deleteFeedback(feedback);
					if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
						pageResult.getItems().add(response);
					} else if (response.length() < 2) {
						throw RequestException.alert("删除反馈失败，请重试！");
					} else {
						pageResult.getItems().add(response);
					}
				} else {
					Feedback feedback = (Feedback) query;
					pageResult = queryFeedback(feedback, startRow, pageSize);
				}
				break;
			}
			// Leave information uses the same four-way split and reply handling as feedback. The
			// delete failure message is the same text the feedback branch uses.
			case 4113: {
				String action = eParams.get("action");
				if ("insert".equals(action)) {
					LeaveInfo leaveInfo = (LeaveInfo) query;
					String response = saveLeaveInfo(leaveInfo, action);
					if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
						pageResult.getItems().add(response);
					} else if (response.length() < 2) {
						throw RequestException.alert("保存失败，请重试！");
					} else {
						pageResult.getItems().add(response);
					}
				} else if ("update".equals(action)) {
					LeaveInfo leaveInfo = (LeaveInfo) query;
					String response = saveLeaveInfo(leaveInfo, action);
					if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
						pageResult.getItems().add(response);
					} else if (response.length() < 2) {
						throw RequestException.alert("保存失败，请重试！");
					} else {
						pageResult.getItems().add(response);
					}
				} else if ("delete".equals(action)) {
					LeaveInfo leaveInfo = (LeaveInfo) query;
					String response = deleteLeaveInfo(leaveInfo);
					if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
						pageResult.getItems().add(response);
					} else if (response.length() < 2) {
						throw RequestException.alert("删除反馈失败，请重试！");
					} else {
						pageResult.getItems().add(response);
					}
				} else {
					LeaveInfo leaveInfo = (LeaveInfo) query;
					pageResult = queryLeaveInfos(leaveInfo, startRow, pageSize);
				}
				break;
			}
			case 4114:
				pageResult = queryLeaveInfos((LeaveInfo) query, startRow, pageSize);
				break;
			// Only the action "query" does anything; any other action returns the empty result.
			case 4128:
				if ("query".equals(eParams.get("action"))) {
					AddressBookEntry addressBookEntry = (AddressBookEntry) query;
					pageResult = queryAddressBook(addressBookEntry, startRow, pageSize);
				}
				break;
			case 4129: {
				Message message = (Message) query;
				String response = addMessage(message);
				if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
					pageResult.getItems().add(response);
				} else if (response.length() >= 2) {
					throw RequestException.alert("添加消息失败！" + response.substring(2) + "请重试！");
				} else {
					throw RequestException.alert("添加消息失败，请重试！");
				}
				break;
			}
			// A non-empty "messageId" uploads that message with the whole eParams as overrides and
			// discards the reply, so the result stays empty. Without one, the message list is
			// fetched.
			case 4130:
				if (StringUtils.isNotEmpty(eParams.get("messageId"))) {
					uploadMessageData(eParams);
				} else {
					pageResult = fetchMessages();
				}
				break;
			// The reply is sent with eParams as overrides, so a "baseUrl", "userId" or
			// "dynamicKey" entry redirects it, as in uploadMessageData.
			case 4131: {
				ReplyInfo replyBean = (ReplyInfo) query;
				String response = replyMessage(replyBean, eParams);
				if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
					pageResult.getItems().add(response);
				} else if (response.length() >= 2) {
					throw RequestException.alert("回复失败！" + response.substring(2) + "请重试！");
				} else {
					throw RequestException.alert("回复失败，请重试！");
				}
				break;
			}
			case 4132: {
				FriendApplyRecord record = (FriendApplyRecord) query;
				String response = addFriend(record);
				if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
					pageResult.getItems().add(response);
				} else if (response.length() >= 2) {
					throw RequestException.alert("添加好友失败！" + response.substring(2) + "请重试！");
				} else {
					throw RequestException.alert("添加好友失败，请重试！");
				}
				break;
			}
			case 4133:
				pageResult = queryTemplates((TemplateInfo) query);
				break;
			// The whole eParams map is handed to fetchParam, which uses only "paramId". The raw
			// reply becomes the item.
			case 13057: {
				String response = fetchParam(eParams);
				pageResult.getItems().add(response);
				break;
			}
			case 20545:
				pageResult = queryCoachAnnualReview((TheoryExamRecord) query, startRow, pageSize);
				break;
			case 65553: {
				// 登录
				eParams.put("deviceType", DeviceType.android.getName());
				eParams.put("appType", AppType.COACH.getName());
				eParams.put("appVersion", AppContext.appVersion);
				eParams.put("deviceName", AppContext.deviceModel);
				eParams.put("systemVersion", AppContext.osVersion);
				String deviceId = eParams.get("deviceId");
				// A device id such as "abc" is sent as "abc(" + `deviceModel` + ")". A null
				// device id is left absent.
				if (deviceId != null) {
					eParams.put("deviceId", deviceId + "(" + AppContext.deviceModel + ")");
				}
				if (StringUtils.isEmpty2(AppContext.companyId)) {
					throw RequestException.alert("请选择驾校");
				}
				// The login URL comes from AppContext.getLoginUrl() rather than the service URL.
				// The current time in milliseconds is appended as a "timestamp" query value, for
				// example ?timestamp=1700000000000, so each login URL differs.
				String url = AppContext.getLoginUrl() + "?timestamp=" + (new Date().getTime());
				String responseJson = HttpUtil.postForm(url, eParams, "UTF-8");
				// An empty reply body is treated as bad credentials before any JSON parsing is
				// tried.
				if (StringUtils.isEmpty2(responseJson)) {
					throw RequestException.alert("登录失败，请检查用户名和密码是否正确");
				}
				ApiResponse apiResponse = JSONUtil.fromJson(responseJson, ApiResponse.class);
				// Login succeeds only when errorCode is exactly "0". An empty or other code alerts
				// with errorMsg, or with the generic credentials message when errorMsg is empty.
				if (StringUtils.isEmpty2(apiResponse.getErrorCode()) || !"0".equals(apiResponse.getErrorCode())) {
					throw RequestException.alert(
							(StringUtils.isNotEmptyAsBoolean(apiResponse.getErrorMsg()) ? apiResponse.getErrorMsg() : "登录失败，请检查用户名和密码是否正确"));
				}

				// On success the LoginResponse JSON is carried in the errorMsg field, so that
				// field is parsed a second time into the login data.
				LoginResponse response = JSONUtil.fromJson(apiResponse.getErrorMsg(), LoginResponse.class);
				if (response == null) {
					throw RequestException.alert("登录失败，请检查用户名和密码后再试一次");
				}
				// This key is what every later service call reads from AppContext.dynamicKey. The
				// entered username and password are also kept in AppContext.
				AppContext.dynamicKey = response.getDetailInfo().getParam1();
				AppContext.userName = eParams.get("username");
				AppContext.password = eParams.get("password");
				// With "USER_ISSCHOOL" set to "true", user types 1, 3 and 4 may log in; otherwise
				// only type 3 may. Types 2 and 10 get their own alerts, and any other type is
				// refused. For example, type 4 passes the first rule but is rejected by the
				// second.
				if ("true".equals(eParams.get("USER_ISSCHOOL"))) {
					if (!(3 == response.getUserType() || 1 == response.getUserType() || 4 == response.getUserType())) {
						if (2 == response.getUserType()) {
							throw RequestException.alert("学员");
						}
						if (10 == response.getUserType()) {
							throw RequestException.alert("代理");
						}
						throw RequestException.alert("非授权用户，不允许登录");
					}
				} else {
					if (!(3 == response.getUserType())) {
						if (2 == response.getUserType()) {
							throw RequestException.alert("学员");
						}
						if (10 == response.getUserType()) {
							throw RequestException.alert("代理");
						}
						if (1 == response.getUserType() || 4 == response.getUserType()) {
							throw RequestException.alert("管理员或者普通员工");
						}
						throw RequestException.alert("非授权用户，不允许登录");
					}
				}
				pageResult.getItems().add(response);
				break;
			}
			// Saves a template; updateTemplate chooses insert or update from whether the template
			// id is null, and only an "OK" reply is returned.
			case 66129: {
				TemplateInfo info = (TemplateInfo) query;
				String response = updateTemplate(info);
				if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
					pageResult.getItems().add(response);
				} else if (response.length() >= 2) {
					throw RequestException.alert("修改模板失败！" + response.substring(2) + "请重试！");
				} else {
					throw RequestException.alert("修改模板失败，请重试！");
				}
				break;
			}
			// Deletes a template by id; a reply without "OK" raises an alert that includes its
			// text after the first two characters.
			case 66130: {
				TemplateInfo info = (TemplateInfo) query;
				String response = deleteTemplate(info);
				if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
					pageResult.getItems().add(response);
				} else if (response.length() >= 2) {
					throw RequestException.alert("删除模板失败！" + response.substring(2) + "请重试！");
				} else {
					throw RequestException.alert("删除模板失败，请重试！");
				}
				break;
			}
			// The branch depends on the value stored under the key "examArrage": that same string
			// selects the arrangement student list, and "examAudit" selects the audit student
			// list. Any other value, or none, returns an empty result.
			case 66131: {
				String ExamAuditId = eParams.get("ExamAuditId");
				String ExamArrangeId = eParams.get("examArrangeId");
				String businessType = eParams.get("examArrage");
				if ("examArrage".equals(businessType)) {
					Student tmpStudent = (Student) query;
					pageResult = queryExamArrangeStudents(ExamArrangeId, tmpStudent, startRow, pageSize);
				} else if ("examAudit".equals(businessType)) {
					Student tmpStudent = (Student) query;
					pageResult = queryExamAudit(ExamAuditId, tmpStudent, startRow, pageSize);
				}
				break;
			}
			// Unknown operation codes are not errors; they return the empty PageResult created
			// above.
			default:
				break;
		}
		// Most write branches either put exactly one reply string into the items or throw an alert
		// before reaching this return.
		return pageResult;
	}


}
