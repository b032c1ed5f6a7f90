/*
 * Wraps the "/usuariodeempresa" API resource for listing, inserting, updating, fetching and
 * deleting company users. Each method calls the context's API and turns an API error into a
 * Result.Error carrying its message. Otherwise it builds a Result.Success from the response body
 * or from the argument it was given.
 */
package br.ind.neos.sun.domain.controller;

import br.ind.neos.sun.domain.model.UsuarioDeEmpresa;
import br.ind.neos.sun.framework.ApiResult;
import br.ind.neos.sun.framework.Convert;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.IApi;
import br.ind.neos.sun.framework.IAppContext;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class UsuarioDeEmpresaController {
	private IAppContext appContext = null;
	
	public UsuarioDeEmpresaController(IAppContext appContext){
		this.appContext = appContext;
	}
	
	@SuppressWarnings("unchecked")
	public Result<List<UsuarioDeEmpresa>> getAll(String query){
		// Listing uses the "/fast" path, and the query is appended verbatim, so "?a=1" becomes
		// "/usuariodeempresa/fast?a=1".
		ApiResult apiResult = this.appContext.getApi()			
				.getAsPlainText("/usuariodeempresa/fast" + 
						((query != null && query.length() > 0) ? query : ""));
				
		if(apiResult.isError()){
			return new Result.Error(apiResult.errorMessage);
		}else{				
			String data = apiResult.data;
			GetResponse<UsuarioDeEmpresa> response = (GetResponse<UsuarioDeEmpresa>)
					JsonSerializerFactory.createNew().deserialize(data, new TypeReference<GetResponse<UsuarioDeEmpresa>>() {});
			
			return new Result.Success<List<UsuarioDeEmpresa>>(response);				
		}
	}
	
	public Result<UsuarioDeEmpresa> insert(UsuarioDeEmpresa empresa){
		ApiResult apiResult = this
				.appContext
				.getApi()
				.post("/usuariodeempresa", JsonSerializerFactory.createNew().serialize(empresa));
		
		if(apiResult.isError()){
			return new Result.Error(apiResult.errorMessage);
		}else{				
			String data = apiResult.data;
			
			// A successful POST that returns no body is still reported to the caller as an error.
			if(data == null){
				return new Result.Error("Erro ao serializar o objeto.");
			}else{					
				// The response body is read as the new id and written into the argument, so the
				// caller's own object is changed and that same instance is returned.
				empresa.id = Convert.toInt32(data);
				return new Result.Success<UsuarioDeEmpresa>(empresa);
			}
		}
	}
	
	public Result<UsuarioDeEmpresa> update(UsuarioDeEmpresa empresa){
		ApiResult apiResult = this
				.appContext
				.getApi()
				.put("/usuariodeempresa", JsonSerializerFactory.createNew().serialize(empresa));
		
		if(apiResult.isError()){
			return new Result.Error(apiResult.errorMessage);
		}else{				
			// The response body is not read; the caller's object is returned exactly as it was
			// sent.
			return new Result.Success<UsuarioDeEmpresa>(empresa);
		}
	}
	
	@SuppressWarnings("unchecked")
	public Result<UsuarioDeEmpresa> get(Integer id){
		IApi api = this.appContext.getApi();
		// id must be non-null, because toString is called on it directly to build the query
		// string.
		ApiResult apiResult = api.getAsPlainText("/usuariodeempresa?id=" + id.toString());
		if(apiResult.isError()){
			return new Result.Error(apiResult.errorMessage);
		}
		GetResponse<UsuarioDeEmpresa> response = JsonSerializerFactory
				.createNew()
				.deserialize(apiResult.data, new TypeReference<GetResponse<UsuarioDeEmpresa>>(){});
		
		// Only the first item is used. An empty or missing response yields a Success holding null
		// rather than an error, so callers must check the value.
		if(response != null && response.items != null && response.items.length > 0){
			UsuarioDeEmpresa model = 
					response.items[0];
			
			return new Result.Success<UsuarioDeEmpresa>(model);
		}else{
			return new Result.Success<UsuarioDeEmpresa>(null);
		}		
	}
	
	public Result<Boolean> delete(Integer id){
		ApiResult result = this.appContext.getApi().delete("/usuariodeempresa?id=" + id.toString());
		
		if(result.isError()){
			return new Result.Error(result.errorMessage);
		}
		
		// Any non-error response counts as a successful delete; the response body is never
		// inspected.
		return new Result.Success<Boolean>(true);	
	}
}
