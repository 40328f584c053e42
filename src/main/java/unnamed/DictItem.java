/*
 * Holds one dictionary entry as a tree node of its own type, carrying its type, operator, update
 * date and a system flag. The parent link is stored here and read by getParent; setNewParent is
 * the method that changes it.
 */
package unnamed;

import com.dravofen.framework.domain.tree.TreeNode;

import java.util.List;

public class DictItem extends TreeNode<DictItem> {

    /**
     * Starts null, so a new item is a root until setNewParent gives it a DictItem.
     */
    private DictItem parent = null;


    @Override
    public String getOperator() {
        return operator;
    }

    @Override
    public void setOperator(String operator) {
        this.operator = operator;
    }


    private List<Object> extPropertys;
    private String operator;
    private DictType dictType;
    private String updateDate;
    /**
     * Defaults to false, and only setSysDict changes it.
     */
    private boolean sysDict = false;


    public DictItem() {
    }

    public DictType getDictType() {
        return dictType;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public boolean isSysDict() {
        return sysDict;
    }

    public void setDictType(DictType dictType) {
        this.dictType = dictType;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setSysDict(boolean sysDict) {
        this.sysDict = sysDict;
    }

    @Override
    public DictItem getParent() {
        return parent;
    }

    @Override
    public void setParent(DictItem parent)
    {

    }

    /**
     * A null argument clears the link, and a DictItem replaces it. Any other type leaves the
     * current parent unchanged.
     */
    @Override
    public void setNewParent(Object newParent) {
        if (newParent==null)
        {
            this.parent=null;
        }
        else if (newParent instanceof DictItem)
        {
            this.parent=(DictItem)newParent;
        }
    }

    /**
     * Copies the id and name from the entity and creates a fresh DictType. After this constructor
     * dictType is not null, unlike after the no-argument one.
     */
    public DictItem(NamedEntity entity) {
        dictType = new DictType();
        setId(entity.getId());
        setName(entity.getName());
    }
}
