package com.obritix.web.am.timecollection;

import com.obritix.ejb.core.profile.model.ToXmlString;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A helper class to generate the string from an array list & vice-versa.
 *
 */

public class MyTimeProfileHelper implements ToXmlString {

    /**
     * Constructor MyTimeProfileHelper.
     */
    public MyTimeProfileHelper() {
        // Do nothing
    }

    private String xmlString = "";

    /**
     * Method toXmlString
     * @see com.obritix.ejb.core.profile.model.ToXmlString#toXmlString()
     */
    public String toXmlString() {
        return xmlString;
    }

    /**
     * String splitter for ;
     *@param profileString String, input string
     *@return ArrayList, arraylist with values
     */
    public ArrayList getArrListFromString(String profileString) {
        // Records are split on ';' and fields on ','. Empty tokens are skipped, so "a,,b;;c" gives
        // [[a, b], [c]].
        StringTokenizer historyData = new StringTokenizer(profileString, ";");
        ArrayList aFullList = new ArrayList();
        while (historyData.hasMoreElements()) {
            String gotToken = historyData.nextToken();
            StringTokenizer tabToken = new StringTokenizer(gotToken, ",");
            ArrayList aList = new ArrayList();
            while (tabToken.hasMoreElements()) {
                aList.add(tabToken.nextToken());
            }
            aFullList.add(aList);
        }
        return aFullList;
    }

    /**
     *Joins the lists into a string using , and ;
     *@param aList ArrayList, list of value lists
     *@return String, string with values
     */
    public String getStrFromArrList(ArrayList aList) {
        // The size is only a starting capacity of three characters per record, and the buffer
        // grows as needed.
        StringBuffer aStringBuffer = new StringBuffer(aList.size() * 3);
        for (int i = 0; i < aList.size(); i++) {
            ArrayList list = (ArrayList) aList.get(i);
            for (int j = 0; j < (list.size()); j++) {
                // The field at index 2 ends its record with ';' and every other field ends with
                // ','. This only round-trips through getArrListFromString when each inner list
                // holds exactly three values; with more values the extra ones run into the next
                // record.
                if (j != 2) {
                    aStringBuffer.append(list.get(j) + ",");
                } else {
                    aStringBuffer.append(list.get(j) + ";");
                }
            }
        }
        return aStringBuffer.toString();
    }


}
