package com.ralberix.android.model;

import com.google.gson.annotations.SerializedName;

/**********************************************************
 * Reference to beacon
 **********************************************************/
public class Anchor
{

    /**********************************************************
     * Beacon deployment state
     **********************************************************/
    public enum State
    {
        Current ("current"),
        Historical ("historical");

        String title;
        State (String title)
        {
            this.title = title;
        }

        public String getTitle ()
        {
            return title;
        }
    }

    /**
     * Read from the "deployment-id" key; stays 0 when the key is absent.
     */
    @SerializedName("deployment-id")
    private int deploymentId;


    /**
     * normal-vector-defined direction whose +z (vertical) component
     * indicates antenna radiation angle through dipole.
     */
    private Coordinate3D direction;

    /**
     * Current or historic state of the anchor
     */
    private String state;

    /**
     * Reference to physical beacon
     */
    private Beacon linkedBeacon;

    /**
     * Device category among a list of predefined beacon types.
     */
    private String type;

    /**
     * Anchor position
     */
    private Coordinate3D position;

    /**
     * Instantiates a new anchor.
     */
    public Anchor() {}

    /**
     * Gets state
     *
     * @return state
     */
    public State getState() {
        // Only an exact, case-sensitive "current" maps to Current. Any other value, including null
        // or an unlisted one, yields Historical. Calling equals on the constant keeps a null state
        // from throwing.
        State beaconState = State.Historical;
        if (State.Current.getTitle().equals(state)) {
            beaconState = State.Current;
        }
        return beaconState;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public Beacon.Type getType()
    {
        Beacon.Type beaconType = Beacon.Type.BHub;
        // Matching ignores case, so "beacon" and "BEACON" both give BBeacon; any other value gives
        // BHub. The type must be set, because a null value throws NullPointerException here.
        if (Beacon.Type.BBeacon.getTitle().toLowerCase().equals(type.toLowerCase())) {
            beaconType = Beacon.Type.BBeacon;
        }
        return  beaconType;
    }

    /**
     * Get string description
     *
     * @return description
     */
    public String toString()
    {
        String description;
        // The linked beacon's description takes priority. Without it, coordinates are printed when
        // a position exists, and otherwise only the deployment id.
        if (linkedBeacon == null && position == null) {
            description = "Deployment ID " + deploymentId;
        } else {
            if (linkedBeacon == null) {
                description = "Deployment ID " + deploymentId + ", Coordinates (" + position.getX() + ", " + position.getY() + ", " + position.getZ() + ")";
            } else {
                description = linkedBeacon.toString();
            }
        }
        return description;
    }

    /**
     * Get deployment identifier
     *
     * @return identifier
     */
    public int getDeploymentId ()
    {
        return deploymentId;
    }

    /**
     * Get local direction vector
     *
     * @return direction vector
     */
    public Coordinate3D getDirection ()
    {
        return direction;
    }

    /**
     * Get underlying device object
     *
     * @return device
     */
    public Beacon getLinkedBeacon ()
    {
        return linkedBeacon;
    }

    /**
     * Get position
     *
     * @return position
     */
    public Coordinate3D getPosition ()
    {
        return position;
    }

    /**
     * Set linked beacon
     *
     * @param beacon the beacon device
     */
    public void link (Beacon beacon)
    {
        // Replaces any earlier link; passing null makes toString fall back to the anchor's own
        // fields.
        linkedBeacon = beacon;
    }
}
