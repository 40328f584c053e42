/*
 * Declares what a serializable record type must provide: an id, a company id, operator and
 * operate-time strings, a version, a begin and end row window, ordering, property lists to force
 * on update or leave out on read, and a deep copy.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * Entity interface
 * 
 */
public interface Entity extends Serializable {

	public void setId(String id);


	public String getId();



	
	public void setCompanyId(String companyId);

	public String getCompanyId();

	public String getOperator();

	public void setOperator(String operator);

	public String getOperateTime();

	public void setOperateTime(String operateTime);

	
	/**
	 * The row bounds are boxed Integers, so an implementation may hold null for either.
	 */
	public void setBeginRowNumber(Integer beginRowNumber);
	public void setEndRowNumber(Integer endRowNumber);
	public Integer getBeginRowNumber();
	public Integer getEndRowNumber();
	
	/**
	 * 版本号
	 * */
	public Integer getVersion();
	/**
	 * 版本号
	 * */
	public void setVersion(Integer version);

	public void setOrderBy(String orderBy);
	
	/**
	 * 必须更新的属性
	 * */
	public List<String> mustUpdatePropertys();
	/**
	 * 更新状态时 仅修改一些指定的属性
	 * */
	public void setChangePropNames(String[] changePropNames);
	
	/**
	 * Returns Object, so callers must cast the copy back to the concrete type.
	 */
	public Object deepClone();

	/**
	 * 查询时排除一些属性。
	 * */
	public  List<String> readExcludePropertys();
	/**
	 * 是否为拷贝的实体
	 * */
	public boolean isEntityCopy();

}
