package unnamed;

/**
 * Visitor over the nodes of an expression tree.
 */

public interface ExpressionVisitor
    extends Visitable, Visitor {

 }
