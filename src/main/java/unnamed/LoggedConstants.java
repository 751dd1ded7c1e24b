/*
 * Holds a zero DEFAULT_FLAGS constant and looks up a logger named after the class when the class
 * loads.
 */
package unnamed;

import java.util.logging.Logger;

public abstract class LoggedConstants {
    public static final int DEFAULT_FLAGS = 0;

    static {
        Logger.getLogger(LoggedConstants.class.getName());
    }
}
