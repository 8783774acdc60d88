/*
 * Abstract serializable pairing of one Queue with its SPQueue, both fixed at construction and
 * exposed through getters. Being abstract, it is used only through subclasses.
 */
package com.calbeno.web.fs.optimization;

import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.workload.model.Queue;

import java.io.Serializable;

public abstract class SingleQueueDTO implements Serializable
{
   private static final long serialVersionUID = 5583853312723523404L;
   private final Queue m_queue;
   private final SPQueue m_spQueue;


   public SingleQueueDTO (Queue queue, SPQueue spQueue)
   {
      this.m_queue = queue;
      this.m_spQueue = spQueue;
   }

   public Queue getQueue()
   {
      return m_queue;
   }

   public SPQueue getSPQueue()
   {
      return m_spQueue;
   }

}
