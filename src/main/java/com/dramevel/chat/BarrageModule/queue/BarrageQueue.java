/*
 * A thread-safe double-ended queue of pending barrage items: normal items join at the tail,
 * priority items jump to the head, and readers take from the head.
 */
package com.dramevel.chat.BarrageModule.queue;

import java.util.LinkedList;

/**
 * Barrage messages waiting for a lane; priority messages go to the front.
 */
public class BarrageQueue {
    private final LinkedList<Object> items = new LinkedList<>();

    public synchronized void enqueue(Object item) {
        items.addLast(item);
    }

    /**
     * Puts the item ahead of everything already waiting, so the next peek or poll returns it.
     */
    public synchronized void enqueueFirst(Object item) {
        items.addFirst(item);
    }

    public synchronized Object peek() {
        return items.peekFirst();
    }

    public synchronized Object poll() {
        return items.pollFirst();
    }

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    public synchronized int size() {
        return items.size();
    }

    public synchronized void clear() {
        items.clear();
    }
}
