/*
 * Client for the /sequenciaspk REST resource, which lists, inserts, updates, fetches by id and
 * deletes SequenciaSpkGrupo records. Each method obtains the API client from the IAppContext,
 * serializes with a new serializer, and converts an API error into Result.Error with the API's
 * message.
 */
package br.ind.neos.sun.domain.controller;

import br.ind.neos.sun.domain.model.SequenciaSpkGrupo;
import br.ind.neos.sun.framework.Convert;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.IAppContext;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class SequenciaSpkController {

	private IAppContext appContext;

	public SequenciaSpkController(IAppContext appContext) {
		this.appContext = appContext;
	}

	/**
	 * The criterios value is glued onto the path without any separator, so "?id=7" gives
	 * "/sequenciaspk?id=7". Null or empty means the bare path. The whole deserialized GetResponse
	 * is the success value.
	 */
	public Result<List<SequenciaSpkGrupo>> getAll(String criterios) {
		var url = "/sequenciaspk" + (criterios != null && criterios.length() > 0 ? criterios : "");

		var apiResult = this.appContext.getApi().getAsPlainText(url);
		if (apiResult.isError()) {
			return new Result.Error(apiResult.errorMessage);
		}

		var json = (String) apiResult.data;
		var result = (GetResponse<SequenciaSpkGrupo>) JsonSerializerFactory.createNew().deserialize(json,
				new TypeReference<GetResponse<SequenciaSpkGrupo>>() {
				});

		return new Result.Success(result);
	}

	/**
	 * The response data is turned into an int by Convert.toInt32 and stored as grupo.id, so the
	 * caller's object is changed and returned. Missing data gives Result.Error.
	 */
	public Result<SequenciaSpkGrupo> insert(SequenciaSpkGrupo grupo) {
		var api = appContext.getApi();
		var serializer = JsonSerializerFactory.createNew();
		var result = api.post("/sequenciaspk", serializer.serialize(grupo));// retorno será apenas o id inserido
		if (result.isError()) {
			return new Result.Error(result.errorMessage);
		}

		Result<SequenciaSpkGrupo> returns;
		if (result.data == null) {
			returns = new Result.Error("Erro ao serializar o objeto.");
		} else {
			grupo.id = Convert.toInt32(result.data);
			returns = new Result.Success<SequenciaSpkGrupo>(grupo);
		}
		return returns;
	}

	/**
	 * Success returns the unchanged grupo, since the PUT response is not read.
	 */
	public Result<SequenciaSpkGrupo> update(SequenciaSpkGrupo grupo) {
		var api = appContext.getApi();
		var serializer = JsonSerializerFactory.createNew();
		var result = api.put("/sequenciaspk", serializer.serialize(grupo));
		if (result.isError()) {
			return new Result.Error(result.errorMessage);
		}

		return new Result.Success<SequenciaSpkGrupo>(grupo);
	}

	/**
	 * A null id throws at toString. Only the first returned item is used. A null or empty response
	 * gives Success(null), which callers must check.
	 */
	public Result<SequenciaSpkGrupo> get(Integer id) {
		var api = appContext.getApi();
		var serializer = JsonSerializerFactory.createNew();
		var apiResult = api.getAsPlainText("/sequenciaspk?id=" + id.toString());
		if(apiResult.isError()){
			return new Result.Error(apiResult.errorMessage);
		}

		var result = (GetResponse<SequenciaSpkGrupo>) serializer.deserialize(apiResult.data, new TypeReference<GetResponse<SequenciaSpkGrupo>>() {
		});

		Result<SequenciaSpkGrupo> returns;
		if (result != null && result.items != null && result.items.length > 0) {
			returns = new Result.Success(result.items[0]);
		} else {
			returns = new Result.Success(null);
		}
		return returns;
	}

	/**
	 * No error from the API always yields Success(true).
	 */
	public Result<Boolean> delete(Integer id) {
		var api = appContext.getApi();
		var result = api.delete("/sequenciaspk?id=" + id.toString());
		if (result.isError()) {
			return new Result.Error(result.errorMessage);
		}
		return new Result.Success<Boolean>(true);
	}
}
