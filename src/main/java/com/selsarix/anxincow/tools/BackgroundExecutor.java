/*
 * Runs submitted tasks on one process-wide scheduled thread pool sized at twice the available
 * processors, for example 16 threads on 8 cores; the pool is never shut down.
 */
package com.selsarix.anxincow.tools;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class BackgroundExecutor {

    private static final ScheduledExecutorService executor =
            Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2);

    private BackgroundExecutor() {
        //do nothing
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
