package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.web.core.swing.eventtable.EventPlacementObj;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Placement of an event in a row of the graphical calendar, with its layer: the row's height is
 * split into getNumPlacements() bands and the event is drawn in band getPlacementIndex().
 * Shifts fill the whole row; events that overlap each other within a row (other than their own
 * shift) share it in up to MAX_PLACEMENTS bands. placeEvents works the layers out for a row.
 */
public class LayeredEventPlacementObj extends EventPlacementObj {

	/** Most bands a row is split into. */
	public static final int MAX_PLACEMENTS = 3;
	/** Overlay precedence of the marker placed on a shift that is being swapped. */
	public static final int SWAP_PRECEDENCE = 100;

	private final String m_toolTip;
	private int m_numPlacements = 1;
	private int m_placementIndex = 0;
	/** Number of events (itself included) overlapping this one when it was placed. */
	private int m_eventWeight = 1;
	/** Which bands were tried for this event when it was placed. */
	private final boolean[] m_tried = new boolean[MAX_PLACEMENTS];
	/** Placement that is selected instead of this one (e.g. the shift under an overtime event). */
	private LayeredEventPlacementObj m_parent;

	public LayeredEventPlacementObj(Event event, int startInterval, int endInterval) {
		this(event, startInterval, endInterval, null);
	}

	public LayeredEventPlacementObj(Event event, int startInterval, int endInterval, String toolTip) {
		super(event, startInterval, endInterval);
		m_toolTip = toolTip;
	}

	public Event getEventObj() {
		return (Event)getObject();
	}

	public String getToolTip() {
		return m_toolTip;
	}

	/**
	 * Whether this is the marker shown on a shift being swapped (a shift event of swap
	 * precedence).
	 */
	public boolean isSwapEvent() {
		Event event = getEventObj();
		// Only a shift event carries the swap marker. Any other event type with precedence 100 is
		// not a swap event.
		return event instanceof ShiftEventAssignment && event.getOverlayPrecedence() == SWAP_PRECEDENCE;
	}

	public int getNumPlacements() {
		return m_numPlacements;
	}

	public void setNumPlacements(int numPlacements) {
		m_numPlacements = numPlacements;
	}

	public int getPlacementIndex() {
		return m_placementIndex;
	}

	public void setPlacementIndex(int placementIndex) {
		m_placementIndex = placementIndex;
	}

	public int getEventWeight() {
		return m_eventWeight;
	}

	public void setEventWeight(int eventWeight) {
		m_eventWeight = eventWeight;
	}

	/**
	 * The placement must be 0 to MAX_PLACEMENTS - 1; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public boolean getTried(int placement) {
		return m_tried[placement];
	}

	public void setTried(int placement, boolean tried) {
		m_tried[placement] = tried;
	}

	public LayeredEventPlacementObj getParent() {
		return m_parent;
	}

	public void setParent(LayeredEventPlacementObj parent) {
		m_parent = parent;
	}

	private boolean overlaps(LayeredEventPlacementObj other) {
		// Intervals are half-open: 2–5 and 5–8 only touch and do not overlap, while 2–5 and 4–8
		// do.
		return getStartInterval() < other.getEndInterval() && other.getStartInterval() < getEndInterval();
	}

	/**
	 * Works out the bands of the events of one row. The list is in the order the row model keeps
	 * (higher overlay precedence before the events it overlays, otherwise by start), and that
	 * order decides who gets the upper bands.
	 * <ul>
	 * <li>Shifts fill the row (one band).</li>
	 * <li>The swap marker takes the upper of two bands.</li>
	 * <li>Every other event takes the first band free over its intervals (events of its own shift
	 * don't count as overlapping); the events of a group that overlap each other share the same
	 * number of bands, at most MAX_PLACEMENTS; an event without a free band goes to the last one.
	 * An event overlapping nothing fills the row.</li>
	 * </ul>
	 * Only the part of each event within the row's intervals counts.
	 */
	public static void placeEvents(List<LayeredEventPlacementObj> rowEvents, Date rowStartDate, int intervalsForRow,
			long millisInInterval, TimeZone timeZone, boolean ignoreDstTransitions, CalendarViewCache cache) {
		if (rowEvents == null) {
			return;
		}
		List<LayeredEventPlacementObj> layered = new ArrayList<LayeredEventPlacementObj>();
		for (LayeredEventPlacementObj epo : rowEvents) {
			Event event = epo.getEventObj();
			// State from an earlier placement is reset, so placing a row again starts clean.
			for (int i = 0; i < MAX_PLACEMENTS; i++) {
				epo.m_tried[i] = false;
			}
			epo.m_eventWeight = 1;
			if (event instanceof ShiftAssignment) {
				epo.m_numPlacements = 1;
				epo.m_placementIndex = 0;
			} else if (epo.isSwapEvent()) {
				epo.m_numPlacements = 2;
				epo.m_placementIndex = 0;
			} else if (epo.getEndInterval() > 0 && epo.getStartInterval() < intervalsForRow) {
				layered.add(epo);
			} else {
				epo.m_numPlacements = 1;
				epo.m_placementIndex = 0;
			}
		}

		// first free band for each event, in list order
		List<LayeredEventPlacementObj> placed = new ArrayList<LayeredEventPlacementObj>();
		// An event avoids only the bands of events already placed that overlap it. Example: A 0–4
		// takes band 0, B 2–6 takes band 1, and C 5–8 overlaps only B, so it takes band 0.
		for (LayeredEventPlacementObj epo : layered) {
			boolean[] taken = new boolean[MAX_PLACEMENTS];
			for (LayeredEventPlacementObj other : placed) {
				if (epo.overlaps(other) && !sameShift(epo, other)) {
					taken[other.m_placementIndex] = true;
				}
			}
			// When every band is taken, the event shares the last one. A fourth event overlapping
			// three others lands in band 2 with one of them.
			int band = MAX_PLACEMENTS - 1;
			for (int i = 0; i < MAX_PLACEMENTS; i++) {
				epo.m_tried[i] = true;
				if (!taken[i]) {
					band = i;
					break;
				}
			}
			epo.m_placementIndex = band;
			placed.add(epo);
		}

		// events overlapping each other (directly or through others) share a band count
		int n = layered.size();
		// Union-find groups: events joined by overlaps, directly or through others, share one
		// root.
		int[] group = new int[n];
		for (int i = 0; i < n; i++) {
			group[i] = i;
		}
		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++) {
				LayeredEventPlacementObj a = layered.get(i);
				LayeredEventPlacementObj b = layered.get(j);
				if (a.overlaps(b) && !sameShift(a, b)) {
					// Each overlapping pair adds 1 to both events; with the starting 1, an event
					// overlapping two others weighs 3.
					a.m_eventWeight++;
					b.m_eventWeight++;
					int ga = root(group, i);
					int gb = root(group, j);
					if (ga != gb) {
						group[gb] = ga;
					}
				}
			}
		}
		int[] bands = new int[n];
		for (int i = 0; i < n; i++) {
			int g = root(group, i);
			// A group's band count is its highest band index plus one. In the example A, B and C
			// form one group with highest index 1, so each gets 2 bands; an event alone gets 1 and
			// fills the row.
			bands[g] = Math.max(bands[g], layered.get(i).m_placementIndex + 1);
		}
		for (int i = 0; i < n; i++) {
			layered.get(i).m_numPlacements = bands[root(group, i)];
		}
	}

	private static int root(int[] group, int i) {
		while (group[i] != i) {
			i = group[i];
		}
		return i;
	}

	/**
	 * Whether both are events of the same shift (a shift event and its shift's other events
	 * lie within one shift and don't crowd each other).
	 */
	private static boolean sameShift(LayeredEventPlacementObj a, LayeredEventPlacementObj b) {
		Event ea = a.getEventObj();
		Event eb = b.getEventObj();
		// Both events need the same non-null parent. Shift events without a parent never count as
		// one shift.
		return ea instanceof ShiftEventAssignment && eb instanceof ShiftEventAssignment && ea.getParentID() != null
				&& ea.getParentID().equals(eb.getParentID());
	}
}
