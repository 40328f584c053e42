/*
 * Combines a name with a list of ExamProperty extensions and searches over that list. Every search
 * goes through getPropertyExtList, so it never sees a null list. A single-result search returns
 * the first match in list order, or null. A list search returns a new list that may be empty. The
 * two read flags are only stored and returned here.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class NamedExtendedEntity extends ReportBase implements NamedEntity, ExtendedEntity{
	private String name;
	/**
	 * May be null after setPropertyExtList(null), so read it through getPropertyExtList rather
	 * than directly.
	 */
	private List<ExamProperty> propertyExtList;
	/**
	 * Query reads extended properties by default, while paging does not.
	 */
	private boolean readExtPropertyByQuery = true;
	private boolean readExtPropertyByPaging = false;

	/**
	 * Returns the first match only. Every property needs a non-null name, or the comparison
	 * throws.
	 */
	public ExamProperty getExtProperty(String examPropertyName) {
		List<ExamProperty> properties = getPropertyExtList();
		for(ExamProperty property : properties){
			// equals is called on the stored name, so a null argument finds nothing rather than
			// throwing.
			if(property.getName().equals(examPropertyName)){
				return property;
			}
		}
		return null;
	}

	/**
	 * Returns a new list. Properties with a null type are skipped, so a null argument matches
	 * nothing.
	 */
	public List<ExamProperty> getExtPropertyByType(String examPropertyType) {
		List<ExamProperty> properties = getPropertyExtList();
		List<ExamProperty> rs = new ArrayList<ExamProperty>();
		for(ExamProperty property : properties){
			if(property.getType()!=null && property.getType().equals(examPropertyType)){
				rs.add(property);
			}
		}
		return rs;
	}

	/**
	 * Returns a new list. Properties with a null use range never match.
	 */
	public List<ExamProperty> getExtPropertyByUseRange(String examPropertyUseRange) {
		List<ExamProperty> properties = getPropertyExtList();
		List<ExamProperty> rs = new ArrayList<ExamProperty>();
		for(ExamProperty property : properties){
			if(property.getUseRange()!=null && property.getUseRange().equals(examPropertyUseRange)){
				rs.add(property);
			}
		}
		return rs;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public List<ExamProperty> getPropertyExtList() {
		// Never returns null. After setPropertyExtList(null), the next call installs a fresh empty
		// list.
		if (propertyExtList == null) {
			propertyExtList = new ArrayList<>();
		}
		return propertyExtList;
	}

	@Override
	public boolean isReadExtPropertyByPaging() {
		return readExtPropertyByPaging;
	}

	@Override
	public boolean isReadExtPropertyByQuery() {
		return readExtPropertyByQuery;
	}

	/**
	 * Always returns null.
	 */
	public List<String> mustUpdateProperties() {
		return null;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setPropertyExtList(List<ExamProperty> propertyExtList) {
		// Stores the caller's list itself, so later changes to that list show up in every search.
		this.propertyExtList = propertyExtList;
	}

	public void setReadExtPropertyByPaging(boolean readExtPropertyByPaging) {
		this.readExtPropertyByPaging = readExtPropertyByPaging;
	}

	public void setReadExtPropertyByQuery(boolean readExtPropertyByQuery) {
		this.readExtPropertyByQuery = readExtPropertyByQuery;
	}

	/**
	 * All three fields must be equal. Properties with a null type or use range are skipped, and
	 * the first match wins.
	 */
	public ExamProperty getExtProperty(String examPropertyName, String examPropertyType, String examPropertyUseRange) {
		List<ExamProperty> properties = getPropertyExtList();
		for(ExamProperty property : properties){
			// The name is compared first with no null check, so a property with a null name throws
			// even when its type or use range would not match.
			if(property.getName().equals(examPropertyName) && property.getType()!=null && property.getType().equals(examPropertyType)
					&& property.getUseRange()!=null && property.getUseRange().equals(examPropertyUseRange)){
				return property;
			}
		}
		return null;
	}

	/**
	 * Matches on name and type only and ignores use range. The first property in list order wins;
	 * with no match the result is null.
	 */
	public ExamProperty getExtPropertyByType(String examPropertyName, String examPropertyType) {
		List<ExamProperty> properties = getPropertyExtList();
		for(ExamProperty property : properties){
			if(property.getName().equals(examPropertyName) && property.getType()!=null && property.getType().equals(examPropertyType)){
				return property;
			}
		}
		return null;
	}

	/**
	 * Matches on name and use range only and ignores type. The first property in list order wins;
	 * with no match the result is null.
	 */
	public ExamProperty getExtPropertyByUseRange(String examPropertyName, String examPropertyUseRange) {
		List<ExamProperty> properties = getPropertyExtList();
		for(ExamProperty property : properties){
			if(property.getName().equals(examPropertyName) && property.getUseRange()!=null && property.getUseRange().equals(examPropertyUseRange)){
				return property;
			}
		}
		return null;
	}

}
