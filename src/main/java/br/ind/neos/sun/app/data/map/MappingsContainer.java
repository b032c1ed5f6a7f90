/*
 * Registry that builds one mapping per entity class on the first lookup, keyed by fully qualified
 * class name.
 */
package br.ind.neos.sun.app.data.map;

import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.domain.model.Login;

import java.util.HashMap;

public class MappingsContainer {

    public static HashMap<String, IClassMap> _mappings;

    public static IClassMap get(Class toMap) {

        if (_mappings == null) {
            _mappings = new HashMap<>();
            _mappings.put(Login.class.getName(), new LoginMap());
            _mappings.put(EnsaioOffline.class.getName(), new EnsaioOfflineMap());
        }

        // Classes not registered above yield null, so callers must check the result before use.
        return _mappings.containsKey(toMap.getName()) ? _mappings.get(toMap.getName()) : null;
    }
}
