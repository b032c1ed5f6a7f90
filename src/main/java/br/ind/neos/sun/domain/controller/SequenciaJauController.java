/*
 * Maps operations on SequenciaJauGrupo to HTTP calls on /sequenciajau: list with an optional
 * filter, get by id, insert, update and delete. The API client comes from the shared context on
 * each call. A result marked as an error short-circuits into Result.Error with its message. Read
 * bodies are JSON parsed into GetResponse by a serializer created per call, and write bodies are
 * the record serialized to JSON.
 */
package br.ind.neos.sun.domain.controller;

import br.ind.neos.sun.domain.model.SequenciaJauGrupo;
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

public class SequenciaJauController {

	/**
	 * getApi() is read from this context each time rather than stored.
	 */
	private IAppContext appContext; 

	public SequenciaJauController(IAppContext appContext) {
		this.appContext = appContext;
	}

	public Result<List<SequenciaJauGrupo>> getAll(String filter) {
		String controller = "/sequenciajau";

		// The filter goes straight onto the path: "?q=a" gives "/sequenciajau?q=a". A null or
		// empty filter is skipped.
		if (filter != null && filter.length() > 0) {
			controller = controller + filter;
		}

		ApiResult result = appContext.getApi().getAsPlainText(controller);

		if(result.isError())
			return new Result.Error(result.errorMessage);

		String json = result.data;

		IJsonSerializer serializer = JsonSerializerFactory.createNew();

		// TypeReference is subclassed so the generic GetResponse<SequenciaJauGrupo> is known at
		// runtime.
		GetResponse<SequenciaJauGrupo> listaSequenciaJau = serializer.deserialize(json, new TypeReference<GetResponse<SequenciaJauGrupo>>(){});

		return new Result.Success<List<SequenciaJauGrupo>>(listaSequenciaJau);
	}

	public Result<SequenciaJauGrupo> insert(SequenciaJauGrupo sequencia) {
		String controller = "/sequenciajau";

		ApiResult post = appContext.getApi().post(controller, JsonSerializerFactory.createNew().serialize(sequencia));


		if (post.isError())
			return new Result.Error(post.errorMessage);


		String obj = post.data;

		// If the POST succeeds with a null body, an Error is returned. Otherwise the body is
		// converted to the id.
		if (obj == null) {
			return new Result.Error("Erro ao serializar o objeto.");
		} else {
			// The id is set on the caller's object, which is the one returned.
			sequencia.id = Convert.toInt32(obj);
		}

		return new Result.Success(sequencia);
	}


	public Result<SequenciaJauGrupo> update(SequenciaJauGrupo sequenciaJauGrupo) {
		String controller = "/sequenciajau";

		ApiResult put = appContext.getApi().put(controller, JsonSerializerFactory.createNew().serialize(sequenciaJauGrupo));

		if (put.isError())
			return new Result.Error(put.errorMessage);


		// The same object that was sent is returned; the PUT response body is unused.
		return new Result.Success(sequenciaJauGrupo);
	}

	public Result<SequenciaJauGrupo> get(Integer id) {

		IApi api = appContext.getApi();
		// id.toString() throws NullPointerException for a null id.
		String controller = "/sequenciajau?id=" + id.toString(); 

		// As in getAll, the error flag is checked before the data is passed to the deserializer.
		ApiResult result = api.getAsPlainText(controller);

		if (result.isError())
			return new Result.Error(result.errorMessage);

		String json = result.data;

		IJsonSerializer serializer = JsonSerializerFactory.createNew();
		GetResponse<SequenciaJauGrupo>  listaSequenciaJau = serializer.deserialize(json, new TypeReference<GetResponse<SequenciaJauGrupo>>() {
		});

		Result<SequenciaJauGrupo> resultado;

		// Guards against a null response, null items and an empty array. Each case returns
		// Success(null), and with several items only items[0] is returned.
		if (listaSequenciaJau != null && listaSequenciaJau.items != null && listaSequenciaJau.items.length > 0) {
			SequenciaJauGrupo sequenciaJauGrupo = listaSequenciaJau.items[0];
			resultado = new Result.Success<SequenciaJauGrupo>(sequenciaJauGrupo);
		} else {
			resultado = new Result.Success<>(null);
		}

		return resultado;
	}

	public Result<Boolean> delete(Integer id) {
		String  controller = "/sequenciajau?id=" + id.toString();
		ApiResult delete = appContext.getApi().delete(controller);

		// Success carries true for every non-error response.
		if (delete.isError()) 
			return  new Result.Error(delete.errorMessage);
		else 
			return new Result.Success<Boolean>(true);
	}
}
