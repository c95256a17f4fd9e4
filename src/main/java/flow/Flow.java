/*
 * Minimal flow contract: collect pushes values into a collector and may suspend through the
 * continuation.
 */
package flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface Flow<T> {
    Object collect(FlowCollector<? super T> collector, Continuation<? super Unit> continuation);
}
