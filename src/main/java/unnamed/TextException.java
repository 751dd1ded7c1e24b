/*
 * Exception that carries only a message and passes it unchanged to ar1.
 */
package unnamed;

public final class TextException extends ar1
{
    public TextException(final String s) {
        super(s);
    }
}
