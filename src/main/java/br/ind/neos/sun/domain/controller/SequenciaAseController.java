/*
 * Gives CRUD access to SequenciaAseGrupo records through the /sequenciaase endpoint. Every method
 * fetches the API client from the context, makes a single call and checks isError() first, which
 * turns a failure into Result.Error carrying the API's message. GET bodies are parsed as
 * GetResponse with a new serializer per call. POST and PUT bodies are the serialized record.
 */
package br.ind.neos.sun.domain.controller;

import br.ind.neos.sun.domain.model.SequenciaAseGrupo;
import br.ind.neos.sun.framework.ApiResult;
import br.ind.neos.sun.framework.Convert;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.IApi;
import br.ind.neos.sun.framework.IAppContext;
import br.ind.neos.sun.framework.IJsonSerializer;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class SequenciaAseController {

	/**
	 * Only field; each method calls getApi() anew rather than holding a client.
	 */
	private IAppContext appContext;

	public SequenciaAseController(IAppContext appContext) {
		this.appContext = appContext;
	}

	public Result<List<SequenciaAseGrupo>> getAll(String filter) {
		String controller = "/sequenciaase";

		// Concatenated directly: a filter of "?x=1" yields "/sequenciaase?x=1". A null or empty
		// filter requests the whole collection path.
		if (filter != null && filter.length() > 0) {
			controller = controller + filter;
		}

		ApiResult result = appContext.getApi().getAsPlainText(controller);

		if(result.isError())
			return new Result.Error(result.errorMessage);

		String json = result.data;

		IJsonSerializer serializer = JsonSerializerFactory.createNew();

		// TypeReference is subclassed anonymously so the generic target
		// GetResponse<SequenciaAseGrupo> survives type erasure.
		GetResponse<SequenciaAseGrupo> listaSequenciaAse = serializer.deserialize(json, new TypeReference<GetResponse<SequenciaAseGrupo>>(){});

		return new Result.Success<List<SequenciaAseGrupo>>(listaSequenciaAse);
	}

	public Result<SequenciaAseGrupo> insert(SequenciaAseGrupo sequenciaAse) {
		String controller = "/sequenciaase";

		ApiResult post = appContext.getApi().post(controller, JsonSerializerFactory.createNew().serialize(sequenciaAse));


		if (post.isError())
			return new Result.Error(post.errorMessage);


		String obj = post.data;

		// A successful POST with a null body is still an Error. Otherwise the body text becomes
		// the record's id.
		if (obj == null) {
			return new Result.Error("Erro ao serializar o objeto.");
		} else {
			// Mutates the argument, which is then returned as the success value.
			sequenciaAse.id = Convert.toInt32(obj);
		}

		return new Result.Success(sequenciaAse);
	}


	public Result<SequenciaAseGrupo> update(SequenciaAseGrupo sequenciaAseGrupo) {
		String controller = "/sequenciaase";

		ApiResult put = appContext.getApi().put(controller, JsonSerializerFactory.createNew().serialize(sequenciaAseGrupo));

		if (put.isError())
			return new Result.Error(put.errorMessage);


		// Echoes the argument back; nothing from the PUT response is read.
		return new Result.Success(sequenciaAseGrupo);
	}

	public Result<SequenciaAseGrupo> get(Integer id) {

		IApi api = appContext.getApi();
		IJsonSerializer serializer = JsonSerializerFactory.createNew();
		// Calling toString() on a null id throws before the request.
		String controller = "/sequenciaase?id=" + id.toString(); 
		ApiResult result =  api.getAsPlainText(controller);

		if(result.isError())
			return new Result.Error(result.errorMessage);

		String json = result.data;
		GetResponse<SequenciaAseGrupo>  listaSequenciaAse = serializer.deserialize(json, new TypeReference<GetResponse<SequenciaAseGrupo>>() {
		});

		Result<SequenciaAseGrupo> resultado;

		// Absent or empty items yield Success(null), not an Error, so callers must check the
		// value. Extra items beyond the first are ignored.
		if (listaSequenciaAse != null && listaSequenciaAse.items != null && listaSequenciaAse.items.length > 0) {
			SequenciaAseGrupo sequenciaAseGrupo = listaSequenciaAse.items[0];
			resultado = new Result.Success<SequenciaAseGrupo>(sequenciaAseGrupo);
		} else {
			resultado = new Result.Success<>(null);
		}

		return resultado;
	}

	public Result<Boolean> delete(Integer id) {
		String  controller = "/sequenciaase?id=" + id.toString();
		ApiResult delete = appContext.getApi().delete(controller);

		// Success is always true; a failed delete appears only as Error.
		if (delete.isError()) 
			return  new Result.Error(delete.errorMessage);
		else 
			return new Result.Success<Boolean>(true);
	}
}
