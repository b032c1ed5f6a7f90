/*
 * Static logging facade: exception texts and messages go to the ILogger given to setLogger, and
 * are dropped while none is set.
 */
package br.ind.neos.sun.framework;

public class Log {
    
    private static ILogger _logger;
    
    public static void log(Exception exception)
    {
        log(exception.toString());
    }
    
    public static void setLogger(ILogger logger)
    {
        _logger = logger;
    }
        
    public static void log(String text)
    {
        if (_logger != null)
        {
            _logger.log(text);
        }
    }
    
}
