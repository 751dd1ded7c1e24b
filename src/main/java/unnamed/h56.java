/*
 * Holds a shared h56 instance and the Policy.DEFAULT value as static constants.
 */
package unnamed;

public final class h56 {
   public static final h56 instance = new h56();
   public static final Policy policy = Policy.DEFAULT;
}
