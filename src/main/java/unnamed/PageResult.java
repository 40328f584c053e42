/*
 * Carries one page of items plus a total count and the counts zyCount and gkCount, each set on its
 * own. Nothing ties totalCount to the size of items.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询结果：本页记录与总记录数
 */
public class PageResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty rather than null. Serializing succeeds only if the stored list and its items
	 * are serializable.
	 */
	private List<T> items = new ArrayList<T>();
	private int totalCount;
	private int zyCount;
	private int gkCount;

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getZyCount() {
		return zyCount;
	}

	public void setZyCount(int zyCount) {
		this.zyCount = zyCount;
	}

	public int getGkCount() {
		return gkCount;
	}

	public void setGkCount(int gkCount) {
		this.gkCount = gkCount;
	}
}
