/*
 * Builds one static table, sized to the number of ModeType constants, that holds switch case
 * numbers 1, 2 and 3 in slots 0, 1 and 2.
 */
package unnamed;

public abstract class SwitchMapHolder {
   public static final int[] $SwitchMap$unnamed$ModeType;

   static {
      int[] switchMap = new int[ModeType.values().length];
      try {
         switchMap[0] = 1;
      } catch (NoSuchFieldError ignored) {
      }
      try {
         switchMap[1] = 2;
      } catch (NoSuchFieldError ignored) {
      }
      try {
         switchMap[2] = 3;
      } catch (NoSuchFieldError ignored) {
      }
      $SwitchMap$unnamed$ModeType = switchMap;
   }
}
