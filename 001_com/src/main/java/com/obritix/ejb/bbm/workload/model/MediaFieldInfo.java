/*
 * Describes the MEDIA table layout used by Media: six entries, each pairing a column name with a
 * numeric code and indexed by the public constants. Position 0, column SID, is the identifying
 * field, while MEDIA_STRID reads the column named ID. The NAME entry is also listed as
 * localizable, together with the resource bundle name used for it.
 */
package com.obritix.ejb.bbm.workload.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class MediaFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;
	public final static int MEDIA_ID = 0;
    public final static int MEDIA_NAME = 1;
    public final static int MEDIA_DESCRIPTION = 2;
    public final static int MEDIA_MEDIATYPE = 3;
    public final static int MEDIA_STRID = 4;
	public final static int MEDIA_TIMEUNIT = 5;
    public final static int MEDIA_NUMOFFIELDS = 6;
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[MEDIA_NUMOFFIELDS];
    private static String m_strTableName = "MEDIA";

    static
    {
        m_arrFieldInfo[MEDIA_ID] = new FieldInfoEntry("SID", 13);
        m_arrFieldInfo[MEDIA_NAME] = new FieldInfoEntry("NAME", 6);
        m_arrFieldInfo[MEDIA_DESCRIPTION] = new FieldInfoEntry("DESCRIPTION", 6);
        m_arrFieldInfo[MEDIA_MEDIATYPE] = new FieldInfoEntry("MEDIATYPE", 6);
        m_arrFieldInfo[MEDIA_STRID] = new FieldInfoEntry("ID", 6);
        m_arrFieldInfo[MEDIA_TIMEUNIT] = new FieldInfoEntry("TIMEUNIT", 2);

    }

    @Override
    public String getTableName()
    {
        return m_strTableName;
    }

    @Override
    public int getIDFieldIndex()
    {
        return 0;
    }

    @Override
    public FieldInfoEntry[] getFieldInfo()
    {
        return m_arrFieldInfo;
    }
    
    private static String sLocalizationResource = "com.obritix.ejb.bbm.l10n.BbmEjbBundle";
    /**
     * This array is built from m_arrFieldInfo at its declaration. That works because static
     * initializers run in source order and the block that fills the array comes first; moving this
     * declaration above that block would store null here.
     */
    private static FieldInfoEntry[] m_arrLocalizableFieldInfo =
    {
        m_arrFieldInfo[MEDIA_NAME]
    };

    @Override
    public FieldInfoEntry[] getLocalizableFieldInfo()
    {
        return m_arrLocalizableFieldInfo;
    }

    @Override
    public String getResourceBundleName()
    {
        return sLocalizationResource;
    }

}
