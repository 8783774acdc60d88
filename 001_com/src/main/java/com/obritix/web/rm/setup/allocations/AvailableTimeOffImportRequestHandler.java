/*
 * Handles the time-off import page. It checks that the user may edit the organization, reads the
 * page parameters into an AvailableTimeOffImportPageModel and, on the import action, either hands
 * the upload to the model or parses the uploaded delimited file itself into time-off intervals
 * grouped by date. The file is parsed here only with the advanced RM license and allocation type
 * 1: processIntervalUpload groups rows by date, drops repeated start/end times, saves through
 * AvailableTimeOffModelHandler and returns counts of new, updated and deleted records.
 * processRequest turns those counts, or the kind of failure, into page messages and window
 * behaviour, then stores the model on the context.
 */
package com.obritix.web.rm.setup.allocations;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalAllocation;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.organization.OrganizationRequestHandler;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.util.ImportExportUtil;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.IOUtil;
import com.fenlevo.web.uif.util.reflection.ParameterUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;

import weblogic.wsee.util.StringUtil;

public class AvailableTimeOffImportRequestHandler extends OrganizationRequestHandler
{
  private static final Category log = Log.initCategory(AvailableTimeOffImportRequestHandler.class.getName());

  public void processRequest(RequestContext context) throws Exception
  {
    // check license
    boolean isRMAdvancedLicense = LicenseUtil.isAdvancedRMLicense();

    // The model is built before the permission check; if isAuthorizedForOrg fails, the method
    // returns without extracting parameters or calling setPageModel.
    AvailableTimeOffImportPageModel model = new AvailableTimeOffImportPageModel(context, isRMAdvancedLicense);
    if (!isAuthorizedForOrg(context, "TOM.EDITAVAILABLETIMEOFF", true)) return;

    model.extractParameters(context.getRequest());
    // result stays {0, 0, 0} unless processIntervalUpload returns normally; the success message
    // further down reads these counts.
    int[] result = {0, 0, 0}; // new record number, update record number, delete record number
    if (isAction(context, "IMPORT_ACTION"))
    {
      int allocationType = model.getAllocationType();
      // Only the advanced license with allocation type 1 takes the interval path; every other
      // case, including type 0 under either license, goes through model.processUpload.
      if(isRMAdvancedLicense && allocationType == 1)
      {
        try
        {
          // processIntervalUpload logs and rethrows parse, number-format and duplicate-key
          // failures; the catches below log them again and map each to its own level-3 page
          // message, and anything else to the generic upload failure.
          result = processIntervalUpload(model, context);
        }
        catch (ParseException ex)
        {
          log.l7dError("UNABLE_TO_UPLOAD_DATA_FROM_FILE", ex);
          model.addPageMessage(3, "TIMEOFF_POOL_IMPORT_INVALID_DATE", "com.obritix.web.rm.l10n.RmWebBundle");
        }
        catch (NumberFormatException ex)
        {
          log.l7dError("UNABLE_TO_UPLOAD_DATA_FROM_FILE", ex);
          model.addPageMessage(3, "TIMEOFF_POOL_IMPORT_INVALID_RANGE", "com.obritix.web.rm.l10n.RmWebBundle");
        }
        catch (BbmCreateDuplicateKeyException ex)
        {
          log.l7dError("UNABLE_TO_UPLOAD_DATA_FROM_FILE", ex);
          model.addPageMessage(3, "TIMEOFF_POOL_IMPORT_SAME_START_DATE", "com.obritix.web.rm.l10n.RmWebBundle");
        }
        catch(Exception ex)
        {
          log.l7dError("UNABLE_TO_UPLOAD_DATA_FROM_FILE", ex);
          model.addPageMessage(3, "UploadDataFailure", "com.obritix.web.bbm.l10n.BbmWebBundle");
        }
      }
      else
      {
        try
        {
          model.processUpload(context);
        }
        catch(Exception ex)
        {
          log.l7dError("UNABLE_TO_UPLOAD_DATA_FROM_FILE", ex);
          model.addPageMessage(3, "UploadDataFailure", "com.obritix.web.bbm.l10n.BbmWebBundle");
        }
      }
    }

    // Without the advanced license the window refreshes its opener and closes itself after the
    // import when the model has no error, and no success message is added.
    if (isAction(context, "IMPORT_ACTION") && !isRMAdvancedLicense){
      model.setPageDirty(false);
      model.setIsRefreshOpenerOnClose(true);
      model.setIsCloseAfterLoad(!model.hasError());
    }

    // With the advanced license, type 0 gets a fixed daily-allocation success message and any
    // other type gets the interval counts. The delete count is shown only when it is positive,
    // e.g. {3, 2, 0} gives the two-count message with "3" and "2".
    if (isAction(context, "IMPORT_ACTION")
        && model.getPageAction() != null && model.getPageAction().equals("SUCCESS") && isRMAdvancedLicense)
    {
      if(model.getAllocationType() == 0)
      {
        model.addPageMessage(0,
           "TIMEOFF_POOL_IMPORT_SUCCESS", "com.obritix.web.rm.l10n.RmWebBundle",
        new String[]{model.i18n("TIMEOFF_POOL_DAILY_ALLOCATIONS")});
      }
      else
      {
        if (result[2] > 0)
        {
          model.addPageMessage(0,
             "TIMEOFF_INTERVAL_IMPORT_SUCCESS_WITH_DELETE_INFO", "com.obritix.web.rm.l10n.RmWebBundle",
          new String[]{String.valueOf(result[0]), String.valueOf(result[1]), String.valueOf(result[2])});
        }
        else
        {
          model.addPageMessage(0,
             "TIMEOFF_INTERVAL_IMPORT_SUCCESS_WITHOUT_DELETE_INFO", "com.obritix.web.rm.l10n.RmWebBundle",
          new String[]{String.valueOf(result[0]), String.valueOf(result[1])});
        }
      }
      model.setIsRefreshOpenerOnClose(true);
    }

    context.setPageModel(model);
  }

  /**
   * Reads the uploaded "file" item, skips the configured number of leading lines and turns each
   * remaining line into a date and a TOIntervalAllocation using the model's column mapping. The
   * per-date map is then saved in one call, and the page action becomes SUCCESS only after that
   * save returns.
   */
  public int[] processIntervalUpload(AvailableTimeOffImportPageModel model, RequestContext context) throws ParseException, NumberFormatException, BbmCreateDuplicateKeyException, Exception
  {
    //new, update, delete record number
    int[] result = {0, 0, 0};
    try
    {
      HttpServletRequest request = context.getRequest();
      Map fileMap = ParameterUtil.getExtractedFileMap(request);
      FileItem file = (FileItem) fileMap.get("file");
      // 10 * 1024 * 1024 = 10,485,760 is passed as the size argument.
      String fileContent = IOUtil.readStringFromTextFile(file, 10 * 1024 * 1024, context);
      String delimiter = model.getDelimiter();

      int numLines =0;
      try
      {
        // numLines is the number of leading lines to skip; a blank or non-numeric value is logged
        // at debug level and leaves it at 0, so nothing is skipped.
        numLines = StringUtil.isEmpty(model.getNumLines())? 0: Integer.parseInt(model.getNumLines());
      }
      catch (Exception e)
      {
        log.debug(e);
      }

      // A null delimiter or the word "tab" selects a tab character; any other value goes to
      // ImportExportUtil.parseData unchanged.
      if (delimiter == null || "tab".equals(delimiter))
        delimiter = "\t";

      StringTokenizer aToken;
      String data;
      int count = 1;
      ID poolID = model.getPoolID();
      // The time zone of the pool's organization is used both when building each interval and when
      // saving.
      ID orgPoolID = AvailableTimeOffModelHandler.getTOPool(poolID).getOrganizationId();
      Organization org = OrganizationModelHandler.getOrganization(context, orgPoolID);
      TimeZone orgTz = org.getTimeZone();

      HashMap<LocalDate, List<TOIntervalAllocation>> hashTimeOffIntervals = new HashMap<LocalDate, List<TOIntervalAllocation>>();
      List<TOIntervalAllocation> timeoffIntervals = new ArrayList<TOIntervalAllocation>();
      Collection<String> startEndPairs = new ArrayList<String>();
      HashMap<LocalDate, Collection<String>> hashStartEndPairs = new HashMap<LocalDate, Collection<String>>();
      // Splitting on both CR and LF handles either line ending. StringTokenizer returns no empty
      // tokens, so blank lines are dropped and do not count toward the skipped lines.
      aToken = new StringTokenizer(fileContent, "\r\n");

      while (aToken.hasMoreTokens())
      {
        data = aToken.nextToken();
        // count starts at 1, so with numLines = 2 the first two non-blank lines are skipped and
        // the third is parsed.
        if (count <= numLines)
        {
          count++;
          continue;
        }
        List<String> dataList = ImportExportUtil.parseData(data, delimiter);
        int[] colIndexArray = new int[4];
        // Column indexes are parsed again for every row; a non-numeric index throws
        // NumberFormatException on the first data row, which processRequest reports as the
        // invalid-range message.
        colIndexArray[0] = Integer.parseInt(model.getDate());
        colIndexArray[1] = Integer.parseInt(model.getHours());
        colIndexArray[2] = Integer.parseInt(model.getStartTime());
        colIndexArray[3] = Integer.parseInt(model.getEndTime());

        Pair<LocalDate, TOIntervalAllocation> pairObject = model.buildTimeOffIntervalObjectByRawData(colIndexArray, dataList, poolID, context.getLocalizer(), orgTz);

        LocalDate shortDate = pairObject.getFirst();
        TOIntervalAllocation timeOffInterval = pairObject.getSecond();

        // Rows for which the model yields no date or no interval are ignored without a message.
        if (shortDate != null && timeOffInterval != null)
        {
          // New working lists are created when a date is first seen; a date that reappears later
          // continues with its own earlier lists.
          if (hashTimeOffIntervals.get(shortDate) == null)
          {
            //need initialize the list a new object.
            timeoffIntervals = new ArrayList<TOIntervalAllocation>();
            startEndPairs = new ArrayList<String>();
            hashStartEndPairs.put(shortDate, startEndPairs);
          }
          else
          {
            timeoffIntervals = hashTimeOffIntervals.get(shortDate);
            startEndPairs = hashStartEndPairs.get(shortDate);
          }

          // The key joins start hours, start minutes, end hours and end minutes with no
          // separators, e.g. 9:05 to 17:30 gives "951730". A later row on the same date with the
          // same key is dropped.
          final String startEndPair = Integer.toString(timeOffInterval.getStartTime().getHours()) +
                                      Integer.toString(timeOffInterval.getStartTime().getMinutes()) +
                                      Integer.toString(timeOffInterval.getEndTime().getHours()) +
                                      Integer.toString(timeOffInterval.getEndTime().getMinutes());

          if (!startEndPairs.contains(startEndPair))
          {
            timeoffIntervals.add(timeOffInterval);
            startEndPairs.add(startEndPair);
          }
          // The list cannot be empty at this point, so this registers a newly created list under
          // its date and re-puts the same list for a date already seen.
          if (!timeoffIntervals.isEmpty())
            hashTimeOffIntervals.put(shortDate, timeoffIntervals);
        }
      }
      // The whole map goes to the facade in a single save; processRequest reads the returned array
      // as new, updated and deleted counts.
      result = AvailableTimeOffModelHandler.saveCalendarTimeOffIntervals(hashTimeOffIntervals, poolID, orgTz);
      model.setPageAction("SUCCESS");
      return result;
    }
    catch (ParseException ex)
    {
      // These catches only log and rethrow so that processRequest can pick the message; other
      // exceptions pass through without being logged here.
      log.l7dError("UNABLE_TO_UPLOAD_DATA_FROM_FILE", ex);
      throw ex;
    }
    catch (NumberFormatException ex)
    {
      log.l7dError("UNABLE_TO_UPLOAD_DATA_FROM_FILE", ex);
      throw ex;
    }
    catch (BbmCreateDuplicateKeyException ex)
    {
      log.l7dError("UNABLE_TO_UPLOAD_DATA_FROM_FILE", ex);
      throw ex;
    }
  }
}
