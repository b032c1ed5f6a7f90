/*
 * Forwards messages to the ILogger set through setLogger and drops them while none is set;
 * exceptions are logged by their toString text.
 */
package br.ind.neos.sun.devices;

public class Log {
    private static ILogger _logger;
    
    public static void log(String message){
        if(_logger == null){  
            return;
        }  
        
        _logger.log(message);
    }
    
    public static void log(Exception e){
        log(e.toString());
    }
    
    public static void setLogger(ILogger logger){
        _logger = logger;
    }
}
