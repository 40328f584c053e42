/*
 * Orders staff by comparing their full pinyin strings character by character.
 */
package unnamed;

import java.util.Comparator;

/**
 * 按姓名的拼音排序人员
 */
public class NameComparator implements Comparator<StaffProfile> {

    @Override
    public int compare(StaffProfile o1, StaffProfile o2) {
        // A null name becomes an empty key and sorts first. Pinyin is computed again on every
        // comparison.
        return pinyin(o1.getName()).compareTo(pinyin(o2.getName()));
    }

    private static String pinyin(String name) {
        return name == null ? "" : PinyinUtils.toPinyinFull(name);
    }
}
