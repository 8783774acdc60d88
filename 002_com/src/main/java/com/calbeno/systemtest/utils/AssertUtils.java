/*
 * Assertion helpers that compare what the UI, a rendered page or an exported file shows against
 * the model objects a test created. Page message checks resolve each expected message text through
 * LocalizationUtils, require the page to contain it, and then require the page's total count for
 * that message type to equal the number of keys given. The export checks drive one ExportParser
 * forward through the file group by group: a group name, its column headers, then one or more
 * value rows. Because every parser call consumes input, the order of calls must follow the file's
 * layout exactly, ending at end of file. The remaining methods compare work patterns, shift
 * events, OT extensions, work rule patterns, project rules, time banks and assignment rules field
 * by field. They sort lists by name or start date where needed so that items can be paired by
 * index.
 */
package com.calbeno.systemtest.utils;

import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.ejb.bbm.workrules.model.ProjectRules;
import com.obritix.ejb.bbm.workrules.model.ProjectStart;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternShiftAttributes;
import com.obritix.ejb.bbm.workrules.model.TimeBank;
import com.obritix.ejb.bbm.workrules.model.TimeBankTargetMinutes;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.gargoylesoftware.htmlunit.UnexpectedPage;
import com.calbeno.systemtest.constants.db.Activity;
import com.calbeno.systemtest.constants.db.DBConstantsUtils;
import com.calbeno.systemtest.constants.db.EmployeeTypeConst;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.EmployeeWorkRuleTestExt;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.WorkPatternTestExt;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.WorkResourceMinMaxHourTestExt;
import com.calbeno.systemtest.utils.parser.model.workrules.AssignmentRulesTestExt;
import com.calbeno.systemtest.utils.parser.model.workrules.ProjectRulesTestExt;
import com.calbeno.systemtest.utils.parser.model.workrules.ShiftEventTestExt;
import com.calbeno.systemtest.utils.parser.model.workrules.ShiftOTExtensionTestExt;
import com.calbeno.systemtest.utils.parser.model.workrules.ShiftPatternShiftAttributesTestExt;
import com.calbeno.systemtest.utils.parser.model.workrules.ShiftPatternTestExt;
import com.calbeno.systemtest.utils.parser.model.workrules.TimeBankTargetMinutesTestExt;
import com.calbeno.systemtest.utils.parser.model.workrules.TimeBankTestExt;
import com.calbeno.systemtest.utils.parser.workrules.WorkPatternsPageResult;
import com.calbeno.systemtest.utils.user.employees.workrules.MultiEmpWorkRule;
import com.calbeno.systemtest.utils.user.employees.workrules.WorkResourceWorkPatternFieldMatcher;
import com.calbeno.systemtest.utils.workadministration.workrule.workpatterns.ExportParser;
import com.calbeno.systemtest.utils.workadministration.workrule.workpatterns.WorkPatternOTExtensionStartTimeUtil;
import com.calbeno.systemtest.utils.workadministration.workrule.workpatterns.WorkPatternVTOEventStartTimeUtil;
import com.calbeno.systemtest.utils.workadministration.workrule.workpatterns.WorkPatternWorkDaysOnShiftUtil;
import com.calbeno.systemtest.utils.workadministration.workrule.workpatterns.WorkPatternsUtils;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;
import com.calbeno.test.utils.parser.pagemessage.PageMessageType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.testng.Assert;

/**
 * Holds only static methods and no state. Every check goes through TestNG Assert, which throws an
 * AssertionError at the first mismatch, so later checks in the same method do not run once one
 * fails.
 */
public class AssertUtils {

    /**
     * Assert that page contain DEFAULT (FieldServiceWeb) error message by bundle key
     * with MessageArgs null
     *
     * @param pageResult PageResult
     * @param bundleKey  String
     */
    public static void assertPageResultContainsError(final PageResult pageResult, final String bundleKey) {
        // The short form fixes the bundle name and passes null message arguments. It suits keys
        // whose text has no placeholders.
        assertPageResultContainsError(pageResult, "com.obritix.web.fs.l10n.FsWebBundle", bundleKey, null);
    }

    /**
     * Assert that page contain error message by bundle key, messageArgs
     *
     * @param pageResult  PageResult
     * @param bundleName  String
     * @param bundleKey   String
     * @param messageArgs Object[]
     */
    public static void assertPageResultContainsError(final PageResult pageResult,
                                                     final String bundleName,
                                                     final String bundleKey,
                                                     final Object[] messageArgs) {
        // Wraps the key and its arguments in a PairList so that the single-key and multi-key forms
        // both go through the same loop.
        assertPageResultContainsErrors(pageResult, bundleName, new PairList<>(bundleKey, messageArgs));
    }

    /**
     * Assert that page contain errors [PAIR:(bundleKey, messageArgs)] messages
     *
     * @param pageResult PageResult
     * @param bundleName String
     * @param bundles    PairList<String, Object[]>
     */
    public static void assertPageResultContainsErrors(final PageResult pageResult,
                                                      final String bundleName,
                                                      final PairList<String, Object[]> bundles) {
        // Binds the shared check to the ERROR message type, using the page's error count and its
        // error-containment test as method references.
        assertPageResultContainsMessages(pageResult, bundleName, bundles, PageMessageType.ERROR, PageResult::getErrorCount, PageResult::isContainError);
    }

    /**
     * Assert that page contain response message by bundle key of the given bundle
     * with MessageArgs null
     *
     * @param pageResult PageResult
     * @param bundleName String
     * @param bundleKey  String
     */
    public static void assertPageResultContainsResponse(final PageResult pageResult, final String bundleName, final String bundleKey) {
        // Delegates with null arguments, so the resolved message is the bundle text without
        // substitution.
        assertPageResultContainsResponse(pageResult, bundleName, bundleKey, null);
    }

    /**
     * Assert that page contain response message by bundle key, messageArgs
     *
     * @param pageResult  PageResult
     * @param bundleKey   String
     * @param messageArgs Object[]
     */
    public static void assertPageResultContainsResponse(final PageResult pageResult, final String bundleName, final String bundleKey, final Object[] messageArgs) {
        // Wraps the key and arguments in a PairList, as the error variant does, and hands off to
        // the list form.
        assertPageResultContainsResponse(pageResult, bundleName, new PairList<>(bundleKey, messageArgs));
    }

    /**
     * Assert that page contain response [PAIR:(bundleKey, messageArgs)] messages
     *
     * @param pageResult PageResult
     * @param bundleName String
     * @param bundles    PairList<String, Object[]>
     */
    public static void assertPageResultContainsResponse(final PageResult pageResult,
                                                        final String bundleName,
                                                        final PairList<String, Object[]> bundles) {
        // Same flow as the error variant, but with the RESPONSE type and the page's response count
        // and containment test.
        assertPageResultContainsMessages(pageResult, bundleName, bundles, PageMessageType.RESPONSE, PageResult::getResponseCount, PageResult::isContainResponse);
    }

    /**
     * Shared engine for the error and response checks. Each (bundleKey, messageArgs) pair is
     * turned into localized text and must be found on the page. After the loop, the page's count
     * for this message type must equal the number of pairs, so the page may show no message of
     * that type beyond the expected ones. An empty PairList therefore asserts that the page shows
     * no message of this type at all.
     */
    private static void assertPageResultContainsMessages(final PageResult pageResult,
                                                         final String bundleName,
                                                         final PairList<String, Object[]> bundles,
                                                         final PageMessageType messageType,
                                                         final Function<PageResult, Integer> getCountFunc,
                                                         final BiFunction<PageResult, String, Boolean> isContainFunc) {
        // Counts one for each pair checked. A key listed twice is counted twice, so the page must
        // then report two messages of this type.
        Integer expectedCount = 0;
        for (Pair<String, Object[]> bundle : bundles) {
            String bundleKey = bundle.getLeft();
            Object[] messageArgs = bundle.getRight();
            // The message type goes into the lookup along with bundle, key and arguments, so the
            // same key can give different text for ERROR and RESPONSE.
            String message = LocalizationUtils.getMessage(bundleName, bundleKey, messageType, messageArgs);
            Assert.assertTrue(isContainFunc.apply(pageResult, message),
                    String.format("Expected result, page should contain %s message(%s).", messageType, message));
            expectedCount++;
        }
        // The count check runs only after every expected text has been found. For example, with
        // two keys given and three errors on the page, the loop passes and this line fails.
        Assert.assertEquals(getCountFunc.apply(pageResult), expectedCount,
                String.format("Wrong %s count for this test case.", messageType));
    }

    /**
     * Asserts the import messages for a successful import.
     *
     * @param importMessages PageMessageInfo.
     * @param added          Number of Work Patterns added.
     */
    public static void assertImportMessages(final PageMessageInfo importMessages, final Integer added) {
        // A successful import must report no error messages at all before the info text is looked
        // at.
        Assert.assertEquals(importMessages.getErrorMessages()
                .size(), 0, "Expected result, Error messages size should be 0.");

        // The localized work pattern label is resolved first because it becomes the first
        // placeholder argument of the success message.
        String workPatternMessage = LocalizationUtils.getMessage("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN");
        // The success text is built with three arguments: the label, the number added, and a
        // literal 0 for the last placeholder. An import that reports any other value there will
        // not match.
        String successMessage = LocalizationUtils.getMessage("com.obritix.web.fs.l10n.FsWebBundle",
                "FS_SHIFT_IMPORT_SUCCESS_MESSAGE", PageMessageType.INFO,
                new Object[]{workPatternMessage,
                        added,
                        0});

        // Each info message is trimmed before an exact equality test, so surrounding whitespace on
        // the page is ignored. Any single matching info message is enough.
        Assert.assertTrue(importMessages.getInfoMessages().stream()
                        .anyMatch(message -> StringUtils.trim(message.pageMessageText).equals(successMessage)),
                String.format("Expected result, Info messages should contain success message: %s.", successMessage));
    }


    /**
     * Asserts the work patterns passed in 'actualList' to have all their fields equal to the saved values in 'expectedList'
     * 'actualList' is multiple work patterns list extracted from the UI
     * 'expectedList' is multiple work patterns list created and saved via BBM
     *
     * @param actualList   List<ShiftPatternTestExt>
     * @param expectedList List<ShiftPattern>
     */
    public static void assertWorkPatterns(final List<ShiftPatternTestExt> actualList,
                                          final List<ShiftPattern> expectedList) {
        // Checking the sizes first means that the two-way name containment below also catches
        // extra or missing entries, except where names repeat within a list.
        Assert.assertEquals(actualList.size(), expectedList.size(),
                "Expected result, Shift Pattern list should match.");

        // ShiftPatternTestExt can be passed here because getNames accepts any list of ShiftPattern
        // subtypes.
        Collection<String> actualExtractedNames = getNames(actualList, ShiftPattern::getName);
        Collection<String> expectedNames = getNames(expectedList, ShiftPattern::getName);

        // Containment is checked in both directions, so the two name lists must hold the same
        // distinct names, in any order.
        Assert.assertTrue(expectedNames.containsAll(actualExtractedNames),
                "Expected result, Extracted Shift pattern names should be in the list");
        Assert.assertTrue(actualExtractedNames.containsAll(expectedNames),
                "Expected result, Extracted Shift pattern names should be in the list");

        // Each expected pattern is paired with the first UI pattern of the same name. If names
        // repeat, later duplicates in the UI list are never compared.
        for (ShiftPattern expectedWorkPattern : expectedList) {
            Optional<ShiftPatternTestExt> optionalActualWorkPattern = actualList.stream()
                    .filter(actualWorkPattern -> actualWorkPattern.getName().equals(expectedWorkPattern.getName()))
                    .findFirst();
            Assert.assertTrue(optionalActualWorkPattern.isPresent(),
                    String.format("Expected result, Work Pattern (%s) should exist.", expectedWorkPattern.getName()));
            // Delegates the field-by-field comparison once the pair is found.
            assertWorkPattern(optionalActualWorkPattern.get(), expectedWorkPattern);
        }
    }

    /**
     * Iterate over all the fields of the two workpatterns and verify they are equal
     *
     * @param actual   ShiftPatternTestExt
     * @param expected ShiftPattern
     */
    public static void assertWorkPattern(final ShiftPatternTestExt actual, final ShiftPattern expected) {
        // Name and description are compared as-is. The tolerance is stored in minutes and is
        // converted with DateUtils.timeMinutesTo24HoursStr to the string the UI shows.
        Assert.assertEquals(actual.getName(), expected.getName(), "Expected result, Shift Pattern name should match.");
        Assert.assertEquals(actual.getDescription(), expected.getDescription(),
                "Expected result, Shift Pattern description should match.");
        Assert.assertEquals(actual.getConsistentStartsToleranceStr(),
                DateUtils.timeMinutesTo24HoursStr(expected.getConsistentStartsTolerance()),
                "Expected result, Shift Pattern ConsistentStartsTolerance should match.");
        // The employee type is stored as an ID and is resolved through EmployeeTypeConst to the
        // display name that the UI shows.
        Assert.assertEquals(actual.getEmployeeTypeStr(), EmployeeTypeConst.getEmployeeType(expected.getEmployeeTypeID()).getName(),
                "Expected result, Shift Pattern EmployeeType should match.");

        // The whole expected pattern is passed along because the shift check needs its period to
        // know which days to compare.
        assertWorkPatternShifts(expected, actual.getShiftPatternShiftAttributes(),
                expected.getShiftPatternShiftAttributes());
        assertWorkPatternVTOEvents(actual.getVTOEventStartTimes(), expected.getVTOEventStartTimes());
        assertWorkPatternOTExtensions(actual.getOTExtensionStartTimes(), expected.getOTExtensionStartTimes());
    }


    /**
     * Asserting an minimal work pattern export (i.e. work pattern with only the basic required fields) and its
     * relations (work days, consistency, vto, ot) with the data from work pattern object
     *
     * @param org1         Organization
     * @param page         UnexpectedPage
     * @param workPattern  ShiftPattern
     * @param delimiter    String
     * @throws Exception general exception
     */
    public static void assertMinimalWorkPattern(final Organization org1,
                                                final UnexpectedPage page,
                                                final ShiftPattern workPattern,
                                                final String delimiter) throws Exception {

        // A null organization means the export is expected to carry the name "Local" in the work
        // pattern row.
        final String orgName = org1 != null ? org1.getName() : "Local";
        // The parser reads the downloaded response body split on the given delimiter. All later
        // calls advance this one parser, so the assertions below must stay in the file's group
        // order.
        final ExportParser parser = new ExportParser(page.getWebResponse().getContentAsStream(), delimiter);

        // Here we should not iterate to the next line of the exported file, because the values
        // are already the first line (right after the column names)
        assertWorkPatternColumns(parser, org1);
        // Reads the single work pattern row and compares it element by element with the row built
        // from the model.
        Assert.assertEquals(parser.getValues(), WorkPatternsUtils.createWorkPatternValues(workPattern, orgName),
                "Expected result, Work Pattern values should match.");

        // A minimal pattern is expected to have exactly one work day row, built for shift ID 1.
        assertWorkDayColumns(parser);
        final WorkPatternWorkDaysOnShiftUtil workDays1 = WorkPatternWorkDaysOnShiftUtil.getInstance(workPattern, 1);
        final String[] expectedValues2 = WorkPatternsUtils.createWorkDayValues(workPattern, workDays1);
        String[] workDaysValues = parser.getValues();
        Assert.assertEquals(workDaysValues, expectedValues2,
                "Expected result, Work Days values should match.");

        // Only the consistency group header and columns are checked here; no consistency value row
        // is read for a minimal pattern.
        assertConsistencyColumns(parser);
        // The VTO and OT groups are each expected to have headers but no data, and each helper
        // skips one line after its headers.
        assertVTOEventsColumns(parser);
        assertOTExtensionColumns(parser);
        // Any trailing content after the last group makes this fail, so the export may not carry
        // extra groups or rows.
        Assert.assertTrue(parser.isEof(), "Expected result, parser EOF should be reached.");
    }

    /**
     * Asserting a (full) work pattern export (i.e. work pattern with all required fields and all optional fields
     * specified) and its relations (work days, consistency, vto, ot) with the data from work pattern object
     *
     * @param org1         Organization
     * @param page         UnexpectedPage
     * @param workPattern  ShiftPattern
     * @param shift        Shift
     * @param vtoEvent     VTOEvent
     * @param otExtension  ShiftOTExtension
     * @param vtoStartTime WorkPatternVTOEventStartTimeUtil
     * @param otStartTime  WorkPatternOTExtensionStartTimeUtil
     * @param delimiter    String
     * @throws Exception general exception
     */
    public static void assertFullWorkPattern(final Organization org1,
                                             final UnexpectedPage page,
                                             final ShiftPattern workPattern,
                                             final Shift shift,
                                             final VTOEvent vtoEvent,
                                             final ShiftOTExtension otExtension,
                                             final WorkPatternVTOEventStartTimeUtil vtoStartTime,
                                             final WorkPatternOTExtensionStartTimeUtil otStartTime,
                                             final String delimiter) throws Exception {

        // Same "Local" fallback as the minimal variant when no organization is given.
        final String orgName = org1 != null ? org1.getName() : "Local";
        // Opens the same kind of parser over the response body, split on the given delimiter.
        final ExportParser parser = new ExportParser(page.getWebResponse().getContentAsStream(), delimiter);

        // Here we should not iterate to the next line of the exported file, because the values
        // are already the first line (right after the column names)
        assertWorkPatternColumns(parser, org1);
        // The full pattern also has a single work pattern row, compared directly.
        Assert.assertEquals(parser.getValues(), WorkPatternsUtils.createWorkPatternValues(workPattern, orgName),
                "Expected result, Work Pattern values should match.");

        // The full pattern has work days on two shifts: one with ID 1 and the passed shift. Row
        // values are built for each one.
        final WorkPatternWorkDaysOnShiftUtil workDays1 = WorkPatternWorkDaysOnShiftUtil.getInstance(workPattern, 1);
        final WorkPatternWorkDaysOnShiftUtil workDays2 = WorkPatternWorkDaysOnShiftUtil.getInstance(workPattern, shift.getID());

        assertWorkDayColumns(parser);
        // Reads work day rows until the parser reports an empty line. Each row must equal one of
        // the two expected rows, so the rows may come in any order.
        assertContains(parser, WorkPatternsUtils.createWorkDayValues(workPattern, workDays1),
                WorkPatternsUtils.createWorkDayValues(workPattern, workDays2));

        // Unlike the minimal case, the full pattern has a consistency row. It is built from the
        // passed shift's work days, not from shift 1.
        assertGroup(parser, "Consistency", TestConstants.CONSISTENCY_COLUMNS);
        Assert.assertEquals(parser.getValues(), WorkPatternsUtils.createConsistencyValues(workPattern, workDays2),
                "Expected result, Consistency values should match.");

        // VTO and OT groups here each have exactly one value row, built from the event or
        // extension together with its start time helper.
        assertGroup(parser, "VTO Events", TestConstants.VTO_COLUMNS);
        Assert.assertEquals(parser.getValues(), WorkPatternsUtils.createVtoValues(workPattern, vtoEvent, vtoStartTime),
                "Expected result, VTOEvent values should match.");

        assertGroup(parser, "OT Extensions", TestConstants.OT_EXTENSION_COLUMNS);
        Assert.assertEquals(parser.getValues(), WorkPatternsUtils.createOtValues(workPattern, otExtension, otStartTime),
                "Expected result, OTExtension values should match.");

        // One line after the OT row is skipped unchecked before requiring end of file.
        parser.skipLine();
        Assert.assertTrue(parser.isEof(), "Expected result, parser EOF should be reached.");
    }

    /**
     * Asserting an work pattern export (i.e. work pattern with all required fields and only with a few optional fields
     * specified) and its relations (work days, consistency, vto, ot) with the data from the corresponding work pattern objects
     *
     * @param org1              Organization
     * @param page              UnexpectedPage
     * @param workPatternMinimal        ShiftPattern
     * @param workPattern       ShiftPattern
     * @param shift             Shift
     * @param vtoEvent          VTOEvent
     * @param otExtension       ShiftOTExtension
     * @param vtoStartTime      WorkPatternVTOEventStartTimeUtil
     * @param otStartTime       WorkPatternOTExtensionStartTimeUtil
     * @param delimiter         String
     * @throws Exception general exception
     */
    public static void assertFewWorkPatterns(final Organization org1,
                                             final UnexpectedPage page,
                                             final ShiftPattern workPatternMinimal,
                                             final ShiftPattern workPattern,
                                             final Shift shift,
                                             final VTOEvent vtoEvent,
                                             final ShiftOTExtension otExtension,
                                             final WorkPatternVTOEventStartTimeUtil vtoStartTime,
                                             final WorkPatternOTExtensionStartTimeUtil otStartTime,
                                             final String delimiter) throws Exception {

        // Organization name fallback and parser setup are the same as in the other export checks.
        final String orgName = org1 != null ? org1.getName() : "Local";
        final ExportParser parser = new ExportParser(page.getWebResponse().getContentAsStream(), delimiter);

        // Here we should not iterate to the next line of the exported file, because the values
        // are already the first line (right after the column names)
        Assert.assertNotNull(workPatternMinimal, "Expected result, Work Pattern should not be null.");
        // The minimal pattern must be given because its rows are among the accepted values. The
        // work pattern group then holds rows that must each match either the full or the minimal
        // pattern, in any order.
        assertWorkPatternColumns(parser, org1);
        assertContains(parser, WorkPatternsUtils.createWorkPatternValues(workPattern, orgName),
                WorkPatternsUtils.createWorkPatternValues(workPatternMinimal, orgName));

        // Work day rows are built for three cases: the minimal pattern on shift 1, and the full
        // pattern on shift 1 and on the passed shift.
        final WorkPatternWorkDaysOnShiftUtil workDaysMinimal1 = WorkPatternWorkDaysOnShiftUtil.getInstance(workPatternMinimal, 1);

        final WorkPatternWorkDaysOnShiftUtil workDays1 = WorkPatternWorkDaysOnShiftUtil.getInstance(workPattern, 1);
        final WorkPatternWorkDaysOnShiftUtil workDays2 = WorkPatternWorkDaysOnShiftUtil.getInstance(workPattern, shift.getID());

        assertWorkDayColumns(parser);

        // Every work day row in the group must equal one of these three, with any order allowed.
        assertContains(parser,
                WorkPatternsUtils.createWorkDayValues(workPatternMinimal, workDaysMinimal1),
                WorkPatternsUtils.createWorkDayValues(workPattern, workDays1),
                WorkPatternsUtils.createWorkDayValues(workPattern, workDays2));

        assertGroup(parser, "Consistency", TestConstants.CONSISTENCY_COLUMNS);
        // Only the full pattern is expected to contribute a consistency row, built from its work
        // days on the passed shift.
        Assert.assertEquals(parser.getValues(), WorkPatternsUtils.createConsistencyValues(workPattern, workDays2),
                "Expected result, Work Pattern values should match.");

        // VTO and OT groups again carry one row each, taken from the full pattern's event and
        // extension.
        assertGroup(parser, "VTO Events", TestConstants.VTO_COLUMNS);
        Assert.assertEquals(parser.getValues(), WorkPatternsUtils.createVtoValues(workPattern, vtoEvent, vtoStartTime),
                "Expected result, VTOEvent values should match.");

        assertGroup(parser, "OT Extensions", TestConstants.OT_EXTENSION_COLUMNS);
        Assert.assertEquals(parser.getValues(), WorkPatternsUtils.createOtValues(workPattern, otExtension, otStartTime),
                "Expected result, OTExtension values should match.");

        // Skips one line after the OT row before requiring end of file, as the full variant does.
        parser.skipLine();
        Assert.assertTrue(parser.isEof(), "Expected result, parser EOF should be reached.");
    }

    public static void assertCopyMessage(final WorkPatternsPageResult pageResult) {
        // Checks that the copy success response is shown, with no arguments, and that the page's
        // response count equals the number of keys checked.
        assertPageResultContainsResponse(pageResult, "com.obritix.web.fs.l10n.FsWebBundle", "FS_COPY_WORK_PATTERNS_SUCCESS");
    }

    /**
     * Asserts the work patterns passed in 'actualList' to have their basic fields equal to the saved values in 'expectedList'
     * 'actualList' is multiple work patterns list extracted from the UI
     * 'expectedList' is multiple work patterns list created and saved via BBM
     *
     * @param actualList   List<ShiftPatternTestExt>
     * @param expectedList List<ShiftPattern>
     */
    public static void assertWorkPatternCopies(final List<ShiftPatternTestExt> actualList,
                                               final List<ShiftPattern> expectedList) {
        // Sizes are checked first so that the two-way name check below also catches extra copies.
        Assert.assertEquals(actualList.size(), expectedList.size(),
                "Expected result, Shift Pattern list should match.");

        // UI names carry a copy prefix and a trailing suffix. Both are stripped so the result can
        // be compared with the source names; for example, "Copy of Night 1" becomes "Night".
        Collection<String> actualExtractedNames = getNames(actualList,
                s -> extractCopySuffixAndPostfix(s.getName()));
        Collection<String> expectedNames = getNames(expectedList, ShiftPattern::getName);

        Assert.assertTrue(expectedNames.containsAll(actualExtractedNames),
                "Expected result, Extracted Shift pattern names should be in the list");
        Assert.assertTrue(actualExtractedNames.containsAll(expectedNames),
                "Expected result, Extracted Shift pattern names should be in the list");

        // Each source pattern is paired with the first copy whose stripped name matches it.
        for (ShiftPattern expectedWorkPattern : expectedList) {
            Optional<ShiftPatternTestExt> optionalActualWorkPattern = actualList.stream()
                    .filter(awp -> extractCopySuffixAndPostfix(awp.getName())
                            .equals(expectedWorkPattern.getName()))
                    .findFirst();
            Assert.assertTrue(optionalActualWorkPattern.isPresent(),
                    String.format("Expected result, Work Pattern (%s) should exist.", expectedWorkPattern.getName()));
            assertWorkPatternCopy(optionalActualWorkPattern.get(), expectedWorkPattern);
        }
    }

    /**
     * Work pattern Copy. Asserts basic fields of the ShiftPatternTestExt
     *
     * @param actual   ShiftPatternTestExt
     * @param expected ShiftPattern
     */
    public static void assertWorkPatternCopy(final ShiftPatternTestExt actual, final ShiftPattern expected) {
        // The name is compared after the same stripping. The other fields and related shifts, VTO
        // events and OT extensions must equal those of the source.
        Assert.assertEquals(extractCopySuffixAndPostfix(actual.getName()), expected.getName(),
                "Expected result, Shift Pattern name should match.");
        Assert.assertEquals(actual.getDescription(), expected.getDescription(),
                "Expected result, Shift Pattern description should match.");
        Assert.assertEquals(actual.getConsistentStartsToleranceStr(),
                DateUtils.timeMinutesTo24HoursStr(expected.getConsistentStartsTolerance()),
                "Expected result, Shift Pattern ConsistentStartsTolerance should match.");
        Assert.assertEquals(actual.getEmployeeTypeStr(), EmployeeTypeConst.getEmployeeType(expected.getEmployeeTypeID()).getName(),
                "Expected result, Shift Pattern EmployeeType should match.");

        assertWorkPatternShifts(expected, actual.getShiftPatternShiftAttributes(),
                expected.getShiftPatternShiftAttributes());
        assertWorkPatternVTOEvents(actual.getVTOEventStartTimes(), expected.getVTOEventStartTimes());
        assertWorkPatternOTExtensions(actual.getOTExtensionStartTimes(), expected.getOTExtensionStartTimes());
    }

    //============================================================================
    //  Utility methods used in assertion methods of the work pattern tests
    //============================================================================

    private static void assertWorkPatternShifts(final ShiftPattern expected,
                                                final Map<Shift, ShiftPatternShiftAttributes> actualAttrs,
                                                final Map<Shift, ShiftPatternShiftAttributes> expectedAttrs) {
        // The shift sets are compared through the Map's key lookup, so they match only as far as
        // Shift equality identifies the same shifts on both sides.
        Assert.assertEquals(actualAttrs.size(), expectedAttrs.size());
        for (Shift shift : actualAttrs.keySet()) {
            Assert.assertTrue(expectedAttrs.containsKey(shift),
                    String.format("Expected result, Shift (%s) should be in the list.", shift.getName()));
        }
        for (Shift shift : expectedAttrs.keySet()) {
            Assert.assertTrue(actualAttrs.containsKey(shift),
                    String.format("Expected result, Shift (%s) should be in the list.", shift.getName()));
        }
        ShiftPatternShiftAttributesTestExt actualAttr;
        ShiftPatternShiftAttributes expectedAttr;
        // The actual attributes are cast to the UI-parsed subtype to reach its maps. This cast
        // throws ClassCastException if the map holds plain ShiftPatternShiftAttributes.
        for (Shift expectedShift : expectedAttrs.keySet()) {
            actualAttr = (ShiftPatternShiftAttributesTestExt) actualAttrs.get(expectedShift);
            expectedAttr = expectedAttrs.get(expectedShift);
            // The UI must list one consistency entry for each day of the expected pattern's
            // period. Only the key count is checked here, not which days they are.
            Assert.assertEquals(actualAttr.getConsistentDaysMap().keySet().size(),
                    expected.getPeriod().getDaysInPeriod().length,
                    "Expected result, Expected result, Shift Pattern attribute ConsistentDaysMap should match.");
            Assert.assertEquals(actualAttr.getMinConsecutiveDay(), expectedAttr.getMinConsecutiveDay(),
                    "Expected result, Shift Pattern attribute MinConsecutiveDay should match.");
            Assert.assertEquals(actualAttr.getMaxConsecutiveDay(), expectedAttr.getMaxConsecutiveDay(),
                    "Expected result, Shift Pattern attribute MaxConsecutiveDay should match.");
            // Two-way containsAll makes the occurrence days equal as sets. Order and repeats are
            // not checked.
            Assert.assertTrue(actualAttr.getOccurrenceDays()
                            .containsAll(expectedAttr.getOccurrenceDays()),
                    "Expected result, Shift Pattern attribute OccurrenceDays should match.");
            Assert.assertTrue(expectedAttr.getOccurrenceDays()
                            .containsAll(actualAttr.getOccurrenceDays()),
                    "Expected result, Shift Pattern attribute OccurrenceDays should match.");
            // For each period day, the group values must be equal. A day missing from both maps
            // gives null on both sides and passes.
            for (int day : expected.getPeriod().getDaysInPeriod()) {
                Assert.assertEquals(actualAttr.getConsistentShiftGroupMap().get(day),
                        expectedAttr.getConsistentShiftGroupMap().get(day),
                        "Expected result, Shift Pattern attribute ConsistentShiftGroupMap should match.");
            }
        }
    }

    private static void assertWorkPatternVTOEvents(final Map<VTOEvent, ShiftPattern.StartTime> actualVTStartTimes,
                                                   final Map<VTOEvent, ShiftPattern.StartTime> expectedVTStartTimes) {

        // VTO events are matched by name only, in both directions, after a size check. The start
        // times they map to are not compared.
        Assert.assertEquals(actualVTStartTimes.size(), expectedVTStartTimes.size(),
                "Expected result, Shift Pattern start times size should match.");

        for (VTOEvent vtoEvent : actualVTStartTimes.keySet()) {
            Assert.assertTrue(expectedVTStartTimes.keySet().stream()
                            .anyMatch(vtoEvent1 -> vtoEvent.getName().equals(vtoEvent1.getName())),
                    String.format("Expected result, VTOEvent (%s) should be in the list.", vtoEvent.getName()));
        }

        for (VTOEvent vtoEvent : expectedVTStartTimes.keySet()) {
            Assert.assertTrue(actualVTStartTimes.keySet().stream()
                            .anyMatch(vtoEvent1 -> vtoEvent.getName().equals(vtoEvent1.getName())),
                    String.format("Expected result, VTOEvent (%s) should be in the list.", vtoEvent.getName()));
        }
    }

    private static void assertWorkPatternOTExtensions(final Map<ShiftOTExtension, ShiftPattern.StartTime> actualOTStartTimes,
                                                      final Map<ShiftOTExtension, ShiftPattern.StartTime> expectedOTStartTimes) {

        // OT extensions follow the same rule: a size check, then two-way name matching, with start
        // times not compared.
        Assert.assertEquals(actualOTStartTimes.size(), expectedOTStartTimes.size(),
                "Expected result, Shift OTExtension list should match.");

        for (ShiftOTExtension otExtension : actualOTStartTimes.keySet()) {
            Assert.assertTrue(expectedOTStartTimes.keySet().stream()
                            .anyMatch(ot -> otExtension.getName().equals(ot.getName())),
                    String.format("Expected result, ShiftOTExtension (%s) should be in the list.", otExtension.getName()));
        }

        for (ShiftOTExtension otExtension : expectedOTStartTimes.keySet()) {
            Assert.assertTrue(actualOTStartTimes.keySet().stream()
                            .anyMatch(ot -> otExtension.getName().equals(ot.getName())),
                    String.format("Expected result, ShiftOTExtension (%s) should be in the list.", otExtension.getName()));
        }
    }

    /**
     * Check if column names of the Shift event export are as expected
     *
     * @param names array of Shift event column names
     * @throws Exception unknown exception
     */
    public static void checkShiftEventsExportNames(final String[] names) throws Exception {
        // The export header must have exactly 12 columns, in this fixed order and spelled exactly
        // this way.
        Assert.assertEquals(names.length, 12, "Wrong columns count");
        String message = "Wrong column name";
        Assert.assertEquals(names[0], "Shift Event", message);
        Assert.assertEquals(names[1], "Activity", message);
        Assert.assertEquals(names[2], "Length", message);
        Assert.assertEquals(names[3], "Start Time Type", message);
        Assert.assertEquals(names[4], "Start Window", message);
        Assert.assertEquals(names[5], "Paid", message);
        Assert.assertEquals(names[6], "Flexible", message);
        Assert.assertEquals(names[7], "Minimum Count", message);
        Assert.assertEquals(names[8], "Maximum Count", message);
        Assert.assertEquals(names[9], "Additional Activities", message);
        Assert.assertEquals(names[10], "Organization", message);
        Assert.assertEquals(names[11], "Description", message);
    }

    /**
     * Verify if properties of two Shift event objects are the same
     *
     * @param editedShiftEvent   ShiftEventTestExt
     * @param modifiedShiftEvent ShiftEvent
     */
    public static void verifyShiftEventProperties(final ShiftEventTestExt editedShiftEvent, final ShiftEvent modifiedShiftEvent) {
        Assert.assertEquals(editedShiftEvent.getName(), modifiedShiftEvent.getName(), "Name field was not edited correctly.");
        Assert.assertEquals(editedShiftEvent.getDescription(), modifiedShiftEvent.getDescription(), "Description field was not edited correctly.");
        // The stored activity ID is resolved to its display name through DBConstantsUtils before
        // it is compared with the UI text.
        Assert.assertEquals(editedShiftEvent.getActivitySrt(), DBConstantsUtils.getValueOf(Activity.class, modifiedShiftEvent.getActivityID()).getName(), "Activity field was not edited correctly.");
        Assert.assertEquals(editedShiftEvent.getDuration(), modifiedShiftEvent.getDuration(), "Duration was not edited correctly.");
        Assert.assertEquals(editedShiftEvent.isPaid(), modifiedShiftEvent.isPaid(), "Paid field was not edited correctly.");
        Assert.assertEquals(editedShiftEvent.isFlexible(), modifiedShiftEvent.isFlexible(), "Flexible field was not edited correctly.");
        Assert.assertEquals(editedShiftEvent.getMinCount(), modifiedShiftEvent.getMinCount(), "Min Count field was not edited correctly.");
        Assert.assertEquals(editedShiftEvent.getMaxCount(), modifiedShiftEvent.getMaxCount(), "Max Count field was not edited correctly.");
        Assert.assertEquals(editedShiftEvent.isAnyTime(), modifiedShiftEvent.isAnyTime(), "Start Time Type was not edited correctly.");
        Assert.assertEquals(editedShiftEvent.isCafeteria(), modifiedShiftEvent.isCafeteria(), "Start Time Type was not edited correctly.");

        // The start window is expected as two times joined by one "-". Any other number of parts
        // fails before the times are parsed.
        final String startWindow = editedShiftEvent.getStartWindowStr();
        final String[] startEndTimes = startWindow.split("-");
        Assert.assertEquals(startEndTimes.length, 2, "Start and end time count is not correct.");

        // Windows that are neither cafeteria nor any-time are read as "HH:MM" on each side. For
        // example, "08:30-17:00" gives hours 8 and minutes 30 for the start, and hours 17 and
        // minutes 0 for the end. DateUtils.getMinutes converts each pair to minutes for comparison
        // with the stored start and end.
        if (!editedShiftEvent.isCafeteria() && !editedShiftEvent.isAnyTime()) {
            final String[] startHoursMinutes = startEndTimes[0].split(":");
            final String[] endHoursMinutes = startEndTimes[1].split(":");
            Assert.assertEquals(startHoursMinutes.length, 2, "Start time is not in correct format.");
            Assert.assertEquals(endHoursMinutes.length, 2, "End time is not in correct format.");

            Assert.assertEquals(DateUtils.getMinutes(Integer.parseInt(startHoursMinutes[0]), Integer.parseInt(startHoursMinutes[1])),
                    modifiedShiftEvent.getStart(), "Start field was not edited correctly.");

            Assert.assertEquals(DateUtils.getMinutes(Integer.parseInt(endHoursMinutes[0]), Integer.parseInt(endHoursMinutes[1])),
                    modifiedShiftEvent.getEnd(), "End field was not edited correctly.");
        } else {
            // Cafeteria and any-time windows are instead parsed as 12-hour time strings. The
            // stored ints are boxed so that both sides of the comparison are Integers.
            Assert.assertEquals(DateUtils.timeToMinutes12HoursStr(startEndTimes[0]), Integer.valueOf(modifiedShiftEvent.getStart()), "Start field was not edited correctly.");
            Assert.assertEquals(DateUtils.timeToMinutes12HoursStr(startEndTimes[1]), Integer.valueOf(modifiedShiftEvent.getEnd()), "End field was not edited correctly.");
        }

        // The UI text is compared with the stored additional activity names joined by commas, in
        // the collection's iteration order. The last character, the trailing comma, is cut off.
        // For example, activities "A" and "B" give "A,B". If the collection is empty while the UI
        // text is not the placeholder, the substring call gets -1 and throws.
        final String editedAdditionalActivities = editedShiftEvent.getAdditionalActivitiesStr();

        // a non-breaking space is shown when there are no additional activities
        if (!"\u00A0".equals(editedAdditionalActivities)) {
            final StringBuilder modifiedAdditionalActivities = new StringBuilder();
            for (com.obritix.ejb.bbm.activity.model.Activity activity : modifiedShiftEvent.getAdditionalActivities()) {
                modifiedAdditionalActivities.append(activity.getName()).append(",");
            }
            Assert.assertEquals(editedAdditionalActivities,
                    modifiedAdditionalActivities.substring(0, modifiedAdditionalActivities.length() - 1),
                    "Additional activities field is not displayed correctly.");
        }
    }

    /**
     * Verify if Shift OT Extension events are the same
     *
     * @param copy     ShiftOTExtensionTestExt
     * @param original ShiftOTExtension
     */
    public static void verifyShiftOTExtensionEvents(final ShiftOTExtensionTestExt copy,
                                                    final ShiftOTExtension original) {
        // The counts must match before names are paired, so the index loop below cannot run past
        // the copy's list.
        Assert.assertEquals(copy.getShiftEvents().size(), original.getShiftEvents().size(), "Wrong events count in copied OT Extension");
        // Both event collections are copied into new lists so that sorting does not reorder the
        // objects' own collections.
        List<ShiftEvent> copyEvents = new ArrayList<>(copy.getShiftEvents());
        List<ShiftEvent> originalEvents = new ArrayList<>(original.getShiftEvents());

        // Sorting both lists by name lets the two be compared by index whatever order the copy
        // returns its events in.
        sortByName(copyEvents);
        sortByName(originalEvents);
        for (int i = 0; i < originalEvents.size(); i++) {
            Assert.assertEquals(copyEvents.get(i).getName(), originalEvents.get(i).getName(), "Wrong event name in copied OT Extension");
        }
    }

    /**
     * Sorts the given list in place by event name in natural String order.
     */
    private static void sortByName(List<ShiftEvent> events) {
        events.sort(Comparator.comparing(ShiftEvent::getName));
    }

    /**
     * Checks if views Work Resource Min Max Execution Hours (min & max work minutes, VTO hours per day & per week
     * and OT minutes per day & per week) fields symbol * is at the right top of the field.
     *
     * @param hours WorkResourceMinMaxHourTestExt
     */
    public static void checkWorkResourceMinMaxHourMarkedFields(WorkResourceMinMaxHourTestExt hours) {
        // The assertion messages tie the value -1 to a field shown with the * marker. All six
        // fields must hold it.
        Assert.assertEquals(hours.getMinMinutes(), -1, "Min minutes should have * symbol.");
        Assert.assertEquals(hours.getMaxMinutes(), -1, "Max minutes should have * symbol.");
        Assert.assertEquals(hours.getMaxOTMinutesPerDay(), -1, "Max OT minutes per day  should have * symbol.");
        Assert.assertEquals(hours.getMaxOTMinutesPerWeek(), -1, "Max OT minutes per week should have * symbol.");
        Assert.assertEquals(hours.getMaxVTOHoursPerDay(), -1, "Max VTO hours per day should have * symbol.");
        Assert.assertEquals(hours.getMaxVTOHoursPerWeek(), -1, "Max VTO hours per week should have * symbol.");
    }

    /**
     * Checks if views Work Resource Min Max Execution Hours (min & max work minutes, VTO hours per day & per week
     * and OT minutes per day & per week) fields symbol * is not on the right top of the field.
     * If symbol is present method will fail.
     *
     * @param hours WorkResourceMinMaxHourTestExt
     */
    public static void checkWorkResourceMinMaxHourUnmarkedFields(WorkResourceMinMaxHourTestExt hours) {
        // The reverse check: none of the six fields may hold -1. Any other value, including 0,
        // passes.
        Assert.assertNotEquals(hours.getMaxMinutes(), -1, "Max minutes should not have * symbol.");
        Assert.assertNotEquals(hours.getMinMinutes(), -1, "Min minutes should not have * symbol.");
        Assert.assertNotEquals(hours.getMaxOTMinutesPerDay(), -1, "Max OT minutes per day  should have * symbol.");
        Assert.assertNotEquals(hours.getMaxOTMinutesPerWeek(), -1, "Max OT minutes per week should have * symbol.");
        Assert.assertNotEquals(hours.getMaxVTOHoursPerDay(), -1, "Max VTO hours per day should have * symbol.");
        Assert.assertNotEquals(hours.getMaxVTOHoursPerWeek(), -1, "Max VTO hours per week should have * symbol.");
    }

    /**
     * Method for checking EmployeeWorkRule patterns fields.
     *
     * @param actualWorkRule   EmployeeWorkRuleTestExt
     * @param multiEmpWorkRule MultiEmpWorkRule
     */
    public static void checkEmployeeWorkRulePatterns(final EmployeeWorkRuleTestExt actualWorkRule,
                                                     final MultiEmpWorkRule multiEmpWorkRule) {
        // Not-shared patterns are checked first, then the shared patterns with their date and
        // preference flags.
        checkForMarkedPatterns(actualWorkRule, multiEmpWorkRule);
        checkForPatternsFields(actualWorkRule, multiEmpWorkRule);
    }

    private static void checkForMarkedPatterns(final EmployeeWorkRuleTestExt actualWorkRule,
                                               final MultiEmpWorkRule multiEmpWorkRule) {
        // Not-shared patterns are matched by count and by title against the expected pattern
        // names. No field values are compared for them.
        List<WorkPatternTestExt> actualNotSharedWPRs = actualWorkRule.getNotSharedWPResources();
        List<WorkResourceWorkPatternFieldMatcher> expectedNotSharedWPRs = multiEmpWorkRule.getNotSharedWPResources();

        Assert.assertEquals(actualNotSharedWPRs.size(), expectedNotSharedWPRs.size(),
                "Expected result, not shared work rule patterns size should match.");
        // The lookup goes one way only: each UI title must appear among the expected names.
        for (WorkPatternTestExt actual : actualNotSharedWPRs) {
            Optional<WorkResourceWorkPatternFieldMatcher> oExpected = expectedNotSharedWPRs
                    .stream()
                    .filter(wprm -> wprm.getWorkPatternName().equals(actual.getTitle()))
                    .findFirst();

            Assert.assertTrue(oExpected.isPresent(),
                    String.format("Expected result, not shared work rule pattern (%s) should exist.", actual.getTitle()));
        }

    }

    private static void checkForPatternsFields(final EmployeeWorkRuleTestExt actualWorkRule,
                                               final MultiEmpWorkRule multiEmpWorkRule) {
        // Shared patterns are paired by title with the expected matchers, then their three match
        // flags and the matching values are compared.
        List<WorkPatternTestExt> actualSharedWPRs = actualWorkRule.getWorkPatterns();
        List<WorkResourceWorkPatternFieldMatcher> expectedSharedWPRs = multiEmpWorkRule.getWpResources();

        Assert.assertEquals(actualSharedWPRs.size(), expectedSharedWPRs.size(),
                "Expected result, shared work rule patterns size should match.");
        for (WorkPatternTestExt actual : actualSharedWPRs) {
            Optional<WorkResourceWorkPatternFieldMatcher> oExpected = expectedSharedWPRs
                    .stream()
                    .filter(wprm -> wprm.getWorkPatternName().equals(actual.getTitle()))
                    .findFirst();

            Assert.assertTrue(oExpected.isPresent(),
                    String.format("Expected result, shared work rule pattern (%s) should exist.", actual.getTitle()));

            WorkResourceWorkPatternFieldMatcher expected = oExpected.get();
            // Each flag tells whether that field is the same for all selected employees. The UI
            // flag must equal the expected one.
            Assert.assertEquals(actual.isStartDateMatchesToAllSelectedEmployee(), expected.isResourceStartDateMatch(),
                    "Expected result, StartDateMatchesToAllSelectedEmployee should match.");
            Assert.assertEquals(actual.isEndDateMatchesToAllSelectedEmployee(), expected.isResourceEndDateMatch(),
                    "Expected result, EndDateMatchesToAllSelectedEmployee should match.");
            Assert.assertEquals(actual.isPreferenceMatchesToAllSelectedEmployee(), expected.isResourcePreferenceMatch(),
                    "Expected result, PreferenceMatchesToAllSelectedEmployee should match.");

            // A date or preference value is compared only when the expected flag says it is
            // shared. Otherwise the UI value is ignored.
            if (expected.isResourceStartDateMatch()) {
                Assert.assertEquals(DateUtils.dateToString(actual.getStartDate()), DateUtils.dateToString(expected.getResource().getStartTime()),
                        "Expected result, Start date should match.");
            }
            if (expected.isResourceEndDateMatch()) {
                // The stored end time is moved back one day before comparison, so the UI is
                // expected to show the last day the resource covers. A null end stays null, and
                // both sides then format to whatever DateUtils.dateToString returns for null.
                Date endDate = expected.getResource().getEndTime() == null ? null
                        : DateUtils.addDays(expected.getResource().getEndTime(), -1);
                Assert.assertEquals(DateUtils.dateToString(actual.getEndDate()), DateUtils.dateToString(endDate),
                        "Expected result, End date should match.");
            }
            if (expected.isResourcePreferenceMatch()) {
                // The UI preference is unboxed with intValue, so a missing preference there throws
                // a NullPointerException instead of failing the assertion.
                Assert.assertEquals(actual.getPreference().intValue(), expected.getResource().getPreference(),
                        "Work pattern resource should match.");
            }
        }
    }

    /**
     * Applies the given name getter to each element in list order. Duplicates are kept.
     */
    private static List<String> getNames(List<? extends ShiftPattern> actualList, Function<ShiftPattern, String> getName) {
        return actualList.stream().map(getName).collect(Collectors.toList());
    }

    /**
     * Strips the first occurrence of "Copy of " anywhere in the name, then drops the last two
     * characters, which is the space and digit of a suffix such as " 1". For example, "Copy of
     * Early 1" becomes "Early". Names with fewer than two characters left throw
     * StringIndexOutOfBoundsException.
     */
    private static String extractCopySuffixAndPostfix(String copyName) {
        String withoutCopyOf = copyName.replaceFirst("Copy of ", "");
        return withoutCopyOf.substring(0, withoutCopyOf.length() - 2);
    }

    /**
     * Reads a row, then loops while the parser does not report an empty line. Each pass checks the
     * row in hand against the candidates and then reads the next one, so the group ends at the
     * blank line the parser detects.
     */
    private static void assertContains(final ExportParser parser, String[]... possibleValues) throws IOException {
        String[] values = parser.getValues();
        while (!parser.isEmptyLine()) {
            assertContains(values, possibleValues);
            values = parser.getValues();
        }
    }

    /**
     * Uses Arrays.equals, so a row matches only a candidate with the same length and equal strings
     * at each position. The failure message lists every candidate.
     */
    private static void assertContains(final String[] actualValue, String[]... possibleValues) {
        boolean contains = false;
        for (String[] possibleV : possibleValues) {
            if (Arrays.equals(possibleV, actualValue)) {
                contains = true;
                break;
            }
        }
        Assert.assertTrue(contains,
                String.format("Actual value [%s] any of from expected list [%s]",
                        Arrays.toString(actualValue), Arrays.deepToString(possibleValues)));
    }

    /**
     * Work day groups always use the same fixed column set.
     */
    private static void assertWorkDayColumns(final ExportParser parser) throws IOException {
        assertGroup(parser, "Work Days", TestConstants.WORK_DAY_COLUMNS);
    }

    private static void assertWorkPatternColumns(final ExportParser parser, final Organization org) throws IOException {
        // An organization export has a different column set from one without an organization, so
        // the header check depends on whether an organization was given.
        String[] workPatternColumns = org != null ? TestConstants.ORG_WORK_PATTERN_COLUMNS : TestConstants.CM_WORK_PATTERN_COLUMNS;

        assertGroup(parser, "Work Patterns", workPatternColumns);
    }

    private static void assertOTExtensionColumns(final ExportParser parser) throws IOException {
        assertEmptyGroup(parser, "OT Extensions", TestConstants.OT_EXTENSION_COLUMNS);
    }

    private static void assertVTOEventsColumns(final ExportParser parser) throws IOException {
        assertEmptyGroup(parser, "VTO Events", TestConstants.VTO_COLUMNS);
    }

    private static void assertConsistencyColumns(final ExportParser parser) throws IOException {
        assertGroup(parser, "Consistency", TestConstants.CONSISTENCY_COLUMNS);
    }

    /**
     * Checks the group header, then skips one line without reading it as values. The parser then
     * stands where the next group begins.
     */
    private static void assertEmptyGroup(final ExportParser parser, final String group, final String[] columns) throws IOException {
        assertGroup(parser, group, columns);
        parser.skipLine();
    }

    /**
     * Reads the group name and then the column row, in that order. TestNG compares the column
     * arrays element by element.
     */
    private static void assertGroup(final ExportParser parser, final String group, final String[] columns) throws IOException {
        String actualGroup = parser.getGroup();

        Assert.assertEquals(actualGroup, group, "Expected result, Group should match.");
        Assert.assertEquals(parser.getColumns(), columns, "Expected result, Columns should match.");
    }

    /**
     * Compares the properties of a list of original Project Rules with the properties of the copied Project Rules
     *
     * @param actual   List<ProjectRulesTestExt>
     * @param expected List<ProjectRulesTestExt>
     */
    public static void verifyCopiedProjectRuleProperties(List<ProjectRulesTestExt> actual,
                                                         List<ProjectRulesTestExt> expected) {
        // The lists are sorted in place, so the caller's lists are reordered by this check.
        Assert.assertEquals(actual.size(), expected.size(), "Lists should be of the same size");
        if (actual.size() > 1) {
            // Both lists are sorted by name so that index i pairs a copy with its source. This
            // holds because every copy name is the source name with the same prefix and suffix
            // added; for example, sources "A" and "B" pair with "Copy of A 1" and "Copy of B 1".
            actual.sort(Comparator.comparing(ProjectRules::getName));
            expected.sort(Comparator.comparing(ProjectRules::getName));
        }
        for (int i = 0; i < actual.size(); i++) {
            // The copy name must be exactly "Copy of ", then the source name, then " 1".
            Assert.assertEquals(actual.get(i).getName(), "Copy of " + expected.get(i).getName() + " 1", "Name is not created correctly.");
            Assert.assertEquals(actual.get(i).getDescription(), expected.get(i).getDescription(), "Description field does not match.");
            Assert.assertEquals(actual.get(i).getActivitySrt(), expected.get(i).getActivitySrt(), "Activity field does not match.");
            Assert.assertEquals(actual.get(i).getLengthStr(), expected.get(i).getLengthStr(), "Length field does not match.");
            Assert.assertEquals(actual.get(i).getOrganizationStr(), expected.get(i).getOrganizationStr(), "Organization field does not match.");
            Assert.assertEquals(actual.get(i).getDailyMaxPerEmployee(), expected.get(i).getDailyMaxPerEmployee(), "Daily Max field does not match.");
            Assert.assertEquals(actual.get(i).getWeeklyMaxPerEmployee(), expected.get(i).getWeeklyMaxPerEmployee(), "Weekly Max field does not match.");
            Assert.assertEquals(actual.get(i).getMaxSimultaneous(), expected.get(i).getMaxSimultaneous(), "Simultaneous max field does not match.");

            // Start times are compared for every WeekDay constant, including days that have no
            // starts.
            for (ProjectStart.WeekDay weekDay : ProjectStart.WeekDay.values()) {
                Assert.assertEquals(
                        actual.get(i).getProjectStartTimesSrt(weekDay), expected.get(i).getProjectStartTimesSrt(weekDay),
                        "Start times for day " + weekDay.toString() + " do not match.");
            }
        }
    }

    /**
     * Matches a list of Time Banks parameters from UI to the Time Banks from BBM
     *
     * @param actual      List<TimeBankTestExt>
     * @param expected    List<TimeBank>
     * @param org1        Organization
     * @param isCopy      boolean
     */
    public static void verifyTimeBanksParameters(List<TimeBankTestExt> actual, List<TimeBank> expected,
                                                 Organization org1, boolean isCopy) {
        // Both lists are sorted in place by name, which reorders the caller's lists, so that
        // entries can be paired by index.
        Assert.assertEquals(actual.size(), expected.size(), "Lists should have the same number of entries.");
        if (actual.size() > 1) {
            actual.sort(Comparator.comparing(TimeBankTestExt::getName));
            expected.sort(Comparator.comparing(TimeBank::getName));
        }
        for (int i = 0; i < actual.size(); i++) {
            // With isCopy the name must be "Copy of " plus the source name, with no numeric
            // suffix, unlike copied project rules.
            String expectedName = isCopy ? "Copy of " + expected.get(i).getName() : expected.get(i).getName();
            Assert.assertEquals(actual.get(i).getName(), expectedName, "Name field is not correct.");
            Assert.assertEquals(actual.get(i).getStartDate(), expected.get(i).getStartDate(), "Start Date field is not correct.");
            Assert.assertEquals(actual.get(i).getEndDate(), expected.get(i).getEndDate(), "End Date field is not correct.");
            // The UI target hours value is compared directly with the model's total target
            // minutes.
            Assert.assertEquals(actual.get(i).getTargetHours(), expected.get(i).getTotalTargetMinutes(), "Target Hours field is not correct.");
            // Every time bank must show the given organization's name, so org1 must not be null.
            Assert.assertEquals(actual.get(i).getOrganization(), org1.getName(), "Organization field is not correct.");

            List<TimeBankTargetMinutesTestExt> actualTargetMinutesList = actual.get(i).getTargetMinutes();
            // The model's target minutes are copied into an ArrayList so they can be sorted
            // without changing the time bank's own collection. The UI list is sorted in place.
            List<TimeBankTargetMinutes> expectedTargetMinutesList = new ArrayList<>(expected.get(i).getTimeBankTargetMinutes());

            Assert.assertEquals(actualTargetMinutesList.size(), expectedTargetMinutesList.size(), "Lists should have the same number of entries.");
            // Pairing by index depends on both lists being sorted by start date. Two entries with
            // the same start date keep their prior relative order.
            if (actualTargetMinutesList.size() > 1) {
                actualTargetMinutesList.sort(Comparator.comparing(TimeBankTargetMinutesTestExt::getStartDate));
                expectedTargetMinutesList.sort(Comparator.comparing(TimeBankTargetMinutes::getStartDate));
            }
            for (int j = 0; j < actualTargetMinutesList.size(); j++) {
                Assert.assertEquals(actualTargetMinutesList.get(j).getStartDate(), expectedTargetMinutesList.get(j).getStartDate(), "Start Date does not match.");
                Assert.assertEquals(actualTargetMinutesList.get(j).getEndDate(), expectedTargetMinutesList.get(j).getEndDate(), "End Date does not match.");
                Assert.assertEquals(actualTargetMinutesList.get(j).getTargetMinutes(), expectedTargetMinutesList.get(j).getTargetMinutes(), "Target minutes do not match.");
            }
        }
    }

    /**
     * Compares properties of an Assignment Rule
     *
     * @param actual              AssignmentRulesTestExt
     * @param org                 Organization
     * @param expectedWorkRule    ComplexWorkRule
     * @param expectedDescription String
     */
    public static void assertAssignmentRulesParameters(final AssignmentRulesTestExt actual, final Organization org, final ComplexWorkRule expectedWorkRule,
                                                       final String expectedDescription) {
        // A null rule means the expected rule was not found in the UI list, and it fails here
        // before any field is read.
        Assert.assertNotNull(actual, "Expected Assignment Rule doesn't found in the list");
        Assert.assertEquals(actual.getName(), expectedWorkRule.getName(), "Wrong name");
        Assert.assertEquals(actual.getOrganizationSrt(), org.getName(), "Wrong organization");
        // The numeric priority is turned into a string by concatenation to match the UI text. For
        // example, priority 3 must be shown as "3".
        Assert.assertEquals(actual.getPrioritySrt(), "" + expectedWorkRule.getPriority(), "Wrong priority");
        Assert.assertEquals(actual.getDescriptionSrt(), expectedDescription, "Wrong description");
    }

}
