/*
 * Maps CRUD calls for Analisador onto the "/analisador" endpoint of the API obtained from the
 * shared IAppContext. Each method sends or fetches JSON through a new serializer from
 * JsonSerializerFactory. Any API error is returned as Result.Error carrying the API's message, so
 * callers must check the Result before using its value. The instance keeps no state beyond the
 * context, so calls may come in any order.
 */
package br.ind.neos.sun.domain.controller;

import br.ind.neos.sun.domain.model.Analisador;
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

public class AnalisadorController {
    private IAppContext appContext = null;

    public AnalisadorController(IAppContext context) {
        this.appContext = context;
    }

    public Result<List<Analisador>> getAll(String queryString) {
        // queryString is appended unchanged when non-empty, so it must carry its own "?", e.g.
        // "?ativo=1" gives "/analisador?ativo=1"; a null or empty value requests the plain path.
        ApiResult retorno = appContext.getApi().getAsPlainText("/analisador" + (queryString == null || queryString.length() <= 0 ? "" : queryString));

        if (retorno.isError()) {
            return new Result.Error(retorno.errorMessage);
        }

        String json = retorno.data;
        IJsonSerializer serializer = JsonSerializerFactory.createNew();

        GetResponse<Analisador> getResponse = serializer.deserialize(json, new TypeReference<GetResponse<Analisador>>() {
        });

        // The success value is the whole deserialized GetResponse, not a List built from its
        // items.
        return new Result.Success(getResponse);
    }

    public Result<Analisador> insert(Analisador entity) {
        ApiResult result = appContext.getApi().post("/analisador", JsonSerializerFactory.createNew().serialize(entity));

        if (result.isError()) {
            return new Result.Error(result.errorMessage);
        }

        String data = result.data;

        Result resultado;
        if (data == null) {
            resultado = new Result.Error("Erro ao serializar o objeto.");
        } else {
            // The response body is read as the new id, e.g. a body of "42" sets entity.id to 42,
            // and the same entity object is returned.
            entity.id = Convert.toInt32(data);
            resultado = new Result.Success(entity);
        }
        return resultado;
    }

    public Result<Analisador> update(Analisador entity) {
        ApiResult result = appContext.getApi().put("/analisador", JsonSerializerFactory.createNew().serialize(entity));
        if (result.isError()) {
            return new Result.Error(result.errorMessage);
        }
        // Nothing is read from the response, so the returned entity is exactly the one passed in.
        return new Result.Success(entity);
    }

    /**
     * A null id throws at toString. An API error is returned as Result.Error before any data is
     * deserialized.
     */
    public Result<Analisador> get(Integer id) {
        IApi webService = appContext.getApi();
        IJsonSerializer serializer = JsonSerializerFactory.createNew();
        ApiResult apiRespose = webService.getAsPlainText("/analisador?id=" + id.toString());

        if (apiRespose.isError()) {
            return new Result.Error(apiRespose.errorMessage);
        }

        GetResponse<Analisador> resources = serializer.deserialize(apiRespose.data, new TypeReference<GetResponse<Analisador>>() {
        });

        Result.Success resultado;
        // An empty or unparseable response gives Success with a null value rather than an Error,
        // so callers must check the value for null.
        if (resources != null && resources.items != null && resources.items.length > 0) {
            Analisador entity = resources.items[0];
            resultado = new Result.Success(entity);
        } else {
            resultado = new Result.Success(null);
        }
        return resultado;
    }

    public Result<Boolean> delete(Integer id) {
        // A null id throws at toString; success always carries true.
        ApiResult result = appContext.getApi().delete("/analisador?id=" + id.toString());

        if (result.isError()) {
            return new Result.Error(result.errorMessage);
        }
        return new Result.Success(true);
    }
}
