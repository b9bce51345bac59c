package com.ralberix.android.model;

import android.graphics.PointF;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**********************************************************
 * Generic device serving a location observation role
 **********************************************************/
public class Beacon
{
    /**********************************************************
     * Device category among a list of predefined beacon types.
     **********************************************************/
    public enum Type
    {
        /**
         * These titles are compared with the raw type string in getType and are stored by
         * setType(Type).
         */
        BBeacon ("Beacon"),
        BHub ("Basestation"),
        Unknown ("Unknown");

        String title;
        Type (String title)
        {
            this.title = title;
        }

        public String getTitle ()
        {
            return title;
        }
    }

    /**
     * Unique device identifier
     */
    private long id;

    /**
     * First-level boundary of entities that shield
     * information among accounts sharing a common platform.
     */
    private String affiliation;

    /**
     * Base Station ID
     */
    @SerializedName("basestation-id")
    private long basestationId;

    /**
     * Base Station Cell ID
     */
    @SerializedName("cell-id")
    private long cellId;

    /**
     * Building identifier
     */
    @SerializedName("venue-id")
    private long venueId;

    /**
     * Floor identifier
     */
    @SerializedName("floor-id")
    private long floorId;

    /**
     * Deployment identifier
     */
    @SerializedName("deployment-id")
    private int deploymentId;

    /**
     * Description
     */
    private String description;

    /**
     * Timestamp of the latest contact.
     */
    @SerializedName("last-seen")
    private Date lastSeen;

    /**
     * Universally-unique identifier that can be used
     * to associate devices as components of a gateway.
     */
    private String uuid;

    /**
     * Latest firmware revision on the device
     */
    private String firmware;

    /**
     * Enumeration of the device category among a list
     * of predefined beacon types.
     */
    private String type;

    /**
     * Unique Media Access Control (MAC) address
     */
    private String mac;

    /**
     * Subordinate affiliation level linked to a contact's
     * archival data and configuration settings.
     */
    @SerializedName("affiliation-id")
    private long affiliationId;

    /**
     * normal-vector-defined direction whose +z (vertical) component
     * indicates antenna radiation angle through dipole.
     */
    private Coordinate3D direction;

    /**
     * Rx Efficiency
     */
    @SerializedName("rx-efficiency")
    private Double rxEfficiency;

    /**
     * Tx Efficiency
     */
    @SerializedName("tx-efficiency")
    private Double txEfficiency;

    /**
     * Positive boolean usable to evaluate whether
     * a device can be seen by others and, if applicable,
     * trust its measurement-to-location translation
     * capabilities.
     */
    private boolean enabled;

    /**
     * Device coordinates
     */
    private Coordinate3D position;

    /**
     * Height
     */
    private float height;

    /**
     * Floor plan coordinates
     */
    private PointF coordinates;

    /**
     * Instantiates a new beacon.
     *
     * @param macAddress  the mac address
     * @param coordinates coordinates
     * @param height height
     * @param type type
     * @param description description
     */
    public Beacon(String macAddress, PointF coordinates, float height, String type, String description)
    {
        // This constructor sets the floor-plan coordinates, not the 3D position, so toString shows
        // no coordinates until bind or setPosition is called.
        this.mac = macAddress;
        this.coordinates = coordinates;
        this.height = height;
        this.type = type;
        this.description = description;
    }

    /**
     * Binds device to an anchor on a floor.
     *
     * @param anchor  the anchor
     * @param floor floor
     */
    public void bind(Anchor anchor, Floor floor) {
        // Both anchor and floor must be non-null. The position is the anchor's own Coordinate3D
        // object, not a copy, so later changes to one are seen by the other.
        deploymentId = anchor.getDeploymentId();
        position = anchor.getPosition();
        floorId = floor.getId();
        // Binding always marks the device enabled, and unbind always clears it.
        enabled = true;
    }

    public Type getType()
    {
        // Same mapping as Anchor.getType: "Beacon" matched without regard to case gives BBeacon,
        // every other value gives BHub, and a null type throws NullPointerException.
        Type beaconType = Type.BHub;
        if (Type.BBeacon.getTitle().toLowerCase().equals(type.toLowerCase())) {
            beaconType = Type.BBeacon;
        }
        return  beaconType;
    }

    public void setType(Type beaconType)
    {
        // Stores the enum title, so setType(BBeacon) followed by getType() returns BBeacon, and
        // setType(BHub) returns BHub.
        type = beaconType.getTitle();
    }

    /**
     * Get string description
     *
     * @return description
     */
    public String toString()
    {
        String description;
        if (position != null) {
            // An id of 0 is the default of an unset long, so the deployment id identifies the
            // device instead. After unbind this prints "Deployment ID -1".
            if (id == 0) {
                // Only x and y are printed; z is left out.
                description = "Deployment ID: " + deploymentId + ", MAC address " + mac + ", Coordinates (" + position.getX() + ", " + position.getY() + ")";
            } else {
                description = "Beacon ID: " + id + ", MAC address " + mac + " , Coordinates (" + position.getX() + ", " + position.getY() + ")";
            }
        } else {
            if (id == 0) {
                description = "Deployment ID " + deploymentId + ", MAC address " + mac;
            } else {
                description = "Beacon ID: " + id + ", MAC address " + mac;
            }
        }
        return description;
    }

    /**
     * Unbind device from anchor
     */
    public void unbind ()
    {
        // Uses -1 for both ids, unlike the 0 a never-bound deserialized device holds. Position
        // becomes null, so toString then leaves out the coordinates.
        deploymentId = -1;
        position = null;
        floorId = -1;
        enabled = false;
    }

    /**
     * Gets affiliation.
     *
     * @return the affiliation
     */
    public String getAffiliation()
    {
        return affiliation;
    }

    /**
     * Gets affiliation id.
     *
     * @return the affiliation id
     */
    public long getAffiliationId()
    {
        return affiliationId;
    }

    /**
     * Gets base station id.
     *
     * @return the base station id
     */
    public long getBasestationId() {
        return basestationId;
    }

    /**
     * Gets cell id.
     *
     * @return the cell id
     */
    public long getCellId() {
        return cellId;
    }

    /**
     * Gets coordinates.
     *
     * @return the coordinates
     */
    public PointF getCoordinates()
    {
        return coordinates;
    }

    /**
     * Gets deployment id.
     *
     * @return the deployment id
     */
    public int getDeploymentId() {
        return deploymentId;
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
     * Gets direction.
     *
     * @return the direction
     */
    public Coordinate3D getDirection()
    {
        return direction;
    }

    /**
     * Gets firmware.
     *
     * @return the firmware
     */
    public String getFirmware() {
        return firmware;
    }

    /**
     * Gets floor id.
     *
     * @return the floor id
     */
    public long getFloorId()
    {
        return floorId;
    }

    /**
     * Gets height.
     *
     * @return the height
     */
    public float getHeight() {
        return height;
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public long getId()
    {
        return  id;
    }

    /**
     * Gets last seen.
     *
     * @return the last seen
     */
    public Date getLastSeen()
    {
        return lastSeen;
    }

    /**
     * Gets mac.
     *
     * @return the mac
     */
    public String getMac() {
        return mac;
    }

    /**
     * Gets position.
     *
     * @return the position
     */
    public Coordinate3D getPosition()
    {
        return position;
    }

    /**
     * Gets receiver efficiency.
     *
     * @return the rx efficiency
     */
    public Double getRxEfficiency()
    {
        // A boxed Double, so this is null when the JSON has no "rx-efficiency" value.
        return rxEfficiency;
    }

    /**
     * Gets transmitter efficiency.
     *
     * @return the tx efficiency
     */
    public Double getTxEfficiency()
    {
        // Null when the JSON has no "tx-efficiency" value.
        return txEfficiency;
    }

    /**
     * Gets universal identifier.
     *
     * @return the uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Gets venue id.
     *
     * @return the venue id
     */
    public long getVenueId() {
        return venueId;
    }

    /**
     * Is boolean enabled?
     *
     * @return the enabled
     */
    public boolean isEnabled()
    {
        // Set true by bind and false by unbind, and can also be set directly with setEnabled.
        return enabled;
    }

    /**
     * Set base station id.
     *
     * @param basestationId the base station id
     */
    public void setBasestationId(int basestationId) {
        // Takes an int, which is widened into the long field, so ids beyond the int range cannot
        // be set through this method.
        this.basestationId = basestationId;
    }

    /**
     * Set cell id.
     *
     * @param cellId the cell id
     */
    public void setCellId(long cellId) {
        this.cellId = cellId;
    }

    /**
     * Set coordinates.
     *
     * @param coordinates the coordinates
     */
    public void setCoordinates(PointF coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * Set deployment id.
     *
     * @param deploymentId the deployment id
     */
    public void setDeploymentId(int deploymentId) {
        this.deploymentId = deploymentId;
    }

    /**
     * Set description.
     *
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Set direction.
     *
     * @param direction the direction
     */
    public void setDirection(Coordinate3D direction) {
        this.direction = direction;
    }

    /**
     * Set boolean enabled.
     *
     * @param enabled the enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Set firmware.
     *
     * @param firmware the firmware
     */
    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    /**
     * Set floor id.
     *
     * @param floorId the floor id
     */
    public void setFloorId(long floorId) {
        this.floorId = floorId;
    }

    /**
     * Set height.
     *
     * @param height the height
     */
    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Set last seen.
     *
     * @param lastSeen the last seen
     */
    public void setLastSeen(Date lastSeen) {
        this.lastSeen = lastSeen;
    }

    /**
     * Set mac.
     *
     * @param mac the mac
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * Set position.
     *
     * @param position the position
     */
    public void setPosition(Coordinate3D position) {
        this.position = position;
    }

    /**
     * Set universal identifier.
     *
     * @param uuid the uuid
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    /**
     * Set type.
     *
     * @param type the type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Set venue id.
     *
     * @param venueId venue id
     */
    public void setVenueId(long venueId) {
        this.venueId = venueId;
    }

    /**
     * Instantiates a new beacon.
     */
    public Beacon() {}
}
