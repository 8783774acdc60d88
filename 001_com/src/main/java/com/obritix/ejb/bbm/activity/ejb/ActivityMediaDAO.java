/*
 * Reads and removes the rows that link activities to media, turning them into media-ID lists,
 * activity-to-media maps, media-to-activity maps or plain ID lists. The three lookups built on
 * DAOBase.getObjects pass it WHERE text built here. Each of them checks the Outbound license once
 * through checkLicense and drops outbound phone media when the license is not held.
 * findActivitiesWithMedia instead runs its own query on a fresh Jdmo, and failures surface as
 * BbmFinderException or BbmRemoveException.
 */
package com.obritix.ejb.bbm.activity.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.activity.model.ActivityMedia;
import com.obritix.ejb.bbm.activity.model.ActivityMediaFieldInfo;
import com.obritix.ejb.bbm.activity.model.ActivityMediaFilter;
import com.obritix.ejb.bbm.activity.model.ActivityMediaFilterDAO;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.core.CoreManagerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ActivityMediaDAO extends DAOBase<ActivityMedia> {
    /**
     * These are initial StringBuffer capacities only; the buffers grow when the SQL text is
     * longer.
     */
    private static final int SMALL_STRING_BUFFER = 30;
    private static final int LARGE_STRING_BUFFER = 100;
    /**
     * Static, so every instance shares one field description, which getFieldInfo returns.
     */
    private static FieldInfo m_fieldInfo = new ActivityMediaFieldInfo();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public ActivityMediaDAO() {
    }

    public ActivityMediaDAO(Jdmo jdmo) {
        super(jdmo);
    }


    @Override
    protected ActivityMedia createValueObject() {
        return new ActivityMedia();
    }


    /**
     * Loads the links for one activity through a filter object rather than hand-built SQL, then
     * keeps only the media IDs. The returned raw ArrayList is sized to the row count but may hold
     * fewer entries after filtering.
     */
    protected Collection findMediaIdsForActivity(ID activityId) throws BbmFinderException{
        ActivityMediaFilter activityMediaFilter = new ActivityMediaFilter();
        activityMediaFilter.setActivityId(activityId, 4);

        ActivityMediaFilterDAO activityMediaFilterDAO = new ActivityMediaFilterDAO(activityMediaFilter);
        Collection<ActivityMedia> activityMediaCollection = getObjects(activityMediaFilterDAO.getFilterText().toString());
        Collection mediaIds = new ArrayList(activityMediaCollection.size());

        boolean hasOutboundLicense = checkLicense("Outbound");
        for(ActivityMedia activityMedia : activityMediaCollection){
            //Remove the outbound media from the media ids list when not licensed
            if(!hasOutboundLicense && activityMedia != null && Media.MEDIA_ID_PHONE_OUTBOUND.equals(activityMedia.getMediaId()) || activityMedia==null) continue;
            mediaIds.add(activityMedia.getMediaId());
        }
        return mediaIds;
    }

    public Map findMediaForActivities(Collection activityIds) throws BbmFinderException {
        try {

            // Null or empty input returns the shared immutable empty map without building an IN
            // clause, so callers must not add to the result.
            if (null == activityIds || activityIds.isEmpty()) return Collections.emptyMap();

            StringBuffer strWhere = new StringBuffer(SMALL_STRING_BUFFER);
            strWhere.append("A.ACTIVITYID in ").append(m_dmo.createInClause(activityIds));
            strWhere.append(" ORDER BY A.ACTIVITYID ");

            boolean hasOutboundLicense = checkLicense("Outbound");


            Collection<ActivityMedia> activityMediaVOCollection = getObjects(strWhere.toString());
            // Groups media IDs by activity ID. Rows (A1,M1), (A1,M2), (A2,M1) give {A1=[M1,M2],
            // A2=[M1]}; if M2 were the outbound phone media and the license were missing, A1 would
            // map to [M1].
            HashMap activityMediaIdsMap = new HashMap(activityIds.size());
            for(ActivityMedia activityMedia : activityMediaVOCollection){
                //Remove the outbound media from the media ids list when not licensed
                if(!hasOutboundLicense && activityMedia != null && Media.MEDIA_ID_PHONE_OUTBOUND.equals(activityMedia.getMediaId())) continue;
                // The first row for a key creates a one-element list and later rows append to it,
                // so a media linked twice to one activity appears twice.
                if(activityMedia!=null && activityMediaIdsMap.containsKey(activityMedia.getActivityId())){
                    ArrayList mediaIdsCollection = (ArrayList)activityMediaIdsMap.get(activityMedia.getActivityId());
                    mediaIdsCollection.add(activityMedia.getMediaId());
                }
                else{
                    ArrayList mediaIdsCollection = new ArrayList(1);
                    mediaIdsCollection.add(activityMedia.getMediaId());
                    activityMediaIdsMap.put(activityMedia.getActivityId(),mediaIdsCollection);
                }
            }


            return activityMediaIdsMap;

        } catch (Exception ex) {
            throw new BbmFinderException(ex);
        }
    }


    /**
     * Mirror of findMediaForActivities, keyed by media ID with activity-ID lists as values. There
     * is no ORDER BY, so list order follows the order in which rows arrive. Without the license,
     * the outbound phone media never becomes a key.
     */
    public Map findActivitiesForMedia(Collection<ID> mediaIds) throws BbmFinderException {
        try {
            if (null == mediaIds || mediaIds.isEmpty()) return Collections.emptyMap();
            StringBuffer strWhere = new StringBuffer(SMALL_STRING_BUFFER);
            strWhere.append("MEDIAID in ").append(m_dmo.createInClause(mediaIds));

            boolean hasOutboundLicense = checkLicense("Outbound");

            Collection<ActivityMedia> activityMediaVOCollection = getObjects(strWhere.toString());
            HashMap mediaActivityIdsMap = new HashMap(mediaIds.size());
            for(ActivityMedia activityMedia : activityMediaVOCollection){
                //Remove the outbound media from the list when not licensed
                if(!hasOutboundLicense && activityMedia != null && Media.MEDIA_ID_PHONE_OUTBOUND.equals(activityMedia.getMediaId())) continue;
                if(activityMedia!=null && mediaActivityIdsMap.containsKey(activityMedia.getMediaId())){
                    ArrayList activityIdsCollection = (ArrayList)mediaActivityIdsMap.get(activityMedia.getMediaId());
                    activityIdsCollection.add(activityMedia.getActivityId());
                }
                else{
                    ArrayList activityIdsCollection = new ArrayList(1);
                    activityIdsCollection.add(activityMedia.getActivityId());
                    mediaActivityIdsMap.put(activityMedia.getMediaId(),activityIdsCollection);
                }
            }

            return mediaActivityIdsMap;

        } catch (Exception ex) {
            throw new BbmFinderException(ex);
        }
    }

    /**
     * Uses its own Jdmo rather than the DAO's, and the finally block releases it whether or not
     * the query succeeds. DISTINCT makes each activity ID appear once in the list.
     */
    public Collection findActivitiesWithMedia() throws BbmFinderException {
        Jdmo dmo = null;
        try {
            dmo = new Jdmo();
            StringBuffer sb = new StringBuffer(LARGE_STRING_BUFFER);
            sb.append("select distinct activityid from activitymedia");
            JdmoRowset rs = dmo.createRowset(sb.toString());
            ArrayList ids = new ArrayList();
            while (rs.next()) {
                ids.add(rs.getID(1));
            }
            return ids;
        } catch (Exception ex) {
            throw new BbmFinderException(ex);
        } finally {
            if (null != dmo) dmo.cleanUp();
        }
    }


    protected void unlinkAllActivityMedias(ID activityId) throws BbmRemoveException {
        // A null ID returns without touching the database.
        if (null == activityId) return;
        try {
            //Delete By Activity Id
            StringBuffer strSQL = new StringBuffer(SMALL_STRING_BUFFER);
            strSQL.append("delete ").append(getFieldInfo().getTableName());
            // Removes every link row for the activity in one statement; the ID's string form is
            // written straight into the SQL.
            strSQL.append(" where ").append("ACTIVITYID = ").append(activityId.toString());
            m_dmo.executeCommand(strSQL.toString());

        } catch (JdmoException ex) {
            throw new BbmRemoveException(ex);
        }

    }

    /**
     * Checks the licensing
     * @param licenseKey the license key to check
     * @return true if the key is licensed
     * @throws BbmFinderException
     */
    public static boolean checkLicense(final String licenseKey) throws BbmFinderException {
        // Exceptions from the license manager are wrapped in BbmFinderException; a negative answer
        // simply returns false.
        try {
            return CoreManagerFactory.getLicenseManager().isLicensed(licenseKey);

        } catch(Exception e) {
            throw new BbmFinderException(e);
        }
    }

}
