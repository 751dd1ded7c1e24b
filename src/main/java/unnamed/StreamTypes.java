/*
 * Holds a one-element, insertion-ordered set with the class reference for InputStream, sized
 * through MapsHelper.mapCapacity(1).
 */
package unnamed;

import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class StreamTypes {
    public static final Set SUPPORTED_TYPES;

    static {
        ClassRef[] types = {KotlinReflection.kotlinClass(InputStream.class)};
        LinkedHashSet set = new LinkedHashSet<>(MapsHelper.mapCapacity(1));
        set.add(types[0]);
        SUPPORTED_TYPES = set;
    }
}
