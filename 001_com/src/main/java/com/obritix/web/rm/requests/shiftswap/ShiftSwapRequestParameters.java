/*
 * Holds the values gathered by the shift swap request wizard (agent, expiration, partial flags,
 * swap and pickup dates, swap and shift type, comment, saved request ID) as plain mutable fields
 * with getters and setters. getEarliestDate reads the swap type and shift type to choose which of
 * these dates go to SwapUtil. Page messages go to the popup model when one was passed to the
 * constructor. Otherwise they pile up in a local list that getMessages exposes, so an instance
 * built with the no-argument constructor keeps its own messages.
 */
package com.obritix.web.rm.requests.shiftswap;

import com.obritix.common.datatypes.ID;
import com.obritix.web.rm.IHavePageMessage;
import com.obritix.web.rm.requests.SwapUtil;
import com.fenlevo.web.uif.base.Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shift swap request wizard parameters handler
 */
public class ShiftSwapRequestParameters implements IHavePageMessage
{
   /**
    * Filled only when no model is set; getMessages hands back this same list, so callers read and
    * can change it directly.
    */
   private final List<Message> messages = new ArrayList<Message>();
   private ID agentID;
   private Date expirationDate;
   private boolean negotiable;
   private boolean isSwapPartial;
   private boolean isPickupPartial;
   private ID postingID;
   private Date swapStartDate;
   private Date swapEndDate;
   private Date requestDate1;
   private Date pickupStartDate;
   private Date pickupEndDate;
   private String swapType;
   private Date requestDate2;
   private boolean submitToMgr;
   private String negotiationComment;
   private String shiftType;
   private ID savedRequestID;

   /**
    * Null when built with the no-argument constructor, and that null is what makes addPageMessage
    * keep messages locally instead of forwarding them.
    */
   private ShiftSwapRequestFormPopupPM model;

   public ShiftSwapRequestParameters()
   {
   }

   public ShiftSwapRequestParameters(ShiftSwapRequestFormPopupPM model)
   {
      this.model = model;
   }

   public ID getAgentID()
   {
      return agentID;
   }

   public void setAgentID(ID agentID)
   {
      this.agentID = agentID;
   }

   public Date getExpirationDate()
   {
      return expirationDate;
   }

   public void setExpirationDate(Date expirationDate)
   {
      this.expirationDate = expirationDate;
   }

   public boolean isNegotiable()
   {
      return negotiable;
   }

   public void setNegotiable(boolean isNegotiable)
   {
      this.negotiable = isNegotiable;
   }

   public boolean getIsSwapPartial()
   {
      return isSwapPartial;
   }

   public void setIsSwapPartial(boolean isSwapPartial)
   {
      this.isSwapPartial = isSwapPartial;
   }

   public boolean getIsPickupPartial()
   {
      return isPickupPartial;
   }

   public void setIsPickupPartial(boolean isPickupPartial)
   {
      this.isPickupPartial = isPickupPartial;
   }

   public ID getPostingID()
   {
      return postingID;
   }

   public void setPostingID(ID postingID)
   {
      this.postingID = postingID;
   }

   public Date getSwapStartDate()
   {
      return swapStartDate;
   }

   public void setSwapStartDate(Date swapStartDate)
   {
      this.swapStartDate = swapStartDate;
   }

   public Date getSwapEndDate()
   {
      return swapEndDate;
   }

   public void setSwapEndDate(Date swapEndDate)
   {
      this.swapEndDate = swapEndDate;
   }

   public Date getRequestDate1()
   {
      return requestDate1;
   }

   public void setRequestDate1(Date requestDate1)
   {
      this.requestDate1 = requestDate1;
   }

   public Date getPickupStartDate()
   {
      return pickupStartDate;
   }

   public void setPickupStartDate(Date pickupStartDate)
   {
      this.pickupStartDate = pickupStartDate;
   }

   public Date getPickupEndDate()
   {
      return pickupEndDate;
   }

   public void setPickupEndDate(Date pickupEndDate)
   {
      this.pickupEndDate = pickupEndDate;
   }

   public String getSwapType()
   {
      return swapType;
   }

   public void setSwapType(String swapType)
   {
      this.swapType = swapType;
   }

   public Date getRequestDate2()
   {
      return requestDate2;
   }

   public void setRequestDate2(Date requestDate2)
   {
      this.requestDate2 = requestDate2;
   }

   public boolean isSubmitToMgr()
   {
      return submitToMgr;
   }

   public void setSubmitToMgr(boolean isSubmitToMgr)
   {
      this.submitToMgr = isSubmitToMgr;
   }

   public String getNegotiationComment()
   {
      return negotiationComment;
   }

   public void setNegotiationComment(String negotiationComment)
   {
      this.negotiationComment = negotiationComment;
   }

   public String getShiftType()
   {
      return shiftType;
   }

   public void setShiftType(String shiftType)
   {
      this.shiftType = shiftType;
   }

   public List<Message> getMessages()
   {
      return messages;
   }

   /**
    * Exact, case-sensitive match, so a null or differently spelled swap type counts as not
    * two-way.
    */
   public boolean isTwoWaySwap()
   {
      return ("two-way".equals(getSwapType()));
   }

   public ID getSavedRequestID()
   {
      return savedRequestID;
   }

   public void setSavedRequestID(ID requestID)
   {
      savedRequestID = requestID;
   }

   /**
    * @return the earliest date covered by the request
    */
   public Date getEarliestDate()
   {
      // The same check as isTwoWaySwap. A two-way swap passes both partial flags, both start dates
      // and both request dates, because the earliest date can come from either side.
      if ("two-way".equals(getSwapType()))
      {
         return SwapUtil.getEarliestDateTwoWay(getIsSwapPartial(), getIsPickupPartial(),
               getSwapStartDate(), getPickupStartDate(), requestDate1, requestDate2);
      }

      // One-way case: requestDate1 is used only when the shift type is exactly "shift"; any other
      // value, null included, switches to requestDate2.
      Date fullSwapDate = requestDate1;
      if (!"shift".equals(getShiftType()))
         fullSwapDate = requestDate2;
      // Only the swap-side partial flag and start date count here; pickup fields are ignored for
      // one-way requests.
      return SwapUtil.getEarliestDateOneWay(getIsSwapPartial(), getSwapStartDate(), fullSwapDate);
   }

   @Override
   public Message addPageMessage(int messageType, String messageID, String msgIDrBundleBaseName)
   {
      // Same as the four-argument form with no message arguments.
      return addPageMessage(messageType, messageID, msgIDrBundleBaseName, null);
   }

   @Override
   public Message addPageMessage(int messageType, String messageID, String msgIDrBundleBaseName, String[] messageArgs)
   {
      // The model takes over message handling entirely, so nothing is added to the local list in
      // this branch.
      if (model != null)
      {
         return model.addPageMessage(messageType, messageID, msgIDrBundleBaseName, messageArgs);
      }
      else
      {
         // The message is both stored and returned, so the caller can still adjust the instance
         // that getMessages will show.
         Message message = new Message(messageType, messageID, msgIDrBundleBaseName, messageArgs);
         messages.add(message);
         return message;
      }
   }
}
