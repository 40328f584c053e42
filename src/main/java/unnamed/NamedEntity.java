/*
 * Adds a name property, read and written as a String, to the Entity contract.
 */
package unnamed;

/**
 * 有名称的实体
 */
public interface NamedEntity extends Entity {

	public String getName();

	public void setName(String name);

}
