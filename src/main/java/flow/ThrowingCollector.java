/*
 * A collector that refuses every value: each emit throws the Throwable it was built with, whatever
 * value was passed.
 */
package flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ThrowingCollector implements FlowCollector<Object> {
    public final Throwable cause;

    @Override
    public Object emit(Object value, Continuation<? super Unit> continuation) {
        Throwable error = this.cause;
        // sneakyThrow throws before it can return, so the outer throw is never reached. It only
        // makes this line end the method.
        throw sneakyThrow(error);
    }

    public ThrowingCollector(Throwable cause) {
        this.cause = cause;
    }

    // rethrows the stored Throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast performs no runtime check and the stored Throwable is thrown
        // unchanged.
        throw (T) thrown;
    }
}
