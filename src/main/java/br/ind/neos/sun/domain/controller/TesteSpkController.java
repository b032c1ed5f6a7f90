/*
 * Sends a batch of spk test results to the API and returns the parsed outcome. The input is
 * serialized to JSON and POSTed to "/testespk/many". An API error becomes a Result.Error carrying
 * its message. Otherwise the body is deserialized into a ResultadoDeTesteDeOrdemDeServico and
 * returned in Result.Success.
 */
package br.ind.neos.sun.domain.controller;

import br.ind.neos.sun.domain.model.InclusaoDeResultadoDeTesteSpk;
import br.ind.neos.sun.domain.model.ResultadoDeTesteDeOrdemDeServico;
import br.ind.neos.sun.framework.ApiResult;
import br.ind.neos.sun.framework.IApi;
import br.ind.neos.sun.framework.IAppContext;
import br.ind.neos.sun.framework.IJsonSerializer;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

public class TesteSpkController {
   private IAppContext appContext;

   public TesteSpkController(IAppContext appContext){
      this.appContext = appContext;
   }
   
   public Result<ResultadoDeTesteDeOrdemDeServico> enviarTestes(InclusaoDeResultadoDeTesteSpk spk){
      IApi api = appContext.getApi();
      IJsonSerializer serializer = JsonSerializerFactory.createNew();
      
      ApiResult result = api.post(
            "/testespk/many", 
            serializer.serialize(spk));
      
      // On an API error the body is not parsed; the caller only receives errorMessage inside
      // Result.Error.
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
