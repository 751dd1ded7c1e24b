/*
 * Holds the one shared instance of this member-less ProtoBase subclass.
 */
package unnamed;

public final class ProtoDefaultInstance extends ProtoBase {
   public static final ProtoDefaultInstance INSTANCE = new ProtoDefaultInstance();
}
