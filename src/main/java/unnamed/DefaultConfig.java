package unnamed;

/**
 * Holds one shared xh1 built from WebBundleManager.e with byte 1.
 */
public final class DefaultConfig
{
    public static final xh1 DEFAULT_CONFIG;
    
    static {
        DEFAULT_CONFIG = new xh1(WebBundleManager.e, (byte)1);
    }
}
