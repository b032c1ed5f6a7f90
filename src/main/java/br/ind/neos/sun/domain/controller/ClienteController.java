/*
 * Maps CRUD calls for Cliente onto the API from the shared IAppContext, with listing served by
 * "/cliente/mobile/fast" as ClienteFast records and single-record work on "/cliente". Each method
 * serializes or deserializes JSON with a new serializer from JsonSerializerFactory. API errors
 * come back as Result.Error with the API's message. No state is kept between calls.
 */
package br.ind.neos.sun.domain.controller;

import br.ind.neos.sun.domain.model.Cliente;
import br.ind.neos.sun.domain.model.ClienteFast;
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

public class ClienteController {
    private IAppContext appContext = null;

    public ClienteController(IAppContext context) {
        this.appContext = context;
    }

    public Result<List<ClienteFast>> getAll(String queryString) {
        // A non-empty queryString is appended as given and must start with "?", e.g. "?nome=a"
        // gives "/cliente/mobile/fast?nome=a"; null or empty lists without a filter.
        ApiResult retorno = appContext.getApi().getAsPlainText("/cliente/mobile/fast" + (queryString == null || queryString.length() <= 0 ? "" : queryString));

        if (retorno.isError()) {
            return new Result.Error(retorno.errorMessage);
        }

        String json = retorno.data;
        IJsonSerializer serializer = JsonSerializerFactory.createNew();

        GetResponse<ClienteFast> getReponse = serializer.deserialize(json, new TypeReference<GetResponse<ClienteFast>>() {
        });

        // Unlike the single-record get, a null deserialization result here is turned into an
        // Error; otherwise the whole GetResponse is the success value.
        return getReponse == null ? new Result.Error("Erro ao serializar o objeto.") : new Result.Success(getReponse);
    }

    public Result<Cliente> insert(Cliente entity) {
        ApiResult result = appContext.getApi().post("/cliente", JsonSerializerFactory.createNew().serialize(entity));

        if (result.isError()) {
            return new Result.Error(result.errorMessage);
        }

        String data = result.data;

        Result resultado;
        if (data == null) {
            resultado = new Result.Error("Erro ao serializar o objeto.");
        } else {
            // The response body holds the new id, e.g. "17" sets entity.id to 17 on the caller's
            // own object, which is then returned.
            entity.id = Convert.toInt32(data);
            resultado = new Result.Success(entity);
        }
        return resultado;
    }

    public Result<Cliente> update(Cliente entity) {
        ApiResult result = appContext.getApi().put("/cliente", JsonSerializerFactory.createNew().serialize(entity));
        if (result.isError()) {
            return new Result.Error(result.errorMessage);
        }
        // The entity passed in is returned unchanged; the response body is ignored.
        return new Result.Success(entity);
    }

    /**
     * A null id throws at toString. An API error is returned as Result.Error before any data is
     * deserialized.
     */
    public Result<Cliente> get(Integer id) {
        IApi webService = appContext.getApi();
        IJsonSerializer serializer = JsonSerializerFactory.createNew();
        ApiResult apiRespose = webService.getAsPlainText("/cliente?id=" + id.toString());

        if (apiRespose.isError()) {
            return new Result.Error(apiRespose.errorMessage);
        }

        GetResponse<Cliente> resources = serializer.deserialize(apiRespose.data, new TypeReference<GetResponse<Cliente>>() {
        });

        Result.Success resultado;
        // A response with no items gives Success(null), so a missing record is not an error and
        // the value must be null-checked.
        if (resources != null && resources.items != null && resources.items.length > 0) {
            Cliente entity = resources.items[0];
            resultado = new Result.Success(entity);
        } else {
            resultado = new Result.Success(null);
        }
        return resultado;
    }

    public Result<Boolean> delete(Integer id) {
        // A null id throws at toString; on success the value is always true.
        ApiResult result = appContext.getApi().delete("/cliente?id=" + id.toString());

        if (result.isError()) {
            return new Result.Error(result.errorMessage);
        }
        return new Result.Success(true);
    }
}
