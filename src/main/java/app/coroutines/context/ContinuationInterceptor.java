/*
 * Context element that wraps continuations and later releases them. Its Companion instance is the
 * key PlusReducer uses to keep the interceptor last in a context.
 */
package app.coroutines.context;

public interface ContinuationInterceptor extends CoroutineContext.Element {
    int value = createValue();

    final class Companion implements CoroutineContext.Key<ContinuationInterceptor> {
        public static final Companion INSTANCE = new Companion();
    }

    <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation);

    void releaseInterceptedContinuation(Continuation<?> continuation);

    static int createValue() {
        return 0;
    }
}
