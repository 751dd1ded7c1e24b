/*
 * An immutable value holding shared-storage settings: the backing lists, the secret, two directory
 * paths, include and exclude package lists, several feature flags and the client flags. The
 * constructor rejects null references, and equals, hashCode and toString are written field by
 * field, as a data class would be. Two instances are equal only when every field matches.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

public final class SharedStorageInfo {
   public final boolean shouldUseSharedStorage;
   public final List enabledBackings;
   public final StorageSecret secret;
   public final String dirPath;
   public final String gmsCoreDirPath;
   public final List includeStaticConfigPackages;
   public final List excludeStaticConfigPackages;
   public final boolean hasStorageInfoFromGms;
   public final boolean allowEmptySnapshotToken;
   public final boolean enableCommitV2Api;
   public final ClientFlags clientFlags;

   /**
    * The list arguments are typed FrozenList, but they are stored as plain List fields without
    * being copied.
    */
   public SharedStorageInfo(boolean shouldUseSharedStorage, FrozenList enabledBackings, StorageSecret secret, String dirPath, String gmsCoreDirPath, FrozenList includeStaticConfigPackages, FrozenList excludeStaticConfigPackages, boolean hasStorageInfoFromGms, boolean allowEmptySnapshotToken, boolean enableCommitV2Api, ClientFlags clientFlags) {
      // Calling getClass on each reference throws a NullPointerException as soon as any required
      // argument is null. The boolean arguments need no check.
      enabledBackings.getClass();
      secret.getClass();
      dirPath.getClass();
      gmsCoreDirPath.getClass();
      includeStaticConfigPackages.getClass();
      excludeStaticConfigPackages.getClass();
      clientFlags.getClass();
      this.shouldUseSharedStorage = shouldUseSharedStorage;
      this.enabledBackings = enabledBackings;
      this.secret = secret;
      this.dirPath = dirPath;
      this.gmsCoreDirPath = gmsCoreDirPath;
      this.includeStaticConfigPackages = includeStaticConfigPackages;
      this.excludeStaticConfigPackages = excludeStaticConfigPackages;
      this.hasStorageInfoFromGms = hasStorageInfoFromGms;
      this.allowEmptySnapshotToken = allowEmptySnapshotToken;
      this.enableCommitV2Api = enableCommitV2Api;
      this.clientFlags = clientFlags;
   }

   @Override
   public final boolean equals(Object o) {
      // The identity test returns true at once for the same instance, before any field is
      // compared.
      if (this != o) {
         if (o instanceof SharedStorageInfo) {
            SharedStorageInfo other = (SharedStorageInfo)o;
            if (this.shouldUseSharedStorage == other.shouldUseSharedStorage && this.enabledBackings.equals(other.enabledBackings) && Equality.areEqual(this.secret, other.secret) && Equality.areEqual(this.dirPath, other.dirPath) && Equality.areEqual(this.gmsCoreDirPath, other.gmsCoreDirPath) && this.includeStaticConfigPackages.equals(other.includeStaticConfigPackages) && this.excludeStaticConfigPackages.equals(other.excludeStaticConfigPackages) && this.hasStorageInfoFromGms == other.hasStorageInfoFromGms && this.allowEmptySnapshotToken == other.allowEmptySnapshotToken && this.enableCommitV2Api == other.enableCommitV2Api && Equality.areEqual(this.clientFlags, other.clientFlags)) {
               return true;
            }
         }

         return false;
      }

      return true;
   }

   @Override
   public final int hashCode() {
      // clientFlags is left out of the hash. This still agrees with equals, because instances that
      // are equal in every field hash alike. Instances that differ only in clientFlags simply
      // share a hash.
      return Objects.hash(this.shouldUseSharedStorage, this.enabledBackings, this.secret, this.dirPath, this.gmsCoreDirPath, this.includeStaticConfigPackages, this.excludeStaticConfigPackages, this.hasStorageInfoFromGms, this.allowEmptySnapshotToken, this.enableCommitV2Api);
   }

   @Override
   public final String toString() {
      return "SharedStorageInfo(shouldUseSharedStorage=" + this.shouldUseSharedStorage + ", enabledBackings=" + this.enabledBackings + ", secret=" + this.secret + ", dirPath=" + this.dirPath + ", gmsCoreDirPath=" + this.gmsCoreDirPath + ", includeStaticConfigPackages=" + this.includeStaticConfigPackages + ", excludeStaticConfigPackages=" + this.excludeStaticConfigPackages + ", hasStorageInfoFromGms=" + this.hasStorageInfoFromGms + ", allowEmptySnapshotToken=" + this.allowEmptySnapshotToken + ", enableCommitV2Api=" + this.enableCommitV2Api + ", clientFlags=" + this.clientFlags + ")";
   }
}
