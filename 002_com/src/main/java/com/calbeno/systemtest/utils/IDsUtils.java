/*
 * Turns collections of value objects into their IDs, either as a list in iteration order or as one
 * comma-separated string.
 */
package com.calbeno.systemtest.utils;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class IDsUtils {

    public static List<ID> getIds(Collection<? extends ValueObjectBase> objects) {
        return objects.stream()
                      .map(ValueObjectBase::getID)
                      .collect(Collectors.toList());
    }

    public static String getIdsForProperties(Collection<? extends ValueObjectBase> objects) {
        // IDs are joined via toString with commas and no spaces, so IDs 3 and 7 give "3,7".
        return objects.stream()
                      .map(object -> object.getID().toString())
                      .collect(Collectors.joining(","));
    }

}
