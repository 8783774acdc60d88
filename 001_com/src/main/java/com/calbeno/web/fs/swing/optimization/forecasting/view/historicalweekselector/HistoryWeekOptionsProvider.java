/*
 * Decides which history-period options are offered from two flags fixed at construction: monthly
 * requires both flags, custom week only the license flag.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view.historicalweekselector;

public class HistoryWeekOptionsProvider
{

    private final boolean isMonthlyCampaign;
    private final boolean isMonthlyLicenseAvailable;

    
    
    public HistoryWeekOptionsProvider(boolean isMonthlyCampaign, boolean isMonthlyLicenseAvailable) {
        this.isMonthlyCampaign = isMonthlyCampaign;
        this.isMonthlyLicenseAvailable = isMonthlyLicenseAvailable;
    }

    public boolean isMonthlyHistoryWeekAvailable() {
        return this.isMonthlyCampaign && this.isMonthlyLicenseAvailable;
    }

    public boolean isCustomHistoryWeekAvailable() {
        return this.isMonthlyLicenseAvailable;
    }
}
