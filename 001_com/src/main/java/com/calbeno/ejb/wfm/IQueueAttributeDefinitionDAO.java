package com.calbeno.ejb.wfm;

/**
 * Data access for queue attribute definitions.
 */
public interface IQueueAttributeDefinitionDAO {
}
