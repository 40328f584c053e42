/*
 * Entity contract that also carries a FlowRecordBean task, re-declaring the inherited Entity
 * members without changing their signatures.
 */
package unnamed;

import java.util.List;

public interface TaskRecord extends Entity {
	public FlowRecordBean getTask();

	public void setTask(FlowRecordBean task);

	@Override
	public String getId();

	@Override
	public void setId(String id);

	@Override
	public String getCompanyId();

	@Override
	public void setCompanyId(String companyId);

	@Override
	public String getOperator();

	@Override
	public void setOperator(String operator);

	@Override
	public String getOperateTime();

	@Override
	public void setOperateTime(String operateTime);

	@Override
	public Integer getVersion();

	@Override
	public void setVersion(Integer version);

	@Override
	public List<String> mustUpdatePropertys();

	@Override
	public List<String> readExcludePropertys();

	@Override
	public boolean isEntityCopy();

	@Override
	public Integer getBeginRowNumber();

	@Override
	public void setBeginRowNumber(Integer beginRowNumber);

	@Override
	public Integer getEndRowNumber();

	@Override
	public void setEndRowNumber(Integer endRowNumber);

	@Override
	public void setOrderBy(String orderBy);

	@Override
	public void setChangePropNames(String[] changePropNames);

	/**
	 * Declared to return Object, so callers must cast the copy before using it as a TaskRecord.
	 */
	@Override
	public Object deepClone();
}
