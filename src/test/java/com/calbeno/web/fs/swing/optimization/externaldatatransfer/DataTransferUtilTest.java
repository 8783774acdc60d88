/*
 * doTimeUnitConversion keeps fractions both ways, within 1e-9: 1.5 minutes is 90 seconds, and 90
 * seconds is 1.5 minutes.
 */
package com.calbeno.web.fs.swing.optimization.externaldatatransfer;

import static org.junit.Assert.assertEquals;

import com.obritix.ejb.bbm.workload.model.TimeUnit;

import org.junit.Test;

public class DataTransferUtilTest
{
    @Test
    public void fractionalValuesKeepTheirFractionWhenConverted()
    {
        assertEquals(90.0, DataTransferUtil.doTimeUnitConversion(TimeUnit.Minutes, TimeUnit.Seconds, 1.5), 1e-9);
        assertEquals(1.5, DataTransferUtil.doTimeUnitConversion(TimeUnit.Seconds, TimeUnit.Minutes, 90.0), 1e-9);
    }
}
