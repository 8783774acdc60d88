/*
 * Keeps two running totals that other classes adjust by signed deltas. One is the net staffing
 * term, which queues keep equal to the sum of squared per-interval net staffing. The other is a
 * linear constraint total that is squared only when scoring.
 */
package com.obritix.ejb.bbm.schedule.util.optimizeBreaks;

/**
 * Objective function used to score a scenario.
 *
 * Penalizes for over and understaffing, as well as for
 * constraint violations (squared). Lower scores are better.
 */
public class ObjectiveFunction {

    private double netStaffingFTE;
    private double constraints;

    public final void BindNetStaffingFTE(double magnitude) {
        double old = this.netStaffingFTE;
        this.netStaffingFTE += magnitude;

        Logger.Log((magnitude > 0 ? "Binding " : "Unbinding ") + Math.abs(magnitude) + ( magnitude > 0 ? " to" : " from" )+ " NetStaffing, old value = " + old + ", new value = " + this.netStaffingFTE);
    }

    public final void BindConstraint(double magnitude) {
        this.constraints += magnitude;
        Logger.Log((magnitude > 0 ? "Binding " : "Unbinding ") + Math.abs(magnitude) + ( magnitude > 0 ? " to" : " from" )+ " Constraints, new value = " + this.constraints);
        if(this.constraints < 0)
            Logger.Log("break");
    }

    /**
     * The score is the net term plus the constraints squared, e.g. net 12 and constraints 3 give
     * 12 + 9 = 21.
     */
    public final double GetScore() {

        double SqC = Math.pow(this.constraints, 2);

        return this.netStaffingFTE + SqC;
    }

    public String toString() {
        return "Score = " + this.GetScore() + ": NetStaffing = " + this.netStaffingFTE + ", Constraints = " + this.constraints;
    }
}
