/*
 * Holds the settings of one workflow node: its action, role, owning flow, business handler
 * address, order number and time limits. The numeric type code is stored raw and turned into a
 * NodeType only when getNodeType is called. The name is kept in a field of this class, with
 * getName and setName overridden to read and write it.
 */
package unnamed;

import com.dravofen.model.YesNoType;
import com.dravofen.tm.fiance.domain.NodeType;

/**
 * 节点
 */
public class FlowNode extends NamedExtendedEntity {


    private  String                     action;

    /**
     * 是否是 分支节点
     */
    private  YesNoType                  branchNode;

    /**
     * 业务处理地址
     */
    private  String                     busUrl;

    /**
     * 所属流程
     */
    private  String                     flow;


    /**
     * The overridden getName and setName read and write this field rather than any name storage in
     * the parent class.
     */
    private  String                     name;

    /**
     * 序号
     */
	private  Integer                    number;

    /**
     * 驻留时间
     */
    private  Integer                    residenceTime;
    private  String                     role;

    /**
     * 时限
     */
    private  Float                      timeAllowed;


    /**
     * Raw code behind getNodeType; getType and getNodeType both read this one field, so setType
     * changes the result of both.
     */
    private  Integer                    type;

    public String getAction() {
        return action;
    }


    public YesNoType getBranchNode() {
        return branchNode;
    }

    public String getBusUrl() {
        return busUrl;
    }

    public String getFlow() {
        return flow;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Converts the stored integer on every call and caches nothing.
     */
    public NodeType getNodeType() {
       return NodeType.getNodeType(type);
    }

    public Integer getNumber() {
        return number;
    }

    public Integer getResidenceTime() {
        return residenceTime;
    }

    public String getRole() {
        return role;
    }

    public Float getTimeAllowed() {
        return timeAllowed;
    }

    public Integer getType() {
        return type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBranchNode(YesNoType branchNode) {
        this.branchNode = branchNode;
    }

    public void setBusUrl(String busUrl) {
        this.busUrl = busUrl;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public void setResidenceTime(Integer residenceTime) {
        this.residenceTime = residenceTime;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setTimeAllowed(Float timeAllowed) {
        this.timeAllowed = timeAllowed;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
