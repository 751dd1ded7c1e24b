/*
 * An immutable pair of a label and an action type, with equals and hashCode based on both fields.
 * Two instances holding equal values therefore work as the same map key or set element.
 */
package unnamed;

public final class AccessibilityActionData {
   public final String label;
   public final AccessibilityActionType action;

   public AccessibilityActionData(String label, AccessibilityActionType action) {
      this.label = label;
      this.action = action;
   }

   @Override
   public String toString() {
      return "AccessibilityAction(label=" + this.label + ", action=" + this.action + ")";
   }

   @Override
   public int hashCode() {
      String label = this.label;
      // A null field counts as 0, so both null gives 0; otherwise it is the label hash times 31
      // plus the action hash.
      int result = (label != null ? label.hashCode() : 0) * 31;
      AccessibilityActionType action = this.action;
      return result + (action != null ? action.hashCode() : 0);
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof AccessibilityActionData)) {
         return false;
      } else {
         AccessibilityActionData that = (AccessibilityActionData)other;
         if (!Callback.areEqual(this.label, that.label)) {
            return false;
         } else if (!Callback.areEqual(this.action, that.action)) {
            return false;
         } else {
            return true;
         }
      }
   }
}
