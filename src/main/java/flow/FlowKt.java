/*
 * Static facade in which each method forwards straight to one helper class: CollectKt, MapKt,
 * ErrorsKt, FlowBuilderKt, CatchKt, EmitKt or FlowContextKt. It adds no logic, so behavior and
 * exceptions are those of the target. Some names differ from their targets: catchFlow, emitAllFrom
 * and flowOnContext.
 */
package flow;

import MM575.fr21_2;

import Sn573.Vr32_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.Job;

public final class FlowKt {
    /**
     * The scope is typed Vr32_2, and the Job built by CollectKt.launchIn is returned as is.
     */
    public static final <T> Job launchIn(Flow<? extends T> flow, Vr32_2 scope) {
        return CollectKt.launchIn(flow, scope);
    }

    public static final <T> Flow<T> onEach(Flow<? extends T> flow, Function2<? super T, ? super Continuation<? super Unit>, ?> action) {
        return MapKt.onEach(flow, action);
    }

    public static final <T> Flow<T> catchFlow(Flow<? extends T> flow, Function3<? super FlowCollector<? super T>, ? super Throwable, ? super Continuation<? super Unit>, ?> action) {
        return ErrorsKt.catchFlow(flow, action);
    }

    public static final <T> Flow<T> flow(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ?> block) {
        return FlowBuilderKt.flow(block);
    }

    /**
     * Unlike the other suspend forwards here, this continuation is typed Continuation<? super
     * Throwable>, matching CatchKt.emitAll.
     */
    public static final <T> Object emitAll(Flow<? extends T> flow, FlowCollector<? super T> collector, Continuation<? super Throwable> continuation) {
        return CatchKt.emitAll(flow, collector, continuation);
    }

    public static final <T> Flow<T> catchImpl(Flow<? extends T> flow, Function3<? super FlowCollector<? super T>, ? super Throwable, ? super Continuation<? super Unit>, ?> action) {
        return CatchKt.catchImpl(flow, action);
    }

    /**
     * Forwards the fr21_2 channel to EmitKt.emitAll; this is the channel overload, unlike the
     * Flow-based emitAll above.
     */
    public static final <T> Object emitAllFrom(FlowCollector<? super T> collector, fr21_2<? extends T> channel, Continuation<? super Unit> continuation) {
        return EmitKt.emitAll(collector, channel, continuation);
    }

    public static final Object collect(Flow<?> flow, Continuation<? super Unit> continuation) {
        return CollectKt.collect(flow, continuation);
    }

    /**
     * Goes through flowOn, so a context holding a Job throws IllegalArgumentException here.
     */
    public static final <T> Flow<T> flowOnContext(Flow<? extends T> flow, CoroutineContext context) {
        return FlowContextKt.flowOn(flow, context);
    }
}
