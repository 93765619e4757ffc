/*
 * A Runnable whose run calls safeRun through SafeRunner.
 */
package app.safe.runnable;

@FunctionalInterface
public interface SafeRunnable2 extends Runnable {

    void safeRun();

    @Override
    default void run() {
        SafeRunner.runSafely(this);
    }

}
