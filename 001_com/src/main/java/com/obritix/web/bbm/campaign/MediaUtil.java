/*
 * Builds a display label for a media node: a localized "combined" label joined by " - " to the
 * media name, or to a localized "all media" label when the name is empty.
 */
package com.obritix.web.bbm.campaign;

import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;

public class MediaUtil {

    private MediaUtil(){
        // UTILITY CLASS
    }

    public static String getMediaNodeName(String mediaName, Localizer localizer){
        String name = mediaName;
        // Both branches put this label first, so every returned name starts with it.
        String combLbl = localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "QUEUE_FILTER_COMBINED");
        if(!StringUtil.isEmpty(mediaName))
            name = combLbl + " - " + name;
        else{
            String allMediaLbl = localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "MEDIA_ALL");
            name = combLbl + " - " + allMediaLbl;
        }

        return name;
    }

}
