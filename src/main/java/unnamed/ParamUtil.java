package unnamed;

/**
 * 参数值转换，与 NumberUtils 相同（toInt、toBoolean 等继承自 NumberUtils）。
 */
public class ParamUtil extends NumberUtils {
}
