/*
 * Builds the root query for biddable schedule rows of an explicit ID set. The child-row queries
 * are inherited from SchedulesForIDBuilder.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.bidoptionsloaderdao;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.util.JdmoPreparedStatement;
import com.obritix.ejb.rm.util.JdmoPreparedStatementBuilder;

import java.util.Collection;

class BiddableScheduleRowForIDBuilder extends SchedulesForIDBuilder {
    public BiddableScheduleRowForIDBuilder(Collection<ID> ids) {
        super(ids);
    }

    /**
     * Calls the auction stored procedure with a null auction, session employee and organization.
     * The inherited schedule IDs are the only non-null argument passed.
     */
    @Override
    public JdmoPreparedStatementBuilder biddableRootObjectBuilder() {
        JdmoPreparedStatementBuilder builder = new JdmoPreparedStatementBuilder();
        builder.add("RM_GetBidOptionsbyAuction", // SPROCName
                JdmoPreparedStatement.NullInteger, // AuctionID
                JdmoPreparedStatement.NullInteger, // sessionEmployeeID
                JdmoPreparedStatement.NullInteger, // OrgID
                biddableScheduleIds);
        return builder;
    }

}
