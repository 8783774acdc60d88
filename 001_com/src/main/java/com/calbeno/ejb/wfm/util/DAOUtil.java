/*
 * Static helper that turns a collection of IDs into one XML string. Its private constructor blocks
 * instances.
 */
package com.calbeno.ejb.wfm.util;

import com.obritix.common.datatypes.ID;

import java.util.Collection;

public class DAOUtil {

    private DAOUtil() {
        // Don't create this class
    }

    public static String converIdsToXml(Collection<ID> ids) {
        StringBuilder xml = new StringBuilder();
        xml.append("<IDlist>");
        for (ID id : ids) {
            // For IDs 3 and 7 this gives <IDlist><ID>3</ID><ID>7</ID></IDlist>. An empty
            // collection gives only the outer tags.
            xml.append("<ID>").append(id.toInt()).append("</ID>");
        }
        xml.append("</IDlist>");
        return xml.toString();
    }

}
