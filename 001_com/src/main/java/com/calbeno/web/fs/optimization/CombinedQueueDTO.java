package com.calbeno.web.fs.optimization;

import com.obritix.ejb.bbm.campaign.model.SPQueue;

import java.io.Serializable;

/**
 * Pairs a combined SPQueue with its multi-queue DTO so both can be passed as a single object
 * 
 */
public class CombinedQueueDTO<TMultiQueueDTO extends MultiQueueDTO<? extends SingleQueueDTO>> implements
      Serializable
{

   /**
    * Changing this breaks deserialization of previously serialized instances.
    */
   private static final long serialVersionUID = -3998120642696958476L;
   protected final SPQueue m_spQueue;
   protected final TMultiQueueDTO m_multiQueueDto;

   /**
    * Both references are stored as given, with no copy and no null check.
    */
   public CombinedQueueDTO(SPQueue spQueue, TMultiQueueDTO multiQueueDto)
   {
      m_spQueue = spQueue;
      m_multiQueueDto = multiQueueDto;
   }


   public SPQueue getSPQueue()
   {
      return m_spQueue;
   }


   public TMultiQueueDTO getMultiQueueDto()
   {
      return m_multiQueueDto;
   }
}
