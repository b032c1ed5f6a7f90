/*
 * Lazily builds one shared IApi whose class name is read from configuration under "IApiClass". The
 * first successful call constructs it and caches it in _api; later calls return that instance and
 * ignore their context argument.
 */
package br.ind.neos.sun.framework;

import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ApiFactory
{
    public static IApi _api;
    
    private ApiFactory() {}
    
    public static IApi createNew(Object context)
    {
        if (_api == null)
        {
            String apiClass = Configuration.read("IApiClass");
            
            try {
                // The named class must declare a constructor taking a single Object. Any
                // reflection failure is logged and leaves _api null, so this call returns null and
                // the next call tries again.
                _api = (IApi) Class.forName(apiClass).getDeclaredConstructor(Object.class).newInstance(context);
            } catch (ClassNotFoundException | NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                Logger.getLogger(ApiFactory.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        return _api;
    }
}
