package com.cs.taskmanager;

/**
 * Told by a TaskManager when its task starts, is done, paused or canceled.
 */
public interface TaskCaller {

    void taskStarted(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor);

    void taskDone(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor);

    void taskPaused(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor);

    void taskCanceled(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor);
}
