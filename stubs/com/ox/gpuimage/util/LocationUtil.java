// Stand-in for the maker's GL image library (com.ox.gpuimage.util): reads ISO 6709 locations.
package com.ox.gpuimage.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationUtil {
    private static final Pattern ISO6709 = Pattern.compile("([+-]\\d+(?:\\.\\d+)?)([+-]\\d+(?:\\.\\d+)?)");

    /** "+37.5090-122.2580/" gives {"+37.5090", "-122.2580"}; null when absent or unreadable. */
    public static String[] parseLocation(String location) {
        if (location == null) {
            return null;
        }
        Matcher m = ISO6709.matcher(location);
        if (!m.find()) {
            return null;
        }
        return new String[]{m.group(1), m.group(2)};
    }
}
