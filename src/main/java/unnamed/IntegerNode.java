/*
 * Query tree leaf holding one int. accept dispatches to the visitor's visitInteger, and toString
 * renders the value in brackets, so 42 becomes "[42]".
 */
package unnamed;

public class IntegerNode extends QueryNode
{
    public final int value;
    
    public IntegerNode(final int value) {
        this.value = value;
    }
    
    @Override
    public void accept(final Visitor visitor) throws QueryException {
        visitor.visitInteger(this);
    }
    
    public int getValue() {
        return this.value;
    }
    
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("[").append(this.value).append("]");
        return sb.toString();
    }
}
