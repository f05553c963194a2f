/*
 * Holds a latitude/longitude pair and a TimeSpan integer, with no behavior.
 */
package com.dravorio.classes;

public class MapPosition {
    public double lat, lng;
    public int TimeSpan;
}
