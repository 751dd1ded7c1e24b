/*
 * Concrete NamedTagBase that passes its single string to the base constructor.
 */
package unnamed;

public final class NamedTag extends NamedTagBase {
    public NamedTag(String str) {
        super(str);
    }
}
