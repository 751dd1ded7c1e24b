/*
 * Two-argument callback whose kind byte selects one of two composition paths. The kind is fixed by
 * the constructor used: the four-argument one sets 1 and ignores its int, and the three-argument
 * one sets 0. Both paths use the stored key, scope content and slot table, and both return the
 * IntentNoneMarker singleton.
 */
package unnamed;

public final class ComposeLambda implements DialogClickCallback {
	public final byte kind;
	public final ScopeContent content;
    public final ActionSource key;
	public final SlotTable slots;

    public ComposeLambda(ScopeContent scopeContent, ActionSource source, SlotTable slotTable, int i) {
        this.kind = 1;
        this.content = scopeContent;
        this.key = source;
        this.slots = slotTable;
    }

    public ComposeLambda(ActionSource source, ScopeContent scopeContent, SlotTable slotTable) {
        this.kind = 0;
        this.key = source;
        this.content = scopeContent;
        this.slots = slotTable;
    }

	@Override
    public final Object invoke(Object obj, Object obj2) {
        byte kind = this.kind;
        IntentNoneMarker none = IntentNoneMarker.INSTANCE;
        SlotTable slots = this.slots;
        ActionSource key = this.key;
        ScopeContent scope = this.content;
        switch (kind) {
            case 0:
                ea3 composer = (ea3) obj;
                // Kind 0 reads the second argument as an int flag word. It passes bit 0 and
                // whether bits 0–1 differ from 2 to composer.A, so 3 gives 1 and true. When A
                // returns true, the content is rendered between G and h; otherwise only D is
                // called.
                int intValue = (Integer) obj2;
                if (composer.A(intValue & 1, (intValue & 3) != 2)) {
                    composer.G(866651995);
                    ComposeRuntime.render(key, scope.model, slots, composer, 0);
                    composer.h();
                    return none;
                }
                composer.D();
                return none;
            default:
                ea3 composer2 = (ea3) obj;
                Integer boxedValue = (Integer) obj2;
                // getClass makes a null second argument fail. Kind 1 always passes
                // changedFlags(1), whatever the value.
                boxedValue.getClass();
                scope.compose(key, slots, composer2, SlotKeyProvider.changedFlags(1));
                return none;
        }
    }
}
