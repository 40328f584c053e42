/*
 * A shared, stateless Visitable that passes itself to a visitor and renders as an empty string.
 */
package unnamed;

public class EmptyVisitable extends Visitable {

    public static final EmptyVisitable INSTANCE = new EmptyVisitable();

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return "";
    }
}
