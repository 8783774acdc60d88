/*
 * Defines an unchecked error that carries a message id, a resource bundle name, a severity code,
 * optional format parameters and an optional wrapped exception. Every constructor ends in the
 * five-argument one, which fills in defaults for whatever the caller left out. The message id
 * becomes the Throwable message. getLocalizedMessage turns that id into text by looking it up in
 * the named bundle through the Localizer for the requested locale, formatting any parameters into
 * it.
 */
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
public class BPError extends RuntimeException implements BPErrorHandling, Externalizable {
	static final long serialVersionUID = -3907784201646746741L;

	/**
	 * Message id used when a constructor gets none, and returned by getMsgID when the Throwable
	 * message is null.
	 */
	protected static final String DEFAULT_MSGID = "DEFAULT";

	/**
	 * Default severity; since the constructor never sets severityCode below its initial 60,
	 * passing this yields 60.
	 */
	protected static final byte DEFAULT_SEVCODE = 0;

	/**
	 * Field initializers run after super() and before the constructor body, so getSeverityCode()
	 * inside the constructor reads this 60 and acts as a floor.
	 */
	private byte severityCode = 60;

	private Exception coreException;

	// 	IMPORTANT / IMPORTANT / IMPORTANT / IMPORTANT / IMPORTANT / IMPORTANT
	//  When you christen a new software component, overwrite field value to
	//  select a resource bundle class which should be uniquely assigned to
	//  this software component.
	protected String bundle = "com.obritix.common.l10n.CommonBundle";

	/**
	 * Arguments for MessageFormat; when null, the localized text is returned without formatting.
	 */
	protected Object[] param = null;

	public BPError(Exception _e, String _bundle, String _msgId, int _severity, Object[] _param) {
		// The message id is stored as the Throwable message and _e as its cause; suppression is
		// disabled and the stack trace stays writable.
		super (_msgId, _e, false, true);
		if (null != _bundle)
			bundle = _bundle;
		int sevCodeTemp = _severity;
		// Clamp to 0..99, e.g. 150 becomes 99 and -5 becomes 0.
		if (_severity > 99)
			sevCodeTemp = 99;
		else if (_severity < 0)
			sevCodeTemp = 0;
		coreException = _e;
		// A wrapped exception that implements BPErrorHandling passes up its severity: the larger
		// of its code and the requested one wins.
		if (_e != null && _e instanceof BPErrorHandling)
		{
			sevCodeTemp = ((BPErrorHandling) _e).getSeverityCode();
			sevCodeTemp = (sevCodeTemp > _severity ? sevCodeTemp : _severity);
		}
		// The final code is the larger of 60 and the computed value, e.g. requested 20 gives 60
		// and requested 75 gives 75.
		severityCode = (byte) ((getSeverityCode() > sevCodeTemp ? getSeverityCode() : sevCodeTemp));
		param = _param;
	}

	public BPError(Exception _e, String _msgId, int _severity, Object[] _param)
	{
		this(_e, null, _msgId, _severity, _param);
	}

	public BPError(Exception _e, String _bundle, String _msgId, int _severity)
	{
		this(_e, _bundle, _msgId, _severity, null);
	}

	public BPError(Exception _e, String _msgId, int _severity)
	{
		this(_e, _msgId, _severity, null);
	}

	public BPError(Exception _e, String _msgId, Object[] _param)
	{
		this(_e, _msgId, (int) DEFAULT_SEVCODE, _param);
	}

	public BPError(Exception _e, String _bundle, String _msgId, Object[] _param)
	{
		this(_e, _bundle, _msgId, (int) DEFAULT_SEVCODE, _param);
	}

	public BPError(Exception _e, String _msgId)
	{
		this(_e, _msgId, (int) DEFAULT_SEVCODE, null);
	}

	public BPError(Exception _e, String _bundle, String _msgId)
	{
		this(_e, _bundle, _msgId, (int) DEFAULT_SEVCODE, null);
	}

	public BPError(Exception _e, int _severity)
	{
		this(_e, DEFAULT_MSGID, _severity, null);
	}

	public BPError(Exception _e)
	{
		this(_e, DEFAULT_MSGID, (int) DEFAULT_SEVCODE, null);
	}

	public BPError(String _bundle, String _msgId, int _severity, Object[] _param)
	{
		this((Exception) null, _bundle, _msgId, _severity, _param);
	}

	public BPError(String _msgId, int _severity, Object[] _param)
	{
		this((Exception) null, _msgId, _severity, _param);
	}

	public BPError(String _bundle, String _msgId, int _severity)
	{
		this((Exception) null, _bundle, _msgId, _severity, null);
	}

	public BPError(String _msgId, int _severity)
	{
		this((Exception) null, _msgId, _severity, null);
	}

	public BPError(String _bundle, String _msgId, Object[] _param)
	{
		this((Exception) null, _bundle, _msgId, (int) DEFAULT_SEVCODE, _param);
	}

	public BPError(String _msgId, Object[] _param)
	{
		this((Exception) null, _msgId, (int) DEFAULT_SEVCODE, _param);
	}

	public BPError(String _bundle, String _msgId)
	{
		this((Exception) null, _bundle, _msgId, (int) DEFAULT_SEVCODE, null);
	}

	public BPError(String _msgId)
	{
		this((Exception) null, _msgId, (int) DEFAULT_SEVCODE, null);
	}

	public BPError(int _severity)
	{
		this((Exception) null, DEFAULT_MSGID, _severity, null);
	}

	public BPError()
	{
		this((Exception) null, DEFAULT_MSGID, (int) DEFAULT_SEVCODE, null);
	}

	//</ErrorClass>

	public byte getSeverityCode()
	{
		return severityCode;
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

	public String getLocalizedMessage(Locale locale)
	{
		try
		{
			ResourceBundle ccsBundle = ResourceBundle.getBundle(getBundleName(), locale);
			// The same locale is used for all three parts of the context key.
			String localeContextKey = LocaleContext.createLocaleContextKey(
				locale,
				locale,
				locale);
			Localizer localizer = LocalizationManager.getInstance().getLocalizer(localeContextKey);
			if (param != null)
			{
				// For example, a localized pattern "File {0} not found" with param {"a.txt"}
				// yields "File a.txt not found".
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
		catch (Exception e)
		{
			// Any failure, such as a missing bundle or a bad pattern, returns the raw message id
			// instead of localized text.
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

	public void printStackTrace()
	{
		// The wrapped exception's trace prints first, then this one's.
		if (getCoreException() != null)
			getCoreException().printStackTrace();
		super.printStackTrace();
	}

	public void printStackTrace(PrintWriter s)
	{
		if (getCoreException() != null)
			getCoreException().printStackTrace(s);
		super.printStackTrace(s);
	}

	public void printStackTrace(PrintStream s)
	{
		if (getCoreException() != null)
			getCoreException().printStackTrace(s);
		super.printStackTrace(s);
	}

	/** 
	 * readObject only for serialization/Externalizable
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
	}

	/** 
	 * writeObject only for serialization/Externalizable
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// Only the localized text, rendered in the default locale, is written.
		out.writeObject(this.getLocalizedMessage());
	}

}
