/*
 * Keeps timing maps and a list of miscellaneous log lines; addLog appends each given string,
 * duplicates included, to miscLogs in call order.
 */
package com.zenritro.android.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SpeedProfiler {

    String TAG = this.getClass().getSimpleName();


    Map<String, Long> log = new HashMap<String, Long>();

    Map<String, Long> startTimes = new HashMap<String, Long>();

    ArrayList<String> miscLogs = new ArrayList<String>();




    public void addLog(String log) {
        miscLogs.add(log);
    }

    public void start(String tag) {
    }

    public void stop(String tag) {
    }

    public void stopAll() {
    }


    public void printTimes() {
    }

    public void reset() {
    }

}
