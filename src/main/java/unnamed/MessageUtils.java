package unnamed;

/**
 * 描述：提示信息工具类，与 ToastUtils 相同（show、showMessage、showToast 均继承自 ToastUtils）
 */
public class MessageUtils extends ToastUtils {
}
