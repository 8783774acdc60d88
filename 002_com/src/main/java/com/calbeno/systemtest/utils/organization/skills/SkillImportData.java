/*
 * Holds the settings of the skill import form as one value: a delimiter, the ignored-lines count
 * as text, and a flag plus a column string for each of the skill, media, description and
 * organization columns. BaseImportSkillPage fills the form from an instance and also reads the
 * form back into a new one. Tests can then compare the expected settings with the displayed ones
 * through equals.
 */
package com.calbeno.systemtest.utils.organization.skills;

public class SkillImportData {

    private Delimiter delimiter;
    /**
     * Raw text that is written to and read back from the form's ignored-lines field; it is never
     * parsed as a number here.
     */
    private String lines;
    /**
     * Each boolean mirrors a checkbox, and the String after it holds the column entered beside
     * that checkbox. A flag and its column are stored and compared independently.
     */
    private boolean skill;
    private String skillColumn;
    private boolean media;
    private String mediaColumn;
    private boolean description;
    private String descriptionColumn;
    private boolean organization;
    private String organizationColumn;

    public SkillImportData() {
    }

    /**
     * Arguments follow field order, and each column flag comes directly before its column text.
     */
    public SkillImportData(Delimiter delimiter, String lines, boolean skill, String skillColumn, boolean media, String mediaColumn,
                           boolean description, String descriptionColumn, boolean organization, String organizationColumn) {
        this.delimiter = delimiter;
        this.lines = lines;
        this.skill = skill;
        this.skillColumn = skillColumn;
        this.media = media;
        this.mediaColumn = mediaColumn;
        this.description = description;
        this.descriptionColumn = descriptionColumn;
        this.organization = organization;
        this.organizationColumn = organizationColumn;
    }

    public Delimiter getDelimiter() {
        return delimiter;
    }

    public String getLines() {
        return lines;
    }

    public String getSkillColumn() {
        return skillColumn;
    }

    public String getMediaColumn() {
        return mediaColumn;
    }

    public boolean isDescription() {
        return description;
    }

    public String getDescriptionColumn() {
        return descriptionColumn;
    }

    public boolean isOrganization() {
        return organization;
    }

    public String getOrganizationColumn() {
        return organizationColumn;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SkillImportData that = (SkillImportData) o;

        // The four booleans are compared first, then the delimiter by reference, then every String
        // with equals. All ten fields must match.
        return (skill == that.skill &&
                media == that.media &&
                description == that.description &&
                organization == that.organization &&
                delimiter == that.delimiter &&
                lines.equals(that.lines) &&
                skillColumn.equals(that.skillColumn) &&
                mediaColumn.equals(that.mediaColumn) &&
                descriptionColumn.equals(that.descriptionColumn) &&
                organizationColumn.equals(that.organizationColumn));
    }

    @Override
    public int hashCode() {
        // Combines the fields in declaration order with the usual multiplier of 31, over the same
        // fields that equals uses, so equal instances hash alike. A boolean adds 1 when true and 0
        // when false: a running value r becomes 31 * r + 1 when the skill flag is set.
        int result = delimiter.hashCode();
        result = 31 * result + lines.hashCode();
        result = 31 * result + (skill ? 1 : 0);
        result = 31 * result + skillColumn.hashCode();
        result = 31 * result + (media ? 1 : 0);
        result = 31 * result + mediaColumn.hashCode();
        result = 31 * result + (description ? 1 : 0);
        result = 31 * result + descriptionColumn.hashCode();
        result = 31 * result + (organization ? 1 : 0);
        result = 31 * result + organizationColumn.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes while booleans and the delimiter are printed
        // bare, so an empty column shows as '' in assertion messages.
        return "SkillImportData{" +
                "delimiter=" + delimiter +
                ", lines='" + lines + '\'' +
                ", skill=" + skill +
                ", skillColumn='" + skillColumn + '\'' +
                ", media=" + media +
                ", mediaColumn='" + mediaColumn + '\'' +
                ", description=" + description +
                ", descriptionColumn='" + descriptionColumn + '\'' +
                ", organization=" + organization +
                ", organizationColumn='" + organizationColumn + '\'' +
                '}';
    }
}
