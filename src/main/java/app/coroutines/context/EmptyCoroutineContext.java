/*
 * Context with no elements, shared through INSTANCE. Lookups find nothing, fold returns the
 * initial value and plus returns its argument, so this is the neutral starting point for combining
 * contexts. Other classes test for it with == against INSTANCE.
 */
package app.coroutines.context;

import java.io.Serializable;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {

    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    @Override // app.coroutines.context.CoroutineContext
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return null;
    }

    @Override // app.coroutines.context.CoroutineContext
    public <R> R fold(R r, Function2<? super R, ? super CoroutineContext.Element, ? extends R> function2) {
        Intrinsics.checkNotNullParameter(function2, "operation");
        return r;
    }

    public int hashCode() {
        // Zero matches CombinedContext's hash, which sums element hashes; an empty sum is zero.
        return 0;
    }

    @Override // app.coroutines.context.CoroutineContext
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // There is nothing to remove, so the same instance is returned and callers can see by
        // reference that nothing changed.
        return this;
    }

    @Override // app.coroutines.context.CoroutineContext
    public CoroutineContext plus(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context;
    }

    public String toString() {
        return "EmptyCoroutineContext";
    }
}
