/*
 * Holds one RSSI model as read from the archive: its raw JSON text plus the zones cell id and
 * beacons cell id parsed from it, all fixed at construction.
 */
package com.ralberix.android.model;

public class RssiModel {

    private long zonesCell;

    private long anchorsCell;

    private String model;


    public RssiModel(long zonesCell, long anchorsCell, String model) {
        this.zonesCell = zonesCell;
        this.anchorsCell = anchorsCell;
        this.model = model;
    }


    public long getAnchorsCell() {
        return anchorsCell;
    }

    public String getModel() {
        return model;
    }

    public long getZonesCell() {
        return zonesCell;
    }
}
