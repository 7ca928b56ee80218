/*
 * Stand-in for the timer bean, which no package registry serves: the members the client calls,
 * handing on to javax.swing.Timer. Once started, its listeners get onTime on the event thread
 * when the delay has passed, once per start.
 */
package org.netbeans.examples.lib.timerbean;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.CopyOnWriteArrayList;

public class Timer {

    private final CopyOnWriteArrayList<TimerListener> listeners = new CopyOnWriteArrayList<TimerListener>();
    private final javax.swing.Timer timer = new javax.swing.Timer(1000, new ActionListener() {
        public void actionPerformed(ActionEvent event) {
            for (TimerListener listener : listeners) {
                listener.onTime(event);
            }
        }
    });

    public Timer() {
        timer.setRepeats(false);
    }

    public void addTimerListener(TimerListener listener) {
        listeners.add(listener);
    }

    public void setDelay(int delay) {
        timer.setInitialDelay(delay);
        timer.setDelay(delay);
    }

    public void start() {
        timer.restart();
    }

    public void stop() {
        timer.stop();
    }
}
