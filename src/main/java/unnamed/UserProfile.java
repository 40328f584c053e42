/*
 * Plain holder for three strings about the logged-in user. Setters store values as given with no
 * checks, and unset fields read null.
 */
package unnamed;

/**
 * 登录用户的详细信息（LoginResponse.detailInfo）：param1 是登录时下发的动态口令
 */
public class UserProfile {
	private String param1;
	private String cardNumber;
	private String face;

	public String getParam1() {
		return param1;
	}

	public void setParam1(String param1) {
		this.param1 = param1;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}
}
