package com.calbeno.web.fs.swing.optimization;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;

import java.util.List;

/**
 * An interface defining methods to get user selected data from the 'time interval navigator'.
 * Provides methods to get the user selected interval, both from the overall hierarchy, and from the
 * graph panels, aswell as querying if the user just selected the time interval from the hierarchy.
 *
 */
public interface ITimeIntervalSelectionProvider {

  /**
   * The interval the user selected in the hierarchy or graph panels.
   */
  TimeIntervalAtTime getSelectedInterval();

  TimeIntervalAtTime getWeekContainingSelectedInterval();

  boolean isMultiWeekIntervalSelected();

  boolean isWeekOrPartialWeekIntervalSelected();

  /**
   * One interval per week held in the model.
   */
  List<TimeIntervalAtTime> getAllWeekIntervalsInModel();
}
