/*
 * Shows the progress of a MainApp download task in a modal TaskMonitor window. The downloader
 * threads drive it only through updateMonitor with a string key and a value. Each key must match
 * one of the names checked there and carry the value type that branch casts to. startMonitor shows
 * the window and endMonitor hides and disposes it. The error log starts hidden and is revealed
 * when a file fails.
 */
package com.cs.ocbc.client.desktop.gui;

import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.taskmanager.TaskMonitor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * Progress window of a bill ("BILL") or report ("REPORT") download: counts of files, the current
 * file's and the overall progress, and a log of the files that failed. Cancel stops the download
 * before its next file; closing the window closes it.
 */
public class FileDownloader extends TaskMonitor {

    private JLabel jlStatus = new JLabel(" ");
    private JLabel jlTotal = new JLabel("0");
    private JLabel jlCompleted = new JLabel("0");
    private JLabel jlFailed = new JLabel("0");
    private JProgressBar jpbCurrent = new JProgressBar();
    private JProgressBar jpbAll = new JProgressBar();
    private JTextArea jtaErrors = new JTextArea(6, 30);
    private JScrollPane jspErrors = new JScrollPane(jtaErrors);
    private JButton jbCancel = new JButton("Cancel");

    public FileDownloader(Frame parent, boolean modal, String type) {
        super(parent, modal);
        // Only the exact type "REPORT" gets the report title; "BILL", null or anything else gets
        // the bill title.
        setTitle("REPORT".equals(type) ? "Downloading Reports" : ApplicationConstants.getStringValue("MONITOR_TITLE_BILL_DOWNLOAD"));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        jtaErrors.setEditable(false);
        // Hidden at first, so pack sizes the window without the log; ERROR_LOG_VISIBLE_NOW packs
        // again when the log appears.
        jspErrors.setVisible(false);
        jbCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The button is disabled at once so the cancel flag is set only once; the status
                // reads Cancelling until the running loop reaches its next check.
                setTaskCanceled(true);
                jbCancel.setEnabled(false);
                jlStatus.setText("Cancelling");
            }
        });

        // Three rows of label and count: total, completed and failed.
        JPanel jpCounts = new JPanel(new GridLayout(3, 2, 5, 2));
        jpCounts.add(new JLabel("Total files: "));
        jpCounts.add(jlTotal);
        jpCounts.add(new JLabel("Completed: "));
        jpCounts.add(jlCompleted);
        jpCounts.add(new JLabel("Failed: "));
        jpCounts.add(jlFailed);
        // Four rows: the status line, the current-file bar, the overall bar and the Cancel button
        // panel.
        JPanel jpProgress = new JPanel(new GridLayout(4, 1, 5, 2));
        jpProgress.add(jlStatus);
        jpProgress.add(jpbCurrent);
        jpProgress.add(jpbAll);
        JPanel jpButton = new JPanel();
        jpButton.add(jbCancel);
        jpProgress.add(jpButton);
        JPanel jpTop = new JPanel(new BorderLayout(5, 5));
        jpTop.add(jpCounts, BorderLayout.NORTH);
        jpTop.add(jpProgress, BorderLayout.CENTER);
        getContentPane().add(jpTop, BorderLayout.NORTH);
        getContentPane().add(jspErrors, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(parent);
    }

    @Override
    public void startMonitor() {
        setVisible(true);
    }

    @Override
    public void endMonitor() {
        setVisible(false);
        dispose();
    }

    @Override
    public void updateMonitor(Object obj) {
    }

    /**
     * Keys as the downloader threads send them; an ALL_PROGRESS below 0 fills the overall bar.
     */
    @Override
    public void updateMonitor(Object type, Object value) {
        // String.valueOf turns a null key into "null", which matches no branch. Any unknown key is
        // ignored. A value of the wrong type for its key throws ClassCastException.
        String key = String.valueOf(type);
        if (key.equals("STATUS")) {
            jlStatus.setText((String) value);
        } else if (key.equals("TOTAL_LABEL")) {
            jlTotal.setText((String) value);
        } else if (key.equals("COMPLETED_LABEL")) {
            jlCompleted.setText((String) value);
        } else if (key.equals("FAILED_LABEL")) {
            jlFailed.setText((String) value);
        } else if (key.equals("PROGRESS_TYPE")) {
            jpbCurrent.setIndeterminate((Boolean) value);
        } else if (key.equals("CURRENT_PROGRESS_MAX")) {
            jpbCurrent.setMaximum((Integer) value);
        } else if (key.equals("CURRENT_PROGRESS")) {
            jpbCurrent.setValue((Integer) value);
        } else if (key.equals("ALL_PROGRESS_MAX")) {
            jpbAll.setMaximum((Integer) value);
        } else if (key.equals("ALL_PROGRESS_ADD")) {
            // Adds to the bar's current value. MainApp sends 1 per bill or report, so with a
            // maximum of 5 the bar is full after five items.
            jpbAll.setValue(jpbAll.getValue() + (Integer) value);
        } else if (key.equals("ALL_PROGRESS")) {
            int val = (Integer) value;
            // For example -1 with a maximum of 8 sets 8; 3 sets 3.
            jpbAll.setValue(val < 0 ? jpbAll.getMaximum() : val);
        } else if (key.equals("ADD_ERROR_BILL") || key.equals("ADD_ERROR_REPORT")) {
            jtaErrors.append(value + "\n");
        } else if (key.equals("ERROR_LOG_VISIBLE")) {
            jspErrors.setVisible((Boolean) value);
        } else if (key.equals("ERROR_LOG_VISIBLE_NOW")) {
            // Unlike ERROR_LOG_VISIBLE, this also repacks so the window grows to fit the log, then
            // raises the window above others.
            jspErrors.setVisible((Boolean) value);
            pack();
            toFront();
        } else if (key.equals("CANCEL_DOWNLOAD_BUTTON_ENABLED")) {
            jbCancel.setEnabled((Boolean) value);
        }
    }
}
