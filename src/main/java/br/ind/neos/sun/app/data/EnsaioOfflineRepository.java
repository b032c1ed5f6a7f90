/*
 * Stores EnsaioOffline entities as a JSON snapshot in addition to their mapped columns. save
 * serializes the whole object into its json field before the base upsert, and get rebuilds the
 * returned object from that JSON rather than from the row's other columns; a missing row gives
 * null.
 */
package br.ind.neos.sun.app.data;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.framework.IJsonSerializer;
import br.ind.neos.sun.framework.JsonSerializerFactory;

import com.fasterxml.jackson.core.type.TypeReference;

public class EnsaioOfflineRepository extends Repository<EnsaioOffline> {
    TypeReference<EnsaioOffline> ensaioOfflineTypeReference = new TypeReference<EnsaioOffline>() {
    };
    IJsonSerializer jsonSerializer = JsonSerializerFactory.createNew();

    public EnsaioOfflineRepository(AppContext appContext, Class entityClass) {
        super(appContext, entityClass);
    }

    @Override
    public EnsaioOffline get(long id) {
        EnsaioOffline offline = super.get(id);
        if (offline != null)
            return (EnsaioOffline) jsonSerializer.deserialize(offline.getJson(), ensaioOfflineTypeReference);
        return null;
    }

    @Override
    public void save(EnsaioOffline offline) {
        offline.setJson(jsonSerializer.serialize(offline));
        super.save(offline);
    }
}
