/*
 * Holds hours, minutes and seconds as public int fields.
 */
package br.ind.neos.sun.framework;

public class TimeSpan {
    
    public int Hours;
    public int Minutes;
    public int Seconds;
    
    public static TimeSpan fromSeconds(double value)
    {
        //Not supported
        TimeSpan t = new TimeSpan();
        
        return t;
    }
    
}
