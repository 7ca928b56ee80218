package com.cs.taskmanager;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The dialog that shows a task's progress. It is shown and hidden on the event thread, in the
 * order asked; once hidden it is not shown again, so a task that ends before its monitor shows
 * leaves no dialog open.
 */
public abstract class TaskMonitor extends JDialog {

    private TaskManager taskManager;
    private volatile boolean taskCanceled = false;
    private volatile boolean taskPaused = false;
    private volatile boolean ended = false;

    public TaskMonitor(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public TaskMonitor(Dialog parent, boolean modal) {
        super(parent, modal);
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }

    public void setManager(TaskManager tm) {
        taskManager = tm;
    }

    public boolean isTaskCanceled() {
        return taskCanceled;
    }

    public void setTaskCanceled(boolean canceled) {
        taskCanceled = canceled;
    }

    public boolean isTaskPaused() {
        return taskPaused;
    }

    public void setTaskPaused(boolean paused) {
        taskPaused = paused;
    }

    @Override
    public void setVisible(final boolean visible) {
        if (!visible) {
            ended = true;
        }
        Runnable show = new Runnable() {
            public void run() {
                if (!visible || !ended) {
                    TaskMonitor.super.setVisible(visible);
                }
            }
        };
        if (EventQueue.isDispatchThread()) {
            show.run();
        } else {
            EventQueue.invokeLater(show);
        }
    }

    public abstract void startMonitor();

    public abstract void endMonitor();

    public abstract void updateMonitor(Object obj);

    public abstract void updateMonitor(Object type, Object value);
}
