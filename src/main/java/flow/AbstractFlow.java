package flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * A flow whose collect hands the collector on to collectSafely.
 */
public abstract class AbstractFlow<T> implements Flow<T> {
    @Override
    public Object collect(FlowCollector<? super T> collector, Continuation<? super Unit> continuation) {
        return collectSafely(collector, continuation);
    }

    public abstract Object collectSafely(FlowCollector<? super T> collector, Continuation<? super Unit> continuation);
}
