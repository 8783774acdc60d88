/*
 * Maps scope-type codes to their constant names, using a table filled once in the static
 * initializer and only read afterwards.
 */
package com.fenlevo.ejb.core.security.util;

import java.util.HashMap;
import java.util.Map;

public class ScopeTypeUtil {
    private static Map<Short, String> id2StringScopeTypeMap;

    static {
        id2StringScopeTypeMap = new HashMap<Short, String>();
        id2StringScopeTypeMap.put((short) 0, "UNKNOWN_SCOPE");
        id2StringScopeTypeMap.put((short) 8, "ACTIVITY_SCOPE");
        id2StringScopeTypeMap.put((short) 3, "CAMPAIGN_SCOPE");
        id2StringScopeTypeMap.put((short) 1, "GENERIC_SCOPE");
        id2StringScopeTypeMap.put((short) 7, "GROUP_SCOPE");
        id2StringScopeTypeMap.put((short) 5, "INSTALLATION_SCOPE");
        id2StringScopeTypeMap.put((short) 6, "KPI_SCOPE");
        id2StringScopeTypeMap.put((short) 2, "ORG_SCOPE");
        id2StringScopeTypeMap.put((short) 4, "REPORT_SCOPE");
    }

    public static String id2String(short id) {
        // The short is boxed to match the Short keys; id2String((short) 2) gives ORG_SCOPE, and a
        // code not in the table, such as 9, gives null.
        return id2StringScopeTypeMap.get(id);
    }
}
