package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数组工具方法。
 */
public final class ArrayHelper {

    private ArrayHelper() {
    }

    /** 数组转为可修改的列表 */
    public static List<String> toList(String[] array) {
        return array == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(array));
    }
}
