/*
 * Wraps the /sequenciaaqt resource for SequenciaAqtGrupo records: list, single read, insert,
 * update and delete. Each method gets the API client from the shared context and sends one
 * request. When the call reports an error, it returns Result.Error with the API's message.
 * Otherwise reads parse the JSON body into GetResponse, writes send the record as JSON, and the
 * method returns Result.Success.
 */
package br.ind.neos.sun.domain.controller;

import br.ind.neos.sun.domain.model.SequenciaAqtGrupo;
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

public class SequenciaAqtController {

	/**
	 * getApi() is called again on every request, so no client is cached here.
	 */
	private IAppContext appContext;
	
	public SequenciaAqtController(IAppContext appContext) {
		this.appContext = appContext;
	} 
	
	public Result<List<SequenciaAqtGrupo>> getAll(String filter) {
		String controller = "/sequenciaaqt";

		// The filter is appended with no separator, so it must carry its own prefix: "?page=2"
		// gives "/sequenciaaqt?page=2". A null or empty filter leaves the bare path.
		if (filter != null && filter.length() > 0) {
			controller = controller + filter;
		}

		ApiResult result = appContext.getApi().getAsPlainText(controller);

		if(result.isError())
			return new Result.Error(result.errorMessage);
		
		String json = result.data;

		IJsonSerializer serializer = JsonSerializerFactory.createNew();

		// The anonymous TypeReference subclass keeps the generic type at runtime, which erasure
		// would otherwise drop.
		GetResponse<SequenciaAqtGrupo> listaSequenciaAqt = serializer.deserialize(json, new TypeReference<GetResponse<SequenciaAqtGrupo>>(){});

		return new Result.Success<List<SequenciaAqtGrupo>>(listaSequenciaAqt);
	}
	
	public Result<SequenciaAqtGrupo> insert(SequenciaAqtGrupo sequencia) {
		String controller = "/sequenciaaqt";

		ApiResult post = appContext.getApi().post(controller, JsonSerializerFactory.createNew().serialize(sequencia));


		if (post.isError())
			return new Result.Error(post.errorMessage);


		String obj = post.data;

		// A null body after a successful POST becomes an Error. Any other body is converted to the
		// new id.
		if (obj == null) {
			return new Result.Error("Erro ao serializar o objeto.");
		} else {
			// The caller's object is changed in place, so it holds the new id after the call.
			sequencia.id = Convert.toInt32(obj);
		}

		return new Result.Success(sequencia);
	}
	
	
	public Result<SequenciaAqtGrupo> update(SequenciaAqtGrupo sequenciaAqtGrupo) {
		String controller = "/sequenciaaqt";

		ApiResult put = appContext.getApi().put(controller, JsonSerializerFactory.createNew().serialize(sequenciaAqtGrupo));

		if (put.isError())
			return new Result.Error(put.errorMessage);
 

		// Returns the argument itself, not a copy read back from the server.
		return new Result.Success(sequenciaAqtGrupo);
	}
	
	public Result<SequenciaAqtGrupo> get(Integer id) {

		IApi api = appContext.getApi();
		IJsonSerializer serializer = JsonSerializerFactory.createNew();
		// A null id throws NullPointerException here, before any request is sent.
		String controller = "/sequenciaaqt?id=" + id.toString(); 
		ApiResult result =  api.getAsPlainText(controller);

		if(result.isError())
			return new Result.Error(result.errorMessage);
		
		String json = result.data;
		GetResponse<SequenciaAqtGrupo>  listaSequenciaAte = serializer.deserialize(json, new TypeReference<GetResponse<SequenciaAqtGrupo>>() {
		});
		
		 Result<SequenciaAqtGrupo> resultado;

	        // Missing or empty items still give Success, but with a null value. With three items,
	        // only items[0] is returned.
	        if (listaSequenciaAte != null && listaSequenciaAte.items != null && listaSequenciaAte.items.length > 0) {
	            SequenciaAqtGrupo sequenciaAqtGrupo = listaSequenciaAte.items[0];
	            resultado = new Result.Success<SequenciaAqtGrupo>(sequenciaAqtGrupo);
	        } else {
	            resultado = new Result.Success<>(null);
	        }

		return resultado;
	}
	
	public Result<Boolean> delete(Integer id) {
		String  controller = "/sequenciaaqt?id=" + id.toString();
		ApiResult delete = appContext.getApi().delete(controller);

		// Any non-error response maps to true, so false never appears.
		if (delete.isError()) 
			return  new Result.Error(delete.errorMessage);
		else 
			return new Result.Success<Boolean>(true);
	}

}
