/*
 * Holds one shared SharedDefaults instance; loading the class also reads InitTrigger.value.
 */
package unnamed;

public abstract class DefaultsHolder2 {
    public static final SharedDefaults sharedInstance = new SharedDefaults();

    static {
        int i = InitTrigger.value;
    }
}
