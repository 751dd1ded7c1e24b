/*
 * Holds one shared object identifier value, built once from the dotted string 1.3.6.1.5.5.2.
 */
package unnamed;

public abstract class SpnegoOids {
    public static final ObjectIdentifierValue spnegoOid = new ObjectIdentifierValue("1.3.6.1.5.5.2");
}
