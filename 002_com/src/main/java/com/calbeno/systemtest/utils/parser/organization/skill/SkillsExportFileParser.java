/*
 * Reads a delimited skills export into a SkillFileResult. The first row becomes the header list,
 * and each following row becomes one SkillTestExt built from four positional columns.
 */
package com.calbeno.systemtest.utils.parser.organization.skill;

import com.calbeno.systemtest.constants.db.DBConstantsUtils;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.utils.parser.model.organization.employee.SkillTestExt;
import com.calbeno.systemtest.utils.workadministration.workrule.workpatterns.ExportParser;
import com.calbeno.test.utils.parser.ExportFileParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SkillsExportFileParser extends ExportFileParser<SkillFileResult> {

	public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.organization.skill.SkillsExportFileParser";
	
	@Override
	public SkillFileResult parseFile(InputStream contentAsStream, String delimiter, SkillFileResult sfr) throws IOException {
		ExportParser parser = new ExportParser(contentAsStream, delimiter);
		sfr.setHeaders(Arrays.asList(parser.getColumns()));
		// The empty flag is taken right after the header row has been consumed.
		sfr.setFileEmpty(parser.isEmptyLine());
		String[] values;
		List<SkillTestExt> skillList = new ArrayList<SkillTestExt>();
		
		// The loop ends when getColumns returns null.
		while ((values = parser.getColumns()) != null) {
			SkillTestExt skill = new SkillTestExt();
			// Columns are positional: 0 is the name and 1 is the media text, which is also
			// resolved to a Media ID. Column 2 is the description and 3 the organization.
			skill.setName(values[0]);
			skill.setMediaStr(values[1]);
			skill.setMediaID(DBConstantsUtils.getValueOf(Media.class,values[1]).getID());
			skill.setDescription(values[2]);
			skill.setOrganizationName(values[3]);
			
			skillList.add(skill);
		}
		
		sfr.setObjects(skillList);
		
		return sfr;
	}

	@Override
	protected SkillFileResult getFileResult() {
		// Supplies a new, empty result for parseFile to fill.
		return new SkillFileResult();
	}
}
