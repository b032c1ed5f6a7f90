/*
 * Fetches the test types from the API as plain text and deserializes them into a GetResponse,
 * which is returned inside Result.Success. On failure it returns Result.Error with the API
 * message. A non-null static lastResult, shared by all instances, is returned instead of making
 * the request.
 */
package br.ind.neos.sun.domain.controller;

import br.ind.neos.sun.domain.model.TipoDeEnsaio;
import br.ind.neos.sun.framework.ApiResult;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.IAppContext;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class TipoDeEnsaioController {
	private IAppContext appContext = null;
	
	public TipoDeEnsaioController(IAppContext appContext){
		this.appContext = appContext;
	}
	
	private static Result<List<TipoDeEnsaio>> lastResult;
	
	@SuppressWarnings("unchecked")
	public Result<List<TipoDeEnsaio>> getAll(String query){
		if(lastResult != null){
			return lastResult;
		}else{		
			// The query is appended verbatim, so it must carry its own separator: "?a=1" gives
			// "/tipodeensaio?a=1". A null or empty query requests the bare path.
			ApiResult apiResult = this.appContext.getApi()			
					.getAsPlainText("/tipodeensaio" + 
							((query != null && query.length() > 0) ? query : ""));
					
			if(apiResult.isError()){
				return new Result.Error(apiResult.errorMessage);
			}else{				
				String data = apiResult.data;
				GetResponse<TipoDeEnsaio> response = (GetResponse<TipoDeEnsaio>)
						JsonSerializerFactory.createNew().deserialize(data, new TypeReference<GetResponse<TipoDeEnsaio>>() {});
				
				return new Result.Success<List<TipoDeEnsaio>>(response);				
			}			
		}
	}
}
