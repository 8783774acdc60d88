/*
 * Checks how PayrollProviderConfigBuilder reads a payroll provider's XML file into export field
 * configurations. Each test writes the XML to a file in a JUnit temporary folder, which is removed
 * after the test. The test then parses the file by URI, or reads its version by path. The parse
 * test covers one calculated field and two user fields with the same name, and expects the
 * calculated field first, with each field carrying the trimmed file version.
 */
package com.obritix.ejb.am.payrollmanager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.am.base.AmException;
import com.obritix.ejb.am.payrollmanager.model.PayrollExportConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PayrollProviderConfigBuilderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File write(String xml) throws IOException {
		File file = folder.newFile();
		// FileWriter uses the platform's default charset; the XML written here is ASCII only.
		FileWriter writer = new FileWriter(file);
		writer.write(xml);
		writer.close();
		return file;
	}

	@Test
	public void exportFieldsAreReadWithTheirKindAndRepeatedNamesNumbered() throws Exception {
		File file = write("<PayrollProvider><FileVersion> 2.1 </FileVersion>"
				+ "<PayrollCalculatedField><FieldName>HOURS</FieldName><FieldSN>3</FieldSN>"
				+ "<BPFieldName>paidHours</BPFieldName></PayrollCalculatedField>"
				+ "<PayrollUserField><FieldName>CODE</FieldName><FieldSN>1</FieldSN>"
				+ "<IsPerExport>true</IsPerExport><DefaultValue>A1</DefaultValue></PayrollUserField>"
				+ "<PayrollUserField><FieldName>CODE</FieldName><FieldSN>2</FieldSN></PayrollUserField>"
				+ "</PayrollProvider>");

		// The ID 7 is passed in, but none of the assertions reads it back.
		List fields = PayrollProviderConfigBuilder.parse(file.toURI().toString(), new ID(7));

		assertEquals(3, fields.size());
		PayrollExportConfig calculated = (PayrollExportConfig) fields.get(0);
		assertEquals(PayrollExportConfig.CALCULATED, calculated.getFieldType());
		assertEquals("paidHours", calculated.getValue());
		assertEquals(3, calculated.getSequence());
		// A calculated field counts as mandatory, and its value is taken from BPFieldName.
		assertTrue(calculated.isMandatory());
		assertEquals("2.1", calculated.getVersion());

		// user fields are walked from the last one, so the later CODE is number 0
		PayrollExportConfig lastCode = (PayrollExportConfig) fields.get(1);
		PayrollExportConfig firstCode = (PayrollExportConfig) fields.get(2);
		assertEquals(PayrollExportConfig.USERDEFINED, firstCode.getFieldType());
		assertEquals(2, lastCode.getSequence());
		// Fields with the same name get unique numbers 0 and 1 in walk order. So the later CODE,
		// with sequence 2, gets 0, and the earlier one, with default A1, gets 1.
		assertEquals(0, lastCode.getUniqueNum());
		assertEquals(1, firstCode.getUniqueNum());
		assertEquals("A1", firstCode.getValue());
		assertTrue(firstCode.isPerExport());
	}

	@Test(expected = AmException.class)
	public void aFileWithoutVersionIsRejected() throws Exception {
		File file = write("<PayrollProvider><PayrollUserField><FieldName>CODE</FieldName></PayrollUserField></PayrollProvider>");

		// getVersion takes a plain file path, unlike parse, and is expected to throw AmException
		// when FileVersion is missing.
		PayrollProviderConfigBuilder.getVersion(file.getPath());
	}
}
