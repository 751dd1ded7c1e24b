/*
 * A one-argument function object that wraps a Throwable in a new z11; the shared INSTANCE records
 * z11's constructor as its target.
 */
package unnamed;

public final class ThrowableWrapper extends x83 implements v73 {
    public static final ThrowableWrapper INSTANCE = new ThrowableWrapper(1, z11.class, "<init>", "<init>(Ljava/lang/Throwable;)V", 0);

    @Override
    public final Object invoke(Object t) {
        return new z11((Throwable) t);
    }

    public ThrowableWrapper(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
