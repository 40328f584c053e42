/*
 * Converts text to pinyin in two stages. toPinyinInitials or toPinyinFull first turns each
 * character into a space-terminated token whose readings are comma-separated. toTokenCounts then
 * splits that into one map of distinct readings per character, and combinePinyinTokens joins one
 * reading from each character in every possible way, separating the results with commas. Output is
 * lowercase with no tones, and toPinyin is the same as toPinyinFull.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class PinyinUtils {

    /** 全拼，同 toPinyinFull */
    public static String toPinyin(String str) {
        return toPinyinFull(str);
    }

	/**
	 * 将汉子转为首拼首字母 如 zhongguo 中国，转为 zg
	 * 
	 * @param str 待转换的字符串
	 * @return 首字母组合，多音字的各种组合之间用逗号分隔
	 */
	public static String toPinyinInitials(String str) {
		// A null str throws a NullPointerException. An empty str returns an empty string.
		String pinyinName = "";
		char[] nameChar = str.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

		// Each character adds one space-terminated token. For example, 中国 becomes "z g " and
		// combines to "zg".
		for (int i = 0; i < nameChar.length; i++) {
			// Characters above 128 are looked up, and all others are copied as they are. An input
			// space or comma therefore also acts as a separator.
			if (nameChar[i] > 128) {
				try {
					// pinyin4j returns null for characters that have no Chinese reading, such as
					// full-width punctuation.
					String[] tt = PinyinHelper.toHanyuPinyinStringArray(
							nameChar[i], defaultFormat);
					// When no reading is found, the character adds only an empty token, which
					// drops out when combined.
					if (tt != null) {
						// Readings that share a first letter give equal tokens here. toTokenCounts
						// then merges them, so a character whose readings start with the same
						// letter adds no extra combinations.
						for (int j = 0; j < tt.length; j++) {
							// 取首字母
							pinyinName += tt[j].charAt(0);
							// 多音字之间用逗号分隔
							if (j != (tt.length - 1)) {
								pinyinName += ",";
							}
						}
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinName += nameChar[i];
			}
			// 用空格来分割不同的字
			pinyinName += " ";
		}
		// 对多音字进行组合
		return combinePinyinTokens(toTokenCounts(pinyinName));
	}

	/**
	 * Walks the string like toPinyinInitials but keeps whole readings. A character with readings a
	 * and b followed by one with reading c gives ac,bc in an undefined order.
	 */
	public static String toPinyinFull(String str) {
		String pinyinName = "";
		char[] nameChar = str.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

		for (int i = 0; i < nameChar.length; i++) {
			if (nameChar[i] > 128) {
				try {
					String[] tt = PinyinHelper.toHanyuPinyinStringArray(
							nameChar[i], defaultFormat);
					if (tt != null) {
						for (int j = 0; j < tt.length; j++) {
							// 取全部拼音
							pinyinName += tt[j];
							// 多音字之间用逗号分隔
							if (j != (tt.length - 1)) {
								pinyinName += ",";
							}
						}
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinName += nameChar[i];
			}
			// 用空格来分割不同的字
			pinyinName += " ";
		}
		// 对多音字进行组合
		return combinePinyinTokens(toTokenCounts(pinyinName));
	}

	/**
	 * Returns one map per token, in order. "z,c q " gives [{z=1, c=1}, {q=1}].
	 */
	public static List<Map<String, Integer>> toTokenCounts(String str) {
		List<Map<String, Integer>> retList = new ArrayList<Map<String, Integer>>();

		// Trailing empty tokens are dropped by split. Inner empty tokens combine as empty strings.
		String[] tokenArray = str.split(" ");

		for (String noSegToken : tokenArray) {
			Map<String, Integer> tokenCountMap = new Hashtable<String, Integer>();
			// 读音之间用逗号分隔
			String[] segToken = noSegToken.split(",");

			for (String token : segToken) {
				// Readings that give the same initial collapse into one key, with its count
				// raised. Only the keys matter to combinePinyinTokens.
				Integer count = tokenCountMap.get(token);
				if (null == count) {
					tokenCountMap.put(token, new Integer(1));
				} else {
					tokenCountMap.remove(token);
					tokenCountMap.put(token, (count + 1));
				}
			}
			retList.add(tokenCountMap);
		}
		return retList;
	}

	/**
	 * Folds the maps from left to right, pairing every combination built so far with every key of
	 * the next map.
	 */
	public static String combinePinyinTokens(
			List<Map<String, Integer>> tokenList) {
		Map<String, Integer> preTokenCountMap = null;
		// Builds the cross product of all readings. Three characters with two distinct readings
		// each give 8 results.
		for (int i = 0; i < tokenList.size(); i++) {
			// 存储当前拼音组合的map
			Map<String, Integer> resultTokenCountMap = new Hashtable<String, Integer>();
			// preTokenCountMap always holds a map built here, never one from tokenList, so the
			// clear below leaves the caller's maps intact.
			if (null != preTokenCountMap) {
				for (String preToken : preTokenCountMap.keySet()) {
					Map<String, Integer> curTokenCountMap = tokenList.get(i);
					for (String curToken : curTokenCountMap.keySet()) {
						// The value 1 is a placeholder, and equal joins collapse. With readings
						// {a, ab} followed by {bc, c}, both a+bc and ab+c give abc.
						resultTokenCountMap.put(preToken + curToken, 1);
					}
				}
				// A map from toTokenCounts always holds at least one key, possibly an empty one.
				// An empty map passed in directly leaves the result empty, so that step is skipped
				// and the previous combinations are kept.
				if (resultTokenCountMap.size() > 0) {
					preTokenCountMap.clear();
				}
			} else {
				Map<String, Integer> curTokenCountMap = tokenList.get(i);
				for (String curToken : curTokenCountMap.keySet()) {
					resultTokenCountMap.put(curToken, 1);
				}
			}

			// 更新pre列表
			if (resultTokenCountMap.size() > 0) {
				preTokenCountMap = resultTokenCountMap;
			}
		}
		// The order of the combinations follows Hashtable iteration, so it is not defined.
		String ret = "";
		if (null != preTokenCountMap) {
			for (String pinyin : preTokenCountMap.keySet()) {
				ret = ret + pinyin + ",";
			}
		}
		// Removes the trailing comma. When every token is empty, the result is an empty string.
		return ret.length() > 0 ? ret.substring(0, ret.length() - 1) : ret;
	}
}
