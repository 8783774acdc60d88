package com.obritix.ejb.bbm.workload.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SPQueue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Sorts media into six categories. get(ID) matches an ID against the Media constants, get(Media)
 * reads the media's ID first, and getMediaTypeMapForSPQueues groups queues by the result. NULL
 * stands for a missing media or ID, and UNKNOWN for an ID outside the matched constants.
 */
public enum MediaType {
	IMMEDIATE,
	DEFERRED,
	OUTBOUND,
	PROJECT,
	UNKNOWN,
	NULL;
	
	public static MediaType get(Media media) {
		if (media == null)
			return NULL;
		ID id = media.getId();
		return MediaType.get(id);
	}

	public static MediaType get(ID mediaId) {
		if (mediaId == null)
			return NULL;
		// These are the same groupings as Media's immediate and deferred arrays, so both places
		// must change together. For example, MEDIA_ID_FAX fails this test and returns DEFERRED at
		// the next one.
		if (mediaId.equals(Media.MEDIA_ID_FACETOFACE) || mediaId.equals(Media.MEDIA_ID_PHONE) || mediaId.equals(Media.MEDIA_ID_CHAT) || mediaId.equals(Media.MEDIA_ID_VOIP)) {
			return IMMEDIATE;
		}
		if (mediaId.equals(Media.MEDIA_ID_OPERATIONS) || mediaId.equals(Media.MEDIA_ID_EMAIL) || mediaId.equals(Media.MEDIA_ID_FAX) || mediaId.equals(Media.MEDIA_ID_CALLBACK) || mediaId.equals(Media.MEDIA_ID_SOCIAL_POST) || mediaId.equals(Media.MEDIA_ID_RESOLUTION)) {
			return DEFERRED;
		}
		if (mediaId.equals(Media.MEDIA_ID_PHONE_OUTBOUND)) {
			return OUTBOUND;
		}
		if (mediaId.equals(Media.MEDIA_ID_PROJECT)) {
			return PROJECT;
		}
		return UNKNOWN;
	}

	public static Map<MediaType, Collection<SPQueue>> getMediaTypeMapForSPQueues(Collection<SPQueue> spQueues) {
		Map<MediaType, Collection<SPQueue>> retVal = new HashMap<>();
		for (SPQueue spQueue : spQueues) {
			// A queue with no media ID is filed under UNKNOWN, not the NULL that get would return.
			// Only categories that occur become keys, an empty input gives an empty map, and each
			// list keeps the input's iteration order.
			if (spQueue.getMediaID() == null) {
				if (!retVal.containsKey(UNKNOWN))
					retVal.put(UNKNOWN, new ArrayList<>());
				retVal.get(UNKNOWN).add(spQueue);
				continue;
			}
			MediaType mediaType = get(spQueue.getMediaID());
			if (!retVal.containsKey(mediaType))
				retVal.put(mediaType, new ArrayList<>());
			retVal.get(mediaType).add(spQueue);
		}

		return retVal;
	}
}
