/*
 * Sends EquipamentoDeCliente records to and from the "/equipamentodecliente" endpoint of the API
 * in the shared IAppContext, as JSON from a new serializer per call. Listing, insert, update and
 * delete each return Result.Error with the API's message on failure and Result.Success otherwise.
 */
package br.ind.neos.sun.domain.controller;

import br.ind.neos.sun.domain.model.EquipamentoDeCliente;
import br.ind.neos.sun.framework.ApiResult;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.IAppContext;
import br.ind.neos.sun.framework.IJsonSerializer;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.List;

public class EquipamentoDeClienteController {
    private IAppContext appContext = null;
    private HashMap<Integer, Result<List<EquipamentoDeCliente>>> lastResult = new HashMap<>();

    public EquipamentoDeClienteController(IAppContext context) {
        this.appContext = context;
    }

    public Result<List<EquipamentoDeCliente>> getAll(String queryString) {
        // queryString is concatenated with no empty check, so callers pass "" for no filter, or
        // text beginning with "?" such as "?idDoCliente=3".
        ApiResult retorno = appContext.getApi().getAsPlainText("/equipamentodecliente" + queryString);

        if (retorno.isError()) {
            return new Result.Error(retorno.errorMessage);
        }

        String json = retorno.data;
        IJsonSerializer serializer = JsonSerializerFactory.createNew();

        GetResponse<EquipamentoDeCliente> getResponse = serializer.deserialize(json, new TypeReference<GetResponse<EquipamentoDeCliente>>() {
        });

        // The success value is the deserialized GetResponse itself.
        return new Result.Success(getResponse);
    }

    public Result<EquipamentoDeCliente> insert(EquipamentoDeCliente entity) {
        ApiResult result = appContext.getApi().post("/equipamentodecliente", JsonSerializerFactory.createNew().serialize(entity));

        if (result.isError()) {
            return new Result.Error(result.errorMessage);
        }
        // The response body is not read, so the returned entity keeps whatever id it had before
        // the post.
        return new Result.Success(entity);
    }

    public Result<EquipamentoDeCliente> update(EquipamentoDeCliente entity) {
        ApiResult result = appContext.getApi().put("/equipamentodecliente", JsonSerializerFactory.createNew().serialize(entity));
        if (result.isError()) {
            return new Result.Error(result.errorMessage);
        }
        return new Result.Success(entity);
    }

    public Result<Boolean> delete(Integer id) {
        // A null id throws at toString; a successful delete always yields true.
        ApiResult result = appContext.getApi().delete("/equipamentodecliente?id=" + id.toString());

        if (result.isError()) {
            return new Result.Error(result.errorMessage);
        }
        return new Result.Success(true);
    }
}
