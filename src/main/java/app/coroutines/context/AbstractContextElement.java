/*
 * Base class for a context element that is also a one-entry context. It stores only its key and
 * hands plus, fold, minusKey and get to the shared ElementDefaults helpers, so every subclass
 * combines with other contexts in the same way.
 */
package app.coroutines.context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractContextElement implements CoroutineContext.Element {

    /**
     * Identity that get and minusKey compare against. When contexts are added, an element replaces
     * any earlier element that has an equal key.
     */
    private final CoroutineContext.Key<?> key;

    public AbstractContextElement(CoroutineContext.Key<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
    }

    @Override // app.coroutines.context.CoroutineContext
    public CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.Element.ElementDefaults.plusImpl(this, context);
    }

    @Override // app.coroutines.context.CoroutineContext
    public <R> R fold(R r, Function2<? super R, ? super CoroutineContext.Element, ? extends R> function2) {
        return (R) CoroutineContext.Element.ElementDefaults.foldImpl(this, r, function2);
    }

    @Override // app.coroutines.context.CoroutineContext
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return CoroutineContext.Element.ElementDefaults.minusKeyImpl(this, key);
    }

    @Override // app.coroutines.context.CoroutineContext.Element
    public CoroutineContext.Key<?> getKey() {
        return this.key;
    }

    @Override // app.coroutines.context.CoroutineContext
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        // Returns this element, cast, only when key equals the stored key; any other key yields
        // null.
        return (E) CoroutineContext.Element.ElementDefaults.getImpl(this, key);
    }
}
