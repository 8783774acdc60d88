/*
 * Defines integer codes 0 to 13 for basic value types and maps each code to a display name.
 */
package com.obritix.common.datatypes;

/**
 * Codes for the basic value types
 * 
 */
public class PrimitiveTypes
{
    public static final int BOOLEAN = 0;
    public static final int SHORT = 1;
    public static final int INT = 2;
    public static final int LONG = 3;
    public static final int FLOAT = 4;
    public static final int DOUBLE = 5;
    public static final int STRING = 6;
    public static final int DATE = 7;
    public static final int TIME = 8;
    public static final int DATETIME = 9;
    public static final int BPTIMESTAMP = 10;
    public static final int CURRENCY = 11;
    public static final int TIMEZONE = 12;
    public static final int ID = 13;

    /**
     * Get string representation of a type
     * 
     * @param nType
     * @return the type name
     */
    public static String getTypeString(final int nType)
    {
        // Each code has one name, but the names do not always echo the constant: BPTIMESTAMP gives
        // TimeStamp and INT gives Integer. Any other code yields its number in text, so
        // getTypeString(99) returns Undefined type = 99 rather than throwing.
        switch (nType)
        {
        	case BOOLEAN: return "Boolean";
        	case SHORT: return "Short";
        	case INT: return "Integer";
        	case LONG: return "Long";
        	case FLOAT: return "Float";
        	case DOUBLE: return "Double";
        	case STRING: return "String";
        	case DATE: return "Date";
        	case TIME: return "Time";
        	case DATETIME: return "DateTime";
        	case BPTIMESTAMP: return "TimeStamp";
        	case CURRENCY: return "Currency";
        	case TIMEZONE: return "Timezone";
        	case ID: return "ID";
        	default:
        		return "Undefined type = " + nType;
        	
        }
    }
}
