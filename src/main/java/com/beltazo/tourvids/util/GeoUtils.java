/*
 * Static checks for latitude/longitude pairs.
 */
package com.beltazo.tourvids.util;

import java.math.BigDecimal;

public class GeoUtils {
    /**
     * False for NaN, for points within 0.0001 of both zeros, for values outside ±90/±180, or when
     * either equals -100000.0.
     */
    public static boolean isValidCoordinate(double lat, double lng) {
        return !(Double.isNaN(lat) || Double.isNaN(lng))
        		&& !(lat < 0.0001 && lat > -0.0001 && lng < 0.0001 && lng > -0.0001)
        		&& !(lat > 90 || lat <-90 || lng > 180 || lng < -180)
        		&& -100000.0 != lat
        		&& -100000.0 != lng;
    }
    
    /**
     * Compares the exact binary values through BigDecimal, so 0.0 equals -0.0.
     */
    public static boolean areCoordinatesEqual(double value1, double value2) {
    	BigDecimal v1 = new BigDecimal(value1);
    	BigDecimal v2 = new BigDecimal(value2);
    	return v1.compareTo(v2) == 0;
    }
}
