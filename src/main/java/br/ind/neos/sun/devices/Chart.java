/*
 * Data holder for a chart: a title plus seventeen public lists of DataPoint, one general series,
 * fifteen numbered temperature series and one pressure series. The constructor creates every list,
 * so none starts null, and seeds points with a single point at (0, 0), while all other lists start
 * empty.
 */
package br.ind.neos.sun.devices;

import java.util.ArrayList;

public class Chart {
    /*
        Representa um gráfico.
     */

    public String title = "Example 2";
    public ArrayList<DataPoint> points;
    public ArrayList<DataPoint> temperatura1;
    public ArrayList<DataPoint> temperatura2;
    public ArrayList<DataPoint> temperatura3;
    public ArrayList<DataPoint> temperatura4;
    public ArrayList<DataPoint> temperatura5;
    public ArrayList<DataPoint> temperatura6;
    public ArrayList<DataPoint> temperatura7;
    public ArrayList<DataPoint> temperatura8;
    public ArrayList<DataPoint> temperatura9;
    public ArrayList<DataPoint> temperatura10;
    public ArrayList<DataPoint> temperatura11;
    public ArrayList<DataPoint> temperatura12;
    public ArrayList<DataPoint> temperatura13;
    public ArrayList<DataPoint> temperatura14;
    public ArrayList<DataPoint> temperatura15;
    public ArrayList<DataPoint> pressao;

    public Chart() {

        points = new ArrayList<>();
        // points starts with one entry, so code reading it finds at least one point before any
        // data is added.
        points.add(new DataPoint(0d,0d));
        temperatura1 = new ArrayList<>();
        temperatura2 = new ArrayList<>();
        temperatura3 = new ArrayList<>();
        temperatura4 = new ArrayList<>();
        temperatura5 = new ArrayList<>();
        temperatura6 = new ArrayList<>();
        temperatura7 = new ArrayList<>();
        temperatura8 = new ArrayList<>();
        temperatura9 = new ArrayList<>();
        temperatura10 = new ArrayList<>();
        temperatura11 = new ArrayList<>();
        temperatura12 = new ArrayList<>();
        temperatura13 = new ArrayList<>();
        temperatura14 = new ArrayList<>();
        temperatura15 = new ArrayList<>();
        pressao = new ArrayList<>();
    }
}
