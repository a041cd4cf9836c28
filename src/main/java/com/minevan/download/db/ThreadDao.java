/*
 * Storage operations for per-thread download progress, keyed by url and thread id; writes take the
 * thread id as an int and lookups as a String.
 */
package com.minevan.download.db;

import com.minevan.download.entites.ThreadInfo;

import java.util.List;

/**
 * Stored progress of the download threads (table thread_info).
 */
public interface ThreadDao {
    void insertThread(ThreadInfo info);

    void deleteThread(int threadId);

    void updateThreadProgress(String url, int threadId, long finished);

    void updateFinishedByUrl(String url, long finished);

    List<ThreadInfo> queryThreads(String url, String threadId);

    boolean threadExists(String url, String threadId);
}
