/*
 * Entity interface that combines NamedEntity, Principal and Serializable. It adds only a boxed
 * enabled flag; every other member redeclares an inherited one. Its members include company,
 * operator, time and id fields, row-range paging, versioning, ordering, and change tracking.
 */
package unnamed;

import java.io.Serializable;
import java.security.Principal;
import java.util.List;

public interface OperatorInfo extends NamedEntity, Principal, Serializable
{
    /**
     * A boxed Boolean, so enabled can also be null.
     */
    void setEnabled(final Boolean enabled);
    
    Boolean getEnabled();
    
    /**
     * Redeclaring toString and equals does not force implementers to write them, since Object
     * already supplies both.
     */
    @Override
    String toString();
    
    @Override
    boolean equals(final Object other);
    
    @Override
    String getCompanyId();
    
    @Override
    void setCompanyId(final String companyId);
    
    @Override
    String getOperator();
    
    @Override
    void setOperator(final String operator);
    
    @Override
    String getOperateTime();
    
    @Override
    void setOperateTime(final String operateTime);
    
    @Override
    Integer getEndRowNumber();
    
    @Override
    void setEndRowNumber(final Integer endRowNumber);
    
    @Override
    Integer getBeginRowNumber();
    
    @Override
    void setBeginRowNumber(final Integer beginRowNumber);
    
    /**
     * This getName also satisfies Principal's getName.
     */
    @Override
    String getName();
    
    @Override
    void setName(final String name);
    
    @Override
    String getId();
    
    @Override
    void setId(final String id);
    
    @Override
    Integer getVersion();
    
    @Override
    void setVersion(final Integer version);
    
    @Override
    void setOrderBy(final String orderBy);
    
    @Override
    void setChangePropNames(final String[] changePropNames);
    
    @Override
    List<String> mustUpdatePropertys();
    
    @Override
    List<String> readExcludePropertys();
    
    /**
     * Returns Object, so callers must cast the copy.
     */
    @Override
    Object deepClone();
    
    @Override
    boolean isEntityCopy();
}
