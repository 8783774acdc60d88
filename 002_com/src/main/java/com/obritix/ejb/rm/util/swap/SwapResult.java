/*
 * Holds the shifts a swap produced and an overlap flag; Arrays.copyOf on construction and on read
 * keeps the stored array private, while the assignment objects themselves are shared.
 */
package com.obritix.ejb.rm.util.swap;

import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;

import java.util.Arrays;

public class SwapResult {
  private ShiftAssignment[] resultedShifts;
  private boolean overlap;
  
  public SwapResult(ShiftAssignment[] resultedShifts, boolean overlap) {
    this.resultedShifts = Arrays.copyOf(resultedShifts, resultedShifts.length); 
    this.overlap = overlap;
  }

  public ShiftAssignment[] getResultedShifts() {
    return Arrays.copyOf(resultedShifts, resultedShifts.length); 
  }

  public boolean isOverlap() {
    return overlap;
  }

 }
