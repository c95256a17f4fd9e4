/*
 * Receiving side of a flow: emit accepts one value and may suspend through the continuation.
 */
package flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface FlowCollector<T> {
    Object emit(T value, Continuation<? super Unit> continuation);
}
