/*
 * Path node whose accept sends the visitor to visitText and which prints itself as [text()].
 */
package unnamed;

/**
 * 文本
 */
public class TextNode extends PathNode {
    /**
     * 共享的单例实例
     */
    public static final TextNode TEXT = new TextNode();

    @Override
    public void accept(NodeVisitor visitor) throws VisitException {
        visitor.visitText(this);
    }

    @Override
    public String toString() {
        return "[text()]";
    }
}
