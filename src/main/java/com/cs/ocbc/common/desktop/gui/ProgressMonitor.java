/*
 * A "Please wait" window built on TaskMonitor that shows a task name, a status line and a progress
 * bar placed at fixed coordinates. startMonitor resets the bar to indeterminate mode and shows the
 * window, updateMonitor with a STATUS, PROGRESS or PROGRESS_TYPE key changes the text, the value
 * or the mode, and endMonitor hides and disposes it. Hierarchy events on the three components only
 * produce log entries.
 */
package com.cs.ocbc.common.desktop.gui;

import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;
import com.cs.taskmanager.TaskMonitor;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class ProgressMonitor extends TaskMonitor implements HierarchyListener
{
    /**
     * The maximum that resetAll restores.
     */
    private int DEFAULT_TICKS = 100;
    
    private JLabel jlName;
    private JLabel jlStatus;
    private JProgressBar jpbProgress;
    
    public ProgressMonitor(Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        jlName.addHierarchyListener(this);
        jlStatus.addHierarchyListener(this);
        jpbProgress.addHierarchyListener(this);
        // Set after pack inside initComponents; setLocationRelativeTo(null) then centers the
        // window on the screen.
        setSize(300, 120);
        setLocationRelativeTo(null);
    }

    /**
     * Builds the same window as the Frame constructor; only the owner type differs.
     */
    public ProgressMonitor(Dialog parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        jlName.addHierarchyListener(this);
        jlStatus.addHierarchyListener(this);
        jpbProgress.addHierarchyListener(this);
        setSize(300, 120);
        setLocationRelativeTo(null);
    }

    public JProgressBar getProgressBar()
    {return jpbProgress;}
    
    /**
     * Restores the maximum of 100 and indeterminate mode but leaves the current value and the
     * status text unchanged.
     */
    public void resetAll()
    {
        jpbProgress.setMaximum(DEFAULT_TICKS);
        jpbProgress.setIndeterminate(true);
    }
    
    public void setTaskName(String name)
    {jlName.setText(name);}
    
    public void setStatus(String status)
    {jlStatus.setText(status);}
    
    public void setProgress(int value)
    {jpbProgress.setValue(value);}

    public void setProgressTick(int ticks)
    {jpbProgress.setMaximum(ticks);}
    
    public void setProgressIndeterminate(boolean mode)
    {jpbProgress.setIndeterminate(mode);}
    
    private void initComponents()
    {
        jpbProgress = new JProgressBar();
        jlName = new JLabel();
        jlStatus = new JLabel();

        setTitle("Please wait");
        setMinimumSize(new Dimension(310, 120));
        setResizable(false);
        getContentPane().setLayout(new AbsoluteLayout());
        
        jpbProgress.setForeground(new Color(255, 255, 153));
        jpbProgress.setIndeterminate(true);
        // In AbsoluteConstraints the arguments are x, y, width and height, and -1 keeps the
        // component's preferred size.
        getContentPane().add(jpbProgress, new AbsoluteConstraints(10, 30, 280, -1));

        jlName.setText("Progress:");
        getContentPane().add(jlName, new AbsoluteConstraints(10, 8, -1, 20));

        jlStatus.setFont(new Font("Tahoma", Font.PLAIN, 10));
        jlStatus.setBorder(BorderFactory.createEtchedBorder(Color.white, Color.black));
        getContentPane().add(jlStatus, new AbsoluteConstraints(10, 60, 280, 20));

        pack();
    }
    
	/**
	 * The log line dereferences the task manager and its thread, so both must be set before this
	 * call. If the window is modal, setVisible(true) blocks until endMonitor hides it; any
	 * exception it throws is printed and not passed on.
	 */
	public void startMonitor() 
	{
		ApplicationUtil.log(ApplicationConstants.LOG_CLASS_PM, 
			"ProgressMonitor=> startMonitor(...) Task: " + this.getTaskManager().getTaskThread().getTaskName());

		resetAll();
        
        try
        {
        	setVisible(true);
        }
        catch (Exception e) 
        {
        	e.printStackTrace();
        }
	}
	
	public void endMonitor() 
	{
		ApplicationUtil.log(ApplicationConstants.LOG_CLASS_PM, "ProgressMonitor=> endMonitor(...)");
		setVisible(false);
	    dispose();
	}
	
	public void finalize() throws Throwable 
	{
		super.finalize();
		ApplicationUtil.log(ApplicationConstants.LOG_CLASS_PM, "ProgressMonitor=> finalize()");
	}
	
	/**
	 * Update the progress monitor in case of only one update object reference
	 * is updated.
	 * 
	 * @param obj
	 *			The updating object reference.
	 */
	public void updateMonitor(Object obj) 
	{
		ApplicationUtil.log(ApplicationConstants.LOG_CLASS_PM, 
			"ProgressMonitor=> updateMonitor(" + obj + ")");
	}

	/**
	 * Keys other than the three Strings, and any non-String type, are ignored. The value is cast
	 * by key, so a wrong type throws ClassCastException and a null value for PROGRESS or
	 * PROGRESS_TYPE throws NullPointerException on unboxing; ("PROGRESS", 40) with the default
	 * maximum of 100 fills 40 percent.
	 */
	public void updateMonitor(Object type, Object val) 
	{
	
		if(type instanceof String)
		{
			String msg = ((String)type);
			if(msg.equals("STATUS"))
			{
				jlStatus.setText((String)(val));
			}
			else if(msg.equals("PROGRESS"))
			{
				jpbProgress.setValue((Integer)(val));
			}
			else if(msg.equals("PROGRESS_TYPE"))
			{
				jpbProgress.setIndeterminate((Boolean)(val));
			}
		}
	}
	
	public void hierarchyChanged(HierarchyEvent e) 
	{
		ApplicationUtil.log(ApplicationConstants.LOG_CLASS_PM, 
			"ProgressMonitor=> hierarchyChanged(...)");
	}
}
