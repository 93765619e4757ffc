package com.dalveren.shopeetracker.interfaces;

/**
 * A task whose work is in safeRun, which may throw; run hands it to a runner that catches what it
 * throws.
 */
public interface SafeRunnable extends Runnable {
    void safeRun() throws Exception;
}
