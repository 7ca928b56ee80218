package com.cs.taskmanager;

/**
 * A named task. execute() runs doInBackground on a thread of its own and then tells the
 * TaskManager that the task is done.
 */
public abstract class TaskThread {

    private String taskName;
    private TaskManager taskManager;

    public TaskThread() {
        this("TaskThread");
    }

    public TaskThread(String name) {
        taskName = name;
    }

    public String getTaskName() {
        return taskName;
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }

    public void setManager(TaskManager tm) {
        taskManager = tm;
    }

    protected abstract Object doInBackground() throws Exception;

    public void execute() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    doInBackground();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                taskManager.taskDone();
            }
        }, taskName).start();
    }
}
