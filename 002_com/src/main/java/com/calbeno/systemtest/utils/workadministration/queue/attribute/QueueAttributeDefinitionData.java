/*
 * Holds one queue attribute definition's values for tests: its name, description, organization,
 * type and drop-down values. It builds the model's QueueAttributeDefintion for an Organization,
 * and it supplies Hamcrest matchers through WFMMatchers. The drop-down values are kept internally
 * as one comma-joined string. Equality and hashing use all five fields, so the same drop-down
 * values in a different order make the instances unequal.
 */
package com.calbeno.systemtest.utils.workadministration.queue.attribute;

import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDropDown;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.matchers.WFMMatchers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.hamcrest.Matcher;

public class QueueAttributeDefinitionData {

    private String name;
    private String description;
    private String organization;
    private QueueAttributeDefinitionType type;
    /**
     * Comma-joined form of the drop-down values, for example ["High","Low"] becomes "High,Low";
     * getDropDownValues splits it back into a list.
     */
    private String dropDownValues;

    QueueAttributeDefinitionData(String name, String description, String organization, QueueAttributeDefinitionType type, List<String> dropDownValues) {
        this.name = name;
        this.description = description;
        this.organization = organization;
        this.type = type;
        // StringUtils.join gives null for a null list and "" for an empty one; getDropDownValues
        // turns both into an empty list.
        this.dropDownValues = StringUtils.join(dropDownValues, ",");
    }

    /**
     * Returns null when no constant's label equals the text, where
     * QueueAttributeDefinitionType.fromValue throws instead.
     */
    public static QueueAttributeDefinitionType convertToQueueAttributeDefinitionType(String queueAttributeDefinitionTypeValue) {
        return Arrays.stream(QueueAttributeDefinitionType.values()).filter(queueAttributeDefinitionType ->
                queueAttributeDefinitionType.getValue().equals(queueAttributeDefinitionTypeValue)).findFirst().orElse(null);
    }
    public Matcher<QueueAttributeDefinitionData> createQueueAttributeDefinitionDataMatcher() {
        return WFMMatchers.queueAttributeDefinitionData(this);
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getOrganization() {
        return organization;
    }

    public QueueAttributeDefinitionType getType() {
        return type;
    }

    /**
     * Never returns null; the list from Arrays.asList is fixed-size, so callers cannot add to or
     * remove from it.
     */
    public List<String> getDropDownValues() {
        if (StringUtils.isNotEmpty(dropDownValues)) {
            return Arrays.asList(dropDownValues.split(","));
        }
        return Collections.emptyList();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        QueueAttributeDefinitionData queueAttributeDefinitionData = (QueueAttributeDefinitionData) o;

        // Compares the joined drop-down string rather than lists, so the order of values counts.
        return new EqualsBuilder().
                append(name, queueAttributeDefinitionData.name).
                append(description, queueAttributeDefinitionData.description).
                append(organization, queueAttributeDefinitionData.organization).
                append(type, queueAttributeDefinitionData.type).
                append(dropDownValues, queueAttributeDefinitionData.dropDownValues).
                isEquals();
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, description, organization, type,dropDownValues);
    }

    @Override
    public String toString() {
        return "QueueAttributeDefinitionData{" + "name='"
                + name + '\'' + ", description='" + description + '\''
                + ", organization='" + organization + '\'' + ", type="
                + type + ", dropDownValues='" + dropDownValues + '\'' + '}';
    }

    /**
     * type must be set, or type.getTypeID() throws a NullPointerException; the organization's ID
     * is taken from the argument, not from the organization string field.
     */
    public QueueAttributeDefintion createQueueAttributeDefinition(Organization organization) {
        QueueAttributeDefintion queueAttributeDefinition = new QueueAttributeDefintion();
        queueAttributeDefinition.setName(name);
        queueAttributeDefinition.setDescription(description);
        queueAttributeDefinition.setType(type.getTypeID());
        // Only a DROP_DOWN_LIST definition gets QueueAttributeDropDown entries, one per value in
        // stored order; other types ignore any drop-down values.
        if(type.equals(QueueAttributeDefinitionType.DROP_DOWN_LIST)) {
          queueAttributeDefinition.setQueueAttributeDropDown(getDropDownValues().stream().map(dropDownValue -> {
                     QueueAttributeDropDown queueAttributeDropDown = new QueueAttributeDropDown();
                     queueAttributeDropDown.setValue(dropDownValue);
                     return queueAttributeDropDown;
          }).collect(Collectors.toCollection(ArrayList::new)));
        }
        queueAttributeDefinition.setOrganizationId(organization.getID());
        return queueAttributeDefinition;
    }

    public Matcher<QueueAttributeDefintion> createQueueAttributeDefinitionMatcher() {
           // Passes the raw comma-joined string, not the split list, to the matcher.
           return WFMMatchers.queueAttributionDefinition(name,description,organization,type,dropDownValues);
    }
}
