package unnamed;

/**
 * 汉字转拼音，同 PinyinHelper2（各方法继承自 PinyinHelper2）
 */
public class PinyinUtils extends PinyinHelper2 {

    /** 全拼，同 toPinyinFull */
    public static String toPinyin(String str) {
        return toPinyinFull(str);
    }
}
