package com.pelrerex.sdk.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Matches replies to the requests waiting for them. A sender registers the key (sequence number)
 * it waits on with addSendPack; offer keeps a reply only for a registered key, and peek hands it
 * over once and forgets the key.
 */
public class DataPackBlockingQueue<T> {
    private final Map<Integer, T> replies = new HashMap<>();

    public synchronized void addSendPack(int key) {
        replies.put(key, null);
    }

    /**
     * Returns false when nobody waits for this key, so stray or late replies are dropped.
     */
    public synchronized boolean offer(T packet, int key) {
        if (!replies.containsKey(key)) {
            return false;
        }
        replies.put(key, packet);
        return true;
    }

    public synchronized T peek(int key) {
        T packet = replies.get(key);
        if (packet != null) {
            replies.remove(key);
        }
        return packet;
    }

    public synchronized void clear() {
        replies.clear();
    }
}
