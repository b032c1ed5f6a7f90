package br.ind.neos.sun.devices;

/**
 * One point of a chart series: x is the time and y the sample.
 */
public class DataPoint {
    public double x;
    public double y;

    public DataPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
