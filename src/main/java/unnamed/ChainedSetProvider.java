/*
 * Forwards key, value and lookup calls to one of two LanguagePackManager instances held in qga
 * holders, and uses a third holder only as a switch.
 */
package unnamed;

import java.util.Set;

public final class ChainedSetProvider implements LanguagePackManager {
    public final qga fallback;
    public final qga preferred;
    public final qga override;

    public ChainedSetProvider(qga fallback, qga preferred, qga override) {
        this.fallback = fallback;
        this.preferred = preferred;
        this.override = override;
    }

    @Override
    public final Set getKeys() {
        return this.select().getKeys();
    }

    @Override
    public final Set getValues() {
        return this.select().getValues();
    }

    @Override
    public final InstallTask lookup(InstallRequest key) {
        return this.select().lookup(key);
    }

    // Uses the preferred provider whenever the override provider yields a value.
    public final LanguagePackManager select() {
        LanguagePackManager selected;
        if (this.override.f_3() != null) {
            selected = (LanguagePackManager)this.preferred.f_3();
        } else {
            // When override yields null, the fallback's value is used; the override's own value is
            // only tested for null and is never returned.
            selected = (LanguagePackManager)this.fallback.f_3();
        }
        return selected;
    }
}
