/*
 * Static helpers that turn filter data into option lists for the popup's controls: saved filter
 * names become selectable OptionData entries, and request status keys become key-and-display
 * pairs. Both helpers return a new empty list when their input is null or empty.
 */
package com.obritix.web.rm.requests.filter;

import com.obritix.common.datatypes.IDStringPair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.web.rm.requests.RequestUtil;
import com.fenlevo.web.uif.pagecomponent.list.OptionData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestsFilterUtil
{
  /**
   * Private so the class holds only static helpers and cannot be instantiated.
   */
  private RequestsFilterUtil()
  {
  }

  /////////////////////////////////////////////////////////////////////////////
  //                       OptionData creation methods
  /////////////////////////////////////////////////////////////////////////////

  public static ArrayList createFilterOptions(IDStringPair fNames[],
                                              String selectedItem)
  {
     ArrayList result = new ArrayList();

     if (fNames != null && fNames.length > 0)
     {
        for (int i = 0; i < fNames.length; i++)
        {
           IDStringPair fName = fNames[i];
           String name = fName.getString();
           String id = fName.getID().toString();
           OptionData data = new OptionData(name, id);

           // The match ignores case, so an ID such as "ab12" matches a selection of "AB12"; every
           // matching entry is marked, and a null selection marks none.
           if (id.equalsIgnoreCase(selectedItem))
           {
              data.setSelected(true);
           }

           result.add(data);
        }
     }

     return result;
  }

  public static List createStatusOptions(List /* of String*/ reqStatus,
                                        Localizer localizer)
  {
     ArrayList result = new ArrayList();

     if (reqStatus != null && !reqStatus.isEmpty())
     {
        for (Iterator it = reqStatus.iterator(); it.hasNext(); )
        {
           String status = (String)it.next();
           String imgAndAltText[] = RequestUtil.
              getImgAndL10nDisplayForStatus(status, localizer);
           // Falls back to the raw status key when no image-and-text pair is found; element 1 of
           // the pair is the localized display text.
           String display = (imgAndAltText == null) ? status :
                                                    imgAndAltText[1];

           result.add(new StringsPair(status, display));
        }
     }

     return result;
  }
}
