package cn.galsalor.classinsdk.classroom.id;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out increasing numbers, so ids made in the same millisecond differ.
 */
public class IdGenerator {
    private static final IdGenerator INSTANCE = new IdGenerator();
    private final AtomicLong next = new AtomicLong();

    public static IdGenerator getInstance() {
        return INSTANCE;
    }

    public long nextId() {
        return next.incrementAndGet();
    }
}
