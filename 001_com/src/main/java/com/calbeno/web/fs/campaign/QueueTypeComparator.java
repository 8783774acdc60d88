/*
 * Orders QueueType values by their localized display names, compared with the localizer's
 * collator, with null placed before any value. The four names are looked up once, in the
 * constructor.
 */
package com.calbeno.web.fs.campaign;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.workload.model.QueueType;

import java.io.Serializable;
import java.util.Comparator;

public class QueueTypeComparator implements Comparator<QueueType>, Serializable{
	private static final long serialVersionUID = 1L;
	
	private Localizer localizer = null;
	
	private String queueTypeNormal;
	private String queueTypeDistributed;
	private String queueTypeVirtual;
	private String queueTypeProcess;
	
	public QueueTypeComparator(Localizer localizer){
		super();
		this.localizer = localizer;
		this.queueTypeNormal = localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle","QUEUE_TYPE_NORMAL");
		this.queueTypeDistributed = localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle","QUEUE_TYPE_DISTRIBUTED");
		this.queueTypeVirtual = localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle","QUEUE_TYPE_VIRTUAL");
		this.queueTypeProcess = localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle","QUEUE_TYPE_PROCESS");
	}

	@Override
	public int compare(QueueType o1, QueueType o2) {
		// Two nulls are equal, and a single null sorts first.
		if (o1 == null && o2 == null){
			return 0;
		}

		if (o1 == null){
			return -1;
		}

		if (o2 == null){
			return 1;
		}

		// Equal types return 0 without looking up any name.
		if (o1.equals(o2)){
			return 0;
		}

		// The collator gives a locale-aware order of the display names rather than a plain string
		// comparison.
		return this.localizer.getCollator().compare(getLocalizedStringForQueueType(o1), getLocalizedStringForQueueType(o2));
	}
	
	private String getLocalizedStringForQueueType(QueueType queueType){
		switch (queueType) {
		case Normal:
			return queueTypeNormal;
		case Distributed:
			return queueTypeDistributed;
		case Virtual:
			return queueTypeVirtual;
		case Process:
			return queueTypeProcess;
		default:
			// Any other type maps to an empty string, so it sorts by that empty name.
			return "";
		}
	}

}
