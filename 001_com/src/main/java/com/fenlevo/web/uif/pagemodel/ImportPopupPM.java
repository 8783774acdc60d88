package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.data.DataSet;
import com.fenlevo.web.uif.data.DataTable;
import com.fenlevo.web.uif.data.DataTableColumn;
import com.fenlevo.web.uif.data.DataTableRow;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.IOUtil;
import com.fenlevo.web.uif.util.reflection.ParameterUtil;
import org.apache.commons.fileupload.FileItem;

import javax.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The model of a popup window that imports data from an uploaded text file. The page defines the
 * tables of the import and their fields ({@link #initializeFieldInfo()}); the user checks the
 * fields the file holds, which are its columns in the order of the fields. A file of several
 * tables holds each table after a line with the table's name. The rows read are handed to
 * {@link #parseImport(DataSet)}, whose table columns are keyed by the field names.
 */
public class ImportPopupPM extends PopupWindowPM
{
	/** Field names of the popup's inputs. */
	public static final String FILE_FN = "importFile";
	public static final String IMPORT_BEHAVIOR_FN = "importBehavior";
	public static final String DELIMITER_FN = "delimiter";
	public static final String LINES_TO_IGNORE_FN = "linesToIgnore";
	/** The page action of the upload. */
	public static final String IMPORT_ACTION = "IMPORT_ACTION";
	/** The import behaviours: add new objects and update existing ones, or only one of these. */
	public static final String ADD_UPDATE = "AddUpdate";
	public static final String ADD_ONLY = "AddOnly";
	public static final String UPDATE_ONLY = "UpdateOnly";
	/** The name of the table of an import that defines a single table. */
	public static final String DEFAULT_TABLE_FN = "DEFAULT_TABLE";

	/** What the import does with the rows: {@link #ADD_UPDATE}, {@link #ADD_ONLY} or {@link #UPDATE_ONLY}. */
	protected String m_importBehavior = ADD_UPDATE;
	/** The problems found in the rows, shown with the import's result. */
	protected List<String> m_importStatusMessages = new ArrayList<String>();

	private final List<TableInfo> m_tables = new ArrayList<TableInfo>();
	private boolean m_isCommaDelimiterEnabled = true;
	private boolean m_isCommaDelimited = true;
	private boolean m_isNumberOfLinesToIgnoreEnabled = true;
	private int m_numberOfLinesToIgnore;
	private boolean m_isShowDoneButton;

	/**
	 * A field of an import table: a column of the file.
	 */
	public static class FieldInfo
	{
		private final String m_name;
		private final String m_displayName;
		private final boolean m_isRequired;
		private boolean m_isChecked;
		private final boolean m_hasDefault;

		/**
		 * @param name the key of the field (the column key of the rows read)
		 * @param displayName the label of the field
		 * @param isRequired whether the file must hold the field (it is always checked)
		 * @param isChecked whether the field is checked until the user changes it
		 * @param hasDefault whether the import gives the field a value when the file lacks it
		 */
		public FieldInfo(String name, String displayName, boolean isRequired, boolean isChecked, boolean hasDefault)
		{
			m_name = name;
			m_displayName = displayName;
			m_isRequired = isRequired;
			// A required field is always checked, whatever is passed in.
			m_isChecked = isRequired || isChecked;
			m_hasDefault = hasDefault;
		}

		public String getName()
		{
			return m_name;
		}

		public String getDisplayName()
		{
			return m_displayName;
		}

		public boolean isRequired()
		{
			return m_isRequired;
		}

		public boolean isChecked()
		{
			return m_isChecked;
		}

		public void setChecked(boolean isChecked)
		{
			// Unchecking a required field has no effect.
			m_isChecked = m_isRequired || isChecked;
		}

		public boolean hasDefault()
		{
			return m_hasDefault;
		}
	}

	/**
	 * A table of an import, with its fields.
	 */
	public static class TableInfo
	{
		private final String m_name;
		private final String m_displayName;
		private final List<FieldInfo> m_fields = new ArrayList<FieldInfo>();

		/**
		 * @param name the key of the table
		 * @param displayName the name of the table, which starts its lines in the file and names the
		 *        table of the rows read
		 */
		public TableInfo(String name, String displayName)
		{
			m_name = name;
			m_displayName = displayName;
		}

		public String getName()
		{
			return m_name;
		}

		public String getDisplayName()
		{
			return m_displayName;
		}

		public List<FieldInfo> getFields()
		{
			return m_fields;
		}

		/**
		 * @return the field of the name, or null
		 */
		public FieldInfo getField(String name)
		{
			for (FieldInfo field : m_fields)
			{
				if (field.getName().equals(name))
				{
					return field;
				}
			}
			return null;
		}
	}

	public ImportPopupPM(RequestContext context)
	{
		super(context);
		// A file input is posted only when the form is multipart.
		setFormEncType(HtmlUtil.FORM_ENCTYPE_MULTIPART);
		// This runs inside the constructor, so overrides run before the subclass's own field
		// initializers have run.
		initializeFieldInfo();
	}

	/**
	 * Defines the tables and fields of the import; called when the popup is made.
	 */
	protected void initializeFieldInfo()
	{
	}

	/**
	 * Imports the rows read from the file.
	 */
	protected void parseImport(DataSet dataSet) throws Exception
	{
	}

	/**
	 * Adds the fields of the import's only table.
	 */
	protected void addTableFieldInfo(Collection<FieldInfo> fields)
	{
		// The only table uses DEFAULT_TABLE_FN both as its key and as its display name.
		addTableFieldInfo(new TableInfo(DEFAULT_TABLE_FN, DEFAULT_TABLE_FN), fields);
	}

	/**
	 * Adds a table of the import with its fields.
	 */
	protected void addTableFieldInfo(TableInfo table, Collection<FieldInfo> fields)
	{
		table.getFields().addAll(fields);
		m_tables.add(table);
	}

	public List<TableInfo> getTables()
	{
		return m_tables;
	}

	/**
	 * @return whether the field of the (first) table is to be imported
	 */
	public boolean isChecked(String fieldName)
	{
		// With no tables defined, every field counts as unchecked.
		return !m_tables.isEmpty() && isChecked(m_tables.get(0), fieldName);
	}

	/**
	 * @return whether the field of the table (by name) is to be imported
	 */
	public boolean isChecked(String tableName, String fieldName)
	{
		for (TableInfo table : m_tables)
		{
			if (table.getName().equals(tableName))
			{
				return isChecked(table, fieldName);
			}
		}
		return false;
	}

	private static boolean isChecked(TableInfo table, String fieldName)
	{
		FieldInfo field = table.getField(fieldName);
		return field != null && field.isChecked();
	}

	/**
	 * Adds a problem found in the rows.
	 */
	public void addImportStatusMessage(String message)
	{
		m_importStatusMessages.add(message);
	}

	public List<String> getImportStatusMessages()
	{
		return m_importStatusMessages;
	}

	/**
	 * Whether the user may choose a comma (rather than a tab) as the file's delimiter; when not,
	 * the file is tab delimited.
	 */
	public void setIsCommaDelimiterEnabled(boolean isEnabled)
	{
		m_isCommaDelimiterEnabled = isEnabled;
		if (!isEnabled)
		{
			m_isCommaDelimited = false;
		}
	}

	/**
	 * Whether the user may change the number of lines skipped at the start of each table.
	 */
	public void setIsNumberOfLinesToIgnoreEnabled(boolean isEnabled)
	{
		m_isNumberOfLinesToIgnoreEnabled = isEnabled;
	}

	/**
	 * Sets the number of lines (e.g. a header) skipped at the start of each table.
	 */
	public void setNumberOfLinesToIgnore(int lines)
	{
		// A negative count is treated as 0.
		m_numberOfLinesToIgnore = Math.max(0, lines);
	}

	public int getNumberOfLinesToIgnore()
	{
		return m_numberOfLinesToIgnore;
	}

	/**
	 * Whether the popup shows the button that closes it after an import.
	 */
	public void setShowDoneButton(boolean isShown)
	{
		m_isShowDoneButton = isShown;
	}

	/**
	 * Reads the import's options and the checked fields.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		boolean isOK = super.extractParameters(request);
		// The page action is read here because it was not found in the plain request.
		if (getPageAction() == null)
		{
			// The upload is posted as multipart, whose fields the plain request does not hold.
			setPageAction(ParameterUtil.getParameter(request, PAGE_ACTION_FN));
		}
		String behavior = ParameterUtil.getParameter(request, IMPORT_BEHAVIOR_FN);
		// An unknown or missing behaviour keeps the previous one.
		if (ADD_UPDATE.equals(behavior) || ADD_ONLY.equals(behavior) || UPDATE_ONLY.equals(behavior))
		{
			m_importBehavior = behavior;
		}
		String delimiter = ParameterUtil.getParameter(request, DELIMITER_FN);
		if (m_isCommaDelimiterEnabled && delimiter != null)
		{
			m_isCommaDelimited = !"tab".equals(delimiter);
		}
		String lines = ParameterUtil.getParameter(request, LINES_TO_IGNORE_FN);
		// A blank value keeps the current count. A value that is not a number is reported, also
		// keeps the count, and makes the result false.
		if (m_isNumberOfLinesToIgnoreEnabled && lines != null && lines.trim().length() > 0)
		{
			try
			{
				setNumberOfLinesToIgnore(Integer.parseInt(lines.trim()));
			}
			catch (NumberFormatException ex)
			{
				handleExtractParamException("ImportPopupPM.extractParameters", LINES_TO_IGNORE_FN, lines, ex);
				isOK = false;
			}
		}
		// Checkboxes are read only on the import post, because an unchecked box is never posted;
		// on any other post every field would look unchecked.
		if (isAction(IMPORT_ACTION))
		{
			for (TableInfo table : m_tables)
			{
				for (FieldInfo field : table.getFields())
				{
					// The hidden input written for required fields means those are posted even
					// though their checkboxes are disabled.
					field.setChecked(ParameterUtil.getParameter(request, getCheckboxName(table, field)) != null);
				}
			}
		}
		return isOK;
	}

	private static String getCheckboxName(TableInfo table, FieldInfo field)
	{
		return table.getName() + "." + field.getName();
	}

	/**
	 * Imports the uploaded file: reads its tables into a data set and hands it to
	 * {@link #parseImport(DataSet)}. When no file was posted, only the popup is shown.
	 */
	public void processImport(RequestContext context) throws Exception
	{
		FileItem file = (FileItem) ParameterUtil.getExtractedFileMap(context.getRequest()).get(FILE_FN);
		// An empty file is treated the same as no file. The error is shown only when the user
		// actually pressed import.
		if (file == null || file.getSize() == 0)
		{
			if (isAction(IMPORT_ACTION))
			{
				addPageMessage(Message.ERROR, "FILE_TO_IMPORT", UIF_BUNDLE);
			}
			return;
		}
		String text = IOUtil.readStringFromTextFile(file, 4096, context);
		DataSet dataSet;
		try
		{
			dataSet = readDataSet(text);
		}
		catch (IllegalArgumentException ex)
		{
			// The message argument is the number of the line that had too many values.
			addPageMessage(new Message(Message.ERROR, "IMPORT_EXPECTED_COLUMNS_MISMATCH", UIF_BUNDLE,
					new Object[] { ex.getMessage() }));
			return;
		}
		parseImport(dataSet);
	}

	/**
	 * Reads the text of a file into a data set: a table per table of the import, whose rows hold
	 * the checked fields in order. Empty lines are skipped.
	 *
	 * @throws IllegalArgumentException when a row has more values than the table has checked
	 *         fields (the message is the line's number)
	 */
	public DataSet readDataSet(String text)
	{
		DataSet dataSet = new DataSet();
		String delimiter = m_isCommaDelimited ? "," : "\t";
		DataTable current = null;
		List<FieldInfo> columns = null;
		int toIgnore = 0;
		// With a single table, rows start at once and there is no name line. With several tables,
		// lines are skipped until the first name line (see below).
		if (m_tables.size() == 1)
		{
			current = newTable(m_tables.get(0));
			columns = checkedFields(m_tables.get(0));
			dataSet.add(current);
			toIgnore = m_numberOfLinesToIgnore;
		}
		// Lines ending in CRLF, CR alone or LF alone are all split correctly.
		String[] lines = text.split("\r\n|\r|\n");
		for (int i = 0; i < lines.length; i++)
		{
			String line = lines[i];
			if (line.trim().length() == 0)
			{
				continue;
			}
			// Name lines are recognized only when the import defines several tables.
			TableInfo table = (m_tables.size() > 1) ? getTableOfLine(line, delimiter) : null;
			if (table != null)
			{
				current = newTable(table);
				columns = checkedFields(table);
				dataSet.add(current);
				// The lines to ignore are counted again from the start of each table.
				toIgnore = m_numberOfLinesToIgnore;
				continue;
			}
			if (current == null)
			{
				continue;
			}
			if (toIgnore > 0)
			{
				toIgnore--;
				continue;
			}
			// The delimiter is matched literally, and the -1 limit keeps trailing empty values so
			// the count below sees them.
			String[] values = line.split(java.util.regex.Pattern.quote(delimiter), -1);
			int count = values.length;
			// Empty values past the last checked field are dropped, such as those from trailing
			// delimiters. For example, with 3 fields, "a,b,c,," is read as 3 values, but "a,b,c,d"
			// fails.
			while (count > columns.size() && values[count - 1].trim().length() == 0)
			{
				count--;
			}
			if (count > columns.size())
			{
				throw new IllegalArgumentException(String.valueOf(i + 1));
			}
			DataTableRow row = new DataTableRow(current, false);
			for (int c = 0; c < columns.size(); c++)
			{
				// Values are trimmed, and fields missing at the end of a line are null.
				row.add((c < count) ? values[c].trim() : null);
			}
			current.addRow(row);
		}
		return dataSet;
	}

	private TableInfo getTableOfLine(String line, String delimiter)
	{
		String name = line.split(java.util.regex.Pattern.quote(delimiter), -1)[0].trim();
		for (TableInfo table : m_tables)
		{
			// A name line has the table's display name in its first cell and nothing but
			// delimiters and spaces after it. For example, "Users,," names the table "Users", but
			// "Users,x" is read as a row.
			if (table.getDisplayName().equals(name) && line.replace(delimiter, "").trim().equals(name))
			{
				return table;
			}
		}
		return null;
	}

	private static DataTable newTable(TableInfo table)
	{
		// The table takes the display name, and its columns are the checked fields in order, keyed
		// by field name, matching the values of each row.
		DataTable dataTable = new DataTable(table.getDisplayName());
		for (FieldInfo field : checkedFields(table))
		{
			dataTable.addColumn(new DataTableColumn(field.getName(), field.getDisplayName()));
		}
		return dataTable;
	}

	private static List<FieldInfo> checkedFields(TableInfo table)
	{
		List<FieldInfo> fields = new ArrayList<FieldInfo>();
		for (FieldInfo field : table.getFields())
		{
			if (field.isChecked())
			{
				fields.add(field);
			}
		}
		return fields;
	}

	// ----------------------------------------------------------------- display

	protected void initToolbar()
	{
		// After an import only the Done button is shown, so the same file is not imported again by
		// mistake.
		if (m_isShowDoneButton)
		{
			m_toolbar.addCloseWindowTextButton("DONE_ACTION", i18n(m_common_bundle, "TOOLBAR_CLOSE"));
		}
		else
		{
			m_toolbar.addSubmitTextButton(IMPORT_ACTION, i18n(m_common_bundle, "TOOLBAR_IMPORT"), true);
			addCancelButton();
		}
	}

	/**
	 * @return the popup: the import's problems, the file input and options, and the checkboxes of
	 *         the fields of each table
	 */
	public String getHtmlDisplay()
	{
		StringBuilder sb = new StringBuilder();
		if (!m_importStatusMessages.isEmpty())
		{
			sb.append("<ul class=\"importStatus\">");
			for (String msg : m_importStatusMessages)
			{
				sb.append("<li>").append(escapeHtmlText(msg)).append("</li>");
			}
			sb.append("</ul>");
		}
		sb.append("<div class=\"importOptions\"><label>").append(escapeHtmlText(i18n(UIF_BUNDLE, "FILE_TO_IMPORT")))
		  .append(" <input type=\"file\" name=\"").append(FILE_FN).append("\"></label>");
		sb.append("<label>").append(escapeHtmlText(i18n(UIF_BUNDLE, "IMPORT_BEHAVIOR"))).append(" <select name=\"")
		  .append(IMPORT_BEHAVIOR_FN).append("\">");
		appendOption(sb, ADD_UPDATE, "IMPORT_BEHAVIOR_ADD_UPDATE");
		appendOption(sb, ADD_ONLY, "IMPORT_BEHAVIOR_ADD_ONLY");
		appendOption(sb, UPDATE_ONLY, "IMPORT_BEHAVIOR_UPDATE_ONLY");
		sb.append("</select></label>");
		if (m_isCommaDelimiterEnabled)
		{
			sb.append("<select name=\"").append(DELIMITER_FN).append("\"><option value=\"comma\"")
			  .append(m_isCommaDelimited ? " selected" : "").append(">,</option><option value=\"tab\"")
			  .append(m_isCommaDelimited ? "" : " selected").append(">TAB</option></select>");
		}
		if (m_isNumberOfLinesToIgnoreEnabled)
		{
			sb.append("<input type=\"text\" size=\"3\" name=\"").append(LINES_TO_IGNORE_FN).append("\" value=\"")
			  .append(m_numberOfLinesToIgnore).append("\">");
		}
		sb.append("</div>");
		for (TableInfo table : m_tables)
		{
			sb.append("<fieldset class=\"importTable\">");
			if (m_tables.size() > 1)
			{
				sb.append("<legend>").append(escapeHtmlText(table.getDisplayName())).append("</legend>");
			}
			for (FieldInfo field : table.getFields())
			{
				// The name table.field must match what extractParameters reads.
				sb.append("<label><input type=\"checkbox\" name=\"").append(escapeHtmlText(getCheckboxName(table, field)))
				  .append("\" value=\"true\"").append(field.isChecked() ? " checked" : "")
				  .append(field.isRequired() ? " disabled" : "").append("> ").append(escapeHtmlText(field.getDisplayName()))
				  .append(field.isRequired() ? " *" : "").append("</label>");
				if (field.isRequired())
				{
					// Disabled inputs are not posted, so this hidden input posts each required
					// field as checked.
					sb.append("<input type=\"hidden\" name=\"").append(escapeHtmlText(getCheckboxName(table, field)))
					  .append("\" value=\"true\">");
				}
			}
			sb.append("</fieldset>");
		}
		sb.append("<div class=\"importNote\">").append(escapeHtmlText(i18n(UIF_BUNDLE, "IMPORT_ASTERISK_EXPLANATION"))).append("</div>");
		// The controls go inside the form, before the closing tags that the page's output ends
		// with.
		return super.getHtmlDisplay().replace("</form></div>", sb.toString() + "</form></div>");
	}

	private void appendOption(StringBuilder sb, String value, String key)
	{
		sb.append("<option value=\"").append(value).append("\"").append(value.equals(m_importBehavior) ? " selected" : "")
		  .append(">").append(escapeHtmlText(i18n(UIF_BUNDLE, key))).append("</option>");
	}
}
