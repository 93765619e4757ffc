package jobs;

import java.util.HashMap;
import java.util.Map;

/** What the edit page learns about each media job while it runs, kept by job id (the render size so far). */
public final class JobStore {
    private static final JobStore INSTANCE = new JobStore();
    private final Map<String, int[]> renderSizes = new HashMap<>();

    public static JobStore getInstance() {
        return INSTANCE;
    }

    public synchronized void saveRenderSize(String jobId, int[] size) {
        renderSizes.put(jobId, size);
    }

    /** The saved render size of the job, or null. */
    public synchronized int[] getRenderSize(String jobId) {
        return renderSizes.get(jobId);
    }
}
