/*
 * Query node for a not-equals comparison: visitors dispatch to visitNotEquals, and toString
 * describes it with "!=".
 */
package unnamed;

public class NotEqualsNode
  extends QueryNode
{
  public NotEqualsNode(String value)
  {
    super(value);
  }
  
  @Override
  public void accept(Visitor visitor)
    throws QueryException
  {
    visitor.visitNotEquals(this);
  }
  
  public String toString()
  {
    return describe("!=");
  }
}
