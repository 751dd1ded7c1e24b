/*
 * Supplies a Java generic declaration on demand, and may fail with an IOException.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.GenericDeclaration;

public interface JavaDeclarationProvider {
    GenericDeclaration findJavaDeclaration() throws IOException;
}
