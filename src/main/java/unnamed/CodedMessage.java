/*
 * Immutable message with a layout resource passed to BaseMessage, a name and an optional code;
 * hasExplicitCode records which constructor ran, so the default 0 can be told apart from an
 * explicit code 0.
 */
package unnamed;

public final class CodedMessage extends BaseMessage {
    public final boolean hasExplicitCode;
    public final int code;
    public final String name;

    public CodedMessage(int layoutRes, String name) {
        super(layoutRes);
        this.hasExplicitCode = false;
        this.code = 0;
        this.name = name;
    }

    public CodedMessage(int layoutRes, String name, int code) {
        super(layoutRes);
        this.hasExplicitCode = true;
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return this.code;
    }

    public boolean hasExplicitCode() {
        return this.hasExplicitCode;
    }

    public String getName() {
        return this.name;
    }

}
