/*
 * Models one kind of shift event, such as a break or a work block, as a set of slots that a local
 * search fills. Initialize builds a shared domain of candidate bindings (a start interval plus an
 * activity) and one Assignment per allowed maximum count. Each Assignment's Schedule then tries
 * every domain value and keeps the one with the lowest objective score. Binding moves staffing
 * FTE, updates the event count and adds penalty terms to the scenario's objective, so every Bind
 * must be undone by a matching Unbind for scores to return exactly. Initialize must run before
 * Load or any scheduling, since it creates the domain and the assignments.
 */
package com.obritix.ejb.bbm.schedule.util.optimizeBreaks;

import com.obritix.common.datatypes.Pair;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

public class ShiftEvent {
	/**
	 * Supplies interval conversion, the objective function, agent spacing queries and the shift;
	 * shared by every Assignment and Binding of this event.
	 */
	private Scenario scenario; // Back pointer
	private ArrayList<Binding> domain;
	/**
	 * Null until Initialize, which fills it with countConstraint.getSecond() slots.
	 */
	public ArrayList<Assignment> assignments;

	public String id;
	public String name;
	/**
	 * Length in scenario intervals, converted from the TimeSpan given to the constructor.
	 */
	public int duration;
	public boolean isWork;

	// Constraints
	private Pair<Integer, Integer> countConstraint;
	/**
	 * Activities a domain binding may use; the count pair above holds the minimum (first) and
	 * maximum (second) number of placements, and the event counts as optional when min < max.
	 */
	private ArrayList<Activity> activities;
	/**
	 * First and last allowed start interval; Initialize treats both ends as inclusive.
	 */
	private Pair<Integer, Integer> startWindow; // Required Start window

	// State
	private int count; // Current bound # of assignments

	public ShiftEvent(Scenario scenario, String id, String name,
			TimeSpan duration, Pair<Integer, Integer> countConstraint,
			Activity activity, Pair<Date, Date> dateStartWindow, boolean isWork) {
		super();
		this.scenario = scenario;
		this.id = id;
		this.name = name;
		this.duration = scenario.TimeSpanToInterval(duration);
		this.countConstraint = countConstraint;
		// Only a single allowed activity
		this.activities = new ArrayList<Activity>();
		this.activities.add(activity);
		this.startWindow = scenario.DateTimeToInterval(dateStartWindow);
		this.isWork = isWork;
	}

	/**
	 * Unlike the single-activity constructor, this one prefixes the name and stores the caller's
	 * list itself rather than a copy.
	 */
	public ShiftEvent(Scenario scenario, String id, String name,
			TimeSpan duration, Pair<Integer, Integer> countConstraint,
			ArrayList<Activity> activities, Pair<Date, Date> dateStartWindow,
			boolean isWork) {
		super();
		this.scenario = scenario;
		this.id = id;
		this.name = "Shift Event-" + name;
		this.duration = scenario.TimeSpanToInterval(duration);
		this.countConstraint = countConstraint;
		this.activities = activities;
		this.startWindow = scenario.DateTimeToInterval(dateStartWindow);
		this.isWork = isWork;
	}

	// ShiftEvent binding domain
	public static class Binding {
		private Scenario scenario;
		/**
		 * A scenario interval; Initialize pairs -1 with a null activity to make the NotAssigned
		 * choice.
		 */
		public int start;
		public Activity activity;

		public Binding(Scenario scenario, int start, Activity activity) {
			super();
			this.scenario = scenario;
			this.start = start;
			this.activity = activity;
		}

		@Override
		public String toString() {
			if (this.activity == null)
				return "unassigned";
			return this.activity.name + " at "
					+ this.scenario.IntervalToDateTime(this.start);
		}
	};

	// individual slot assignment
	public static class Assignment {
		/**
		 * One placement slot of the event, holding its locked flag, its current binding and the
		 * best binding its search found.
		 */
		private ShiftEvent shiftEvent;
		public boolean locked;
		private Scenario scenario;
		/**
		 * The event's own domain list, shared by every slot of the same event.
		 */
		public ArrayList<Binding> domain; // List of candidate values
		public Binding binding;
		private Binding bestBinding;
		private Shift shift;

		// Construct a list that will order assignments from left to right
		public static class Compare implements Comparator<Assignment> {
			@Override
			public int compare(Assignment a1, Assignment a2) {
				// Unbound slots sort first, then bound ones by ascending start, so a NotAssigned
				// binding (start -1) comes before real starts; starts 30 and 45 compare as -1.
				if (a1.binding == null) {
					if (a2.binding == null)
						return 0;
					return -1;
				}
				if (a2.binding == null) {
					if (a1.binding == null)
						return 0;
					return 1;
				}
				if (a1.binding == null && a2.binding != null)
					return -1;
				if (a1.binding.start < a2.binding.start)
					return -1;
				if (a1.binding.start > a2.binding.start)
					return 1;
				return 0;
			}
		}

		/**
		 * Reads the event's domain, so the event's domain must already be built; Initialize builds
		 * it before creating slots.
		 */
		public Assignment(ShiftEvent shiftEvent, Shift shift) {
			super();
			this.scenario = shiftEvent.scenario;
			this.shiftEvent = shiftEvent;
			this.shift = shift;
			this.domain = shiftEvent.GetDomain();
			this.binding = null;
			this.locked = false;
		}

		public String IsConsistent(Binding v) {
			return this.shiftEvent.IsConsistent(v.start, v.activity);
		}

		public int getMinCount() {
			return this.shiftEvent.countConstraint.getFirst();
		}

		// Optimization cost stuff for scenario.objectiveFunction

		// dir = 1 for binding, -1 for unbinding
		private final void BindMaxSpacingScore(int dir) {
			// Penalizes each gap around the placed event that exceeds the shift's max spacing,
			// squared; dir flips the sign. Example: max 8, left gap 10, right gap 5 gives 2² + 0 =
			// 4.
			int leftSpacing = scenario.agent.GetLeftSpacing(1, binding.start);
			int rightSpacing = scenario.agent.GetRightSpacing(1, binding.start
					+ this.shiftEvent.duration);
			int maxSpacing = scenario.shift.shiftEventSpacing.getSecond();
			double leftScore = Math.pow(Math.max(0, leftSpacing - maxSpacing),
					2);
			double rightScore = Math.pow(
					Math.max(0, rightSpacing - maxSpacing), 2);
			double score = leftScore + rightScore;
			Logger.Log((dir < 0 ? "Unbinding " : "Binding ") + score
					+ (dir < 0 ? " from " : " to ") + " max spacing ("
					+ scenario.IntervalToTimeSpan(maxSpacing)
					+ ") score: LeftSpacing = "
					+ scenario.IntervalToTimeSpan(leftSpacing) + "("
					+ leftScore + "), RightSpacing = "
					+ scenario.IntervalToTimeSpan(rightSpacing) + "("
					+ rightScore + ")");
			Logger.Tab();
			scenario.objectiveFunction.BindConstraint(score * dir);
			Logger.Untab();
		}

		private final void BindPrevMaxSpacingScore(int dir) {
			// Scores the sum of the left and right spacing measured at the start point against the
			// max spacing, squared; Bind removes this term and Unbind restores it.
			int spacing = scenario.agent.GetLeftSpacing(1, binding.start)
					+ scenario.agent.GetRightSpacing(1, binding.start);
			int maxSpacing = scenario.shift.shiftEventSpacing.getSecond();
			double score = Math.pow(Math.max(0, spacing - maxSpacing), 2);
			Logger.Log((dir < 0 ? "Unbinding " : "Binding ") + score
					+ (dir < 0 ? " from " : " to ") + " max spacing ("
					+ scenario.IntervalToTimeSpan(maxSpacing)
					+ ") score: Spacing = "
					+ scenario.IntervalToTimeSpan(spacing));
			Logger.Tab();
			scenario.objectiveFunction.BindConstraint(score * dir);
			Logger.Untab();
		}

		/**
		 * For a non-work event with a real activity, the previous spacing score is removed before
		 * the two new side scores are added. Then the event-level Bind updates FTE, the count and
		 * the count penalty. A null argument only clears the field.
		 */
		public final void Bind(Binding binding) {
			this.binding = binding;
			if (this.binding != null) {
				Logger.Log("Binding " + this.binding);
				Logger.Tab();
				if (!this.shiftEvent.isWork && this.binding.activity != null) {
					// First unbind the old spacing scores
					this.BindPrevMaxSpacingScore(-1);

					this.BindMaxSpacingScore(1);
				}
				// Do final bind
				this.shiftEvent.Bind(this.shift, this.binding.start,
						this.binding.activity);
				Logger.Untab();
			}
		}

		/**
		 * Reverses Bind in mirrored order: event-level state first, then spacing scores. The
		 * argument is dereferenced, so it must not be null.
		 */
		public final void Unbind(Binding binding) {
			Logger.Log("Unbinding " + binding);
			Logger.Tab();
			this.shiftEvent.Unbind(this.shift, binding.start,
					binding.activity);
			if (!this.shiftEvent.isWork && binding.activity != null) {
				// Rebind previous scores
				this.BindPrevMaxSpacingScore(1);

				// Clear the new spacing scores
				this.BindMaxSpacingScore(-1);
			}
			this.binding = null;
			Logger.Untab();
		}

		public final void Log() {
			// Prints the best binding found, not the current one, and nothing for NotAssigned.
			if (this.bestBinding == null || this.bestBinding.activity == null)
				return;

			Logger.Log(bestBinding.activity.name + "("
					+ this.shiftEvent.name + ") at "
					+ scenario.IntervalToDateTime(this.bestBinding.start));
		}

		public String toString() {
			if (this.binding == null)
				return this.shiftEvent.name + ": not bound";
			if (this.binding.activity == null)
				return this.shiftEvent.name + ": unassigned";
			return this.shiftEvent.name + ": " + this.binding.activity.name
					+ " at " + this.scenario.IntervalToDateTime(binding.start);
		}

		/**
		 * True only for a real activity that needs a skill and has skilled queues; NotAssigned
		 * gives false.
		 */
		private boolean hasRequiredSkill(Binding newValue) {
			if (newValue.activity != null
					&& newValue.activity.skillRequired
					&& !newValue.activity.skilledQueues.isEmpty())
				return true;
			return false;
		}

		/**
		 * Tries every consistent domain value by binding, scoring and unbinding it, then binds the
		 * best one. Locked slots keep whatever they hold.
		 */
		public final void Schedule() {
			if (this.locked)
				return;

			Logger.Log("Scheduling: " + this + " "
					+ this.scenario.objectiveFunction.toString());
			Logger.Tab();

			// Clear the current binding before searching
			if (this.binding != null)
				this.Unbind(this.binding);

			// Captured after the old binding is removed, so each trial is measured from the same
			// baseline.
			double originalScore = scenario.objectiveFunction.GetScore();
			double bestScore = originalScore;
			double bestPotentialBindingScore = originalScore;
			boolean first = true;
			// When the minimum count is 0, values without a required skill, including NotAssigned,
			// are skipped.
			for (Binding binding : domain) {
				// If the assignment is optional, only consider bindings that
				// require a skill
				if (this.shiftEvent.countConstraint.getFirst() == 0
						&& !this.hasRequiredSkill(binding))
					continue;

				// Check basic adjacency
				String message;
				// A non-null message means the activity rejects this span; the value is skipped
				// without being bound.
				if ((message = this.IsConsistent(binding)) != null) {
					Logger.Log(binding + " is inconsistent because -- " + message);
					continue;
				}

				Logger.Log("Trying... " + binding);
				Logger.Tab();

				// Now bind it
				this.Bind(binding);

				double score = scenario.objectiveFunction.GetScore();

				// On first try, let this binding become the potential best
				if (first) {
					// The threshold is set just above the first trial's score, so that trial is
					// always saved even if it is worse than the baseline. Example: baseline 10,
					// first score 12 gives a threshold of 13, so 12 is kept; a later 11 replaces
					// it, and a later 9 becomes the new best.
					bestPotentialBindingScore = score + 1;
					first = false;
				}

				Logger.Log("Consider... current "
						+ this.scenario.objectiveFunction.toString()
						+ " .vs. best score = " + bestScore);
				// Strictly lower only, so on ties the earlier domain value wins.
				if (score < bestScore) {
					Logger.Log("New best");
					Logger.Tab();
					this.SaveAsBest();
					Logger.Untab();
					bestScore = score;
					bestPotentialBindingScore = score;
				} else if (score < bestPotentialBindingScore) {
					Logger.Log("New potential best");
					Logger.Tab();
					this.SaveAsBest();
					Logger.Untab();
					bestPotentialBindingScore = score;
				}

				// Now unbind it
				this.Unbind(binding);

				// A correct Bind/Unbind pair returns the score exactly to the baseline; any drift
				// is logged.
				if (this.scenario.objectiveFunction.GetScore() != originalScore)
					Logger.Log("Reversability Error: ObjectiveFunction = "
							+ this.scenario.objectiveFunction.toString());
				Logger.Untab();
			}
			// If no value was tried, bestBinding keeps its earlier value; a null value leaves the
			// slot unbound.
			this.Bind(this.bestBinding);
			Logger.Log("Best binding = " + this);
			Logger.Untab();
		}

		public final void SaveAsBest() {
			this.bestBinding = this.binding;
			Logger.Log(this.toString());
		}

		/**
		 * Sets the field only, with no FTE, count or objective updates.
		 */
		public final void BindBest() {
			this.binding = this.bestBinding;
		}
	};

	public final void SaveAsBest() {
		for (Assignment assignment : assignments)
			assignment.SaveAsBest();
	}

	/**
	 * Adds the starting min-count penalty, then builds the domain and the slots.
	 */
	public final void Initialize(Shift shift) {
		Logger.Log(this.name);
		Logger.Tab();

		// Add default scores
		this.BindScore();

		this.domain = new ArrayList<Binding>();
		// Optional events step by their own duration, and the others every 15 intervals. Example:
		// a window from 0 to 60 with duration 10 on an optional event gives starts 0, 10, …, 60,
		// which is 7 per activity.
		int granularity;
		// Optional events step by their duration, otherwise search every
		// 15 intervals
		if (this.countConstraint.getFirst() < this.countConstraint.getSecond())
			granularity = this.duration;
		else
			granularity = 15;
		Logger.Log("Building domain for " + this.name + ": Granularity = "
				+ this.scenario.IntervalToTimeSpan(granularity));
		Logger.Tab();
		for (Activity activity : this.activities)
			for (int time = this.startWindow.getFirst(); time <= this.startWindow
					.getSecond(); time += granularity) {
				Binding v = new Binding(this.scenario, time, activity);
				Logger.Log("Adding " + v);
				this.domain.add(v);
			}
		// Add NotAssigned last if the assignment is optional
		if (this.countConstraint.getFirst() < this.countConstraint.getSecond()) {
			Logger.Log("Adding NotAssigned since optional");
			// Added after all real values, so ties in Schedule favour real placements.
			this.domain.add(new Binding(scenario, -1, null));
		}
		Logger.Untab();

		// Construct an assignment slot for each count
		this.assignments = new ArrayList<Assignment>();
		Logger.Log("Creating " + this.countConstraint.getSecond()
				+ " assignments");
		// One slot per allowed maximum; slots beyond the minimum can end as NotAssigned.
		for (int n = 0; n < this.countConstraint.getSecond(); n++) {
			Assignment assignment = new Assignment(this, shift);
			this.assignments.add(assignment);
		}
		Logger.Untab();
	}

	public final ArrayList<Binding> GetDomain() {
		return this.domain;
	}

	/**
	 * The penalty is max(0, min − count), applied only to optional events. UnbindScore and
	 * BindScore bracket each count change, so exactly one such term stays in the objective.
	 * Example: min 1, count 0 gives 1; after one bind the term is 0.
	 */
	private void UnbindScore() {
		// Remove the penalty for the current count
		if (this.countConstraint.getFirst() < this.countConstraint.getSecond())
			scenario.objectiveFunction.BindConstraint(-Math.max(
					0,
					this.countConstraint.getFirst()
							- this.count));
	}

	private void BindScore() {
		// Add the penalty for falling short of the minimum count
		if (this.countConstraint.getFirst() < this.countConstraint.getSecond())
			scenario.objectiveFunction.BindConstraint(Math.max(
					0,
					this.countConstraint.getFirst()
							- this.count));
	}

	/**
	 * Null means NotAssigned, which is always accepted; otherwise the activity checks the span
	 * from start to start + duration.
	 */
	public String IsConsistent(int start, Activity activity) {
		if (activity == null)
			return null; // unassigned
		return activity.IsConsistent(start, start + this.duration);
	}

	// Load an event into the next unbound assignment slot without
	// consistency checks.
	public final boolean Load(Shift shift, Activity activity, Date date) {
		// Find next unbound and assign there.
		for (Assignment a : assignments)
			if (a.binding == null) {
				// Binds through Assignment.Bind, so FTE, count and scores are updated just as in a
				// search; the date is converted to an interval.
				a.Bind(new Binding(this.scenario, this.scenario
						.DateTimeToInterval(date), activity));
				return true;
			}

		return true;
	}

	/**
	 * Staffing FTE moves from the shift's own activity to the event's activity over [start, start
	 * + duration) and the count rises; a null activity changes neither.
	 */
	public final void Bind(Shift shift, int start, Activity activity) {
		// Remove the penalty for the current binding
		UnbindScore();

		// Moves staffing over the event's span from the shift's own activity to the event's
		// activity.
		if (activity != null) {
			// Decrement FTE
			shift.activity.UnbindStaffingFTE(start, start + this.duration);

			// Increment FTE
			activity.BindStaffingFTE(start, start + this.duration);
		}
		// The count rises only for a real activity, so NotAssigned does not count toward the
		// minimum-count penalty.
		if (activity != null)
			++this.count;

		// Add the penalty for the new binding
		BindScore();
	}

	/**
	 * Exact inverse of Bind: FTE goes back to the shift's activity, and the count falls only for a
	 * real activity.
	 */
	public final void Unbind(Shift shift, int start, Activity activity) {
		// Remove the penalty for the current binding
		UnbindScore();

		if (activity != null) {
			// Increment FTE
			shift.activity.BindStaffingFTE(start, start + this.duration);

			// Decrement FTE
			activity.UnbindStaffingFTE(start, start + this.duration);
		}
		if (activity != null)
			--this.count;

		// Add the penalty for the new binding
		BindScore();
	}

	/**
	 * Prints the event's settings, then each slot's best binding once slots exist.
	 */
	public final void Log() {
		String activityList = "";
		for (Activity activity : this.activities) {
			if (activityList.length() > 0)
				activityList += ", ";
			activityList += activity.name;
		}
		Logger.Log(this.name + ": StartWindow = "
				+ scenario.IntervalPairToDateTime(this.startWindow)
				+ ", Duration = "
				+ scenario.IntervalToTimeSpan(this.duration)
				+ ", Min/MaxCount = " + countConstraint + ", Activities = "
				+ activityList + ", Count = " + this.count);
		Logger.Tab();
		if (this.assignments != null) {
			Logger.Log("Assignments");
			Logger.Tab();
			for (Assignment assignment : this.assignments)
				assignment.Log();
			Logger.Untab();
		}
		Logger.Untab();
	}
};
