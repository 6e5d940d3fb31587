package com.jalravia.asuper.tracker;

public class StatsValue {
    public int sp = 0; // point count
    public float ss = 0; // sum of speeds
    public float ms = 0; // max speed
    public float avs = 0; // average speed
    public float dm = 0; // distance
    public long st = 0; // start time
    public long d = 0; // duration
    /**
     * Starting at MAX_VALUE lets the first altitude sample become the minimum.
     */
    public double mna = Double.MAX_VALUE; // min altitude
    public double mxa = 0.0; // max altitude

}
