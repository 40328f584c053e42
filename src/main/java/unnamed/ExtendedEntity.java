/*
 * Contract for entities that carry a list of ExamProperty extension values, plus flags saying
 * whether query and paging loads should fill that list.
 */
package unnamed;

import java.util.List;

/**
 * 带扩展属性的实体
 */
public interface ExtendedEntity {

	public List<ExamProperty> getPropertyExtList();

	public void setPropertyExtList(List<ExamProperty> propertyExtList);

	/**
	 * 查询时是否读取扩展属性
	 * */
	public boolean isReadExtPropertyByQuery();

	/**
	 * 分页时是否读取扩展属性
	 * */
	public boolean isReadExtPropertyByPaging();

}
