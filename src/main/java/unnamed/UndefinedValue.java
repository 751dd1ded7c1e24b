/*
 * Models the undefined value in a JavaScript-like value system: it is falsy, converts to NaN, has
 * the NULL value as its prototype, and fails on any function call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class UndefinedValue implements JsValue {
    @Override
    public final JsValue getPrototype() {
        return NULL;
    }

    /**
     * Returns null rather than an empty iterator, so callers must check for null before iterating.
     */
    @Override
    public final Iterator keys() {
        return null;
    }

    @Override
    public final Boolean toBoolean() {
        return Boolean.FALSE;
    }

    @Override
    public final Double toNumber() {
        return Double.NaN;
    }

    @Override
    public final String getTypeName() {
        return "undefined";
    }

    @Override
    public final JsValue invoke(String functionName, CallContext context, ArrayList args){
        // Every call fails, and the message names the requested function.
        throw new IllegalStateException("Undefined has no function ".concat(functionName));
    }

    @Override
    public final boolean equals(Object obj) {
        // Any UndefinedValue instance is equal to any other.
        return obj == this || (obj instanceof UndefinedValue);
    }
}
