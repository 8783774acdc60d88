/*
 * Resolves an image source by building a custom_image URL on this server, checking it with
 * NetworkUtil, and otherwise using the given default. Results are cached per file name in a static
 * map guarded by its own lock.
 */
package com.fenlevo.web.uif.util;

import com.fenlevo.web.uif.system.RequestContext;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

public class ImageUtil {
    // Resolved image source per image file name
    private final static HashMap IMG_MAP = new HashMap();
    
    private ImageUtil() {}
    
    public static String getCustomImageSRC(RequestContext context, String imgFile, String defaultSRC) {
        String result;
        synchronized (IMG_MAP) {
            result = (String)IMG_MAP.get(imgFile);
        }
        if (result == null) {
            result = defaultSRC;
            HttpServletRequest req = context.getRequest();
            String customImgURL = NetworkUtil.createBPServerURL(context, false) + req.getContextPath()
                + "/custom_image/" + imgFile;
            boolean isValidURL = NetworkUtil.isValidHttpURL(customImgURL);
            if (isValidURL)
                result = customImgURL;
            // The default is cached as well, so a name whose custom URL failed the check keeps
            // returning the default on later calls.
            synchronized (IMG_MAP) {
                IMG_MAP.put(imgFile, result);
            }
        }
        
        return result;
    }
}
