package com.fenlevo.web.uif.keys;

import com.obritix.common.logging.Category;
import com.fenlevo.web.uif.Log;
import com.fenlevo.web.uif.PackageInfo;
import com.fenlevo.web.uif.system.RequestContext;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Abstract class that takes care of prefixing the static file URLs with the prefix, typically http://hostname
 * and suffixing it with a version number
 */
public abstract class BaseStaticFileID {

    /**
     * Log
     */
    private static final Category   m_log   = Log.initCategory(BaseStaticFileID.class.getName());

    /**
     * Prefix for the static file URLs
     */
    protected static final String PREFIX = getUrlPrefix();

    /**
     * Suffix for the static file URLS
     */
    protected static final String SUFFIX = "?v=" + PackageInfo.VERSION.getVersionNumberString();

    //----------------------------------------------------------------------------------------------
    // Methods
    //----------------------------------------------------------------------------------------------

    /**
     * URL utility in case sub-classes want to build their own URLS
     */
    public static final String createStaticFileURL(String file) {
        return createStaticFileURL(file, true);
    }

    /**
     * Retrieve the URL prefix
     */
    public static final String getUrlPrefix() {
        return RequestContext.getUrlPrefix();
    }

    /**
     * URL utility in case sub-classes want to build their own URLS
     */
    public static final String createStaticFileURL(String file, boolean isAddDefaultPrefix) {
        // PREFIX is fixed once when this class loads, taken from the request context at that
        // moment. It does not change per request.
        StringBuffer sb = new StringBuffer(128);
        if (isAddDefaultPrefix) {
            sb.append(PREFIX);
        }

        sb.append(file);
        // For example, "/img/a.gif" becomes PREFIX + "/img/a.gif?v=" + the version number. A new
        // version changes the URL, so cached copies are not reused.
        sb.append(SUFFIX);

        return sb.toString();
    }

    /**
     * Called by sub-classes to initialise every public static non-final String field to createStaticFileURL(<value>)
     */
    protected static final void init(Class cls) {
        if (cls.isAssignableFrom(cls) == false) {
            return;
        }
        
        // retrieve the declared fields
        Field[] fields = cls.getDeclaredFields();

        for (int i = 0; i < fields.length; i++) {
            try {                
                Field field = fields[i];
                int modifiers = field.getModifiers();
                // Only public, static, non-final String fields are rewritten. Setting a final
                // field would fail, and private constants are left as they are.
                if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers) == false
                    && String.class.isAssignableFrom(field.getType()) == true) {
                    // Calling init twice on the same class would add the prefix and suffix a
                    // second time. A null field value throws here, is caught below, and leaves the
                    // field unchanged.
                    String newValue = createStaticFileURL(field.get(null).toString());
                    
                    field.set(null, newValue);
                }
            } catch (Throwable ex) {
                // A failure on one field is logged and the loop goes on with the remaining fields.
                m_log.l7dError("UNABLE_TO_INIT_STATIC_FILE_MF", new Object[] {cls.getName()}, ex);
            }
        }
    }
}
