/*
 * Holds one certificate's measurement data as public fields, including values, uncertainty,
 * coverage factor and a nested list of Certificate entries.
 */
package br.ind.neos.sun.devices;

import java.util.ArrayList;

public class Certificate {
    public int id, idPadrao;
    public double referenceValue, measuredValue, tendency, percentTendency, uncertainty;
    public String certificateNumber;
    public double coverageFactor;
    public int testQuantity;
    public int parameterType;
    public String parameterTypeDesc;
    public ArrayList<Certificate> test;
}
