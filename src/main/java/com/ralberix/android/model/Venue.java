/*
 * Describes a venue and is deserialized by Gson from venues.json, with hyphenated JSON keys mapped
 * through SerializedName. Besides plain getters, it turns the two bbox corners into a RectF and
 * the transform string, itself a JSON list of numbers, into an Android Matrix. Both conversions
 * return null when their field is absent.
 */
package com.ralberix.android.model;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.ralberix.android.webservice.ParseJSON;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Venue {

    @SerializedName("affiliation-name")
    private String affiliationName;
    private VenueAnnotations annotations;
    private Address address;
    private List<Floor> floors;
    private long id;
    private List<Coordinate3D> bbox;
    private List<String> settings;

    @SerializedName("global-transform")
    private String globalTransform;

    @SerializedName("owner-id")
    private long ownerId;
    private String lastModifiedDate;

    /**
     * Uses only x and y of the first two coordinates, as left/top and right/bottom; further
     * entries and the z values are ignored.
     */
    public RectF getBoundingBox() {
        if (bbox != null) {
            RectF boundingBox = new RectF(bbox.get(0).getX(), bbox.get(0).getY(),
                    bbox.get(1).getX(), bbox.get(1).getY());
            return boundingBox;
        } else
            return null;
    }

    /**
     * Needs at least six numbers. For example, "[2,0,0,3,5,7]" yields the rows (2 0 5), (0 3 7),
     * (0 0 1): it scales x by 2 and y by 3, then translates by (5,7).
     */
    public Matrix getGlobalTransform() {
        if (globalTransform != null) {
            Matrix m = new Matrix();
            float[] floatArray = new float[9];
            List<Float> floatList = ParseJSON
                    .parseList(globalTransform,Float.class);
            // stored column-major as [a, b, c, d, tx, ty]; Matrix expects row-major 3x3 values
            floatArray[0] = (Float)floatList.get(0);
            floatArray[1] = (Float)floatList.get(2);
            floatArray[2] = (Float)floatList.get(4);
            floatArray[3] = (Float)floatList.get(1);
            floatArray[4] = (Float)floatList.get(3);
            floatArray[5] = (Float)floatList.get(5);
            floatArray[6] = 0.0f;
            floatArray[7] = 0.0f;
            floatArray[8] = 1.0f;
            m.setValues(floatArray);
            return m;
        } else
            return null;
    }


    public Address getAddress() {
        return address;
    }

    /**
     * A missing name reads as an empty string, never null.
     */
    public String getAffiliationName() {
        return affiliationName == null ? "" : affiliationName;
    }

    public VenueAnnotations getAnnotations() {
        return annotations;
    }

    public List<Floor> getFloors() {
        return floors;
    }

    public long getId() {
        return id;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public List<String> getSettings() {
        return settings;
    }
    public String lastModifiedDate() {
        return lastModifiedDate;
    }

    @Override
    public String toString() {
        return "Venue ID "+id+", name "+address.getName();
    }

}
