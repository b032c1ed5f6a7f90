/*
 * Lazily creates one shared IJsonSerializer by reflection, loading the class named under the
 * "IJsonSerializerClass" configuration key and calling its no-argument constructor; later calls
 * return that same instance.
 */
package br.ind.neos.sun.framework;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JsonSerializerFactory {
    
    public static IJsonSerializer _jsonSerializer;    
    
    public static IJsonSerializer createNew()
    {
        if (_jsonSerializer == null)
        {
            String fullName = Configuration.read("IJsonSerializerClass");
            try {
                Class<?> clazz = Class.forName(fullName);
                Constructor<?> ctor = clazz.getDeclaredConstructor();                
                _jsonSerializer = (IJsonSerializer) ctor.newInstance();
            } catch (ClassNotFoundException | NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                // On any reflection failure the error is logged and the field stays null, so this
                // call returns null and the next call tries again.
                Logger.getLogger(JsonSerializerFactory.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return _jsonSerializer;
    }
    
}
