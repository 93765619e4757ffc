/*
 * Adapts a plain Runnable so that run executes it through SafeRunner, which logs any Throwable
 * instead of throwing it.
 */
package app.safe.runnable;

public final class SafeRunnableWrapper implements SafeRunnable2 {

    public final Runnable runnable;

    public SafeRunnableWrapper(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void safeRun() {
        runnable.run();
    }

    @Override
    public void run() {
        SafeRunner.runSafely(this);
    }
}
