/*
 * Checks a coroutine context and applies it to a flow. checkNoJob rejects any context that
 * contains a Job. flowOn runs that check first, then either returns the flow unchanged or wraps it
 * with the context.
 */
package flow;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Job;

public final class FlowContextKt {
    public static final void checkNoJob(CoroutineContext context) {
        boolean hasJob = false;
        // Job.Key looks up the Job element; any non-null result makes the context invalid.
        if (context.get(Job.Key) != null) {
            hasJob = true;
        }

        if (hasJob) {
            String contextText = String.valueOf(context);
            throw new IllegalArgumentException("Flow context cannot contain job in it. Had " + contextText);
        }
    }

    public static final <T> Flow<T> flowOn(Flow<? extends T> flow, CoroutineContext context) {
        checkNoJob(context);
        Object result;
        // The empty context changes nothing, so the same flow instance is returned.
        if (Intrinsics.areEqual(context, EmptyCoroutineContext.INSTANCE)) {
            result = flow;
        } else if (flow instanceof fU577.lL5_2) {
            result = fU577.lL5_2.Uv0_2.Uv0((fU577.lL5_2) flow, context, 0, null, 6, null);
        } else {
            result = new fU577.jk3_2(flow, context, 0, null, 12, null);
        }

        return (Flow) result;
    }

}
