/*
 * Supplies one shared FlagRef, kept in a SingletonHolder created with the instance. isEnabled
 * returns the Boolean from the static FlagRef.state, not from the held object.
 */
package unnamed;

/**
 * Provider of this type must provide FlagRef instance.
 */
public final class SingletonProvider implements ProviderSupplier {
	public static final SingletonProvider INSTANCE = new SingletonProvider();

	public final SingletonHolder holder = new SingletonHolder(new FlagRef());

	public static boolean isEnabled() {
		FlagRef flags = (FlagRef) INSTANCE.holder.value;
		return (Boolean) FlagRef.state.get();
    }

	@Override
    public final Object get() {
        return (FlagRef) this.holder.value;
    }

	public SingletonProvider() {
	}
}
