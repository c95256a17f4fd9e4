/*
 * Builds a flow from a suspend block by wrapping it in SafeFlow, which invokes the block from
 * collectSafely.
 */
package flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class FlowBuilderKt {
    public static final <T> Flow<T> flow(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ?> block) {
        return new SafeFlow<>(block);
    }
}
