package com.obritix.ejb.bbm.workload.model;

import java.util.ArrayList;
import java.util.Collection;

public enum TimeUnit {
    Seconds, Minutes, Hours;

    /**
     * Stored code of the unit; get reverses it.
     */
    public int value() {
        switch (this) {
            case Seconds:
                return 0;
            case Minutes:
                return 1;
            case Hours:
                return 2;
        }
        return 0;
    }

    /**
     * Unknown codes fall back to Seconds rather than failing.
     */
    public static TimeUnit get(final int value) {
        switch (value) {
            case 0:
                return Seconds;
            case 1:
                return Minutes;
            case 2:
                return Hours;
        }
        return Seconds;
    }       
    
    /**
     * Returns a new modifiable list in order Seconds, Minutes, Hours.
     */
    public static Collection<TimeUnit> getAll() {
        Collection<TimeUnit> all = new ArrayList<TimeUnit>();
        all.add(TimeUnit.Seconds);
        all.add(TimeUnit.Minutes);
        all.add(TimeUnit.Hours);  
        return all;
    }

    /** converts the passed value in seconds to either minutes or hours based on
     * the object enum value
     * @param i second value
     * @return converted value
     */
    public int convertSeconds(final int i){
        int result = i;
        // Negative input is clamped to 0; integer division then truncates, e.g. 119 seconds in
        // Minutes gives 1.
        if (result < 0) result = 0;
        if (this == Minutes){
            result = result/60;
        }else if (this == Hours){
            result = result/3600;
        }
        return result;
    }
    /**convert to seconds from the type specified
     * 
     * @param i minutes or hours to be converted to seconds
     * @return seconds value
     */
    public int convertValueToSeconds(final int i){
        int result = i;
        if (this == Minutes){
            // Not clamped, unlike convertSeconds, and may overflow for very large values, e.g.
            // Hours above about 596523.
            result = i*60;
        }else if (this == Hours){
            result = i*3600;
        }
        return result;        
    }
    
    /** converts the passed value in seconds to either minutes or hours based on
     * the object enum value
     * @param i second value
     * @return converted value
     */
    public double convertSeconds(final double i){
        double result = i;
        // Negative input is clamped to 0; no truncation here, e.g. 90 seconds in Minutes gives
        // 1.5.
        if (result < 0) result = 0D;
        if (this == Minutes){
            result = result/60D;
        }else if (this == Hours){
            result = result/3600D;
        }
        return result;
    }
    /**convert to seconds from the type specified
     * 
     * @param i minutes or hours to be converted to seconds
     * @return seconds value
     */
    public double convertValueToSeconds(final double i){
        double result = i;
        if (this == Minutes){
            result = i*60D;
        }else if (this == Hours){
            result = i*3600D;
        }
        return result;        
    }
}
