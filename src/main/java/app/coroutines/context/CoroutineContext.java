/*
 * Defines the immutable context API: a set of elements indexed by key that can be looked up,
 * folded, reduced by key and combined. Each element is itself a one-element context, and
 * ElementDefaults supplies that single-element behaviour to implementations.
 */
package app.coroutines.context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public interface CoroutineContext {

    public interface Element extends CoroutineContext {

        public static final class ElementDefaults {
            public static CoroutineContext minusKeyImpl(Element element, Key<?> key) {
                Intrinsics.checkNotNullParameter(key, "key");
                // Removing an element's own key leaves the empty context; removing any other key
                // leaves the element unchanged.
                return Intrinsics.areEqual(element.getKey(), key) ? EmptyCoroutineContext.INSTANCE : element;
            }

            public static CoroutineContext plusImpl(Element element, CoroutineContext coroutineContext) {
                Intrinsics.checkNotNullParameter(coroutineContext, "context");
                // Adding the empty context changes nothing. Otherwise the other context's elements
                // are folded onto this element, and PlusReducer replaces this element if a key
                // repeats.
                return coroutineContext == EmptyCoroutineContext.INSTANCE ? element : (CoroutineContext) coroutineContext.fold(element, PlusReducer.INSTANCE);
            }

            public static <R> R foldImpl(Element element, R r, Function2<? super R, ? super Element, ? extends R> function2) {
                Intrinsics.checkNotNullParameter(function2, "operation");
                return (R) function2.invoke(r, element);
            }

            public static <E extends Element> E getImpl(Element element, Key<E> key) {
                Intrinsics.checkNotNullParameter(key, "key");
                // Keys are compared with equals, and a mismatch gives null rather than an error.
                if (!Intrinsics.areEqual(element.getKey(), key)) {
                    return null;
                }
                return (E) element;
            }
        }

        @Override // app.coroutines.context.CoroutineContext
        <E extends Element> E get(Key<E> key);

        Key<?> getKey();
    }

    /**
     * Marker type whose type parameter ties a key to the element class that get returns.
     */
    public interface Key<E extends Element> {
    }

    <R> R fold(R r, Function2<? super R, ? super Element, ? extends R> function2);

    <E extends Element> E get(Key<E> key);

    CoroutineContext minusKey(Key<?> key);

    CoroutineContext plus(CoroutineContext coroutineContext);
}
