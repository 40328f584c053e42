package unnamed;

import java.io.Serializable;

/**
 * Root of the entities. ReportBase falls back on its equals for objects that are no Entity.
 */
public abstract class BaseEntity implements Serializable {

}
