/*
 * Client for the /sequenciasmp REST resource, which lists, inserts, updates, fetches by id and
 * deletes SequenciaSmpGrupo records as JSON. Every method asks the shared IAppContext for its API
 * client and creates its own serializer. A failed API call becomes Result.Error carrying the API's
 * message, and successes are wrapped in Result.Success.
 */
package br.ind.neos.sun.domain.controller;

import br.ind.neos.sun.domain.model.SequenciaSmpGrupo;
import br.ind.neos.sun.framework.Convert;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.IAppContext;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class SequenciaSmpController {

    /**
     * getApi() is called again in every method rather than stored, so each request uses whatever
     * client the context returns at that moment.
     */
    private IAppContext appContext;

    public SequenciaSmpController(IAppContext appContext) {
        this.appContext = appContext;
    }

    /**
     * The query is concatenated straight onto "/sequenciasmp" with no separator, so "?ativo=1"
     * gives "/sequenciasmp?ativo=1". A null or empty query gives the bare path. The success value
     * is the deserialized GetResponse envelope itself.
     */
    public Result<List<SequenciaSmpGrupo>> getAll(String query) {
		var url = "/sequenciasmp" + (query != null && query.length() > 0 ? query : "");

		var apiResult = appContext.getApi().getAsPlainText(url);
		if (apiResult.isError()) {
			return new Result.Error(apiResult.errorMessage);
		}

		var json = apiResult.data;
		var items = (GetResponse<SequenciaSmpGrupo>) JsonSerializerFactory.createNew().deserialize(json,
				new TypeReference<GetResponse<SequenciaSmpGrupo>>() {
				});

		var result = new Result.Success(items);
		return result;
    }

	/**
	 * The returned id is parsed by Convert.toInt32 and assigned to sequenciaSmpGrupo.id, so the
	 * argument is changed in place and returned. If the response carries no data, Result.Error is
	 * returned and the id stays untouched.
	 */
	public Result<SequenciaSmpGrupo> insert(SequenciaSmpGrupo sequenciaSmpGrupo) {
        var api = appContext.getApi();
        var serializer = JsonSerializerFactory.createNew();
        var result = api.post("/sequenciasmp", serializer.serialize(sequenciaSmpGrupo));//retorno será apenas o id inserido
        if (result.isError()) {
            return new Result.Error(result.errorMessage);
        }

        Result<SequenciaSmpGrupo> returns;
        if (result.data == null) {
            returns = new Result.Error("Erro ao serializar o objeto.");
        } else {
            sequenciaSmpGrupo.id = Convert.toInt32(result.data);
            returns = new Result.Success<SequenciaSmpGrupo>(sequenciaSmpGrupo);
        }
        return returns;
	}

    /**
     * On success the argument comes back unchanged, because the PUT response body is ignored.
     */
    public Result<SequenciaSmpGrupo> update(SequenciaSmpGrupo sequenciaSmpGrupo) {
        var api = appContext.getApi();
        var serializer = JsonSerializerFactory.createNew();
        var result = api.put("/sequenciasmp", serializer.serialize(sequenciaSmpGrupo));
        if (result.isError()) {
            return new Result.Error(result.errorMessage);
        }

        return new Result.Success<SequenciaSmpGrupo>(sequenciaSmpGrupo);
    }
    
	/**
	 * The id must not be null, since id.toString() builds the URL.
	 */
	public Result<SequenciaSmpGrupo> get(Integer id) {
		var api = appContext.getApi();
        var serializer = JsonSerializerFactory.createNew();
        var apiResult = api.getAsPlainText("/sequenciasmp?id=" + id.toString());
        // As in the other lookup controllers, an API error here stops before deserializing.
        if(apiResult.isError()){
            return new Result.Error(apiResult.errorMessage);
        }

        var result = (GetResponse<SequenciaSmpGrupo>) serializer.deserialize(apiResult.data, new TypeReference<GetResponse<SequenciaSmpGrupo>>(){});

        // A null envelope, null items or an empty array all mean "not found", which is reported as
        // Success(null) rather than as an error.
        if(result==null || result.items==null || result.items.length<=0){
            return new Result.Success(null);
        }

        var item = result.items[0];
		return new Result.Success(item);
	}

	/**
	 * The outcome depends only on the API error flag: no error gives Success(true).
	 */
	public Result<Boolean> delete(Integer id) {
        var api = appContext.getApi();
        var result = api.delete("/sequenciasmp?id=" + id.toString());
        if (result.isError()) {
            return new Result.Error(result.errorMessage);
        }
        return new Result.Success<Boolean>(true);
	}
}
