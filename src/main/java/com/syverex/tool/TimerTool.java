package com.syverex.tool;

import java.util.Timer;
import java.util.TimerTask;

public class TimerTool {

    /**
     * Runs the runnable once, after delay ms, on a timer thread of its own.
     */
    public static void setTimeout(Runnable runnable, long delay) {
        Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runnable.run();
            }
        }, delay);
    }
}
