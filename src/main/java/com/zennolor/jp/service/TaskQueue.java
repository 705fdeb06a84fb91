/*
 * Runs QueuedTask threads one at a time, in the order they were enqueued. A worker thread checks
 * every 100 ms: it starts the first pending task when none is running, and drops the running task
 * once its thread has ended. The lists are static and locked on TaskQueue.class, so all instances
 * share them and each constructor replaces them. Every instance also starts its own worker, which
 * never stops.
 */
package com.zennolor.jp.service;

import app.log.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskQueue {
    private static List<QueuedTask> pendingTasks;
    private static List<QueuedTask> runningTasks;
    private Thread worker;

    TaskQueue() {
        synchronized (TaskQueue.class) {
            pendingTasks = new ArrayList<QueuedTask>();
            runningTasks = new ArrayList<QueuedTask>();
        }
        startWorker();
    }

    private void startWorker() {
        this.worker = new Thread(new Runnable() {

            @Override
            public void run() {
                // The next task starts only after the running thread has ended. The lists are the
                // process's (static): every queue's worker and caller takes them under one lock.
                while (true) {
                    synchronized (TaskQueue.class) {
                        if (runningTasks.isEmpty()) {
                            if (!pendingTasks.isEmpty()) {
                                QueuedTask task = pendingTasks.remove(0);
                                runningTasks.add(task);
                                // start() runs the thread, which calls execute through run.
                                task.start();
                            }
                        } else if (!runningTasks.get(0).isAlive()) {
                            // The next task starts on a later tick, at least 100 ms after the
                            // finished one is removed.
                            runningTasks.remove(0);
                        }
                    }
                    AppUtils.sleep(100L);
                }
            }

        });
        this.worker.start();
    }

    /** The queue has work: a task running, or one queued that the worker has not started yet. */
    boolean isBusy() {
        synchronized (TaskQueue.class) {
            if (!pendingTasks.isEmpty()) {
                return true;
            }
            if (runningTasks.isEmpty()) {
                return false;
            }
            return runningTasks.get(0).isAlive();
        }
    }

    /**
     * Only pending tasks are compared, so a task with the same name as the running one is still
     * accepted.
     */
    public void enqueue(QueuedTask queuedTask) {
        synchronized (TaskQueue.class) {
            for (QueuedTask aTask : pendingTasks) {
                if (aTask.getName().equals(queuedTask.getName())) {
                    return;
                }
            }
            pendingTasks.add(queuedTask);
        }
    }

    /**
     * Running tasks only set their flag and must check isCancelled themselves; pending tasks are
     * discarded without being started.
     */
    void cancelAll() {
        synchronized (TaskQueue.class) {
            for (QueuedTask aTask : runningTasks) {
                aTask.cancel();
            }
            pendingTasks.clear();
        }
    }

    /**
     * The thread name also serves as the key enqueue uses to drop duplicates.
     */
    public abstract static class QueuedTask extends Thread {
        private volatile boolean cancelled = false;

        public QueuedTask(String name) {
            super(name);
        }

        public abstract void execute();

        private void cancel() {
            this.cancelled = true;
        }

        public boolean isCancelled() {
            return this.cancelled;
        }

        public void run() {
            // Thread.run does nothing here, because no Runnable was given to the constructor.
            super.run();
            execute();
        }
    }

}
