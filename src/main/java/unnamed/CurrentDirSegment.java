/*
 * Singleton expression node for the current-directory segment: it prints as ".", is never empty,
 * and sends itself to a visitor through accept.
 */
package unnamed;

public class CurrentDirSegment extends Expression {
  public static final CurrentDirSegment INSTANCE =
    new CurrentDirSegment();

  @Override
  public void accept(ExpressionVisitor visitor) {
    visitor.visit(this);
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  @Override
  public String toString() {
    return ".";
  }

}
