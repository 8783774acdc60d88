/*
 * Defines the fixed media IDs, each with a padded string code, converts between the two forms, and
 * sorts an ID into immediate, deferred or outbound. An instance is one media row whose fields live
 * in the slots described by MediaFieldInfo. The lookup maps are built once at class load from the
 * constants. MediaType.get repeats the same immediate and deferred groupings, so a new media kind
 * has to be added to the constants, both maps, the right array and MediaType together.
 */
package com.obritix.ejb.bbm.workload.model;

import com.obritix.common.datatypes.BasicVO;
import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.HashMap;
import java.util.Map;

public class Media extends ValueObjectBase implements BasicVO {
	private static final long serialVersionUID = -3645456022047916760L;
	/**
	 * Unlike the entries below, this is a plain int rather than an ID, and it appears in neither
	 * lookup map nor either array.
	 */
	public final static int MEDIA_ID_INTVAL_UNKNOWN = -10;
	public final static ID MEDIA_ID_RESOLUTION = new ID(-13);
	public final static ID MEDIA_ID_FACETOFACE = new ID(-11);
	public final static ID MEDIA_ID_OPERATIONS = new ID(-9);
	public final static ID MEDIA_ID_PROJECT = new ID(-8);
	public final static ID MEDIA_ID_PHONE_OUTBOUND = new ID(-7);
	public final static ID MEDIA_ID_CALLBACK = new ID(-6);
	public final static ID MEDIA_ID_FAX = new ID(-5);
	public final static ID MEDIA_ID_EMAIL = new ID(-4);
	public final static ID MEDIA_ID_CHAT = new ID(-3);
	public final static ID MEDIA_ID_VOIP = new ID(-2);
	public final static ID MEDIA_ID_PHONE = new ID(-1);
	public final static ID MEDIA_ID_SOCIAL_POST = new ID(-14);

	/**
	 * Each code is padded with trailing spaces to 15 characters, e.g. "ID_FAX" plus nine spaces,
	 * and this padded form is what convertMediaIdToString returns.
	 */
	public final static String MEDIA_STRING_ID_RESOLUTION = "ID_RESOLUTION  ";
	public final static String MEDIA_STRING_ID_FACETOFACE = "ID_FACETOFACE  ";
	public final static String MEDIA_STRING_ID_OPERATIONS = "ID_OPERATIONS  ";
	public final static String MEDIA_STRING_ID_PROJECT = "ID_PROJECT     ";
	public final static String MEDIA_STRING_ID_PHONE_OUTBOUND = "ID_PHONE_OUT   ";
	public final static String MEDIA_STRING_ID_CALLBACK = "ID_CALLBACK    ";
	public final static String MEDIA_STRING_ID_FAX = "ID_FAX         ";
	public final static String MEDIA_STRING_ID_EMAIL = "ID_EMAIL       ";
	public final static String MEDIA_STRING_ID_CHAT = "ID_CHAT        ";
	public final static String MEDIA_STRING_ID_VOIP = "ID_VOIP        ";
	public final static String MEDIA_STRING_ID_PHONE = "ID_PHONE       ";
	public final static String MEDIA_STRING_ID_SOCIAL_POST = "ID_SOCIAL_POST ";

	private static final Map<ID, String> idToStringMap;
	static {
		// The map is filled in a local variable and then published in one assignment, so the
		// static final field is only ever seen complete.
		Map<ID, String> idToStringMapTemp = new HashMap<ID, String>();
		idToStringMapTemp.put(MEDIA_ID_RESOLUTION, MEDIA_STRING_ID_RESOLUTION);
		idToStringMapTemp.put(MEDIA_ID_FACETOFACE, MEDIA_STRING_ID_FACETOFACE);
		idToStringMapTemp.put(MEDIA_ID_OPERATIONS, MEDIA_STRING_ID_OPERATIONS);
		idToStringMapTemp.put(MEDIA_ID_PROJECT, MEDIA_STRING_ID_PROJECT);
		idToStringMapTemp.put(MEDIA_ID_PHONE_OUTBOUND, MEDIA_STRING_ID_PHONE_OUTBOUND);
		idToStringMapTemp.put(MEDIA_ID_CALLBACK, MEDIA_STRING_ID_CALLBACK);
		idToStringMapTemp.put(MEDIA_ID_FAX, MEDIA_STRING_ID_FAX);
		idToStringMapTemp.put(MEDIA_ID_EMAIL, MEDIA_STRING_ID_EMAIL);
		idToStringMapTemp.put(MEDIA_ID_CHAT, MEDIA_STRING_ID_CHAT);
		idToStringMapTemp.put(MEDIA_ID_VOIP, MEDIA_STRING_ID_VOIP);
		idToStringMapTemp.put(MEDIA_ID_PHONE, MEDIA_STRING_ID_PHONE);
		idToStringMapTemp.put(MEDIA_ID_SOCIAL_POST, MEDIA_STRING_ID_SOCIAL_POST);
		idToStringMap = idToStringMapTemp;
	}

	private static final Map<String, ID> stringToIdMap;
	static {
		// Both the padded and the trimmed form of every code are keys, so a caller may pass a code
		// with or without its trailing blanks; e.g. "ID_CHAT" and "ID_CHAT" plus eight spaces both
		// give MEDIA_ID_CHAT. A code carrying only part of its padding matches neither key and
		// yields null.
		Map<String, ID> stringToIdMapTemp = new HashMap<String, ID>();
		stringToIdMapTemp.put(MEDIA_STRING_ID_RESOLUTION, MEDIA_ID_RESOLUTION);
		stringToIdMapTemp.put(MEDIA_STRING_ID_FACETOFACE, MEDIA_ID_FACETOFACE);
		stringToIdMapTemp.put(MEDIA_STRING_ID_OPERATIONS, MEDIA_ID_OPERATIONS);
		stringToIdMapTemp.put(MEDIA_STRING_ID_PROJECT, MEDIA_ID_PROJECT);
		stringToIdMapTemp.put(MEDIA_STRING_ID_PHONE_OUTBOUND, MEDIA_ID_PHONE_OUTBOUND);
		stringToIdMapTemp.put(MEDIA_STRING_ID_CALLBACK, MEDIA_ID_CALLBACK);
		stringToIdMapTemp.put(MEDIA_STRING_ID_FAX, MEDIA_ID_FAX);
		stringToIdMapTemp.put(MEDIA_STRING_ID_EMAIL, MEDIA_ID_EMAIL);
		stringToIdMapTemp.put(MEDIA_STRING_ID_CHAT, MEDIA_ID_CHAT);
		stringToIdMapTemp.put(MEDIA_STRING_ID_VOIP, MEDIA_ID_VOIP);
		stringToIdMapTemp.put(MEDIA_STRING_ID_PHONE, MEDIA_ID_PHONE);
		stringToIdMapTemp.put(MEDIA_STRING_ID_SOCIAL_POST, MEDIA_ID_SOCIAL_POST);
		stringToIdMapTemp.put(MEDIA_STRING_ID_RESOLUTION.trim(), MEDIA_ID_RESOLUTION);
		stringToIdMapTemp.put(MEDIA_STRING_ID_FACETOFACE.trim(), MEDIA_ID_FACETOFACE);
		stringToIdMapTemp.put(MEDIA_STRING_ID_OPERATIONS.trim(), MEDIA_ID_OPERATIONS);
		stringToIdMapTemp.put(MEDIA_STRING_ID_PROJECT.trim(), MEDIA_ID_PROJECT);
		stringToIdMapTemp.put(MEDIA_STRING_ID_PHONE_OUTBOUND.trim(), MEDIA_ID_PHONE_OUTBOUND);
		stringToIdMapTemp.put(MEDIA_STRING_ID_CALLBACK.trim(), MEDIA_ID_CALLBACK);
		stringToIdMapTemp.put(MEDIA_STRING_ID_FAX.trim(), MEDIA_ID_FAX);
		stringToIdMapTemp.put(MEDIA_STRING_ID_EMAIL.trim(), MEDIA_ID_EMAIL);
		stringToIdMapTemp.put(MEDIA_STRING_ID_CHAT.trim(), MEDIA_ID_CHAT);
		stringToIdMapTemp.put(MEDIA_STRING_ID_VOIP.trim(), MEDIA_ID_VOIP);
		stringToIdMapTemp.put(MEDIA_STRING_ID_PHONE.trim(), MEDIA_ID_PHONE);
		stringToIdMapTemp.put(MEDIA_STRING_ID_SOCIAL_POST.trim(), MEDIA_ID_SOCIAL_POST);
		stringToIdMap = stringToIdMapTemp;
	}

	public final static String MEDIA_TYPE_DEFERRED = "Deferred";
	public final static String MEDIA_TYPE_IMMEDIATE = "Immediate";

	/**
	 * PHONE_OUTBOUND and PROJECT are in neither this array nor the deferred one, so both
	 * isMediaImmediate and isMediaDeferred return false for them.
	 */
	public final static ID[] MEDIA_TYPE_IMMEDIATE_ARRAY = { MEDIA_ID_PHONE, MEDIA_ID_VOIP,
			MEDIA_ID_CHAT, MEDIA_ID_FACETOFACE };

	public final static ID[] MEDIA_TYPE_DEFERRED_ARRAY = { MEDIA_ID_EMAIL, MEDIA_ID_FAX,
			MEDIA_ID_CALLBACK, MEDIA_ID_OPERATIONS, MEDIA_ID_RESOLUTION, MEDIA_ID_SOCIAL_POST };

	/**
	 * The scan calls equals on each listed constant and passes the argument in, so the argument
	 * itself is never dereferenced here; the first match returns true.
	 */
	public static boolean isMediaImmediate(ID mediaID) {
		for (int i = 0; i < MEDIA_TYPE_IMMEDIATE_ARRAY.length; i++)
			if (MEDIA_TYPE_IMMEDIATE_ARRAY[i].equals(mediaID))
				return true;
		return false;
	}

	public static boolean isMediaDeferred(ID mediaID) {
		for (ID id : MEDIA_TYPE_DEFERRED_ARRAY)
			if (id.equals(mediaID))
				return true;
		return false;
	}

	/**
	 * Only MEDIA_ID_PHONE_OUTBOUND counts. Null is checked first because equals is called on the
	 * argument here, unlike in the two tests above.
	 */
	public static boolean isMediaOutbound(ID mediaID) {
		if (mediaID == null)
			return false;
		else
			return mediaID.equals(MEDIA_ID_PHONE_OUTBOUND);
	}

	/**
	 * This flag is held in a plain field rather than a table slot; only setType and getType touch
	 * it.
	 */
	protected boolean m_Type = false;
	private static FieldInfo m_fieldInfo = new MediaFieldInfo();

	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	public ID getId() {
		return getFieldValueID(MediaFieldInfo.MEDIA_ID);
	}

	/**
	 * The TIMEUNIT slot holds an int that is handed to TimeUnit.get. The two setters write that
	 * same int form, one directly and one through value(), and passing a null TimeUnit throws a
	 * NullPointerException on value().
	 */
	public TimeUnit getTimeUnit() {
		int value = getFieldValueInt(MediaFieldInfo.MEDIA_TIMEUNIT);
		return TimeUnit.get(value);
	}
	
	public void setTimeUnit(TimeUnit timeUnit){
		setFieldValue(MediaFieldInfo.MEDIA_TIMEUNIT, timeUnit.value());
	}
	
	public void setTimeUnit(int timeUnit){
		setFieldValue(MediaFieldInfo.MEDIA_TIMEUNIT, timeUnit);
	}

	@Override
	public String getName() {
		return getFormattedFieldValue(MediaFieldInfo.MEDIA_NAME);
	}

	public String getDescription() {
		return getFormattedFieldValue(MediaFieldInfo.MEDIA_DESCRIPTION);
	}

	public String getMediaType() {
		return getFormattedFieldValue(MediaFieldInfo.MEDIA_MEDIATYPE);
	}

	public String getStrID() {
		return getFormattedFieldValue(MediaFieldInfo.MEDIA_STRID);
	}

	public void setId(ID id) {
		setFieldValue(MediaFieldInfo.MEDIA_ID, id);
	}

	public void setName(String strValue) {
		setFieldValue(MediaFieldInfo.MEDIA_NAME, strValue);
	}

	public void setDescription(String strValue) {
		setFieldValue(MediaFieldInfo.MEDIA_DESCRIPTION, strValue);
	}

	public void setMediaType(String strValue) {
		setFieldValue(MediaFieldInfo.MEDIA_MEDIATYPE, strValue);
	}

	public void setStrID(String strValue) {
		setFieldValue(MediaFieldInfo.MEDIA_STRID, strValue);
	}

	public void setType(boolean type) {
		m_Type = type;
	}

	public boolean getType() {
		return m_Type;
	}

	@Override
	public String getIcon() {
		return null;
	}

	/**
	 * Returns the padded code, e.g. MEDIA_ID_PROJECT gives "ID_PROJECT" plus five spaces, or null
	 * for an ID not among the constants.
	 */
	public static String convertMediaIdToString(ID id) {
		return idToStringMap.get(id);
	}

	/**
	 * Accepts either the padded or the trimmed code and returns null for any other string.
	 */
	public static ID convertStringToMediaId(String stringId) {
		return stringToIdMap.get(stringId);
	}

	/**
	 * Reads the NAME column, which MediaFieldInfo lists as its one localizable field.
	 */
	public String getLocalizedName(Localizer localizer) {
		return getLocalizedFieldValue(MediaFieldInfo.MEDIA_NAME, localizer);
	}
}
