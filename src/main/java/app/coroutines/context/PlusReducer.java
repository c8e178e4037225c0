/*
 * Fold step behind plus: it takes the context built so far plus one more element and returns the
 * combined context.
 */
package app.coroutines.context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PlusReducer extends Lambda<CoroutineContext> implements Function2<CoroutineContext, CoroutineContext.Element, CoroutineContext> {

    public static final PlusReducer INSTANCE = new PlusReducer();

    public PlusReducer() {
        super(2);
    }

    // Adds the element to the context, keeping the interceptor last
    @Override // kotlin.jvm.functions.Function2
    public final CoroutineContext invoke(CoroutineContext acc, CoroutineContext.Element element) {
        Intrinsics.checkNotNullParameter(acc, "acc");
        Intrinsics.checkNotNullParameter(element, "element");
        // Any element with the same key is dropped first, so the new element replaces it. If that
        // empties the context, the new element stands alone.
        CoroutineContext minusKey = acc.minusKey(element.getKey());
        EmptyCoroutineContext emptyCoroutineContext = EmptyCoroutineContext.INSTANCE;
        if (minusKey == emptyCoroutineContext) {
            return element;
        }
        int interceptorValue = ContinuationInterceptor.value;
        ContinuationInterceptor continuationInterceptor = minusKey.get(ContinuationInterceptor.Companion.INSTANCE);
        if (continuationInterceptor == null) {
            return new CombinedContext(minusKey, element);
        }
        CoroutineContext minusKey2 = minusKey.minusKey(ContinuationInterceptor.Companion.INSTANCE);
        return minusKey2 == emptyCoroutineContext ? new CombinedContext(element, continuationInterceptor) : new CombinedContext(new CombinedContext(minusKey2, element), continuationInterceptor);
    }
}
