/*
 * Client-side access to /sequenciaavm for SequenciaAvmGrupo: getAll, get, insert, update and
 * delete. Each operation asks the context for the API, issues one HTTP call and stops with
 * Result.Error if the result is flagged as an error. Responses to reads are JSON parsed into
 * GetResponse. Writes serialize the record into the request body.
 */
package br.ind.neos.sun.domain.controller;

import br.ind.neos.sun.domain.model.SequenciaAvmGrupo;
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

public class SequenciaAvmController {

	/**
	 * Context is the only state; the API is looked up on each call.
	 */
	private IAppContext appContext;
	
	public SequenciaAvmController(IAppContext appContext) {
		this.appContext = appContext;
	} 
	
	public Result<List<SequenciaAvmGrupo>> getAll(String filter) {
		String controller = "/sequenciaavm";

		// The filter string is glued on as is, e.g. "?ativo=1" gives "/sequenciaavm?ativo=1".
		// Empty or null means no filter.
		if (filter != null && filter.length() > 0) {
			controller = controller + filter;
		}

		ApiResult result = appContext.getApi().getAsPlainText(controller);

		if(result.isError())
			return new Result.Error(result.errorMessage);
		
		String json = result.data;

		IJsonSerializer serializer = JsonSerializerFactory.createNew();

		// The anonymous TypeReference holds the full generic type GetResponse<SequenciaAvmGrupo>
		// for Jackson at runtime.
		GetResponse<SequenciaAvmGrupo> listaSequenciaAvm = serializer.deserialize(json, new TypeReference<GetResponse<SequenciaAvmGrupo>>(){});

		return new Result.Success<List<SequenciaAvmGrupo>>(listaSequenciaAvm);
	}
	
	public Result<SequenciaAvmGrupo> insert(SequenciaAvmGrupo sequencia) {
		String controller = "/sequenciaavm";

		ApiResult post = appContext.getApi().post(controller, JsonSerializerFactory.createNew().serialize(sequencia));


		if (post.isError())
			return new Result.Error(post.errorMessage);


		String obj = post.data;

		// The error for a null body covers the case where the POST succeeded but returned nothing.
		// Otherwise the body is read as the new id.
		if (obj == null) {
			return new Result.Error("Erro ao serializar o objeto.");
		} else {
			// Writes the id into the passed object, so the returned value and the caller's
			// reference are the same instance.
			sequencia.id = Convert.toInt32(obj);
		}

		return new Result.Success(sequencia);
	}
	
	
	public Result<SequenciaAvmGrupo> update(SequenciaAvmGrupo sequenciaAvmGrupo) {
		String controller = "/sequenciaavm";

		ApiResult put = appContext.getApi().put(controller, JsonSerializerFactory.createNew().serialize(sequenciaAvmGrupo));

		if (put.isError())
			return new Result.Error(put.errorMessage);
 

		// The returned record is the one sent, unchanged by the server reply.
		return new Result.Success(sequenciaAvmGrupo);
	}
	
	public Result<SequenciaAvmGrupo> get(Integer id) {

		IApi api = appContext.getApi();
		IJsonSerializer serializer = JsonSerializerFactory.createNew();
		// A null id fails with NullPointerException when toString() is called.
		String controller = "/sequenciaavm?id=" + id.toString(); 
		ApiResult result =  api.getAsPlainText(controller);


		if(result.isError())
			return new Result.Error(result.errorMessage);
		
		String json = result.data;
		GetResponse<SequenciaAvmGrupo>  listaSequenciaAvm = serializer.deserialize(json, new TypeReference<GetResponse<SequenciaAvmGrupo>>() {
		});
		
		 Result<SequenciaAvmGrupo> resultado;

	        // Zero items or a missing list gives Success holding null. When there are several
	        // items, only the first is kept.
	        if (listaSequenciaAvm != null && listaSequenciaAvm.items != null && listaSequenciaAvm.items.length > 0) {
	            SequenciaAvmGrupo sequenciaAvmGrupo = listaSequenciaAvm.items[0];
	            resultado = new Result.Success<SequenciaAvmGrupo>(sequenciaAvmGrupo);
	        } else {
	            resultado = new Result.Success<>(null);
	        }

		return resultado;
	}
	
	public Result<Boolean> delete(Integer id) {
		String  controller = "/sequenciaavm?id=" + id.toString();
		ApiResult delete = appContext.getApi().delete(controller);

		// Non-error responses are mapped to true; there is no false path.
		if (delete.isError()) 
			return  new Result.Error(delete.errorMessage);
		else 
			return new Result.Success<Boolean>(true);
	}

}
