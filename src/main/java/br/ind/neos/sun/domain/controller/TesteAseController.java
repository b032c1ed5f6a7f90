/*
 * Posts an InclusaoDeResultadoDeTesteAse as JSON to /testease/many and returns the reply
 * deserialized as a ResultadoDeTesteDeOrdemDeServico. An API error is returned as Result.Error
 * with its message.
 */
package br.ind.neos.sun.domain.controller;

import br.ind.neos.sun.domain.model.InclusaoDeResultadoDeTesteAse;
import br.ind.neos.sun.domain.model.ResultadoDeTesteDeOrdemDeServico;
import br.ind.neos.sun.framework.IAppContext;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

public class TesteAseController {
    private IAppContext appContext;

    public TesteAseController(IAppContext appContext) {
        this.appContext=appContext;
    }

    public  Result<ResultadoDeTesteDeOrdemDeServico> enviarTestes(InclusaoDeResultadoDeTesteAse aseDto) {
        var api = this.appContext.getApi();
        var serializer = JsonSerializerFactory.createNew();
        var result = api.post("/testease/many", serializer.serialize(aseDto));
        if (result.isError()) {
            return new Result.Error(result.errorMessage);
        }
        // This line is reached only after an error-free response. The reply text is turned into a
        // single ResultadoDeTesteDeOrdemDeServico by the serializer that also encoded the request.
        var resultadoDeTesteDeOrdemDeServico = (ResultadoDeTesteDeOrdemDeServico) serializer.deserialize(result.data, new TypeReference<ResultadoDeTesteDeOrdemDeServico>() {});
        return new Result.Success<ResultadoDeTesteDeOrdemDeServico>(resultadoDeTesteDeOrdemDeServico);
    }
}
