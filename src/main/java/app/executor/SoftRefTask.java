/*
 * Runnable that holds its argument only through a soft reference, so the object can be reclaimed
 * under memory pressure before the task runs; subclasses receive the reference in process.
 */
package app.executor;

import java.lang.ref.SoftReference;

public abstract class SoftRefTask<T> implements Runnable {
    public SoftReference<T> reference;

    public SoftRefTask(T reference) {
        if (reference != null) {
            this.reference = new SoftReference<>(reference);
        }
    }

    @Override
    public void run() {
        process(reference);
    }

    /**
     * @param softReference 构造时传入 null 则为 null，其中软引用的对象也可能为 null
     */
    public abstract void process(SoftReference<T> softReference);
}
