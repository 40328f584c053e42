/*
 * Abstract base for tree entities. Each node keeps its own children list, while subclasses store
 * the parent link through setParent, getParent and setNewParent. Every re-parenting goes through
 * moveTo: addChild, setChildren and removeChild all call it. moveTo detaches the node from its old
 * parent's list, appends it to the new parent's list, then calls setNewParent. getChildren(true),
 * getRoot and getAllParent walk that structure recursively.
 */
package com.dravofen.framework.domain.tree;

import java.util.ArrayList;
import java.util.List;

import unnamed.NamedExtendedEntity;
import unnamed.TreeItem;

public  abstract class TreeNode<T extends TreeNode> extends NamedExtendedEntity implements TreeItem,Cloneable{

	protected static String [] excludeClonePropertys={"log","longId","needUpdate"
		,"entityCopy","provider","parent","children"};
	/**
	 * Created lazily by getChildren(boolean). getHasChildren reads the field directly, so it
	 * returns false until the list exists and holds at least one node.
	 */
	private List<T> children;
	private transient int idGenType=0;

	public TreeNode() {
	}
	
	public void addChild(T child) {
		addChild(child,true);
	}
	public abstract void setParent(T parent);
	public abstract T getParent();
	public abstract void setNewParent(Object parent);
	
	public List<T> getAllChilds(){
		return getChildren(true);
	}

	/**
	 * Inserts each ancestor at index 0, so the list ends up root first. For root, a, b, calling
	 * this on b yields [root, a].
	 */
	public void getAllParent(TreeNode treeNode, List<TreeNode> list) {
		if (treeNode.getParent() != null) {
			list.add(0, treeNode.getParent());
			getAllParent(treeNode.getParent(), list);
		}
	}

	/**
	 * 附加对象
	 */
	private Object attach;

	/**
	 * 排序
	 */
	private Integer order;
	/**
	 * 代码
	 */
	private String code;
	/**
	 * 描述
	 */
	private String desc;
	
	@Override
	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * 是否禁用
	 */
	private Boolean disabled;

	@Override
	public Boolean getDisabled() {
		return disabled;
	}


	/**
	 * 节点类型
	 * 0.文件夹，包含子节点
	 * 1.叶子，不包含子节点
	 */
	private Integer nodeType;
	
	public Integer getNodeType() {
		return nodeType;
	}
	public void setNodeType(Integer nodeType) {
		this.nodeType = nodeType;
	}
	
	private String type;

	private Boolean selected=false;


	private Integer nodeLevel;

	public void setAttach(Object attach) {
		this.attach=attach;
	}
	
	public Object getAttach() {
		return attach;
	}

	@Override
	public List<T> getChildren() {
		// Returns the live direct-children list, so changes to it alter the tree without going
		// through moveTo.
		return getChildren(false);
	}
	
	public int getChildrenLength() {
		return getChildren().size();
	}


	/**
	 * @description 表示当前对象是否拥有某个权限
	 * @returns 基类始终返回true，子类可按需重写
	 */
	public boolean hasRight() {
		return true;
	}

	/**
	 * @description 是否拥有子对象
	 * @returns 返回是否拥有子对象并已读取
	 */
	public boolean getHasChildren() {
		return children!=null&&children.size()>0;
	}

	/**
	 * @description 获取根节点
	 * @returns 返回当前对象的根节点，注意：返回的可能是本身，
	 */
	public T getRoot() {
		// Recursion stops at a node with no parent, or at a node that is its own parent.
		if (this.getParent() == null || getParent() == this) {
			return (T)this;
		} else {
			return (T) this.getParent().getRoot();
		}
	}
	
	public int getIdGenType() {
		return idGenType;
	}
	
	public synchronized void moveTo(T newParent){
		// When the new parent is already the current parent, the method returns early, so the node
		// keeps its position in that list.
		if (this.getParent() != null && getParent() == newParent) {
			return;
		}
		if (this.getParent() != null) {
			try{
				// Removes every occurrence of this node, not only the first, from the old parent's
				// list.
				while (this.getParent().getChildren(false).contains(this)) {
					this.getParent().getChildren(false).remove(this);
				}
				// An old parent left with no children is marked nodeType 1, a leaf.
				if (this.getParent().getChildren(false).isEmpty()) {
					this.getParent().setNodeType(1);
				}
			}catch(Exception e){
				// An exception during detaching is only printed; the node is still appended to the
				// new parent and re-parented below.
				System.out.println("TreeNode.moveTo() Error:"+e);
			}	
		}
		if(newParent!=null){
			newParent.getChildren(false).add((T)this);
		}
		// Runs last, after both children lists are updated, so the subclass sees the final state.
		// With a null newParent the node becomes a root.
		this.setNewParent(newParent);
	}

	
	/**
	 * 从树中删除对象，
	 * @param entity
	 */
	public void removeChild(T entity){
		// Detaches entity from whatever parent it currently has by moving it to null.
		entity.moveTo(null);
	}
	
	@Override
	public void setCode(String code) {
		this.code=code;
	}
	
	/**
	 * 从列表中设置子节点
	 */
	@Override
	public void setChildren(List children){
		// Each node is added with the existence check; children already present are kept rather
		// than replaced.
		for(TreeNode tmp:(List<TreeNode>)children){
			this.addChild((T)tmp);
		}
	}
	
	public void setDesc(String desc) {
        this.desc=desc;
    }

	@Override
	public void setDisabled(Boolean disabled) {
		this.disabled=disabled;
	}
	
	public void setIdGenType(int idGenType) {
		this.idGenType=idGenType;
	}
	
	public Integer getNodeLevel() {
		return nodeLevel;
	}

	public void setNodeLevel(Integer nodeLevel) {
		this.nodeLevel = nodeLevel;
	}
	
	public Integer getOrder() {
		return order;
	}
	
	public Boolean getSelected() {
		return selected;
	}

	public String getType() {
		return type;
	}

	public void setOrder(Integer order) {
		this.order=order;
	}
	
	public void setSelected(Boolean selected) {
		this.selected=selected;
	}

	public void setType(String type) {
		this.type=type;
	}

	/**
	 * 当前节点增加某个子
	 * @param node
	 */
	public void addChild(T node,boolean checkExists) {
		if(node!=null){
			if(checkExists){
				// Skips a node that is already a direct child of this node, so the same child is
				// not added to the list twice.
				if (!getChildren(false).contains(node)) {
					node.moveTo((T)this);
				}
			}else{
				node.moveTo((T)this);
			}
		}
	}

	/**
	 * @description 获取节点的子对象列表
	 * @param isAll 若为true,则递归返回所有下级节点；若为false,则只返回直属子
	 * @returns 返回节点的子对象列表
	 */
	public List<T> getChildren(boolean isAll) {
		// With isAll true, builds a new list in pre-order: children [a, b], where a has [c], gives
		// [a, c, b]. With isAll false, returns the live list.
		if (children == null) {
			children = new ArrayList<T>();
		}
		if(!isAll)
			return children;
		List<T> list=new ArrayList<T>();
		for(T item:children){
			list.add(item);
			list.addAll(item.getChildren(isAll));
		}
		return list;
	}

}
