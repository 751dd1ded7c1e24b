/*
 * A session configuration that passes nine values through to ConfigBase unchanged and adds a kind,
 * an entry list, a policy and a transient flag, which the SessionSettings getters return directly.
 */
package unnamed;

import android.os.Bundle;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

public final class SessionConfig extends ConfigBase implements SessionSettings {
   public final SessionKind kind;
   public final List entries;
   public final SessionPolicy policy;
   public final boolean isTransient;

   /**
    * References are stored as given, with no null checks and no copies, so later changes to the
    * caller's entries list show through getEntries.
    */
   public SessionConfig(String firstText, LinkedHashSet linkedSet, String secondText, LinkedHashMap firstMap, Bundle bundle, HashSet firstSet, HashSet secondSet, LinkedHashMap secondMap, String thirdText, SessionKind kind, List entries, SessionPolicy policy, boolean isTransient) {
      super(firstText, linkedSet, secondText, firstMap, bundle, firstSet, secondSet, secondMap, thirdText);
      this.kind = kind;
      this.entries = entries;
      this.policy = policy;
      this.isTransient = isTransient;
   }

   @Override
   public final SessionPolicy getPolicy() {
      return this.policy;
   }

   @Override
   public final List getEntries() {
      return this.entries;
   }

   @Override
   public final SessionKind getKind() {
      return this.kind;
   }

   @Override
   public final boolean isTransient() {
      return this.isTransient;
   }
}
