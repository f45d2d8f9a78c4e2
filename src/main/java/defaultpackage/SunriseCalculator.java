/*
 * Computes sunrise and sunset times for a given instant and position, and whether that instant
 * falls in the day or the night. It is a lazily created single shared instance whose public fields
 * hold the result of the last computeSunTimes call, so each call overwrites them and they should
 * be read right after it.
 */
package defaultpackage;

class SunriseCalculator {

    private static SunriseCalculator instance;

    static SunriseCalculator getInstance() {
        if (instance == null) {
            instance = new SunriseCalculator();
        }
        return instance;
    }

    // timestamp(ms)
    public long sunriseMillis;
    public long sunsetMillis;
    // 是否为夜晚(0为白天，1为夜晚)
    public int dayState;

    /**
     * 通过纬度、经度计算日出日落时间
     */
    public void computeSunTimes(long time, double latitude, double longitude) {
        final long ZERO_TIME = 946728000000L;

        // The number of whole and partial days elapsed since ZERO_TIME, as a float.
        float jd = (time - ZERO_TIME) / 86400000f;
        float m_radians = 0.01720197f * jd + 6.24006f;
        double sunTime_radians = Math.sin(m_radians) * 0.03341960161924362 + m_radians
                + Math.sin(2.0f * m_radians) * 0.00034906598739326 + Math.sin(m_radians * 3.0f) * 5.236000106378924e-06
                + 1.796593063 + Math.PI;
        double lngOffset = -longitude / 360.0;
        double J2000 = jd - 0.0009f;
        double jCycle = Math.round(J2000 - lngOffset) + 0.0009f;
        double jTransit = jCycle + lngOffset + Math.sin(m_radians) * 0.0053 + Math.sin(2.0 * sunTime_radians) * -0.0069;

        double declination = Math.asin(Math.sin(sunTime_radians) * Math.sin(0.4092797040939331));

        double latRadians = 0.01745329238474369 * latitude;

        double cosHour = (Math.sin(-0.10471975803375244) - Math.sin(latRadians) * Math.sin(declination))
                / (Math.cos(latRadians) * Math.cos(declination));

        // Both times are set to -1 so that a caller never reads stale values from an earlier call,
        // and callers must check for -1 before using them.
        if (cosHour >= 1) {
            // 太阳不升起
            dayState = 1;
            sunsetMillis = -1L;
            sunriseMillis = -1L;
            return;
        }
        if (cosHour <= -1) {
            // 太阳不落下
            dayState = 0;
            sunsetMillis = -1L;
            sunriseMillis = -1L;
            return;
        }

        // Half of the arc between sunrise and sunset, as a fraction of a day, which is added to or
        // taken from the transit day.
        double hour = (float) (Math.acos(cosHour) / 6.283185307179586);

        // Days are turned into milliseconds by multiplying by 8.64E07, the number of milliseconds
        // in a day, and are then shifted back by ZERO_TIME.
        sunsetMillis = Math.round((jTransit + hour) * 8.64E07) + ZERO_TIME;
        sunriseMillis = Math.round((jTransit - hour) * 8.64E07) + ZERO_TIME;

        // The bounds are strict, so a time equal to the sunrise or the sunset counts as night.
        if (sunriseMillis < time && sunsetMillis > time) {
            dayState = 0;
        } else {
            dayState = 1;
        }
    }


}
