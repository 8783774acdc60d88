package com.calbeno.web.fs.optimization;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Holds the single-queue DTOs so they can be passed as a single object
 * 
 */
public class MultiQueueDTO<TSingleQueueDTO extends SingleQueueDTO> implements Serializable
{
   private static final long serialVersionUID = -7303643749329488136L;
   private final List<TSingleQueueDTO> m_queueDtos;


   /**
    * The list is not copied, so later changes by the caller show through the getter.
    */
   public MultiQueueDTO(List<TSingleQueueDTO> queueDtos)
   {
      m_queueDtos = queueDtos;
   }


   public List<TSingleQueueDTO> getSingleQueueDtos()
   {
      // This is a read-only view; callers cannot modify it, but it still reflects the underlying
      // list.
      return Collections.unmodifiableList(m_queueDtos);
   }
}
