/*
 * Client for the /sequenciasim REST resource, which lists, inserts, updates, fetches by id and
 * deletes SequenciaSimGrupo records. Each method gets the API client from the IAppContext, builds
 * JSON with a new serializer from JsonSerializerFactory, and turns an API error into Result.Error
 * with the API's message. No state is kept between calls except the context.
 */
package br.ind.neos.sun.domain.controller;

import br.ind.neos.sun.domain.model.SequenciaSimGrupo;
import br.ind.neos.sun.framework.Convert;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.IAppContext;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class SequenciaSimController {

	private IAppContext appContext;

	public SequenciaSimController(IAppContext appContext) {
		this.appContext = appContext;
	}

	/**
	 * The criterios text is appended to the path exactly as given, with no separator added, so
	 * "?id=3" yields "/sequenciasim?id=3". A null or empty value leaves the bare path. The success
	 * value is the whole deserialized GetResponse envelope.
	 */
	public Result<List<SequenciaSimGrupo>> getAll(String criterios) {
		var url = "/sequenciasim" + (criterios != null && criterios.length() > 0 ? criterios : "");

		var apiResult = this.appContext.getApi().getAsPlainText(url);
		if (apiResult.isError()) {
			return new Result.Error(apiResult.errorMessage);
		}

		var json = (String) apiResult.data;
		var result = (GetResponse<SequenciaSimGrupo>) JsonSerializerFactory.createNew().deserialize(json,
				new TypeReference<GetResponse<SequenciaSimGrupo>>() {
				});

		return new Result.Success(result);
	}

	/**
	 * On success, the id in the response is converted with Convert.toInt32 and stored in the
	 * passed grupo. The caller's own object is changed and returned. A response with null data
	 * gives Result.Error.
	 */
	public Result<SequenciaSimGrupo> insert(SequenciaSimGrupo grupo) {
		var api = appContext.getApi();
		var serializer = JsonSerializerFactory.createNew();
		var result = api.post("/sequenciasim", serializer.serialize(grupo));// retorno será apenas o id inserido
		if (result.isError()) {
			return new Result.Error(result.errorMessage);
		}

		Result<SequenciaSimGrupo> returns;
		if (result.data == null) {
			returns = new Result.Error("Erro ao serializar o objeto.");
		} else {
			grupo.id = Convert.toInt32(result.data);
			returns = new Result.Success<SequenciaSimGrupo>(grupo);
		}
		return returns;
	}

	/**
	 * Returns the same grupo it was given, because nothing from the PUT response is read.
	 */
	public Result<SequenciaSimGrupo> update(SequenciaSimGrupo grupo) {
		var api = appContext.getApi();
		var serializer = JsonSerializerFactory.createNew();
		var result = api.put("/sequenciasim", serializer.serialize(grupo));
		if (result.isError()) {
			return new Result.Error(result.errorMessage);
		}

		return new Result.Success<SequenciaSimGrupo>(grupo);
	}

	/**
	 * A null id throws NullPointerException at toString. Only the first item is used. A null
	 * response, null items or an empty array give Success(null), so callers must test the value.
	 */
	public Result<SequenciaSimGrupo> get(Integer id) {
		var api = appContext.getApi();
		var serializer = JsonSerializerFactory.createNew();
		// Errors from the API are reported as Result.Error before the data is deserialized.
		var apiResult = api.getAsPlainText("/sequenciasim?id=" + id.toString());
		if (apiResult.isError()) {
			return new Result.Error(apiResult.errorMessage);
		}
		var json = apiResult.data;

		var result = (GetResponse<SequenciaSimGrupo>) serializer.deserialize(json,
				new TypeReference<GetResponse<SequenciaSimGrupo>>() {
				});

		Result<SequenciaSimGrupo> returns;
		if (result != null && result.items != null && result.items.length > 0) {
			returns = new Result.Success(result.items[0]);
		} else {
			returns = new Result.Success(null);
		}
		return returns;
	}

	/**
	 * Yields Success(true) whenever the API reports no error, and never yields false.
	 */
	public Result<Boolean> delete(Integer id) {
		var api = appContext.getApi();
		var result = api.delete("/sequenciasim?id=" + id.toString());
		if (result.isError()) {
			return new Result.Error(result.errorMessage);
		}
		return new Result.Success<Boolean>(true);
	}
}
