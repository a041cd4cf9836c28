package com.dramevel.chat.BarrageModule.ThreadUtils;

/**
 * A barrage job with a priority; tasks of equal priority run in the order they were made.
 */
public class BarrageTask implements Runnable, Comparable<BarrageTask> {
    private static long counter;

    private final BarragePriority priority;
    private final Runnable runnable;
    private final long sequence;

    public BarrageTask(BarragePriority priority, Runnable runnable) {
        this.priority = priority;
        this.runnable = runnable;
        synchronized (BarrageTask.class) {
            sequence = counter++;
        }
    }

    @Override
    public void run() {
        runnable.run();
    }

    @Override
    public int compareTo(BarrageTask other) {
        int c = priority.compareTo(other.priority);
        return c != 0 ? c : (sequence < other.sequence ? -1 : (sequence == other.sequence ? 0 : 1));
    }
}
