package com.obritix.common.base;

import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.common.localization.Localizer;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

//<ErrorClass>
public class BPException
	extends Exception
	implements BPErrorHandling, Externalizable
{

	/**
	 * Same layout as BPError, but checked, with a severity floor of 30 and a next-exception chain.
	 */
	static final long serialVersionUID = 409065624107574377L;

	protected static final String DEFAULT_MSGID = "DEFAULT";

	public static final byte DEFAULT_SEVCODE = 0;

	private byte severityCode = 30;

	private Exception coreException;

	private BPException next;

	// IMPORTANT / IMPORTANT / IMPORTANT / IMPORTANT / IMPORTANT / IMPORTANT
	//  When you christen a new software component, overwrite field value to
	//  select a resource bundle class which should be uniquely assigned to
	//  this software component.
	protected String bundle = "com.obritix.common.l10n.CommonBundle";

	protected Object[] param = null;

	private String msgId;

	/**
	 * Severity is clamped to 0..99, unless a BPErrorHandling cause is given, in which case the
	 * larger of its code and the raw _severity is used. The result is never below 30. Example:
	 * _severity 45 gives 45, and _severity 5 gives 30.
	 */
	public BPException(
                           Exception _e,
                           String _bundle,
                           String _msgId,
                           int _severity,
                           Object[] _param)
	{
		super(_msgId, _e, false, true);
		msgId = _msgId;
		if (null != _bundle)
			bundle = _bundle;
		int sevCodeTemp = _severity;
		if (_severity > 99)
			sevCodeTemp = 99;
		else if (_severity < 0)
			sevCodeTemp = 0;
		coreException = _e;
		if (_e != null && _e instanceof BPErrorHandling)
		{
			sevCodeTemp = ((BPErrorHandling) _e).getSeverityCode();
			sevCodeTemp = (sevCodeTemp > _severity ? sevCodeTemp : _severity);
		}
		// getSeverityCode() here returns the initializer 30, which acts as the floor. Casting to
		// byte wraps anything above 127.
		severityCode =
			(byte)
				((getSeverityCode() > sevCodeTemp
					? getSeverityCode()
					: sevCodeTemp));
		param = _param;
	}

	public BPException(
                           Exception _e,
                           String _msgId,
                           int _severity,
                           Object[] _param)
	{
		this(_e, null, _msgId, _severity, _param);
	}

	public BPException(Exception _e, String _bundle, String _msgId, int _severity)
	{
		this(_e, _bundle, _msgId, _severity, null);
	}

	public BPException(Exception _e, String _msgId, int _severity)
	{
		this(_e, _msgId, _severity, null);
	}

	public BPException(Exception _e, String _msgId, Object[] _param)
	{
		this(_e, _msgId, (int) DEFAULT_SEVCODE, _param);
	}

	public BPException(Exception _e, String _bundle, String _msgId, Object[] _param)
	{
		this(_e, _bundle, _msgId, (int) DEFAULT_SEVCODE, _param);
	}

	public BPException(Exception _e, String _msgId)
	{
		this(_e, _msgId, (int) DEFAULT_SEVCODE, null);
	}

	public BPException(Exception _e, String _bundle, String _msgId)
	{
		this(_e, _bundle, _msgId, (int) DEFAULT_SEVCODE, null);
	}

	public BPException(Exception _e, int _severity)
	{
		this(_e, DEFAULT_MSGID, _severity, null);
	}

	public BPException(Exception _e)
	{
		this(_e, DEFAULT_MSGID, (int) DEFAULT_SEVCODE, null);
	}

	public BPException(String _bundle, String _msgId, int _severity, Object[] _param)
	{
		this((Exception) null, _bundle, _msgId, _severity, _param);
	}

	public BPException(String _msgId, int _severity, Object[] _param)
	{
		this((Exception) null, _msgId, _severity, _param);
	}

	public BPException(String _bundle, String _msgId, int _severity)
	{
		this((Exception) null, _bundle, _msgId, _severity, null);
	}

	public BPException(String _msgId, int _severity)
	{
		this((Exception) null, _msgId, _severity, null);
	}

	public BPException(String _bundle, String _msgId, Object[] _param)
	{
		this((Exception) null, _bundle, _msgId, (int) DEFAULT_SEVCODE, _param);
	}

	public BPException(String _msgId, Object[] _param)
	{
		this((Exception) null, _msgId, (int) DEFAULT_SEVCODE, _param);
	}

	public BPException(String _bundle, String _msgId)
	{
		this((Exception) null, _bundle, _msgId, (int) DEFAULT_SEVCODE, null);
	}

	public BPException(String _msgId)
	{
		this((Exception) null, _msgId, (int) DEFAULT_SEVCODE, null);
	}

	public BPException(int _severity)
	{
		this((Exception) null, DEFAULT_MSGID, _severity, null);
	}

	public BPException()
	{
		this((Exception) null, DEFAULT_MSGID, (int) DEFAULT_SEVCODE, null);
	}

	//</ErrorClass>

	public byte getSeverityCode()
	{
		return severityCode;
	}

	/**
	 * The message id; unlike the Throwable message it is also restored by readExternal.
	 */
	public String getMessage()
	{
		return msgId;
	}

	public String getMsgID()
	{
		String msg = getMessage();
		if (msg == null)
			msg = DEFAULT_MSGID;
		return msg;
	}

	public String getLocalizedMessage()
	{
		return getLocalizedMessage(Locale.getDefault());
	}

	/**
	 * On any exception during lookup or formatting, this returns the plain message id.
	 */
	public String getLocalizedMessage(Locale locale)
	{
		try
		{
			ResourceBundle ccsBundle =
				ResourceBundle.getBundle(getBundleName(), locale);
			String localeContextKey =
				LocaleContext.createLocaleContextKey(
					locale, locale, locale);
			Localizer localizer =
				LocalizationManager.getInstance().getLocalizer(
					localeContextKey);
			{
				if (param != null)
				{
				      MessageFormat formatter = new MessageFormat("");
				      formatter.setLocale(locale);
				      formatter.applyPattern(localizer.i18n(ccsBundle, getMsgID()));
				      return formatter.format(param);
				}
				else
				{
				      return localizer.i18n(ccsBundle, getMsgID());
				}
			}
		}
		catch (Exception e)
		{
			return getMessage();
		}
	}

	public String getBundleName()
	{
		return bundle;
	}

	public Object[] getParamObject()
	{
		return param;
	}

	public Exception getCoreException()
	{
		return coreException;
	}

	/**
	 * Returns the first exception in this chain of nested exceptions; this may be this
	 * exception itself.
	 * @return the innermost BPException reachable through the core exceptions.
	 */
	public BPException getFirstException()
	{
		// Follows core exceptions only while they are BPException, and stops at the first
		// non-BPException or null cause.
		BPException previous = this;
		while (previous instanceof BPException)
		{
			Exception current = previous.getCoreException();
			if (current == null || !(current instanceof BPException))
				return previous;
			previous = (BPException) current;
		}
		return this;
	}

	/**
	 * Allows to chain exceptions. The method {@link #printStackTrace()
	 * printStackTrace()} will output all exceptions in the chain.
	 * <p>
	 * <i>Fragment notes: </i>
	 * <ul>
	 * <li>calling this method with <code>next == null</code> will not reset
	 * next pointer.
	 * <li>this is not an idempotent method: be sure to call it only once with
	 * the intended exception.
	 * <li>if this method is called on an already linked list of exceptions,
	 * the exception is appended at the end of that chain.
	 * </ul>
	 * @param next The next exception in the chain; <code>null</code>
	 * means nothing to do.
	 */
	public synchronized void setNextException(BPException next)
	{
		// Walks to the tail so each call appends. A null argument leaves the chain unchanged, and
		// appending a node that is already in the chain would create a cycle.
		BPException current = this;
		while (current.next != null)
		{
			current = current.next;
		}
		current.next = next;
	}

	public synchronized BPException getNextException()
	{
		return this.next;
	}

	public void printStackTrace()
	{
		// Chained exceptions print first, then the core exception, then this one.
		if (getNextException() != null)
		{
			BPException current = getNextException();
			do
			{
				current.printStackTrace();
				current = current.getNextException();
			}
			while (current != null);
		}
		if (getCoreException() != null)
			getCoreException().printStackTrace();
		super.printStackTrace();
	}

	public void printStackTrace(PrintWriter s)
	{
		// Unlike the no-argument version, the chained exceptions are printed only when a core
		// exception exists.
		if (coreException != null)
		{
			if (getNextException() != null)
			{
				BPException current = getNextException();
				do
				{
					current.printStackTrace(s);
					current = current.getNextException();
				}
				while (current != null);
			}
			if (getCoreException() != null)
				getCoreException().printStackTrace(s);
		}
		super.printStackTrace(s);
	}

	public void printStackTrace(PrintStream s)
	{
		if (coreException != null)
		{
			if (getNextException() != null)
			{
				BPException current = getNextException();
				do
				{
					current.printStackTrace(s);
					current = current.getNextException();
				}
				while (current != null);
			}
			if (getCoreException() != null)
				getCoreException().printStackTrace(s);
		}
		super.printStackTrace(s);
	}

	/** 
	 * readObject only for serialization/Externalizable
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		// Reads the fields in the order writeExternal wrote them.
		severityCode = in.readByte();
		msgId = (String)in.readObject();
		bundle = (String)in.readObject();
		param = (Object[])in.readObject();
		coreException = (Exception)in.readObject();
		next = (BPException)in.readObject();
	}

	/** 
	 * writeObject only for serialization/Externalizable
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeByte(severityCode);
		out.writeObject(msgId);
		out.writeObject(bundle);
		out.writeObject(param);
		out.writeObject(coreException);
		out.writeObject(next);
	}
}
