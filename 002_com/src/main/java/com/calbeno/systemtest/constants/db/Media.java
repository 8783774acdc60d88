/*
 * Describes each media channel by a negative numeric ID, a display name and a padded string ID.
 * The nested Converter turns names in Cucumber step text into constants.
 */
package com.calbeno.systemtest.constants.db;

import com.obritix.common.datatypes.ID;

import cucumber.api.Transformer;

import java.util.Arrays;

public enum Media implements DBConstants {
    PHONE(-1, "Phone", "ID_PHONE       "),
    PROJECT(-8, "Project", "ID_PROJECT     "),
    CALLBACK(-6, "Callback", "ID_CALLBACK    "),
    CHAT(-3, "Chat", "ID_CHAT        "),
    EMAIL(-4, "Email", "ID_EMAIL       "),
    FACE_TO_FACE(-11, "Face-to-Face", "ID_FACETOFACE  "),
    FAX(-5, "Fax", "ID_FAX         "),
    OPERATIONS(-9, "Operations", "ID_OPERATIONS  "),
    PHONE_OUT(-7, "Phone Outbound", "ID_PHONE_OUT   "),
    RESOLUTION(-13, "Resolution", "ID_RESOLUTION  "),
    SOCIAL_POST(-14, "Social Post", "ID_SOCIAL_POST "),
    VOIP(-2, "Voice-over-IP", "ID_VOIP        ");

    private ID id;
    private String name;
    /**
     * Each value is padded with trailing spaces to 15 characters.
     */
    private String strId;

    Media(int id, String name, String strId) {
        this.id = new ID(id);
        this.name = name;
        this.strId = strId;
    }

    @Override
    public ID getID() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getStrId() {
        return strId;
    }

    /**
     * Returns null, not an exception, when no name matches exactly; "Phone Outbound" gives
     * PHONE_OUT, and "Phone" gives PHONE.
     */
    public static Media convertToMedia(String mediaName) {
        return Arrays.stream(Media.values()).filter(media -> media.getName().equals(mediaName)).findFirst().orElse(null);
    }

    /**
     * Hands each Cucumber step value to convertToMedia, so an unknown name arrives as null.
     */
    public static class Converter extends Transformer<Media> {
        @Override
        public Media transform(String value) {
            return Media.convertToMedia(value);
        }
    }
}
