/*
 * Base for annotations that carry a fixed name. toString renders "@" plus the name, so the name
 * "Override" gives "@Override".
 */
package unnamed;

public abstract class NamedAnnotation extends BaseAnnotation {
    public final String name;

    public NamedAnnotation(String name) {
        super();
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return new StringBuffer().append("@").append(this.name).toString();
    }
}
