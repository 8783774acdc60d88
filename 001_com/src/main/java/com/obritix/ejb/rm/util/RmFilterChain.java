/*
 * Links schedule filters into a singly linked chain in which a schedule passes only if every
 * filter in turn accepts it. Subclasses supply the test and share the auction, org and bidder IDs
 * that setParameters pushes down the chain.
 */
package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;

import java.io.Serializable;

public abstract class RmFilterChain implements Serializable
{
  private static final long serialVersionUID = 1L;
  public static final int UNDEFINED = -1;
  public static final int MATCH_ANY = 0;
  public static final int MATCH_EXACT = 1;
  public static final int MATCH_AT_LEAST = 2;
  public static final int MATCH_AT_MOST = 3;

  /**
   * These IDs are transient, so they are lost on serialization and must be set again through
   * setParameters.
   */
  protected transient ID m_auctionID = null;
  protected transient ID m_orgID = null;
  protected transient ID m_bidderID = null;

  private boolean m_matchAllShifts = true;

  private RmFilterChain nextInChain = null;

  protected abstract boolean isScheduleValid(BiddableSchedule sched);

  public void setMatchAllShifts(boolean bool)
  {
    this.m_matchAllShifts = bool;
  }

  public boolean getMatchAllShifts() {
    return this.m_matchAllShifts;
  }

  public void setAuctionID(ID aID) {
    this.m_auctionID = aID;
  }

  public void setOrgID(ID aID) {
    this.m_orgID = aID;
  }

  public void setBidderID(ID aID) {
    this.m_bidderID = aID;
  }

  public void setParameters(ID aucId, ID orgId, ID bidderID)
  {
    setAuctionID(aucId);
    setBidderID(bidderID);
    setOrgID(orgId);
    if (this.nextInChain != null)
      this.nextInChain.setParameters(aucId, orgId, bidderID);
  }

  /**
   * Walks to the tail recursively and attaches the new member there, so filters run in the order
   * they were appended.
   */
  public void appendToChain(RmFilterChain member)
  {
    if (this.nextInChain == null)
      this.nextInChain = member;
    else
      this.nextInChain.appendToChain(member);
  }

  /**
   * Evaluation stops at the first filter that rejects, so later filters never see that schedule.
   */
  public boolean filterSchedule(BiddableSchedule sched)
  {
    boolean retVal = isScheduleValid(sched);
    if ((this.nextInChain != null) && (retVal)) {
      retVal = this.nextInChain.filterSchedule(sched);
    }
    return retVal;
  }

  public static void main(String[] args)
    throws Exception
  {
  }
}
