/*
 * Entity base holding an id, a row range and ordering for paged queries, operator and operate-time
 * fields, and a per-instance list of property names to exclude. That list starts as a copy of a
 * shared default list, built once in the static block and copied lazily on first read. deepClone
 * copies the object through Java serialization, and equals treats any two Entity objects with the
 * same id as equal.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportBase extends BaseEntity implements Entity {

    /**
     * Default exclusions shared by every instance and filled once by the static block; it is a
     * plain mutable ArrayList.
     */
    public static final List<String> EXCLUDE_PROPERTY_LIST = new ArrayList<String>(5);

    private String actionType;

    private Integer beginRowNumber;

    /**
     * Marked transient, so serialization skips it and a deepClone result has it null.
     */
    private transient String[] changePropNames;

    private String companyId;

    private Integer endRowNumber;

    private List<String> excludeIds;

    /**
     * Stays null until readExcludePropertys first runs; that call seeds it with the defaults.
     */
    private List<String> excludeProperties;

    /**
     * Set to true only on objects returned by deepClone.
     */
    private boolean entityCopy = false;

    private String id;

    private String operateTime;

    private boolean needUpdate = false;

    private String operator;

    private String orderBy;

    private String sort;

    private Integer version;

    static {
        // The seventeen default names, added to EXCLUDE_PROPERTY_LIST in this order.
        String[] dateArray =new String[]{"log","longId","needUpdate","entityCopy","provider","actionType","hyperlink","assigned","beginRowNumber","endRowNumber",
                "orderBy","excludeProperties","sqlQuery","version","operator","operateTime","operateDate"};

        for(int i = 0; i < dateArray.length; ++i) {
            EXCLUDE_PROPERTY_LIST.add(dateArray[i]);
        }

    }

    /**
     * Skips names already present, so the list holds no duplicates; the first call also seeds it
     * with the defaults.
     */
    public void addExcludeProperty(String property) {
        if(!this.readExcludePropertys().contains(property)) {
            this.readExcludePropertys().add(property);
        }

    }

    /**
     * Writes this object to a byte array and reads it back, so the result holds new instances of
     * every serialized field it reaches. Returns null instead of throwing if any step fails, for
     * example when a reached object is not serializable.
     */
    public Object deepClone() {
        try {
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bytesOut);
            oos.writeObject(this);
            ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytesOut.toByteArray());
            ObjectInputStream oi = new ObjectInputStream(bytesIn);
            ReportBase result = (ReportBase)oi.readObject();
            // Only the copy is flagged; the source object keeps its own value.
            result.entityCopy = true;
            return result;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Compares ids only, so an Entity of any class with an equal id counts as equal; other types
     * fall back to the superclass check. Throws NullPointerException when this id is null and
     * other is an Entity.
     */
    public boolean equals(Object other) {
        if(other == null) {
            return false;
        } else {
            Entity entity;
            if(other instanceof Entity) {
                entity = (Entity)other;
                return this.id.equals(entity.getId());
            } else {
                return super.equals(other);
            }
        }
    }

    public String getActionType() {
        return this.actionType;
    }

    public Integer getBeginRowNumber() {
        return this.beginRowNumber;
    }

    public String[] getChangePropNames() {
        return this.changePropNames;
    }

    public String getCompanyId() {
        return this.companyId;
    }

    public Integer getEndRowNumber() {
        return this.endRowNumber;
    }

    public List<String> getExcludeIds() {
        return this.excludeIds;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Operate date and operate time share one field: both getters return operateTime, and both
     * setters write it.
     */
    public String getOperateDate() {
        return this.operateTime;
    }

    public String getOperateTime() {
        return this.operateTime;
    }

    public String getOperator() {
        return this.operator;
    }

    public String getOrderBy() {
        return this.orderBy;
    }

    public String getSort() {
        return this.sort;
    }

    public Integer getVersion() {
        return this.version;
    }

    public boolean isEntityCopy() {
        return this.entityCopy;
    }

    public boolean isNeedUpdate() {
        return this.needUpdate;
    }

    /**
     * Returns an immutable empty list at this level.
     */
    public List<String> mustUpdatePropertys() {
        return Collections.emptyList();
    }

    /**
     * Returns the live list, so a caller's changes go straight into this instance. Because each
     * instance gets its own copy of the defaults, those changes never reach EXCLUDE_PROPERTY_LIST.
     */
    public List<String> readExcludePropertys() {
        if(this.excludeProperties == null) {
            this.excludeProperties = new ArrayList();
            this.excludeProperties.addAll(EXCLUDE_PROPERTY_LIST);
        }

        return this.excludeProperties;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setBeginRowNumber(Integer beginRowNumber) {
        this.beginRowNumber = beginRowNumber;
    }

    public void setChangePropNames(String[] changePropNames) {
        this.changePropNames = changePropNames;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setEndRowNumber(Integer endRowNumber) {
        this.endRowNumber = endRowNumber;
    }

    public void setExcludeIds(List<String> excludeIds) {
        this.excludeIds = excludeIds;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    /**
     * Writes operateTime, the same field as setOperateTime.
     */
    public void setOperateDate(String operateTime) {
        this.operateTime = operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
