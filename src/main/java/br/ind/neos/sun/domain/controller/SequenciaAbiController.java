/*
 * A thin client for the "/sequenciaabi" resource. Each method makes one API call, returns
 * Result.Error carrying the API's message on failure, and creates a fresh JSON serializer for
 * every call. The controller holds no state besides the injected application context.
 */
package br.ind.neos.sun.domain.controller;

import br.ind.neos.sun.domain.model.SequenciaAbiGrupo;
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

public class SequenciaAbiController {
    private IAppContext appContext;
    
    public SequenciaAbiController(IAppContext appContext) {
        this.appContext = appContext;
    }

    /**
     * The query is appended to the path exactly as given, so "?skip=20" produces
     * "/sequenciaabi?skip=20". A null or empty query adds nothing.
     */
    public Result<List<SequenciaAbiGrupo>> getAll(String query) {
        ApiResult apiResult = appContext.getApi().getAsPlainText(
                "/sequenciaabi" + (query != null && query.length() > 0 ? query : ""));

        if (apiResult.isError())
            return new Result.Error<>(apiResult.errorMessage);

        String json = apiResult.data;
        GetResponse<SequenciaAbiGrupo> getResponse = JsonSerializerFactory.createNew().deserialize(json, new TypeReference<GetResponse<SequenciaAbiGrupo>>() {});
        // The whole deserialized GetResponse is returned as the value. A body that deserializes to
        // null still produces a Success.
        return new Result.Success<>(getResponse);
    }

    public Result<SequenciaAbiGrupo> insert(SequenciaAbiGrupo registro) {
        ApiResult apiResult = appContext.getApi().post("/sequenciaabi",JsonSerializerFactory.createNew().serialize(registro));
        if (apiResult.isError()) {
            return new Result.Error<>(apiResult.errorMessage);
        }

        String json = apiResult.data;

        Result<SequenciaAbiGrupo> return_;

        if (json == null) {
            return_ = new Result.Error<>("Erro ao serializar o objeto.");
        } else {
            // The server returns the new id as text, which is parsed into the record passed in.
            // That same record is the returned value.
            registro.id = Convert.toInt32(json);
            return_ = new Result.Success<>(registro);
        }

        return return_;
    }

    public Result<SequenciaAbiGrupo> update(SequenciaAbiGrupo registro) {
        ApiResult apiResult = appContext.getApi().put("/sequenciaabi", JsonSerializerFactory.createNew().serialize(registro));
        if (apiResult.isError()) {
            return new Result.Error<>(apiResult.errorMessage);
        }
        // Returns the record that was sent, not one re-read from the server.
        return new Result.Success<>(registro);
    }

    public Result<SequenciaAbiGrupo> get(Integer id) {
        IApi api = appContext.getApi();
        IJsonSerializer serializer = JsonSerializerFactory.createNew();

        ApiResult apiResult = api.getAsPlainText("/sequenciaabi?id=" + id.toString());
        if (apiResult.isError())
            return new Result.Error<>(apiResult.errorMessage);

        GetResponse<SequenciaAbiGrupo> getResponse = serializer.deserialize(apiResult.data,
                new TypeReference<GetResponse<SequenciaAbiGrupo>>() {
                });
        Result<SequenciaAbiGrupo> return_;
        // A response with no items yields Success(null), so not finding a record is not reported
        // as an error.
        if (getResponse != null && getResponse.items != null && getResponse.items.length > 0) {
            SequenciaAbiGrupo result = getResponse.items[0];
            return_ = new Result.Success<>(result);
        } else {
            return_ = new Result.Success<>(null);
        }

        return return_;
    }

    public Result<Boolean> delete(Integer id) {
        ApiResult apiResult = appContext.getApi().delete("/sequenciaabi?id=" + id.toString());
        if (apiResult.isError()) {
            return new Result.Error<>(apiResult.errorMessage);
        }
        // The value is true only when the API reported no error.
        return new Result.Success<>(true);
    }
}
