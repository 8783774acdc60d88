package com.calbeno.systemtest.utils.parser.workrules;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.workrules.ProjectRulesTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Extension of {@link PageResult} containing
 * list of Project Rules and domain methods
 * to search and extract project rules by specific criteria.
 *
 */
public class ProjectRulesPageResult extends PageResult {

    private List<ProjectRulesTestExt> projectRulesList;

    public ProjectRulesPageResult(final HtmlPage htmlPage, final PageMessageInfo pageMessages,
            final List<ProjectRulesTestExt> projectRulesList) {
        super(htmlPage, pageMessages);
        // A null list is replaced by an empty one, so the lookup methods never have to check for
        // null.
        this.projectRulesList = (null != projectRulesList) ? projectRulesList : new ArrayList<ProjectRulesTestExt>();
    }

    /**
     * Returns First found {@link ProjectRulesTestExt} for given name.
     * @param projectRuleName Project Rules name to search.
     * @return The {@link ProjectRulesTestExt} for given name or <code>null</code>
     *         if there is no Project Rules with such name in list of Project Rules.
     */
    public ProjectRulesTestExt getProjectRuleByName(final String projectRuleName) {
        // Uses equals on the stored name, so a rule whose name is null throws here; the first
        // match in page order wins.
        return projectRulesList.stream()
                .filter(e -> e.getName().equals(projectRuleName))
                .findFirst()
                .orElse(null);
    }

    /**
     *  Returns list of {@link ProjectRulesTestExt} which Names contains given substring.
     * @param prNameLike the Project Rules name substring to search
     * @return the list of {@link ProjectRulesTestExt} which Names contains given substring or empty list if
     *         there is no Project Rules with given substring in their name.
     */
    public List<ProjectRulesTestExt> getProjectRulesByNameLike(final String prNameLike) {
        // StringUtils.contains is null-tolerant: a null name or a null substring matches nothing.
        return projectRulesList.stream()
                .filter(e -> StringUtils.contains(e.getName(), prNameLike))
                .collect(Collectors.toList());
    }

    /**
     * Returns Project Rules list.
     * @return List of Project Rules parsed into {@link ProjectRulesTestExt}
     */
    public List<ProjectRulesTestExt> getProjectRules() {
        // Returns the internal list itself, so changes made by the caller are visible to this
        // result.
        return projectRulesList;
    }

    /**
     * Get ProjectRulesTestExt with given name.
     * @param prName Project name to search
     * @return ProjectRulesTestExt with given name or NULL if no such Project rule in List
     */
    public ProjectRulesTestExt getProjectRulesByName(final String prName) {
        // Same behaviour as getProjectRuleByName: exact match, first hit, null when absent.
        return projectRulesList.stream()
                .filter(pr -> pr.getName().equals(prName))
                .findFirst()
                .orElse(null);
    }

    /**
     * Return ProjectRulesTestExt with given ID.
     * @param prId ID to search
     * @return ProjectRulesTestExt with given ID or NULL if no such Project rule in List
     */
    public ProjectRulesTestExt getProjectRulesById(final ID prId) {
        // A rule whose uid was blank has no ID set, and calling equals on it would fail if that
        // getter returns null.
        return projectRulesList.stream()
                .filter(pr -> pr.getID().equals(prId))
                .findFirst()
                .orElse(null);
    }

}
