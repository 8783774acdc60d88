/*
 * Supplies the pulse portlet's title text from a static key-to-text map given to the base bundle.
 */
package com.calbeno.web.fs.dashboard.portlets.pulse.l10n;

import com.obritix.common.l10n.BPResourceBundle;

import java.util.HashMap;
import java.util.Map;

public class PulsePortletResourceBundle extends BPResourceBundle
{
   private static Map lookup = new HashMap();
   static
   {
      lookup.put("javax.portlet.title", "Pulse");
   }

   /**
    * constructor method for PulsePortletResourceBundle
    */
   public PulsePortletResourceBundle ()
   {
      // Each instance registers the one shared map, which is filled once at class load.
      initLookup(lookup);
   }
}
