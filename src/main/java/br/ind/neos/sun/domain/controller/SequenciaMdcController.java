/*
 * Client wrapper over /sequenciamdc for SequenciaMdcGrupo: list, fetch by id, insert, update and
 * delete. Each method obtains the API from the shared context and makes one request. It returns
 * Result.Error carrying the API's message when the result is flagged as an error. Otherwise reads
 * deserialize the JSON body into GetResponse, and writes post or put the serialized record.
 */
package br.ind.neos.sun.domain.controller;

import br.ind.neos.sun.domain.model.SequenciaMdcGrupo;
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

public class SequenciaMdcController {
	
	/**
	 * The controller keeps only this context; getApi() is called per request.
	 */
	private IAppContext appContext;
	
	public SequenciaMdcController(IAppContext appContext) {
		this.appContext = appContext;
	} 
	
	public Result<List<SequenciaMdcGrupo>> getAll(String filter) {
		String controller = "/sequenciamdc";

		// Appended directly, e.g. "?grupo=3" becomes "/sequenciamdc?grupo=3". Null or empty
		// filters fetch the whole collection.
		if (filter != null && filter.length() > 0) {
			controller = controller + filter;
		}

		ApiResult result = appContext.getApi().getAsPlainText(controller);

		if(result.isError())
			return new Result.Error(result.errorMessage);
		
		String json = result.data;

		IJsonSerializer serializer = JsonSerializerFactory.createNew();

		// Jackson reads the full generic type from this anonymous TypeReference subclass.
		GetResponse<SequenciaMdcGrupo> listaSequenciaMdc = serializer.deserialize(json, new TypeReference<GetResponse<SequenciaMdcGrupo>>(){});

		return new Result.Success<List<SequenciaMdcGrupo>>(listaSequenciaMdc);
	}
	
	public Result<SequenciaMdcGrupo> insert(SequenciaMdcGrupo sequencia) {
		String controller = "/sequenciamdc";

		ApiResult post = appContext.getApi().post(controller, JsonSerializerFactory.createNew().serialize(sequencia));


		if (post.isError())
			return new Result.Error(post.errorMessage);


		String obj = post.data;

		// An Error is also returned when the POST succeeds with a null body. Any other body is
		// taken as the new id.
		if (obj == null) {
			return new Result.Error("Erro ao serializar o objeto.");
		} else {
			// The argument itself receives the id and is the returned value.
			sequencia.id = Convert.toInt32(obj);
		}

		return new Result.Success(sequencia);
	}
	
	
	public Result<SequenciaMdcGrupo> update(SequenciaMdcGrupo sequenciaMdcGrupo) {
		String controller = "/sequenciamdc";

		ApiResult put = appContext.getApi().put(controller, JsonSerializerFactory.createNew().serialize(sequenciaMdcGrupo));

		if (put.isError())
			return new Result.Error(put.errorMessage);
 

		// Returns the object that was sent; the response content is not read.
		return new Result.Success(sequenciaMdcGrupo);
	}
	
	public Result<SequenciaMdcGrupo> get(Integer id) {

		IApi api = appContext.getApi();
		IJsonSerializer serializer = JsonSerializerFactory.createNew();
		// With a null id, toString() throws before the API is called.
		String controller = "/sequenciamdc?id=" + id.toString(); 
		ApiResult result =  api.getAsPlainText(controller);


		if(result.isError())
			return new Result.Error(result.errorMessage);
		
		String json = result.data;
		GetResponse<SequenciaMdcGrupo>  listaSequenciaMdc = serializer.deserialize(json, new TypeReference<GetResponse<SequenciaMdcGrupo>>() {
		});
		
		 Result<SequenciaMdcGrupo> resultado;

	        // A null response, null items or an empty array all yield Success(null). Of several
	        // items, only the first is returned.
	        if (listaSequenciaMdc != null && listaSequenciaMdc.items != null && listaSequenciaMdc.items.length > 0) {
	            SequenciaMdcGrupo sequenciaMdcGrupo = listaSequenciaMdc.items[0];
	            resultado = new Result.Success<SequenciaMdcGrupo>(sequenciaMdcGrupo);
	        } else {
	            resultado = new Result.Success<>(null);
	        }

		return resultado;
	}
	
	public Result<Boolean> delete(Integer id) {
		String  controller = "/sequenciamdc?id=" + id.toString();
		ApiResult delete = appContext.getApi().delete(controller);

		// Non-error responses always give true; false never occurs.
		if (delete.isError()) 
			return  new Result.Error(delete.errorMessage);
		else 
			return new Result.Success<Boolean>(true);
	}
}
