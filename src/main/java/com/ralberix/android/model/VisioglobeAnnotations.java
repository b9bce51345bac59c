/*
 * Map settings for a MapDefinition subtype: bundle path, hash, an int secret, a statistics flag
 * and six zoom levels. Every zoom getter first fills in any missing level with a default, so
 * levels absent from the JSON are derived on first access and then kept.
 */
package com.ralberix.android.model;

public class VisioglobeAnnotations extends MapDefinition {

    private Boolean enableStatistics;
    private String mapBundlePath;
    private String mapHash;
    private int mapSecret;

    private Integer zoomInside;
    private Integer zoomInsideMax;
    private Integer zoomInsideMin;
    private Integer zoomOutside;
    private Integer zoomOutsideMax;
    private Integer zoomOutsideMin;

    /**
     * Missing levels default to 40 inside and 90 outside. Each min is the smaller of a fixed floor
     * and the level, and each max the larger of a fixed cap and the level. For example, zoomInside
     * 80 gives min 15 and max 80, while zoomInside 10 gives min 10 and max 60. Values already set
     * are never changed.
     */
    private void determineZoomLevels() {
        if (zoomInside == null) zoomInside = 40;
        if (zoomInsideMin == null) zoomInsideMin = 15 <= zoomInside  ? 15 : zoomInside;
        if (zoomInsideMax == null) zoomInsideMax = 60 <= zoomInside  ? zoomInside : 60;
        if (zoomOutside == null) zoomOutside = 90;
        if (zoomOutsideMin == null) zoomOutsideMin = 40 <= zoomOutside  ? 40 : zoomOutside;
        if (zoomOutsideMax == null) zoomOutsideMax = 2000 <= zoomOutside  ? zoomOutside : 2000;
    }

    public Integer getZoomInside() {
        determineZoomLevels();
        return zoomInside;
    }

    public Integer getZoomInsideMax() {
        determineZoomLevels();
        return zoomInsideMax;
    }

    public Integer getZoomInsideMin() {
        determineZoomLevels();
        return zoomInsideMin;
    }

    public Integer getZoomOutside() {
        determineZoomLevels();
        return zoomOutside;
    }

    public Integer getZoomOutsideMax() {
        determineZoomLevels();
        return zoomOutsideMax;
    }

    public Integer getZoomOutsideMin() {
        determineZoomLevels();
        return zoomOutsideMin;
    }

    /**
     * An absent flag reads as false.
     */
    public Boolean enableStatistics() {
        return enableStatistics == null ? false : enableStatistics.booleanValue();
    }

    public String getMapBundlePath() {
        return mapBundlePath;
    }
    public String getMapHash() {
        return mapHash;
    }
    public int getMapSecret() {
        return mapSecret;
    }
    public void setMapBundlePath(String mapBundlePath) {
        this.mapBundlePath = mapBundlePath;
    }
    public void setMapSecret(int secret) {
        mapSecret = secret;
    }
}
