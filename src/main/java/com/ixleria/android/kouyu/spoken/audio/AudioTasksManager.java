/*
 * Process-wide registry of audio tasks keyed by id. getTaskState turns a task's flags and position
 * into a State constant, and stopAll stops each task, releases the shared player and empties the
 * registry.
 */
package com.ixleria.android.kouyu.spoken.audio;

import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.ixleria.android.BaseApplication;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AudioTasksManager {
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        int NORMAL  = 0;
        int PAUSED  = 1;
        int PLAYING = 2;
        int PREPARE = 3;
    }

    private SparseArray<AudioTask> tasks;

    public static AudioTasksManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AudioTasksManager() {
        tasks = new SparseArray<>();
    }

    public void addTask(AudioTask task) {
        // A task whose id is already present replaces the earlier one.
        tasks.put(task.getId(), task);
    }

    public int getTaskState(int id) {
        AudioTask task = tasks.get(id);
        if (task == null) {
            return State.NORMAL;
        }
        // Checks run in order: a missing task is NORMAL, then playing, then preparing, and then a
        // nonzero position means PAUSED; idle flags with position 3000 give PAUSED.
        if (task.isPlaying()) {
            return State.PLAYING;
        }
        if (task.isPreparing()) {
            return State.PREPARE;
        }
        if (task.getPosition() != 0) {
            return State.PAUSED;
        }
        return State.NORMAL;
    }

    /**
     * 停止当前任务，释放共享的播放器并清空任务列表
     */
    public void stopAll() {
        if (tasks.size() > 1) {
            BaseApplication.toast("task :" + tasks.size());
        }

        // Only acts when at least one task is registered, and stops every registered task.
        if (tasks.size() > 0) {
            for (int i = tasks.size() - 1; i >= 0; i--) {
                tasks.valueAt(i).stop();
            }
            SharedMediaPlayer.getInstance().release();
            tasks.clear();
        }
    }

    public void removeTask(int id) {
        tasks.remove(id);
    }

    @Nullable
    public AudioTask getCurrentTask() {
        if (tasks.size() == 0) {
            return null;
        }
        // Returns a task only when exactly one is registered; with two or more the result is null.
        if (tasks.size() == 1) {
            return tasks.valueAt(0);
        }

        return null;
    }

    private static final class InstanceHolder {
        private static final AudioTasksManager INSTANCE = new AudioTasksManager();
    }
}
