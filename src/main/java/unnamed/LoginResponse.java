/*
 * Holds the account data of a logged-in user as a plain bean. The OperatorInfo name accessors are
 * backed by the username field. Every getter and setter reads or writes its field directly, with
 * no checks or conversion. Only encrypt has a default value and is transient.
 */
package unnamed;

public class LoginResponse extends NamedExtendedEntity implements OperatorInfo {
	private String username;
	private String password;
	private Integer userType;
	private String openId;
	private Long openLongId;
	private String nickname;
	private String email;
	private String mobile;
	private String cardNumber;
	private Boolean enabled;
	private String question;
	private String answer;
	/**
	 * assigned is a primitive, so it reads false when never set, while the Boolean enabled can be
	 * null.
	 */
	private boolean assigned;
	private UserProfile detailInfo;
	/**
	 * Being transient keeps this field out of Java serialization; each new instance starts it at
	 * true.
	 */
	private transient boolean encrypt = true;//返回时是否加密，默认加密
	
	public LoginResponse() {
	}

	
	
	
	public String getAnswer() {
		return answer;
	}




	public String getCardNumber() {
		return cardNumber;
	}




	public UserProfile getDetailInfo() {
		return detailInfo;
	}




	public String getEmail() {
		return email;
	}




	/**
	 * This can return null, and unboxing it straight into a condition throws NullPointerException.
	 */
	@Override
	public Boolean getEnabled() {
		return enabled;
	}




	public String getMobile() {
		return mobile;
	}




	/**
	 * The name is the login username, not the nickname; setName writes the same field.
	 */
	@Override
	public String getName() {
		return username;
	}




	public String getNickname() {
		return nickname;
	}


	



	public String getOpenId() {
		return openId;
	}




	public Long getOpenLongId() {
		return openLongId;
	}




	public String getPassword() {
		return password;
	}




	public String getQuestion() {
		return question;
	}




	public Integer getUserType() {
		return userType;
	}




	public boolean isAssigned() {
		return assigned;
	}
	
	


	/**
	 * Reports whether returned data should be encrypted; it is true unless setEncrypt changed it.
	 */
	public boolean isEncrypt() {
		return encrypt;
	}




	public void setAnswer(String answer) {
		this.answer = answer;
	}




	public void setAssigned(boolean assigned) {
		this.assigned = assigned;
	}




	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}




	public void setDetailInfo(UserProfile detailInfo) {
		this.detailInfo = detailInfo;
	}




	public void setEmail(String email) {
		this.email = email;
	}




	@Override
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}




	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}




	public void setMobile(String mobile) {
		this.mobile = mobile;
	}




	@Override
	public void setName(String name) {
		this.username = name;
		
	}




	public void setNickname(String nickname) {
		this.nickname = nickname;
	}




	public void setOpenId(String openId) {
		this.openId = openId;
	}




	public void setOpenLongId(Long openLongId) {
		this.openLongId = openLongId;
	}




	public void setPassword(String password) {
		this.password = password;
	}




	public void setQuestion(String question) {
		this.question = question;
	}




	public void setUserType(Integer userType) {
		this.userType = userType;
	}


}
