/*
 * Keeps saved state for the handles of a state owner. performRestore merges the bundle already
 * held with the state consumed from the store under a fixed key, and saveState returns that bundle
 * plus each handle's non-empty state. The restored flag makes restoring happen once per save
 * cycle.
 */
package unnamed;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public final class SavedStateRegistryImpl implements StateProvider {
  public final SavedStateStore registry;
  public Bundle savedState;
  public boolean restored;
  public final HostConfig handlesProvider;

  public SavedStateRegistryImpl(SavedStateStore registry, StateOwner contextHolder) {
    this.registry = registry;
    TaggedFactory factory = new TaggedFactory(contextHolder, (byte) 5);
    this.handlesProvider = new HostConfig(factory);
  }

  public final void performRestore() {
    // Later calls keep the bundle merged the first time until saveState clears the flag.
    if (this.restored) {
      return;
    }

    Bundle savedState = this.registry.consumeRestoredState("androidx.lifecycle.internal.SavedStateHandlesProvider");

    // Entries held from before go in first and consumed ones second, so on a key present in both
    // the consumed value wins.
    Bundle keyBundleName = RomUtils.bundleOf(Arrays.copyOf(new OperationResult[0], 0));
    if (this.savedState != null) {
      keyBundleName.putAll(this.savedState);
    }
    if (savedState != null) {
      keyBundleName.putAll(savedState);
    }

    this.savedState = keyBundleName;

    this.restored = true;
    // Forces the lazily created handles state to be initialized
    HandlesState providers = (HandlesState) this.handlesProvider.getValue();
  }

  @Override
  public final Bundle saveState() {
    Bundle keyBundleName = RomUtils.bundleOf(Arrays.copyOf(new OperationResult[0], 0));
    Bundle savedState = this.savedState;
    if (savedState != null) {
      keyBundleName.putAll(savedState);
    }

    // Each handle's bundle goes under its key and replaces any held entry with that key; empty
    // bundles are left out.
    for (Map.Entry entry : (Set<Map.Entry>) ((HandlesState) this.handlesProvider.getValue()).handles.entrySet()) {
      String keyBundleName2 = (String) entry.getKey();
      Bundle savedState2 = ((HandleEntry) entry.getValue()).handle.stateProvider().saveState();
      if (!savedState2.isEmpty()) {
        keyBundleName.putBundle(keyBundleName2, savedState2);
      }
    }

    // Clearing the flag lets the next performRestore consume and merge the store's state again.
    this.restored = false;

    return keyBundleName;
  }
}
