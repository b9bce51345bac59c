package com.ralberix.android.model;

/**********************************************************
 * Set of coordinates located in a 3D
 * euclidian geometry space.
 **********************************************************/
public class Coordinate3D
{
    /**
     * Order of the axis that must align
     * with the first coordinate of a Euclidean space.
     */
    private float x;

    /**
     * Order of the axis that must align
     * with the second coordinate of a Euclidean space.
     */
    private float y;

    /**
     * Order of the axis that must align
     * with the third coordinate of a Euclidean space.
     */
    private float z;

    /**********************************************************
     * Euclidian space
     * @param x x coordinate in space
     * @param y y coordinate in space
     * @param z z coordinate in space
     **********************************************************/
    public Coordinate3D(float x, float y, float z)
    {
        // The no-argument constructor leaves all three fields at 0, which is the origin.
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**********************************************************
     * Gets distance between coordinates
     *
     * @param coordinate a position in threedimensional
     *                   cartesian space
     * @return distance
     **********************************************************/
    public double distanceTo(Coordinate3D coordinate)
    {
        // Differences are taken in double before squaring to limit float rounding. For example,
        // from (0,0,0) to (3,4,12) the result is sqrt(9+16+144) = 13. A null argument throws
        // NullPointerException.
        double dx = coordinate.x - this.x;
        double dy = coordinate.y - this.y;
        double dz = coordinate.z - this.z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**********************************************************
     * Instantiates a new 3D coordinate.
     **********************************************************/
    public Coordinate3D() {}

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }
}
