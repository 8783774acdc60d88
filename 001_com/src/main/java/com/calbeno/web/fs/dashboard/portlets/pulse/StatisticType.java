/*
 * Defines the statistics the pulse portlet can chart, each with a short numeric id stored in
 * preferences and a FsWebBundle key for its label. getStatisticType maps a stored id back to a
 * constant, and createDropDownValueList builds the id and label pairs for the selection list.
 * Three methods pass the statistic's id to TraceChart.isSupported.
 */
package com.calbeno.web.fs.dashboard.portlets.pulse;

import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.pulse.model.TraceChart;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Ids run from 0 to 8 in declaration order and are written to and read back from portlet
 * preferences, so changing one changes the meaning of saved settings.
 */
public enum StatisticType
{
    CV((short)0, "PULSE_STATISTIC_CV"),
    AHT((short)1, "PULSE_STATISTIC_AHT"),
    PCA((short)2, "PULSE_STATISTIC_PCA"),
    ASA((short)3, "PULSE_STATISTIC_ASA"),
    ABANDONMENT((short)4, "PULSE_STATISTIC_ABANDONMENT"),
    BACKLOG((short)5, "PULSE_STATISTIC_BACKLOG"),
    STAFFING((short)6, "PULSE_STATISTIC_STAFFING"),
    OCCUPANCY((short)7, "PULSE_STATISTIC_OCCUPANCY"),
    FTE((short)8, "PULSE_STATISTIC_FULL_TIME_EQUIVALENTS");
    
    private short m_id;
    /**
     * Holds a resource key rather than display text; createDropDownValueList localizes it.
     */
    private String m_name;
    
    private StatisticType(short id, String name)
    {
        m_id = id;
        m_name = name;
    }

    /**
     * Widens the short id to int.
     */
    public int getId()
    {
        return m_id;
    }

    public String getName()
    {
        return m_name;
    }
    
    /**
     * Compares against each constant in turn. For example, 3 returns ASA, while any id outside 0
     * to 8 returns null, which callers must handle.
     */
    public static StatisticType getStatisticType(int typeId)
    {
        if (typeId == CV.m_id)
            return CV;
        else if (typeId == AHT.m_id)
            return AHT;
        else if (typeId == PCA.m_id)
            return PCA;
        else if (typeId == ASA.m_id)
            return ASA;
        else if (typeId == ABANDONMENT.m_id)
            return ABANDONMENT;
        else if(typeId == BACKLOG.m_id)
            return BACKLOG;
        else if(typeId == STAFFING.m_id)
            return STAFFING;
        else if(typeId == OCCUPANCY.m_id)
            return OCCUPANCY;
        else if (typeId == FTE.m_id)
            return FTE;
        else
            return null;
    }
    
    /**
     * Returns the pairs in declaration order. Each value is the id as text, e.g. "0" for CV, and
     * each label is the localized resource; the bundle is fetched again for every entry.
     */
    public static Collection createDropDownValueList(Localizer localizer)
    {
    	List<StringsPair> options = new ArrayList<StringsPair>();
    	options.add(new StringsPair(CV.m_id + "",
    			localizer.i18n(localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle"), CV.m_name)));
    	options.add(new StringsPair(AHT.m_id + "",
    			localizer.i18n(localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle"), AHT.m_name)));
    	options.add(new StringsPair(PCA.m_id + "",
    			localizer.i18n(localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle"), PCA.m_name)));
    	options.add(new StringsPair(ASA.m_id + "",
    			localizer.i18n(localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle"), ASA.m_name)));
    	options.add(new StringsPair(ABANDONMENT.m_id + "",
    			localizer.i18n(localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle"), ABANDONMENT.m_name)));
        options.add(new StringsPair(BACKLOG.m_id + "",
                localizer.i18n(localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle"), BACKLOG.m_name)));
        options.add(new StringsPair(STAFFING.m_id + "",
                localizer.i18n(localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle"), STAFFING.m_name)));
        options.add(new StringsPair(OCCUPANCY.m_id + "",
                localizer.i18n(localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle"), OCCUPANCY.m_name)));
    	options.add(new StringsPair(FTE.m_id + "",
    			localizer.i18n(localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle"), FTE.m_name)));


    	return options;
    }
    
    /**
     * The result comes entirely from TraceChart.isSupported with this type's id; the three
     * supports methods differ only in the last argument.
     */
    public boolean supportsForecast()
    {
        return TraceChart.isSupported(m_id, (short)0, (short)1);
    }

    public boolean supportsRequired()
    {
        return TraceChart.isSupported(m_id, (short)0, (short)2);
    }
    
    public boolean supportsActual()
    {
        return TraceChart.isSupported(m_id, (short)0, (short)0);
    }    
}
