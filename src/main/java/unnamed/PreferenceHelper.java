package unnamed;

/**
 * 描述：与 PreferenceUtils 相同（getPreferences 继承自 PreferenceUtils）
 */
public class PreferenceHelper extends PreferenceUtils {
}
