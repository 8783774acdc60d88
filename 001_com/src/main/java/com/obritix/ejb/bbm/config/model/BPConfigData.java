package com.obritix.ejb.bbm.config.model;

import java.io.Serializable;

/**
 * A change of one configuration value (a row of BPCONFIG), as sent to the listeners of the
 * ChangeNotifier.
 */
public class BPConfigData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both fields are set only by the constructor, so a change sent to listeners cannot be altered
     * after it is made.
     */
    private final String m_strName;
    private final String m_strValue;

    public BPConfigData(String strName, String strValue) {
        m_strName = strName;
        m_strValue = strValue;
    }

    public String getName() {
        return m_strName;
    }

    public String getValue() {
        return m_strValue;
    }

    public String toString() {
        // Gives "NAME=VALUE", for example "timeout=30"; a null part prints as "null".
        return m_strName + "=" + m_strValue;
    }
}
