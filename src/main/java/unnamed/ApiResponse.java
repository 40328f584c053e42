package unnamed;

/**
 * 登录接口（busLogin2）的应答：errorCode 为 "0" 时 errorMsg 是登录用户的 JSON，否则是错误信息
 */
public class ApiResponse {

	private String errorCode;
	private String errorMsg;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
