package com.fenlevo.web.uif.pagemodel;
import com.obritix.common.base.BPException;

import com.fenlevo.web.uif.data.DataSet;
import com.fenlevo.web.uif.data.DataTable;
import com.fenlevo.web.uif.data.DataTableColumn;
import com.fenlevo.web.uif.data.DataTableRow;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.reflection.ParameterUtil;

import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The model of a popup window that exports data to a text file. The page gives the data
 * ({@link #getDataSet()}); when the popup is posted with {@link #DOWNLOAD_ACTION} the data is
 * sent as a delimited file, each table after a line with its name (when there are several), its
 * column names, then its rows.
 */
public class ExportPopupPM extends PopupWindowPM
{
	public static final String DELIMITER_FN = "delimiter";
	/** The page action that downloads the file. */
	public static final String DOWNLOAD_ACTION = "DOWNLOAD_ACTION";

	/**
	 * Files are comma delimited until the user picks "tab" or the comma is disabled.
	 */
	private boolean m_isCommaDelimiterEnabled = true;
	private boolean m_isCommaDelimited = true;

	public ExportPopupPM(RequestContext context)
	{
		super(context);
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
	 * @return the data to export
	 */
	public DataSet getDataSet() throws Exception
	{
		return new DataSet();
	}

	/**
	 * @return the name the file is saved under
	 */
	public String getDefaultFileName()
	{
		return "export.txt";
	}

	/**
	 * Sends the data as a file when the popup asked for the download.
	 *
	 * @return whether the file was sent
	 */
	public boolean processExport(RequestContext context) throws BPException
	{
		// The delimiter is read on every post, before the action check, so the popup keeps the
		// user's choice even when nothing is downloaded.
		if (m_isCommaDelimiterEnabled)
		{
			String delimiter = ParameterUtil.getParameter(context.getRequest(), DELIMITER_FN);
			if (delimiter != null)
			{
				// Any value other than "tab" means a comma.
				m_isCommaDelimited = !"tab".equals(delimiter);
			}
		}
		if (!isAction(DOWNLOAD_ACTION))
		{
			return false;
		}
		String text;
		try
		{
			text = formatDataSet(getDataSet());
		}
		catch (BPException ex)
		{
			// A BPException is rethrown as it is, so it is not wrapped twice.
			throw ex;
		}
		catch (Exception ex)
		{
			throw new BPException(ex);
		}
		HttpServletResponse response = context.getResponse();
		// Without a response nothing can be sent, so the call reports that no file was sent.
		if (response == null)
		{
			return false;
		}
		response.setContentType("text/plain; charset=" + context.getCharSet());
		// Quotes are removed from the name so that the quoted filename value in the header stays
		// well formed.
		response.setHeader("Content-Disposition", "attachment; filename=\"" + getDefaultFileName().replace("\"", "") + "\"");
		try
		{
			PrintWriter writer = response.getWriter();
			writer.write(text);
			writer.flush();
		}
		catch (IOException ex)
		{
			handleUnableToLoadDataError(log, ex);
			return false;
		}
		return true;
	}

	/**
	 * @return the data as delimited text: each table's name (when there are several), column
	 *         names and rows, a line each; delimiters in values are replaced by spaces
	 */
	public String formatDataSet(DataSet dataSet)
	{
		String delimiter = m_isCommaDelimited ? "," : "\t";
		StringBuilder sb = new StringBuilder();
		// Only a data set of several tables writes each table's name on a line of its own before
		// that table.
		boolean isNamed = dataSet.getTables().size() > 1;
		for (DataTable table : dataSet.getTables())
		{
			if (isNamed)
			{
				sb.append(clean(table.getName(), delimiter)).append("\r\n");
			}
			boolean isFirst = true;
			for (DataTableColumn column : table.getColumns())
			{
				sb.append(isFirst ? "" : delimiter).append(clean(column.getName(), delimiter));
				isFirst = false;
			}
			sb.append("\r\n");
			for (DataTableRow row : table.getRows())
			{
				isFirst = true;
				for (String value : row.getValues())
				{
					sb.append(isFirst ? "" : delimiter).append(clean(value, delimiter));
					isFirst = false;
				}
				sb.append("\r\n");
			}
		}
		return sb.toString();
	}

	private static String clean(String value, String delimiter)
	{
		// A null value becomes an empty cell. The delimiter and line breaks become spaces so each
		// value stays one cell on one line. For example, "a,b\nc" with a comma delimiter becomes
		// "a b c".
		return (value == null) ? "" : value.replace(delimiter, " ").replace('\r', ' ').replace('\n', ' ');
	}
}
