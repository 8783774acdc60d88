package com.obritix.ejb.bbm.workload.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Selection of queues by campaign, media and explicit queue ids, carried as a string in the form
 * produced by toString and read back by parse.
 */
public class QueueSelection implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String ITEM_DELIM = ",";
    public static final String STR_ID_DELIM = "_";
    /**
     * Marks a null id in a combined id; an ID whose text is "x" would be read back as null.
     */
    public static final String STR_ID_EMPTY = "x";

    private ID m_campaignID;
    private ID m_mediaID;
    private Collection m_queueIDList;

    /** 
     * @return flag indicating whether all campaign queues are selected
     */
    public boolean isAllCamapignQueues(){
        // True only with a campaign, no media and no explicit queues.
        return m_campaignID != null && m_mediaID == null && getQueueIDs().isEmpty();
    }
    
    /**
     * @return flag indicating whether all media queues are selected
     */
    public boolean isAllMediaQueues(){
        // Any media with no queues counts, whether or not a campaign is set.
        return m_mediaID != null && getQueueIDs().isEmpty();
    }
    
    /**
     * @param campaignID the campaignID to set
     */
    public void setCampaignID(ID campaignID) {
        this.m_campaignID = campaignID;
    }
    /**
    * @return the campaignID
    */
    public ID getCampaignID() {
        return m_campaignID;
    }
    /**
     * @param mediaID the mediaID to set
     */
    public void setMediaID(ID mediaID) {
        this.m_mediaID = mediaID;
    }
    /**
     * @return the mediaID
     */
    public ID getMediaID() {
        return m_mediaID;
    }
    /**
     * @param queueIDList the queueIDList to set
     */
    public void setQueueIDs(Collection queueIDList) {
        this.m_queueIDList = queueIDList;
    }
    /**
     * @return the queueIDList
     */
    public Collection getQueueIDs() {
        // Never returns null, so callers can test isEmpty directly.
        return m_queueIDList == null ? Collections.EMPTY_LIST : m_queueIDList;
    }
    
    /**
     * Returns a comma separated list of combined IDs, one
     * campaignID_mediaID_queueID entry per selected queue.
     * Note: if no queue is selected the string is a single entry with
     * an empty queue part.
     * @return string containing campaign id, media id and queue ids.
     */
    public String toString(){
        String result = null;
        if (m_queueIDList != null && !m_queueIDList.isEmpty()){
            StringBuffer sb = new StringBuffer(256);
            Iterator it = m_queueIDList.iterator();
            while(it.hasNext()){
                ID queueID = (ID)it.next();
                String combinedID = createCombinedID(m_campaignID, m_mediaID, queueID);
                sb.append(combinedID);
                if (it.hasNext()){
                    sb.append(QueueSelection.ITEM_DELIM);
                }
            }
            result = sb.toString();
        }else{
            // With no queues the result is a single entry, e.g. "c_m_x", or "x_x_x" when nothing
            // is set.
            result = createCombinedID(m_campaignID, m_mediaID, null);
        }
        return result;
    }
    
    private static String getIDValue(ID id){
        if (id == null){
            return STR_ID_EMPTY;
        }
        return id.toString();
    }
    
    /**
     * Returns a String composed of the concatenated ID strings.
     * @param campaingID first part of the id
     * @param mediaID second part of the id
     * @param queueAtomID third part of the id
     * @return string composed of three string IDs
     */
    public static String createCombinedID(ID campaingID, ID mediaID, ID queueAtomID){
        // Example: campaign 5, no media, queue 7 gives "5_x_7". Ids containing "_" or "," would
        // break parsing.
        return getIDValue(campaingID)+STR_ID_DELIM+getIDValue(mediaID)+STR_ID_DELIM+getIDValue(queueAtomID);
    }
    
    
    /**
     * Parse the passed combinedID(concatenated campaingID, mediaID and queueID)
     * field to construct a QueueSelection Object
     * @param qSelection
     * @return the parsed QueueSelection
     */
    public static QueueSelection parse(String qSelection){
        QueueSelection result = new QueueSelection(); 
        // Each item must split into at least three parts or values[2] throws
        // ArrayIndexOutOfBoundsException.
        Collection nodeIDs = StringUtil.parseStringToCollection(qSelection, QueueSelection.ITEM_DELIM);
        if (!StringUtil.isEmpty(qSelection)){
            ID campaignID = null;
            ID mediaID = null;
            List qIDs = new ArrayList(); 
            Iterator it = nodeIDs.iterator();
            while(it.hasNext()){
                String[] values = StringUtil.parseStringToArray( it.next().toString(), QueueSelection.STR_ID_DELIM);
                // Only the first non-empty campaign and media parts are kept; later items are
                // assumed to repeat them.
                if (campaignID == null && !QueueSelection.STR_ID_EMPTY.equals(values[0])){
                    campaignID = new ID(values[0]);
                }
                if (mediaID == null && !QueueSelection.STR_ID_EMPTY.equals(values[1])){
                    mediaID = new ID(values[1]);
                }
                if (!QueueSelection.STR_ID_EMPTY.equals(values[2])){
                    qIDs.add(new ID(values[2]));
                }
            }
            result.setCampaignID(campaignID);
            // Media is kept whether or not queue ids were found; queue ids are set only when present.
            result.setMediaID(mediaID);
            if (!qIDs.isEmpty()){
                result.setQueueIDs(qIDs);
            }
        }
        return result;
    }
    
    /**
     * Overloads rather than overrides Object.equals, so collections and equals(Object) do not use
     * it; q must not be null.
     */
    public boolean equals(QueueSelection q){
        if (!isEqual(getCampaignID(), q.getCampaignID())) return false;
        if (!isEqual(getMediaID(), q.getMediaID())) return false;
        // Compares collections with their own equals, so order and collection type may matter.
        if (!isEqual(getQueueIDs(), q.getQueueIDs())) return false;
        return true;
    }
    
    /**
     * Null-tolerant equality: two nulls are equal, one null is not.
     */
    private boolean isEqual(Object obj1, Object obj2){
        if (obj1 == null){
            if (obj2 != null) return false;
        }else if (obj2 == null){
            return false;
        }else{
            if (!obj1.equals(obj2)) return false;
        }
        return true;
    }
}
