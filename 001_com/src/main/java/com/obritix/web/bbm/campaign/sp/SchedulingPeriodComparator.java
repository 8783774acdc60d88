package com.obritix.web.bbm.campaign.sp;

import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;

import java.util.Comparator;

/**
 * The comparator used to compare SchedulingPeriods. Comparison is based on the start time then end time of the SP.
 */
public class SchedulingPeriodComparator implements Comparator<SchedulingPeriod> {

  /**
   * Constant to sort SPs in ascending order
   */
  public static short SORT_ASC = 1;

  /**
   * Constant to sort SPs in decending order
   */
  public static short SORT_DESC = -1;

  /**
   * Multiplies the comparison result, so any value other than 1 or -1 scales it without changing
   * the sign for positive values; 0 makes every pair equal.
   */
  private short m_sortBy = SORT_ASC;

  /**
   * Create a Comparator to sort scheduling periods based on the specified sort order
   *
   * @param sortBy SORT_ASC or SORT_DESC
   */
  public SchedulingPeriodComparator(short sortBy) {
    m_sortBy = sortBy;
  }

  /**
   * Compares the given SPs.
   *
   * @param sp1 SchedulingPeriod
   * @param sp2 SchedulingPeriod
   * @return int
   */
  @Override
  public int compare(SchedulingPeriod sp1, SchedulingPeriod sp2) {
    int result = 0;

    // Start and end times must be non-null; a null start or end throws when compared.
    result = sp1.getStartTime().compareTo(sp2.getStartTime());
    if (result == 0) {
      result = sp1.getEndTime().compareTo(sp2.getEndTime());
    }

    // With SORT_DESC, a period starting later sorts first; e.g. start comparison 1 becomes -1.
    return m_sortBy * result;
  }
} // END SchedulingPeriodComparator class
