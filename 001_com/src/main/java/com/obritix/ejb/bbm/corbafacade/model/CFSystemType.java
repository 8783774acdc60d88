/*
 * Carries a MapUtil.SystemType enum constant as its name string and back, one value or a
 * collection at a time, with null passing through as null.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.ejb.bbm.dao.MapUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class CFSystemType implements Serializable {
	private static final long serialVersionUID = 1L;
	public String m_systemTypeName;
	
	public static CFSystemType convert(MapUtil.SystemType systemType) {
        if (systemType == null)
            return null;

        CFSystemType cfSystemType = new CFSystemType();
        cfSystemType.m_systemTypeName = systemType.name();
      
        return cfSystemType;
	}
	
	public static MapUtil.SystemType convert(CFSystemType cfAct) {
        if (cfAct == null)
            return null;

        // Enum.valueOf needs the exact constant name, so a string that names no constant throws
        // IllegalArgumentException. A name produced by the convert above always maps back to the
        // same constant.
        return MapUtil.SystemType.valueOf(cfAct.m_systemTypeName);
	}

	public static CFSystemType[] convert(Collection from) {
		if (from == null)
			return null;

		CFSystemType[] to = new CFSystemType[from.size()];
		int ix = 0;
		for (Iterator iterator = from.iterator(); iterator.hasNext();) {
			to[ix] = CFSystemType.convert((MapUtil.SystemType) iterator.next());
			ix++;
		}
		return to;
	}
}
