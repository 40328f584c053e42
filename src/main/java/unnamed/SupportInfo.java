/*
 * Static mutable fields visible to every thread, all starting as empty strings.
 */
package unnamed;

/**
 * 技术支持热线：PropertiesUpdater 从 phone.properties 填入，登录页保存到偏好设置
 */
public class SupportInfo {
    public static String phoneNumber = "";
    public static String phoneTitle = "";
    public static String defaultPhoneNumber = "";
}
