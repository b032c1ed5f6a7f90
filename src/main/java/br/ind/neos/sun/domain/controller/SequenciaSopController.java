/*
 * Client for the /sequenciasop REST resource, which lists, inserts, updates, fetches by id and
 * deletes SequenciaSopGrupo records. Each call reaches the API through the IAppContext and
 * serializes with a new JsonSerializerFactory instance. An error flagged by the API is returned as
 * Result.Error with its message. Otherwise the data, or the argument itself, is returned in
 * Result.Success.
 */
package br.ind.neos.sun.domain.controller;

import br.ind.neos.sun.domain.model.SequenciaSopGrupo;
import br.ind.neos.sun.framework.Convert;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.IAppContext;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class SequenciaSopController {

    /**
     * The context is read on each call through getApi(), so a client swapped inside the context is
     * picked up by the next request.
     */
    private IAppContext appContext;

    public SequenciaSopController(IAppContext appContext) {
        this.appContext = appContext;
    }

    /**
     * The query string is appended unchanged, so the caller supplies any leading "?", for example
     * "?x=1" becomes "/sequenciasop?x=1". Null or empty means no filter. The result holds the full
     * GetResponse envelope.
     */
    public Result<List<SequenciaSopGrupo>> getAll(String query) {
		var url = "/sequenciasop" + (query != null && query.length() > 0 ? query : "");

		var apiResult = appContext.getApi().getAsPlainText(url);
		if (apiResult.isError()) {
			return new Result.Error(apiResult.errorMessage);
		}

		var json = apiResult.data;
		var items = (GetResponse<SequenciaSopGrupo>) JsonSerializerFactory.createNew().deserialize(json,
				new TypeReference<GetResponse<SequenciaSopGrupo>>() {
				});

		var result = new Result.Success(items);
		return result;
	}

    /**
     * A successful POST yields data that Convert.toInt32 turns into the new id, which is written
     * into the passed object before it is returned. Null data produces Result.Error.
     */
    public Result<SequenciaSopGrupo> insert(SequenciaSopGrupo sequenciaSopGrupo) {
        var api = appContext.getApi();
        var serializer = JsonSerializerFactory.createNew();
        var result = api.post("/sequenciasop", serializer.serialize(sequenciaSopGrupo));//retorno será apenas o id inserido
        if (result.isError()) {
            return new Result.Error(result.errorMessage);
        }

        Result<SequenciaSopGrupo> returns;
        if (result.data == null) {
            returns = new Result.Error("Erro ao serializar o objeto.");
        } else {
            sequenciaSopGrupo.id = Convert.toInt32(result.data);
            returns = new Result.Success<SequenciaSopGrupo>(sequenciaSopGrupo);
        }
        return returns;
    }
    
	/**
	 * The object passed in is returned as is after a successful PUT, and the response is not read.
	 */
	public Result<SequenciaSopGrupo> update(SequenciaSopGrupo sequenciaSopGrupo) {
        var api = appContext.getApi();
        var serializer = JsonSerializerFactory.createNew();
        var result = api.put("/sequenciasop", serializer.serialize(sequenciaSopGrupo));
        if (result.isError()) {
            return new Result.Error(result.errorMessage);
        }

        return new Result.Success<SequenciaSopGrupo>(sequenciaSopGrupo);
	}
    
	/**
	 * A null id fails at id.toString(). When the response has no items, Success(null) is returned,
	 * so absence is not an error. Otherwise only items[0] is returned.
	 */
	public Result<SequenciaSopGrupo> get(Integer id) {
		var api = appContext.getApi();
        var serializer = JsonSerializerFactory.createNew();
        var apiResult = api.getAsPlainText("/sequenciasop?id=" + id.toString());
        if (apiResult.isError()) {
            return new Result.Error(apiResult.errorMessage);
        }
        var json = apiResult.data;

        var result = (GetResponse<SequenciaSopGrupo>)serializer.deserialize(json, new TypeReference<GetResponse<SequenciaSopGrupo>>(){});

        Result<SequenciaSopGrupo> returns;
        if(result!=null && result.items!=null && result.items.length>0){
            returns = new Result.Success(result.items[0]);
        }else{
            returns = new Result.Success(null);
        }
        return returns;
	}

    /**
     * Returns Success(true) whenever the API reports no error, so false is never produced.
     */
    public Result<Boolean> delete(Integer id){
        var api = appContext.getApi();
        var result = api.delete("/sequenciasop?id=" + id.toString());
        if (result.isError()) {
            return new Result.Error(result.errorMessage);
        }
        return new Result.Success<Boolean>(true);
    }
}
