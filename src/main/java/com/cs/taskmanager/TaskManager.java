package com.cs.taskmanager;

import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;

/**
 * Manages task.
 * Runs task thread and task monitor for displaying messages and polling
 */
public class TaskManager implements Runnable
{
	public static final int DEFAULT_DELAY = 0;

	/** Method for <i>taskStarted</i>,... */
	private TaskCaller taskCaller;
	/** Do the task. */
	private TaskThread taskThread;
	/** Poll and display progress messages from <code>TaskThread</code>. */
	private TaskMonitor taskMonitor;
	private Object userObject;

	private long startDelay = DEFAULT_DELAY;

	/**
	 * Constructor.
	 * Default <code>startDelay</code> is 0.
	 *
	 * @param tc <code>TaskCaller</code> object
	 * @param tt <code>TaskThread</code> object
	 * @param tm <code>TaskMonitor</code> object
	 */
	public TaskManager(TaskCaller tc, TaskThread tt, TaskMonitor tm)
	{
		this(tc, tt, tm, DEFAULT_DELAY);
	}

	/**
	 * Constructor.
	 *
	 * @param tc <code>TaskCaller</code> object
	 * @param tt <code>TaskThread</code> object
	 * @param tm <code>TaskMonitor</code> object
	 * @param delay start delay in ms
	 */
	public TaskManager(TaskCaller tc, TaskThread tt, TaskMonitor tm, long delay)
	{
		taskCaller = tc;
		taskThread = tt;
		taskMonitor = tm;
		// Negative delays are clamped to 0 because Thread.sleep rejects negative values.
		startDelay = Math.max(0L, delay);
		// Both collaborators get a back-reference here, so a null thread or monitor fails with
		// NullPointerException.
		this.taskThread.setManager(this);
		this.taskMonitor.setManager(this);
	}

	@Override	
	public void run()
	{
		try
		{
			Thread.yield();
			// The monitor starts only after execute() returns. Any exception, including an
			// interruption during the sleep, is printed and skips the remaining steps.
			Thread.sleep(startDelay);
			getTaskThread().execute();
			Thread.yield();
			taskMonitor.startMonitor();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void endMonitor()
	{
		taskMonitor.endMonitor();
		// After this, isTaskCanceled, isTaskPaused and the instance updateMonitor methods throw
		// NullPointerException, and the callbacks pass a null monitor.
		taskMonitor = null;
	}

	public boolean isTaskCanceled()
	{
		return taskMonitor.isTaskCanceled();
	}

	public boolean isTaskPaused()
	{
		return taskMonitor.isTaskPaused();
	}
	/**
	 * Task started call-back.
	 * Delegate to <code>TaskCaller.taskStarted</code>
	 */	
	public void taskStarted()
	{
		taskCaller.taskStarted(this, getTaskThread(), taskMonitor);
	}

	/**
	 * Task done call-back.
	 * Delegate to <code>TaskCaller.taskDone</code>
	 */
	public void taskDone()
	{
		taskCaller.taskDone(this, getTaskThread(), taskMonitor);
	}

	/**
	 * Task paused call-back.
	 * Delegate to <code>TaskCaller.taskPaused</code>
	 */
	public void taskPaused()
	{
		taskCaller.taskPaused(this, getTaskThread(), taskMonitor);
	}
	/**
	 * Task cenceled call-back.
	 * Delegate to <code>TaskCaller.taskCanceled</code>
	 */
	public void taskCanceled()
	{
		taskCaller.taskCanceled(this, getTaskThread(), taskMonitor);
	}
	/**
	 * Update the task monitor.
	 */
	public void updateMonitor(Object obj)
	{
		taskMonitor.updateMonitor(obj);
	}
	public static void updateMonitor(TaskManager task, Object type, Object value)
	{
		ApplicationUtil.log(ApplicationConstants.LOG_CLASS_TM, "TaskManager=> updateMonitor("+type+", "+value+")");
		// A null task is only logged.
		if (task != null)
			task.updateMonitor(type, value);
	}
	public void updateMonitor(Object type, Object value)
	{
		ApplicationUtil.log(ApplicationConstants.LOG_CLASS_TM, "TaskManager=> updateMonitor("+type+", "+value+")");
		taskMonitor.updateMonitor(type, value);
	}

	public Object getUserObject()
	{
		return userObject;
	}

	public void setUserObject(Object userObject)
	{
		this.userObject = userObject;
	}

	public TaskThread getTaskThread()
	{
		return taskThread;
	}

}
