/*
 * Stand-in for the timer bean's listener, which no package registry serves: the member the
 * client calls, written from its callers.
 */
package org.netbeans.examples.lib.timerbean;

import java.awt.event.ActionEvent;
import java.util.EventListener;

public interface TimerListener extends EventListener {

    void onTime(ActionEvent event);
}
