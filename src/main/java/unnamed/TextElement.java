package unnamed;

/**
 * Represents the {@code text()} node.
 */
public class TextElement extends VisitableNode {

    /**
     * A static instance of {@link TextElement}
     */
    public static final TextElement INSTANCE = new TextElement();

    /**
     * This is double dispatch: the visitor's text-specific method runs, given this node.
     */
    @Override
    public void accept(Visitor visitor) {
        visitor.visitText(this);
    }

    /**
     * This overrides the base answer so callers can test for a text() node without instanceof.
     */
    @Override
    public boolean isText() {
        return true;
    }

    @Override
    public String toString() {
        return "text()";
    }
}
