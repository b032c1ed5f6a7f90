/*
 * Sends a batch of jaump test results to the API and returns the parsed outcome. enviarTestes
 * serializes the input to JSON and POSTs it to "/testejaump/many" through the context's API. An
 * API error is wrapped in Result.Error. Otherwise the response body is deserialized into a
 * ResultadoDeTesteDeOrdemDeServico and wrapped in Result.Success.
 */
package br.ind.neos.sun.domain.controller;

import br.ind.neos.sun.domain.model.InclusaoDeResultadoDeTesteJaump;
import br.ind.neos.sun.domain.model.ResultadoDeTesteDeOrdemDeServico;
import br.ind.neos.sun.framework.ApiResult;
import br.ind.neos.sun.framework.IApi;
import br.ind.neos.sun.framework.IAppContext;
import br.ind.neos.sun.framework.IJsonSerializer;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

public class TesteJaumpController {
   private IAppContext appContext;

   public TesteJaumpController(IAppContext appContext){
      this.appContext = appContext;
   }
   
   public Result<ResultadoDeTesteDeOrdemDeServico> enviarTestes(InclusaoDeResultadoDeTesteJaump jaump){
      IApi api = appContext.getApi();
      // A new serializer is made on each call, and the same instance writes the request body and
      // reads the reply.
      IJsonSerializer serializer = JsonSerializerFactory.createNew();
      
      ApiResult result = api.post(
            "/testejaump/many", 
            serializer.serialize(jaump));
      
      // This returns before deserializing, so an error body is never parsed as a result and only
      // errorMessage reaches the caller.
      if(result.isError() == true){
         return new Result.Error(result.errorMessage);
      }
      
      TypeReference<ResultadoDeTesteDeOrdemDeServico> typeRef = 
            new TypeReference<ResultadoDeTesteDeOrdemDeServico>(){};
      
      ResultadoDeTesteDeOrdemDeServico servico = 
            (ResultadoDeTesteDeOrdemDeServico)serializer.deserialize(result.data, typeRef);
      
      return new Result.Success<ResultadoDeTesteDeOrdemDeServico>(servico);      
   }
}
