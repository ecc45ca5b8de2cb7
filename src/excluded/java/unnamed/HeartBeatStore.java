/*
 * Records a tag in shared preferences and reports whether it counted; a tag counts the first time
 * and again once 86400000 ms (24 hours) have passed since its stored time. For example, stored
 * 1000 and now 86401000 gives exactly 86400000, so it records.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class HeartBeatStore {

    public static HeartBeatStore instance;

    public final SharedPreferences prefs;

    public HeartBeatStore(Context context) {
        prefs = context.getSharedPreferences("FirebaseAppHeartBeat", 0);
    }

    // Records the tag at most once per day.
    public synchronized boolean tryRecordHeartBeat(String heartBeatTag, long currentTimeMillis) {
        if (prefs.contains(heartBeatTag)) {
            // A clock that moved backwards gives a negative gap, which returns false and keeps the
            // old time.
            long millisSinceLastHeartBeat = currentTimeMillis - prefs.getLong(heartBeatTag, -1);

            if (millisSinceLastHeartBeat >= 86400000L) {
                prefs.edit().putLong(heartBeatTag, currentTimeMillis).apply();
                return true;
            } else {
                return false;
            }
        } else {
            prefs.edit().putLong(heartBeatTag, currentTimeMillis).apply();
            return true;
        }
    }
}
