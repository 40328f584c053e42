/*
 * Plain data holder for a user account: password, contact details, security question and answer,
 * card number, openId, user type, an attached UserProfile, and assigned, enabled and encrypt
 * flags. Every getter and setter reads or writes one field directly, with no checks or conversion.
 */
package unnamed;

public class PasswordRequest extends NamedExtendedEntity implements OperatorInfo {

    private String answer;
    private boolean assigned;
    private String cardNumber;
    private UserProfile detailInfo;
    private String email;
    /**
     * Boxed, so it stays null until setEnabled is called, while the primitive assigned starts as
     * false.
     */
    private Boolean enabled;
    private String mobile;
    private String nickName;
    private String openId;
    private String password;
    private String question;
    /**
     * Boxed like enabled, so getUserType returns null when it was never set.
     */
    private Integer userType;
    private String username;
    // 默认加密，不参与序列化
    private transient boolean encrypt = true;

    /**
     * 获取密保答案
     */
    public String getAnswer() {
        return answer;
    }

    /**
     * 获取卡号
     */
    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * 获取扩展信息
     */
    public UserProfile getDetailInfo() {
        return detailInfo;
    }

    /**
     * 获取电子邮箱
     */
    public String getEmail() {
        return email;
    }

    @Override
    public Boolean getEnabled() {
        return enabled;
    }

    /**
     * 获取手机号码
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * There is no separate name field: the inherited name property is stored in username, so
     * getName and setName both use the same value.
     */
    @Override
    public String getName() {
        return username;
    }

    /**
     * 获取用户昵称
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * 获取用户openId
     */
    public String getOpenId() {
        return openId;
    }

    /**
     * 获取用户密码
     */
    public String getPassword() {
        // Returns the password exactly as it was last stored; nothing in this class encodes it,
        // whatever the encrypt flag holds.
        return password;
    }

    /**
     * 获取密保问题
     */
    public String getQuestion() {
        return question;
    }

    /**
     * 获取用户类型
     */
    public Integer getUserType() {
        return userType;
    }

    /**
     * 是否已分配
     */
    public boolean isAssigned() {
        return assigned;
    }

    /**
     * 是否加密
     */
    public boolean isEncrypt() {
        // Starts as true for each new instance and changes only through setEncrypt.
        return encrypt;
    }

    /**
     * 设置密保答案
     * @param answer 密保答案
     */
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * 设置是否已分配
     */
    public void setAssigned(boolean assigned) {
        this.assigned = assigned;
    }

    /**
     * 设置卡号
     * @param cardNumber 卡号
     */
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * 设置扩展信息
     * @param detailInfo 扩展信息
     */
    public void setDetailInfo(UserProfile detailInfo) {
        // Stores the given UserProfile reference itself, so later changes to that object show
        // through getDetailInfo.
        this.detailInfo = detailInfo;
    }

    /**
     * 设置电子邮箱
     * @param email 电子邮箱
     */
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 设置是否加密
     * @param encrypt 是否加密
     */
    public void setEncrypt(boolean encrypt) {
        // Only records the flag; the password field is left unchanged.
        this.encrypt = encrypt;
    }

    /**
     * 设置手机号码
     * @param mobile 手机号码
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void setName(String name) {
        this.username = name;
    }

    /**
     * 设置用户昵称
     * @param nickName 用户昵称
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 设置用户openId
     */
    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * 设置用户密码
     * @param password 用户密码
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 设置密保问题
     * @param question 密保问题
     */
    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * 设置用户类型
     * @param userType 用户类型
     */
    public void setUserType(Integer userType) {
        this.userType = userType;
    }
}
