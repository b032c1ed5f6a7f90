/*
 * Reads and deletes entries of the /sequencia resource, and lists the sequence numbers offered by
 * /sequencia/sequenciasdisponiveisparaempresa. Each method gets the API client from the context,
 * performs one call and returns Result.Error on a flagged failure. Otherwise it wraps the parsed
 * JSON or true in Result.Success. Unlike the grouped controllers, this one has no insert, update
 * or single get.
 */
package br.ind.neos.sun.domain.controller;

import br.ind.neos.sun.domain.model.SequenciaFast;
import br.ind.neos.sun.framework.ApiResult;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.IAppContext;
import br.ind.neos.sun.framework.IJsonSerializer;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class SequenciaController {

	/**
	 * Set only by the constructor; each method uses getApi() from it per call.
	 */
	private IAppContext appContext = null; 

	public SequenciaController(IAppContext appContext) {
		this.appContext = appContext;
	}
	
	public Result<List<Integer>> getSequenciasDisponiveisParaEmpresa() {
		String controller = "/sequencia/sequenciasdisponiveisparaempresa"; 

		ApiResult result = appContext.getApi().getAsPlainText(controller);

		if(result.isError())
			return new Result.Error(result.errorMessage);

		String json = result.data;

		IJsonSerializer serializer = JsonSerializerFactory.createNew();


		// This body is parsed as a bare JSON list of integers, not a GetResponse envelope, so it
		// needs a different TypeReference.
		List<Integer>  sequenciasDisponiveis = serializer.deserialize(json, new TypeReference<List<Integer>>() {
		});

		Result<List<Integer>> resultado = new Result.Success<List<Integer>>(sequenciasDisponiveis);

		return resultado;
	}

	public Result<List<SequenciaFast>> getAll(String filter) {
		String controller = "/sequencia";

		// Appended without a separator: "?id=5" makes "/sequencia?id=5".
		if (filter != null && filter.length() > 0) {
			controller = controller + filter;
		}

		ApiResult result = appContext.getApi().getAsPlainText(controller);

		if(result.isError())
			return new Result.Error(result.errorMessage);

		String json = result.data;

		IJsonSerializer serializer = JsonSerializerFactory.createNew();

		// The anonymous subclass keeps GetResponse<SequenciaFast> visible to the deserializer
		// despite erasure.
		GetResponse<SequenciaFast> listaSequencia = serializer.deserialize(json, new TypeReference<GetResponse<SequenciaFast>>(){});


		return new Result.Success<List<SequenciaFast>>(listaSequencia);
	}

	public Result<Boolean> delete(Integer id) {
		// A null id throws NullPointerException before the request.
		String  controller = "/sequencia?id=" + id.toString();
		ApiResult delete = appContext.getApi().delete(controller);

		// Only a flagged error fails; any other response returns true.
		if (delete.isError()) 
			return  new Result.Error(delete.errorMessage);
		else 
			return new Result.Success<Boolean>(true);
	}

}
