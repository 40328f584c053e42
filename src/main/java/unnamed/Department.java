package unnamed;

import com.dravofen.framework.domain.tree.TreeNode;

/**
 * The enabled flag is derived from the inherited disabled flag rather than stored.
 */
public class Department extends TreeNode<Department> implements OperatorInfo {

	// 所属部门
	private Department parent=null;
	// 部门签约
	private boolean assigned;
	// 负责人
	private String leader;
	// 通知人
	private String notify;
	// 部门电话
	private String phone;
	// 部门地址
	private String address;
	//员工人数
	private Integer userNumber;

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}
	/**
	 * @return the assigned
	 */
	public boolean getAssigned() {
		return assigned;
	}

	@Override
	public Boolean getEnabled() {
		// A null disabled value gives null, not false.
		return getDisabled() != null ? !getDisabled() : null;
	}
	/**
	 * @return the leader
	 */
	public String getLeader() {
		return leader;
	}
	/**
	 * @return the notify
	 */
	public String getNotify() {
		return notify;
	}
	/**
	 * @return the parent
	 */
	@Override
	public Department getParent() {
		return parent;
	}
	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @return the userNumber
	 */
	public Integer getUserNumber() {
		return userNumber;
	}

	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @param assigned the assigned to set
	 */
	public void setAssigned(boolean assigned) {
		this.assigned = assigned;
	}

	/**
	 * @param enabled
	 *          the enabled to set
	 */
	@Override
	public void setEnabled(Boolean enabled) {
		// Null leaves disabled unchanged.
		if (enabled != null) {
			setDisabled(!enabled);
		}
	}
	/**
	 * @param leader the leader to set
	 */
	public void setLeader(String leader) {
		this.leader = leader;
	}
	/**
	 * @param parent
	 *          the parent to set
	 */
	@Override
	public void setNewParent(Object parent) {
		// A non-null object that is not a Department is ignored, and the current parent is kept.
		if (parent instanceof Department) {
			this.parent = (Department) parent;
		} else if (parent == null) {
			this.parent = null;
		}
	}
	/**
	 * @param notify the notify to set
	 */
	public void setNotify(String notify) {
		this.notify = notify;
	}
	/**
	 * @param phone the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}
	/**
	 * @param parent
	 *          the parent to set
	 */
	@Override
	public void setParent(Department parent) {
		// Goes through moveTo instead of writing the field; setNewParent is the direct assignment.
		moveTo(parent);
	}

	/**
	 * @param userNumber the userNumber to set
	 */
	public void setUserNumber(Integer userNumber) {
		this.userNumber = userNumber;
	}
}
