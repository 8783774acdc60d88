package com.obritix.ejb.rm.l10n;

import java.io.Serializable;

/**
 * This class maintains the resource bundle key and name for a localizable text.
 */
public class ResourceBundleKeyWrapper implements Serializable {
    private static final long serialVersionUID = 1L;

    private String m_resBundleMsgKey = null;
    /**
     * Every wrapper shares this one bundle name, and only the message key varies per instance.
     * Because the field is static, it is not written when an instance is serialized.
     */
    private static final String m_resBundleName =
        "com.obritix.ejb.rm.l10n.RmEjbBundle";
    /**
     * Constructor.
     * 
     * @param msgKey resource bundle msg key
     */
    public ResourceBundleKeyWrapper(final String msgKey) {
        // The key is stored as given, with no null or empty check.
        m_resBundleMsgKey = msgKey;
    }

    /**
     * Get resource bundle name.
     * 
     * @return String
     */
    public static String getResBundleName() {
        return m_resBundleName;
    }
    
    /**
     * Get resource bundle msg key.
     * 
     * @return String
     */
    public String getResBundleMsgKey() {
        return m_resBundleMsgKey;
    }
}
