/*
 * Supplies the SQL for loading the biddable schedules of one shift bid auction, either as the
 * options of one bidder or as the whole auction seen by a manager. The root rows come from a
 * stored procedure chosen by isForSingleBidder. The shift, shift event and skill queries share one
 * join on BIDDABLESCHEDULE filtered by the auction ID, and limitByOrganizations appends an
 * organization condition to each of them. That condition begins with "and", so it has to be added
 * after the where clause and before any order by.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.bidoptionsloaderdao;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.BiddableSchedulesForAuctionParameter;
import com.obritix.ejb.rm.util.JdmoPreparedStatement;
import com.obritix.ejb.rm.util.JdmoPreparedStatementBuilder;

class BidOptionRowBuilder implements BiddableScheduleSqlBuilder {

    boolean isForSingleBidder; // true: bid options of one bidder, false: auction view
    ID managerEmployeeID; // used only for the auction view
    /**
     * Must be non-null, because every builder method reads getAuctionID from it.
     */
    BiddableSchedulesForAuctionParameter param;

    public BidOptionRowBuilder(boolean isForSingleBidder, BiddableSchedulesForAuctionParameter param,
            ID managerEmployeeID) {
        this.param = param;
        this.isForSingleBidder = isForSingleBidder;
        this.managerEmployeeID = managerEmployeeID;
    }

    /**
     * Both stored procedures take the auction ID first. The bidder variant then passes the bidder
     * and the employee-type flag. The auction variant passes the manager's employee ID and the
     * parent organization, which may be null and so goes through nullable.
     */
    @Override
    public JdmoPreparedStatementBuilder biddableRootObjectBuilder() {
        JdmoPreparedStatementBuilder builder = new JdmoPreparedStatementBuilder();
        if (isForSingleBidder) {
            builder.add("RM_GetBidOptionsbyBidder", // SPROCName
                    param.getAuctionID(), // AuctionID
                    param.getShiftBidderID(), // ShiftBidderID
                    param.isByEmployeeType());
        } else {

            builder.add("RM_GetBidOptionsbyAuction", // SPROCName
                    param.getAuctionID(), // AuctionID
                    managerEmployeeID, // sessionEmployeeID
                    JdmoPreparedStatement.nullable(param.getParentOrganizationID()));
        }

        return builder;
    }

    @Override
    public JdmoPreparedStatementBuilder shiftAssignmentBuilder() {
        JdmoPreparedStatementBuilder builder = new JdmoPreparedStatementBuilder();
        builder.add(""
                + "select BSA.* from BIDDABLESHIFTASSIGNMENT BSA "
                + " inner join BIDDABLESCHEDULE BS on BSA.BIDDABLESCHEDULEID = BS.ID "
                + " where BS.SHIFTBIDAUCTIONID = ?  ", param.getAuctionID());
        // Added before order by so that the optional "and" condition extends the where clause.
        limitByOrganizations(builder);
        builder.add(" order by BSA.STARTTIME ");
        return builder;
    }

    /**
     * Selects BIDDABLESCHEDULEID from the joined shift assignment next to each event row, so the
     * loader can group events by schedule without another lookup.
     */
    @Override
    public JdmoPreparedStatementBuilder shiftEventAssignmentBuilder() {
        JdmoPreparedStatementBuilder builder = new JdmoPreparedStatementBuilder();
        builder.add("" +
                "select  BSA.BIDDABLESCHEDULEID, BSEA.* from BiddableSHIFTEVENTASSIGNMENT BSEA " +
                "inner join BIDDABLESHIFTASSIGNMENT BSA on BSA.ID = BSEA.BiddableShiftAssignmentID " +
                "inner join BIDDABLESCHEDULE BS on BSA.BIDDABLESCHEDULEID = BS.ID " +
                " where BS.SHIFTBIDAUCTIONID = ?   ",
                param.getAuctionID());
        limitByOrganizations(builder);
        builder.add(" order by BSEA.STARTTIME ");
        return builder;
    }

    /**
     * Returns Skill.SID under the alias SkillID, paired with the schedule ID for grouping. There
     * is no order by, so skill order is whatever the database returns.
     */
    @Override
    public JdmoPreparedStatementBuilder skillsBuilder() {
        JdmoPreparedStatementBuilder builder = new JdmoPreparedStatementBuilder();
        builder.add(""
                + "select S.SID as SkillID, BSK.BiddableScheduleID from BiddableScheduleSkill BSK "
                + " inner join BIDDABLESCHEDULE BS on BSK.BIDDABLESCHEDULEID = BS.ID "
                + " inner join Skill S on BSK.SkillID = S.ID "
                + " where BS.SHIFTBIDAUCTIONID = ?  ", param.getAuctionID());
        limitByOrganizations(builder);
        return builder;
    }

    /**
     * Uses the same flag that chose the stored procedure, so the child queries are filtered in the
     * same mode as the root query.
     */
    private void limitByOrganizations(JdmoPreparedStatementBuilder builder) {
        if (isForSingleBidder) {
            limitByOrganizationsForBidder(builder);
        } else {
            limitByOrganizationsForAuction(builder);
        }
    }

    /**
     * Keeps schedules whose organization is among the IDs that
     * FN_TF_CF_getChildOrgsIncludingParent returns for the parent organization. With no parent
     * organization, the child rows cover the whole auction.
     */
    private void limitByOrganizationsForAuction(JdmoPreparedStatementBuilder builder) {
        ID organizationID = param.getParentOrganizationID();
        if (organizationID != null) {
            builder.add(" and BS.ORGANIZATIONID in (select ID from FN_TF_CF_getChildOrgsIncludingParent(?) ) ",
                    organizationID);
        }
    }

    /**
     * Bidder mode matches only the bidder's own organization exactly, with no descendants. A null
     * bidder organization leaves the rows for the whole auction unfiltered.
     */
    private void limitByOrganizationsForBidder(JdmoPreparedStatementBuilder builder) {
        ID bidderOrganizationID = param.getBidderOrganizationID();
        if (bidderOrganizationID != null) {
            builder.add(" and BS.ORGANIZATIONID = ? ", bidderOrganizationID);
        }
    }

}
