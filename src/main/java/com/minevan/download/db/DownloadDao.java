/*
 * Declares the download-task store: insert, update and delete of task rows keyed by down id and
 * owner id, plus queries that return each matching row as a map.
 */
package com.minevan.download.db;

import com.download.DownloadTask2;

import java.util.List;
import java.util.Map;

public interface DownloadDao {
    void insertTask(DownloadTask2 task);

    void updateTask(DownloadTask2 task);

    void deleteTasks(List<DownloadTask2> downInfoList, String userId);

    Map<String, Object> queryTask(String down_id, String userId);

    public List<Object> queryActiveByOwner(String userId);

    public List<Object> queryByOwnerExcludingStatus(int status, String userId);

    public List<Object> queryCompletedByOwner(String userId);

    public boolean isUnusedClass(String classId, String userId);

    public List<Object> queryByClassId(String classId);

}
