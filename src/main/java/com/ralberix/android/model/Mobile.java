package com.ralberix.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Record of a mobile device. The id, affiliation and lastSeen fields have no setter and no
 * constructor argument, so they hold values only after Gson deserialization. The other fields are
 * read from the hyphenated keys given in their annotations.
 */
public class Mobile {

    /**
     * Device record identifier.
     */
    private int id;

    /**
     * Name of the person associated with this device.
     */
    @SerializedName("assignee-name")
    private String assigneeName;

    /**
     * Human readable name of the device.
     */
    private String description;

    /**
     * Device unique identifier.
     */
    @SerializedName("device-id")
    private String deviceId;

    /**
     * Signals that mobile is a linkout
     */
    @SerializedName("linkout-id")
    private String linkoutId;

    /**
     * Device category.
     */
    private String type;

    /**
     * Home affiliation of the device.
     */
    private String affiliation;

    /**
     * Time stamp indicating the last contact with the device.
     */
    @SerializedName("last-seen")
    private Date lastSeen;

    /**
     * Creates an instance of {@link Mobile} object when the device does not
     * have any category (type) reference.
     *
     * @param assigneeName name of the device owner<i>(mandatory)</i>.
     * @param description  brief narrative describing the device<i>(optional)</i>.
     * @param deviceId     device identifier <i>(mandatory)</i>.
     * @param linkoutId    signals that mobile is a linkout<i>(optional)</i>.
     */
    public Mobile(String assigneeName, String description, String deviceId, String linkoutId) {
        // Arguments are stored as given, with no null check on the fields marked mandatory. Type
        // stays null until setType is called.
        this.assigneeName = assigneeName;
        this.description = description;
        this.deviceId = deviceId;
        // A non-null linkoutId marks the mobile as a linkout, and null means it is not one.
        this.linkoutId = linkoutId;
    }

    /**
     * Creates an instance of {@link Mobile} object.
     *
     * @param assigneeName name of the device owner<i>(mandatory)</i>.
     * @param description  brief narrative describing the device<i>(optional)</i>.
     * @param deviceId     device identifier <i>(mandatory)</i>.
     * @param linkoutId    signals that mobile is a linkout<i>(optional)</i>.
     * @param type         device category<i>(optional)</i>
     */
    public Mobile(String assigneeName, String description, String deviceId, String linkoutId, String type) {
        // Stores all five values as given, with no validation.
        this.assigneeName = assigneeName;
        this.description = description;
        this.deviceId = deviceId;
        this.linkoutId = linkoutId;
        this.type = type;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public String getType() {
        return type;
    }


    /**
     * Sets type.
     *
     * @param type the type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Gets affiliation.
     *
     * @return the affiliation
     */
    public String getAffiliation() {
        return affiliation;
    }


    /**
     * Gets assigneeName.
     *
     * @return the assigneeName
     */
    public String getAssigneeName() {
        return assigneeName;
    }

    /**
     * Gets description.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets deviceId.
     *
     * @return the deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public int getId() {
        // Returns 0 on an object built with a constructor, since only deserialization sets it.
        return id;
    }

    /**
     * Gets lastSeen.
     *
     * @return the lastSeen
     */
    public Date getLastSeen() {
        // Null on an object built with a constructor, since only deserialization sets it.
        return lastSeen;
    }

    /**
     * Gets linkoutId.
     *
     * @return the linkoutId
     */
    public String getLinkoutId() {
        return linkoutId;
    }
}
