package com.jalravia.asuper.tracker;

/**
 * Fields are set only in the constructor and exposed through getters, so a Tag never changes after
 * creation.
 */
public class Tag {

    /**
     * Argument order is id, name, short name, latitude, longitude, count. Latitude and longitude
     * share a type and are easy to swap.
     */
    public Tag(String id, String name, String shortName, double latitude, double longitude, int count)
    {
        this.id = id;
        this.name = name;
        this.shortName = shortName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.count = count;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getShortName()
    {
        return shortName;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public int getCount() {
        return count;
    }

    private String id;
    private String name;
    private String shortName;
    private double latitude;
    private double longitude;
    private int count;

}
