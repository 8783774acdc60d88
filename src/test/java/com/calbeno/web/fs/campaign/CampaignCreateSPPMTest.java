/*
 * extractParameters reads the start date, number of weeks, day boundary, init option and copy flag
 * from the request. It builds the scheduling period and selection that the getters return.
 */
package com.calbeno.web.fs.campaign;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class CampaignCreateSPPMTest
{
	@Test
	public void newPeriodStartsAtTheDayBoundaryAndLastsTheWeeksAsked()
	{
		// Deep stubs let the chained getLocalizer().getDateInputFormatter(...) call be stubbed in
		// one line, and other calls on the context return defaults.
		RequestContext context = mock(RequestContext.class, RETURNS_DEEP_STUBS);
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
		// A GMT formatter makes "03/02/2026" parse to midnight GMT whatever the machine's zone.
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		when(context.getLocalizer().getDateInputFormatter(any(TimeZone.class))).thenReturn(format);
		CampaignCreateSPPM model = new CampaignCreateSPPM(context);

		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getParameter(CampaignCreateSPPM.START_DATE_FN)).thenReturn("03/02/2026");
		when(request.getParameter(CampaignCreateSPPM.NUMBER_OF_WEEKS_FN)).thenReturn("2");
		// Traced: 03/02/2026 00:00 plus a 60-minute boundary gives the expected 01:00 start, and
		// two weeks later gives 03/16/2026 01:00 as the end.
		when(request.getParameter(CampaignCreateSPPM.DAY_BOUNDARY_FN)).thenReturn("60");
		when(request.getParameter(CampaignCreateSPPM.INIT_OPTIONS_FN)).thenReturn("createfromselected");
		when(request.getParameter(CampaignCreateSPPM.COPY_EMPLOYEE_DATA_FN)).thenReturn("true");
		model.extractParameters(request);

		SchedulingPeriod sp = model.getSchedulingPeriod();
		assertEquals(new LocalDate(2026, 3, 2, 1, 0, 0), sp.getStartTimeLocal());
		assertEquals(new LocalDate(2026, 3, 16, 1, 0, 0), sp.getEndTimeLocal());
		// The "createfromselected" option is expected to come back as selection 2.
		assertEquals(2, model.getSelection());
		assertEquals(true, model.getIsCopyEmployeeData());
	}
}
