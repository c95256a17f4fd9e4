/*
 * A flow backed by a suspend block. collectSafely calls the block with the collector and
 * continuation. It reports either suspension or completion with Unit.
 */
package flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

public final class SafeFlow<T> extends AbstractFlow<T> {
    public final Function2<FlowCollector<? super T>, Continuation<? super Unit>, Object> block;

    public SafeFlow(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ?> block) {
        // An unchecked cast narrows the wildcard types so that invoke can be called directly.
        this.block = (Function2) block;
    }

    @Override
    public Object collectSafely(FlowCollector<? super T> collector, Continuation<? super Unit> continuation) {
        Object result = this.block.invoke(collector, continuation);
        // If the block suspended, its COROUTINE_SUSPENDED marker is passed back. Otherwise the
        // block's own return value is dropped and Unit is returned.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
