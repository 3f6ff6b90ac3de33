package app.booster.util;

import android.net.TrafficStats;

/**
 * Tags the current thread's sockets for traffic stats while a network task runs.
 */
class ThreadTagger {

    static void set(int tag) {
        TrafficStats.setThreadStatsTag(tag);
    }

    static void clear() {
        TrafficStats.clearThreadStatsTag();
    }
}
