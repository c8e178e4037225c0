/*
 * Callback that carries a coroutine context and receives a result through resumeWith.
 */
package app.coroutines.context;

public interface Continuation<T> {
    CoroutineContext getContext();

    void resumeWith(Object obj);
}
