/*
 * A flow emitter that fails every emission: emit ignores the value and continuation and throws the
 * stored throwable unchecked, even when it is a checked exception.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class ExceptionEmitter implements FlowEmitter {
	
	public final Throwable throwable;

	public ExceptionEmitter(final Throwable throwable) {
		this.throwable = throwable;
	}
	
	@Override
	public final Object emit(final Object o, final Continuation continuation) {
		throw ExceptionEmitter.<RuntimeException>sneakyThrow(this.throwable);
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
		throw (T) throwable;
	}
}
