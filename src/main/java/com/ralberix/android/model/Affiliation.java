package com.ralberix.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**********************************************************************
 * Affiliation of entities
 **********************************************************************/
public class Affiliation {

    /**
     * Account or customer identifier
     */
    @SerializedName("customer-id")
    private String customerId;

    /**
     * Unique name to identify affiliation.
     */
    private String name;

    /**
     * Token to facilitate authorization to a
     * cloud platform account.
     */
    private String token;


    /**
     * List of universally-unique identifiers (UUIDs)
     * serving as collective identifiers to identify
     * the entity set among boundaries of other affiliations.
     */
    private List<String> uuids;

    /**
     * Instantiates a new default affiliation.
     */
    public Affiliation() {}

    /**
     * Gets customer (account) identifier.
     */
    public String getCustomerId() {
        // Fields have no setters and no constructor arguments, so they are filled only by Gson
        // from JSON, with the customer id read from the "customer-id" key; any key missing from
        // the JSON leaves its getter returning null.
        return customerId;
    }

    /**
     * Gets a unique name that identifies affiliation of entities.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets access token facilitating authorization to
     * a cloud platform account
     */
    public String getToken() {
        return token;
    }

    /**
     * Gets set of universal identifiers that serve as
     * collective identifiers to identify the entity
     * set among boundaries of other affiliations.
     */
    public List<String> getUuids() {
        // Returns the stored list itself, so changes made by a caller show up in this object.
        return uuids;
    }
}
