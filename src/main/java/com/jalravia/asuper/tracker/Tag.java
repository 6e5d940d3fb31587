package com.jalravia.asuper.tracker;

/**
 * Fields are set only in the constructor and exposed through getters, so a Tag never changes after
 * creation.
 */
public class Tag {

    /**
     * Argument order is id, name, short name, latitude, longitude, count. la and ln share a type
     * and are easy to swap.
     */
    public Tag(String id, String n, String sn, double la, double ln, int c)
    {
        this.id = id;
        this.n = n;
        this.sn = sn;
        this.la = la;
        this.ln = ln;
        this.c = c;
    }

    public String getId()
    {
        return id;
    }

    public String getN()
    {
        return n;
    }

    public String getSn()
    {
        return sn;
    }

    public double getLa()
    {
        return la;
    }

    public double getLn()
    {
        return ln;
    }

    public int getC() {
        return c;
    }

    private String id;
    private String n; // name
    private String sn; // short name
    private double la; // latitude
    private double ln; // longitude
    private int c; // count

}
