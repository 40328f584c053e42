/*
 * Tree-node contract: a code, a nullable Boolean disabled flag and an untyped children list.
 */
package unnamed;

import java.util.List;

/**
 * 树节点
 */
public interface TreeItem {

	public String getCode();

	public void setCode(String code);

	public Boolean getDisabled();

	public void setDisabled(Boolean disabled);

	public List getChildren();

	public void setChildren(List children);

}
