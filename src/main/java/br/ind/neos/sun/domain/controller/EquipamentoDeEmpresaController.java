/*
 * Reads EquipamentoDeEmpresa records from the "/equipamentodeempresa" endpoint of the API in the
 * shared IAppContext, deserializing the JSON with a new serializer per call. Only listing is
 * offered; an API failure becomes Result.Error with the API's message.
 */
package br.ind.neos.sun.domain.controller;

import br.ind.neos.sun.domain.model.EquipamentoDeEmpresa;
import br.ind.neos.sun.framework.ApiResult;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.IAppContext;
import br.ind.neos.sun.framework.IJsonSerializer;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.List;

public class EquipamentoDeEmpresaController {
    private IAppContext appContext = null;
    private HashMap<Integer, Result<List<EquipamentoDeEmpresa>>> lastResult = new HashMap<>();

    public EquipamentoDeEmpresaController(IAppContext context) {
        this.appContext = context;
    }

    public Result<List<EquipamentoDeEmpresa>> getAll(String queryString) {
        // queryString is appended as given with no empty check, so it should be "" or begin with
        // "?", e.g. "?id=2".
        ApiResult retorno = appContext.getApi().getAsPlainText("/equipamentodeempresa" + queryString);

        if (retorno.isError()) {
            return new Result.Error(retorno.errorMessage);
        }

        String json = retorno.data;
        IJsonSerializer serializer = JsonSerializerFactory.createNew();

        GetResponse<EquipamentoDeEmpresa> getResponse = serializer.deserialize(json, new TypeReference<GetResponse<EquipamentoDeEmpresa>>() {
        });

        // The success value is the GetResponse as deserialized.
        return new Result.Success(getResponse);
    }
}
