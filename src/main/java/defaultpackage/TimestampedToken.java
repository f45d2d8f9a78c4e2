/*
 * Joins a timestamp and a payload into one string, and splits such a string back apart, taking the
 * first 13 characters as the timestamp.
 */
package defaultpackage;

import android.text.TextUtils;

public class TimestampedToken {
    private String payload;
    private long timestamp;

    public TimestampedToken(long timestamp, String payload) {
        this.timestamp = timestamp;
        this.payload = payload;
    }

    @Override
    public String toString() {
        // parse reads this back only when the timestamp has exactly 13 digits.
        return this.timestamp + this.payload;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getPayload() {
        return this.payload;
    }

    public static TimestampedToken parse(String input) {
        // At least 14 characters are needed so the payload is non-empty: "1234567890123abc" gives
        // 1234567890123 and "abc". Shorter input returns null, and non-digit leading text makes
        // Long.valueOf throw.
        if (!TextUtils.isEmpty(input) && input.length() >= 14) {
            return new TimestampedToken(Long.valueOf(input.substring(0, 13)), input.substring(13));
        }
        return null;
    }
}
