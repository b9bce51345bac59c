/*
 * Optional annotation block of a venue whose getters substitute defaults for absent values: an
 * empty booth list, the Deployed state, and people finding turned off.
 */
package com.ralberix.android.model;

import java.util.ArrayList;
import java.util.List;

public class VenueAnnotations {

    public enum DeploymentState {Undeployed, Deployed}
    private List<String> boothCategoryIds;
    private Boolean peopleFindingEnabled;
    private DeploymentState deploymentState;
    private String venueNavigationCoordinates;
    private MapDefinition mapDefinition;

    public List<String> getBoothCategoryIds() {
        // The empty list is created anew on each call and is not stored, so items added to it are
        // lost.
        return boothCategoryIds == null ? new ArrayList<String>() : boothCategoryIds;
    }

    public DeploymentState getDeploymentState() {
        return deploymentState == null ? DeploymentState.Deployed : deploymentState;
    }

    public MapDefinition getMapDefinition() {
        return mapDefinition;
    }
    public String getVenueNavCoordinates() {
        return venueNavigationCoordinates;
    }
    public boolean isPeopleFindingEnabled() {
        return peopleFindingEnabled != null ? peopleFindingEnabled.booleanValue() : false;
    }
}
