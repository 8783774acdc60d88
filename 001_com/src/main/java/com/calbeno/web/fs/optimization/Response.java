/*
 * Serializable result carrying media, campaign, scheduling period, hours of operation and one
 * queue object of the caller's chosen type. The constructor derives a TimeContext from the
 * campaign's time zone and week start. Later changes to the campaign are therefore not reflected
 * in getTimeContext.
 */
package com.calbeno.web.fs.optimization;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.Media;

import java.io.Serializable;
import java.util.Collection;

/**
 * This is a model of a response.
 */
public class Response<TQueueDTO> implements Serializable
{
   private static final long serialVersionUID = -4617395112511697538L;
   private final Campaign m_campaign;
   private final SchedulingPeriod m_sp;
   private final Collection<CampaignHOO> m_hoo;
   private final Media m_media;
   /**
    * Generic so one response class can carry whatever queue object a view needs.
    */
   private TQueueDTO m_queueDto;
   private TimeContext m_timeContext;

   public Response(Media media, Campaign campaign, SchedulingPeriod sp, TQueueDTO queueDto, Collection<CampaignHOO> hoo)
   {
      this.m_queueDto = queueDto;
      m_media = media;
      m_campaign = campaign;
      m_sp = sp;
      m_hoo = hoo;
      // Dereferences the campaign, so a null campaign throws here. The time context is fixed at
      // construction.
      m_timeContext = new TimeContext(m_campaign.getTimeZone(), m_campaign.getWeekStart());
   }

   public TimeContext getTimeContext()
   {
      return m_timeContext;
   }

   public Collection<CampaignHOO> getHoo()
   {
      return m_hoo;
   }

   public TQueueDTO getQueueDto()
   {
      return m_queueDto;
   }

   public Campaign getCampaign()
   {
      return m_campaign;
   }

   public SchedulingPeriod getSp()
   {
      return m_sp;
   }

   public Media getMedia()
   {
      return m_media;
   }
}
