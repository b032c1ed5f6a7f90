/*
 * Handles /sequenciajaump for SequenciaJaumpGrupo records with getAll, get, insert, update and
 * delete. Each call takes the API from the context and sends exactly one request. An error result
 * is returned as Result.Error with the API's message. Successful reads parse the JSON into
 * GetResponse, and successful writes return the record that was sent, with insert first setting
 * the id the server returned.
 */
package br.ind.neos.sun.domain.controller;

import br.ind.neos.sun.domain.model.SequenciaJaumpGrupo;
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

public class SequenciaJaumpController {
	/**
	 * Held for the object's lifetime; the API is fetched from it on every method call.
	 */
	private IAppContext appContext; 

	public SequenciaJaumpController(IAppContext appContext) {
		this.appContext = appContext;
	}

	public Result<List<SequenciaJaumpGrupo>> getAll(String filter) {
		String controller = "/sequenciajaump";

		// No separator is added: a filter "?x=2" produces "/sequenciajaump?x=2". Null or empty
		// filters leave the path bare.
		if (filter != null && filter.length() > 0) {
			controller = controller + filter;
		}

		ApiResult result = appContext.getApi().getAsPlainText(controller);

		if(result.isError())
			return new Result.Error(result.errorMessage);

		String json = result.data;

		IJsonSerializer serializer = JsonSerializerFactory.createNew();

		// The anonymous TypeReference keeps the generic parameter, which erasure would remove.
		GetResponse<SequenciaJaumpGrupo> listaSequenciaJaump = serializer.deserialize(json, new TypeReference<GetResponse<SequenciaJaumpGrupo>>(){});

		return new Result.Success<List<SequenciaJaumpGrupo>>(listaSequenciaJaump);
	}
	
	public Result<SequenciaJaumpGrupo> insert(SequenciaJaumpGrupo sequencia) {
		String controller = "/sequenciajaump";

		ApiResult post = appContext.getApi().post(controller, JsonSerializerFactory.createNew().serialize(sequencia));


		if (post.isError())
			return new Result.Error(post.errorMessage);


		String obj = post.data;

		// A null POST body is treated as an Error even though the call itself succeeded. A
		// non-null body is converted to the id.
		if (obj == null) {
			return new Result.Error("Erro ao serializar o objeto.");
		} else {
			// Sets the id on the argument, so the returned and caller-held objects match.
			sequencia.id = Convert.toInt32(obj);
		}

		return new Result.Success(sequencia);
	}
	
	
	/**
	 * The parameter name matches its type name but refers only to the argument inside this method.
	 */
	public Result<SequenciaJaumpGrupo> update(SequenciaJaumpGrupo SequenciaJaumpGrupo) {
		String controller = "/sequenciajaump";

		ApiResult put = appContext.getApi().put(controller, JsonSerializerFactory.createNew().serialize(SequenciaJaumpGrupo));

		if (put.isError())
			return new Result.Error(put.errorMessage);
 

		// Returns the argument as sent, not a server copy.
		return new Result.Success(SequenciaJaumpGrupo);
	}
	
	public Result<SequenciaJaumpGrupo> get(Integer id) {

		IApi api = appContext.getApi();
		// A null id throws NullPointerException here.
		String controller = "/sequenciajaump?id=" + id.toString(); 

		// A failed call returns its error message before deserialization.
		ApiResult result = api.getAsPlainText(controller);

		if(result.isError())
			return new Result.Error(result.errorMessage);

		String json = result.data;

		IJsonSerializer serializer = JsonSerializerFactory.createNew();
		GetResponse<SequenciaJaumpGrupo>  listaSequenciaJaump = serializer.deserialize(json, new TypeReference<GetResponse<SequenciaJaumpGrupo>>() {
		});
		
		 Result<SequenciaJaumpGrupo> resultado;

	        // No result, null items or zero items all return Success(null). For a non-empty array,
	        // only the first element is used.
	        if (listaSequenciaJaump != null && listaSequenciaJaump.items != null && listaSequenciaJaump.items.length > 0) {
	        	SequenciaJaumpGrupo sequenciaJaumpGrupo = listaSequenciaJaump.items[0];
	            resultado = new Result.Success<SequenciaJaumpGrupo>(sequenciaJaumpGrupo);
	        } else {
	            resultado = new Result.Success<>(null);
	        }

		return resultado;
	}
	
	public Result<Boolean> delete(Integer id) {
		String  controller = "/sequenciajaump?id=" + id.toString();
		ApiResult delete = appContext.getApi().delete(controller);

		// Any response not flagged as an error becomes Success(true).
		if (delete.isError()) 
			return  new Result.Error(delete.errorMessage);
		else 
			return new Result.Success<Boolean>(true);
	}
	
	

}
