/*
 * Represents a '>' token at a source position and dispatches itself to the Visitor's matching
 * visit overload.
 */
package unnamed;

public class GreaterThanToken extends Token {

  public GreaterThanToken(String token, int position) {
    super(token, position);
  }

  @Override
  public void accept(Visitor v) throws QueryException {
    v.visit(this);
  }

  @Override
  public String toString() {
    return format(">");
  }
}
