/*
 * Read-only data holder for a named trajectory and its 3D vertices, filled by JSON parsing of
 * trajectories.json.
 */
package com.ralberix.android.model;

import java.util.List;

public class Trajectory {
    private long id;
    private String name;
    private List<Coordinate3D> vertices;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Coordinate3D> getVertices() {
        return vertices;
    }
}
