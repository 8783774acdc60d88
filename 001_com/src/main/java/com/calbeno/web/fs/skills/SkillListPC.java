package com.calbeno.web.fs.skills;

import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.InsertableMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.SortUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lists the available skills with name, media, description and organization columns, sorted by
 * name when first built.
 */
public class SkillListPC extends InsertableMultiColListPC {

    /**
     * serial version UID
     */
    private static final long serialVersionUID = 1L;

    /** Media String Pairs */
    private Collection<StringsPair> m_mediaStringPairs;

    /**
     * @param ctx the request context
     * @param skills The collection of available Skills
     */
    public SkillListPC(RequestContext ctx, Collection<Skill> skills) {
        super(ctx);

        setName("availableSkillsTable");

        // The media pairs must be loaded before initRows, which looks up each skill's media name
        // in them.
        m_mediaStringPairs = getMediaStringsPair();
        initRows(skills);
        initHeader();
    }

    /**
     * @return Media String Pairs
     */
    private Collection<StringsPair> getMediaStringsPair() {
        // A lookup failure yields an empty list, so the media column is shown blank instead of
        // failing the page.
        try {
            return WorkloadModelHandler.getMediaWithIDStringsPairList(m_context, m_localizer);
        } catch (RemoteException e) {
            return new ArrayList<StringsPair>();
        } catch (BbmException e) {
            return new ArrayList<StringsPair>();
        }
    }

    protected void initHeader() {

        TableHeaderPC header = getHeader();

        // default sort by skill name
        header.setDefaultSortColumn("skillname");

        // not all columns are sortable in this table
        header.setPartialSortable(true);

        // set the table headers
        header.addColumnHeaderData("skillname", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "SKILLNAME"), false);
        header.addColumnHeaderData("skillmedia", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "SKILLMEDIA"), false);
        header.addColumnHeaderData("skilldescription",
                m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "SKILLDESCRIPTION"), false);
        header.addColumnHeaderData("skillorg", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "SKILLORGANIZATION"), false);
    }

    private void initRows(Collection<Skill> skillsList) {

        // get a reference of this table list model, so we can add rows to this list
        List<MultiColumnNodeData> rows = super.getListModel();

        if (skillsList != null) {
            for (Skill skl : skillsList) {

                // This detail row ID is built but not used in the loop.
                String detailRowID = getName() + "__" + "detail" + getJSSuffix(skl);

                DefaultMultiColumnNodeData mcnd = new DefaultMultiColumnNodeData(skl.getID());
                mcnd.add(str(skl.getName()));

                String mediaName = "";
                // Keys are compared trimmed and ignoring case; when several keys match, the last
                // one wins, and no match leaves the name blank.
                for (StringsPair sp : m_mediaStringPairs) {

                    if (sp.getKey().trim().equalsIgnoreCase(skl.getMediaID().toString().trim())) {
                        mediaName = sp.getValue();
                    }

                }

                // The order in which values are added must match the header column order set in
                // initHeader.
                mcnd.add(str(mediaName));
                mcnd.add(str(skl.getDescription()));
                mcnd.add(str(skl.getOrganizationName()));

                setRowAttributes(mcnd, skl);
                rows.add(mcnd);
            }
        }

        // default sort the list by the first column (skill name)
        SortUtil.sort(rows, 0, getHeader().isAscending(), m_localizer);

    }

    /**
     * Build the jumpable field id suffix for the given skill. This will be used for JS functions to
     * identify the current row.
     * 
     * @param skill the skill
     * @return the skill's ID with '-' replaced by 'n', usable in JS functions
     */
    private String getJSSuffix(Skill skill) {
        // For example, "a1-b2" becomes "a1nb2"; the dashes are replaced so the ID can serve as a
        // JS identifier suffix.
        return skill.getID().toString().replace('-', 'n');
    }

    /**
     * This is a convenience method intended to be overridden by subclasses to set attributes on
     * each MultiColumnNodeData generated by this class.
     * 
     * @param mcnd the MultiColumnNodeData
     * @param skill the Skill used to generate the data in the row
     */
    protected void setRowAttributes(DefaultMultiColumnNodeData mcnd, Skill skill) {
        // for subclasses to override
    }

    /**
     * This is a convenience method intended to be overridden by subclasses to set attributes on each
     * detail MultiColumnNodeData node.
     * 
     * @param masterMcnd the master MultiColumnNodeData
     * @param detailMcnd the detail MultiColumnNodeData
     * @param skill the Skill used to generate the data in the master row (and this detail)
     */
    protected void setDetailRowAttributes(DefaultMultiColumnNodeData masterMcnd,
            DefaultMultiColumnNodeData detailMcnd, Skill skill) {
        // for subclasses to override
    }

    /**
     * @param v the Object (may be null)
     * @return convenient String representation of the Object ("" if the object is null)
     */
    private String str(Object v) {
        // Blanks stand in for null fields so that every row keeps its four columns.
        return (v == null ? "" : v.toString());
    }

    /**
     * @return a LinkedHashMap of the InsertableMultiColListPC's sort comparators mapped to its
     *         MultiColumnNodeData properties
     */
    @Override
    public LinkedHashMap<DBSortField, Comparator> getSortComparators() {
        // Every comparator is null; only the keys and their insertion order carry the sort order.
        LinkedHashMap<DBSortField, Comparator> comparators = new LinkedHashMap<DBSortField, Comparator>();

        for (SkillSortField sortField : getDBSortFieldIndices()) {
            switch (sortField) {
            case ID:
                comparators.put(SkillSortField.ID, null);
                break;
            case NAME:
                // put the NAME
                comparators.put(SkillSortField.NAME, null);
                break;
            case MEDIA:
                // put the MEDIA
                comparators.put(SkillSortField.MEDIA, null);
                break;
            case DESCRIPTION:
                // put the SKILL_DESCR
                comparators.put(SkillSortField.DESCRIPTION, null);
                break;
            case ORGANIZATION:
                // put the SKILL_ORG
                comparators.put(SkillSortField.ORGANIZATION, null);
                break;

            }
        }
        return comparators;
    }

    /**
     * Get a list of sort indexes as defined in {@link SkillSortField}.
     * 
     * @return the list of sort indexes as defined in {@link SkillSortField}
     */
    public ArrayList<SkillSortField> getDBSortFieldIndices() {
        ArrayList<SkillSortField> retVal = new ArrayList<SkillSortField>();
        // With no sorted columns, the list falls back to sorting by ID.
        if (getHeader().getSortColumnIndexes() == null) {
            retVal.add(SkillSortField.ID);
        } else {
            // Column indexes are mapped from 1 to 4 onto NAME through ORGANIZATION; any other
            // index, including 0, is ignored.
            for (int sortField : getHeader().getSortColumnIndexes()) {
                switch (sortField) {
                case 1:
                    retVal.add(SkillSortField.NAME);
                    break;
                case 2:
                    retVal.add(SkillSortField.MEDIA);
                    break;
                case 3:
                    retVal.add(SkillSortField.DESCRIPTION);
                    break;
                case 4:
                    retVal.add(SkillSortField.ORGANIZATION);
                    break;
                }
            }
        }
        return retVal;
    }

}
