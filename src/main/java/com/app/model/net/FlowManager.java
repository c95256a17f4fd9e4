/*
 * Tracks this app's network traffic, both per named counter and for the whole app, and logs or
 * reports it. check starts a background thread that calls checkFlow and then sleeps checkTime,
 * which is 10 minutes or 1 minute when MLog.debug is on, in an endless loop. checkFlow reads the
 * uid's TrafficStats byte totals: the first call records a baseline, later calls flush the log and
 * ask the reporter to report once growth since the last report exceeds reportSize, and otherwise
 * they just log. toLogString lists each Flow from newFlow, then an "other" line for traffic no
 * Flow counted, then the total since the baseline.
 */
package com.app.model.net;

import app.api.BaseApiProvider;

import android.content.Context;
import android.net.TrafficStats;

import com.app.model.RuntimeData;
import com.app.util.MLog;

import java.math.BigDecimal;
import java.util.ArrayList;

public class FlowManager {
    private ArrayList<Flow> flows;
    private Thread checkThread;
    private Context ctx;
    private long oldSend = 0, oldReceive = 0, initSend = 0, initReceive = 0;

    private int checkTime = 1 * 10 * 60 * 1000, reportSize = 1024 * 1024;

    /**
     * Divides by 1024 per step, keeping whole units because size is a long, so 1536 becomes 1 and
     * prints "1.00KB"; the index stops at 5, so the unit never goes past PB, and negative sizes
     * stay in bytes.
     */
    private String formatLengthReadable(long size) {
        int maxIndex = 5;
        String[] unit = new String[]{"B", "KB", "MB", "GB", "TB", "PB"};

        int i;
        for (i = 0; size * 1.0D >= 1024.0D; ++i) {
            size = (long) (size / 1024.0D);
            if (i >= maxIndex) {
                break;
            }
        }

        try {
            // Mode 4 is BigDecimal.ROUND_HALF_UP; on a whole number it only adds two zero
            // decimals.
            return new BigDecimal(size).setScale(2, 4) + unit[i];
        } catch (Exception e) {
            e.printStackTrace();
            return size + unit[i];
        }
    }

    public static FlowManager instance() {
        return InstanceHolder.instance;
    }

    private FlowManager() {
        if (MLog.debug) {
            checkTime = 1 * 60 * 1000;
            reportSize = 10 * 1024;
        }
    }

    /**
     * A thread is started only when none is alive; later calls just replace the Context that
     * checkFlow reads.
     */
    public void check(Context ctx) {
        this.ctx = ctx;
        if (checkThread == null || !checkThread.isAlive()) {
            checkThread = new Thread() {
                @Override
                public void run() {
                    // The loop never ends and errors are only printed; an exception from checkFlow
                    // skips the sleep, so the next check runs at once.
                    while (true) {
                        try {
                            checkFlow();
                            Thread.sleep(checkTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            checkThread.start();
        }
    }

    public void checkFlow() {
        int uid = ctx.getApplicationInfo().uid;
        long receive = TrafficStats.getUidRxBytes(uid);
        long send = TrafficStats.getUidTxBytes(uid);
        long cur = (receive + send) / 1024;//KB为单位
        // A zero sum marks the first call; this branch also repeats while the app's total traffic
        // is under 1 KB, since the stored values are whole KB.
        if (oldReceive + oldSend == 0) {
            initReceive = receive;
            initSend = send;
            oldReceive = receive / 1024;
            oldSend = send / 1024;
        } else if (cur - (oldReceive + oldSend) > reportSize) {
            oldReceive = receive / 1024;
            oldSend = send / 1024;
            MLog.flush(toLogString(), false);
            BaseApiProvider.getCoreApi().getReporter().reportFlow();
        } else {
            MLog.i("Flow", toLogString());
        }
    }

    /**
     * Returns the existing Flow for a key, or adds a new one, so repeated calls share one counter;
     * it is synchronized with toLogString, which walks the same list.
     */
    public synchronized Flow newFlow(String key) {
        if (flows == null) {
            flows = new ArrayList<>();
        } else {
            for (Flow temp : flows) {
                if (temp.key.equals(key)) {
                    return temp;
                }
            }
        }
        Flow flow = new Flow(key);
        flows.add(flow);
        return flow;
    }

    public void saveToLog() {
        MLog.flush(toLogString(), false);
    }


    public synchronized String toLogString() {
        if (flows == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        long all_downBytes = 0;
        long all_upBytes = 0;
        for (Flow flow : flows) {
            stringBuffer.append(flow.key);
            stringBuffer.append("-> down:");
            stringBuffer.append(formatLengthReadable(flow.downBytes));
            stringBuffer.append(" up:");
            stringBuffer.append(formatLengthReadable(flow.upBytes));
            stringBuffer.append("\r\n");
            all_downBytes += flow.downBytes;
            all_upBytes += flow.upBytes;
        }
        // Uses the RuntimeData context rather than the one stored by check; before the first
        // checkFlow the baselines are 0, so these lines show totals since boot, and "other" turns
        // negative if the Flow counts exceed the uid totals.
        int uid = RuntimeData.getInstance().getContext().getApplicationInfo().uid;
        long total_downBytes = TrafficStats.getUidRxBytes(uid);
        long total_upBytes = TrafficStats.getUidTxBytes(uid);
        stringBuffer.append("other-> down:");
        stringBuffer.append(formatLengthReadable(total_downBytes - initReceive - all_downBytes));
        stringBuffer.append(" up:");
        stringBuffer.append(formatLengthReadable(total_upBytes - initSend - all_upBytes));
        stringBuffer.append("\r\n");

        stringBuffer.append("total-> down:");
        stringBuffer.append(formatLengthReadable(total_downBytes - initReceive));
        stringBuffer.append(" up:");
        stringBuffer.append(formatLengthReadable(total_upBytes - initSend));
        stringBuffer.append("\r\n");
        return stringBuffer.toString();
    }

    public static class InstanceHolder {
        private static FlowManager instance = new FlowManager();

        private InstanceHolder() {
        }
    }
}
