package br.ind.neos.sun.domain.controller;

import br.ind.neos.sun.domain.model.DownloadDeTeste;
import br.ind.neos.sun.framework.ApiResult;
import br.ind.neos.sun.framework.Convert;
import br.ind.neos.sun.framework.IAppContext;
import br.ind.neos.sun.framework.IJsonSerializer;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;

public class DownloadDeTesteController {
    private IAppContext appContext = null;
    /**
     * One serializer is created per controller and reused by every insert.
     */
    private IJsonSerializer jsonSerializer = JsonSerializerFactory.createNew();

    public DownloadDeTesteController(IAppContext context) {
        this.appContext = context;
    }

    /**
     * Posts the entity as JSON to "/downloaddeteste"; the API error message, if any, becomes
     * Result.Error.
     */
    public Result<DownloadDeTeste> insert(DownloadDeTeste entity) {
        ApiResult result = appContext.getApi().post("/downloaddeteste", jsonSerializer.serialize(entity));

        if (result.isError()) {
            return new Result.Error(result.errorMessage);
        }

        String data = result.data;
        Result resultado;
        if (data == null) {
            resultado = new Result.Error("Erro ao serializar o objeto.");
        } else {
            // The response body is parsed as the new id, e.g. "5" sets entity.id to 5; a null body
            // gives an Error instead.
            entity.id = Convert.toInt32(data);
            resultado = new Result.Success(entity);
        }
        return resultado;
    }

}
