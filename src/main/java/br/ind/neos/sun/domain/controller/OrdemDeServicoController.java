/*
 * Wraps the server's service-order endpoints and a local repository of offline test records behind
 * calls that return Result values. salvarOffline downloads an order's offline data and stores it
 * with its raw JSON. getAll and get rebuild orders from that stored JSON, flag them offline and
 * prefer them over remote copies with the same id. descartarEnsaioOffLine edits a stored record
 * and rewrites its JSON, and transmitirDadosOffline sends the record's test lists to the server
 * and deletes the record once the server accepts them. The remaining methods each make one HTTP
 * call and turn an API error into Result.Error.
 */
package br.ind.neos.sun.domain.controller;

import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.domain.model.ItemDeOrdemDeServico;
import br.ind.neos.sun.domain.model.OrdemDeServico;
import br.ind.neos.sun.domain.model.TransmissaoDeOrdemDeServicoOffline;
import br.ind.neos.sun.framework.ApiResult;
import br.ind.neos.sun.framework.Convert;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.IApi;
import br.ind.neos.sun.framework.IAppContext;
import br.ind.neos.sun.framework.IJsonSerializer;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Log;
import br.ind.neos.sun.framework.Result;
import br.ind.neos.sun.framework.data.IRepository;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class OrdemDeServicoController {
    private IAppContext appContext = null;
    /**
     * Every method of this controller uses this one serializer, both for request bodies and for
     * re-reading the stored offline JSON.
     */
    private IJsonSerializer jsonSerializer = JsonSerializerFactory.createNew();
    /**
     * Stored offline records are looked up by the order's id, and each record keeps the full
     * server JSON it was built from.
     */
    private IRepository<br.ind.neos.sun.domain.model.EnsaioOffline> ensaioOfflineRepository;

    public OrdemDeServicoController(IAppContext appContext, IRepository<br.ind.neos.sun.domain.model.EnsaioOffline> ensaioOfflineEntityRepository) {
        this.appContext = appContext;
        this.ensaioOfflineRepository = ensaioOfflineEntityRepository;
    }

    /**
     * Merges remote and offline orders into one GetResponse. A remote failure does not stop the
     * merge: its message travels as the second argument of the Success, next to whatever offline
     * orders were found.
     */
    public Result<List<OrdemDeServico>> getAll(String query) {
        GetResponse<OrdemDeServico> response = new GetResponse<>();
        List<OrdemDeServico> ordensDeServico = new ArrayList<>();
        int count = 0;
        int countOffline = 0;
        String error = null;

        // When there is no connection, the remote call is skipped, the result holds only offline
        // orders, and error stays null.
        if (isNetworkConnected()) {
            try {
                ApiResult apiResult = appContext.getApi().getAsPlainText(
                        "/ordemdeservico" + (query != null && query.length() > 0 ? query : ""));
                if (!apiResult.isError()) {
                    String json = apiResult.data;
                    GetResponse<OrdemDeServico> getResponse = jsonSerializer.deserialize(json, new TypeReference<GetResponse<OrdemDeServico>>() {
                    });
                    if (getResponse != null) {
                        // If items is null, Arrays.asList throws. The catch below then leaves the
                        // remote list empty and reports the exception message as the error.
                        ordensDeServico.addAll(Arrays.asList(getResponse.items));
                        count = getResponse.count;
                    }
                } else {
                    error = apiResult.errorMessage;
                }
            } catch (Exception e) {
                error = e.getMessage();
                Log.log(e);
            }
        }

        // Any remote order whose id matches an offline one is removed, so the offline copy
        // (flagged offline) wins, and is not counted twice. Iterating a copy avoids modifying the
        // list being looped over.
        try {
            List<OrdemDeServico> semiNovasOrdensTmp = getOrdensDeServicoOffline(null, null);
            for (OrdemDeServico semiNova : semiNovasOrdensTmp) {
                List<OrdemDeServico> old = new ArrayList<>(ordensDeServico);
                for (OrdemDeServico bkp : old) {
                    if (bkp.id == semiNova.id) {
                        ordensDeServico.remove(bkp);
                        countOffline--;
                    }
                }
            }
            // Offline orders are appended after the surviving remote ones of the first page only
            // (a further page has "skip"), so each is listed once.
            if (query == null || !query.contains("&skip=")) {
                ordensDeServico.addAll(semiNovasOrdensTmp);
                countOffline += semiNovasOrdensTmp.size();
            }
        } catch (Exception e) {
            Log.log(e);
        }

        // On a page with skip, matching remote orders are still removed but no offline orders are
        // added, so countOffline goes negative. For example, a server count of 10 with one match
        // gives 9.
        try {
            // toArray returns Object[], so copyOf with OrdemDeServico[].class builds the typed
            // array that items needs.
            response.items = Arrays.copyOf(ordensDeServico.toArray(), ordensDeServico.toArray().length, OrdemDeServico[].class);
            // pageSize counts the offline orders appended on the first page as well as the
            // surviving remote ones.
            response.pageSize = response.items.length;
            // Count is the server total plus the offline orders that replaced no remote one: e.g.
            // server count 10 and 2 offline orders, one also remote, gives 11.
            response.count = count + countOffline;
        } catch (Exception e) {
            Log.log(e);
        }
        return new Result.Success<>(response, error);
    }

    /**
     * Reads the repository records that match the where clause and params, newest id first.
     * Passing null for both reads every record.
     */
    private List<OrdemDeServico> getOrdensDeServicoOffline(String whereClause, String[] params) {
        List<OrdemDeServico> ordensDeServico = new ArrayList<>();
        List<EnsaioOffline> tmps = ensaioOfflineRepository.getAll(whereClause, params, "id desc", null);
        if (tmps != null) {
            for (EnsaioOffline tmp : tmps) {
                // The record is replaced by a fresh deserialization of its stored JSON, because
                // that JSON, not the row's own fields, carries the order and its test lists.
                tmp = jsonSerializer.deserialize(tmp.getJson(), new TypeReference<EnsaioOffline>() {
                });
                // The offline flag set here is how getAll's results mark which orders came from
                // local storage.
                tmp.ordemDeServico.offline = true;
                ordensDeServico.add(tmp.ordemDeServico);
            }
        }
        return ordensDeServico;
    }

    /**
     * Fetches the offline data for one order and stores it locally. The server must be reachable,
     * since there is no connectivity check here.
     */
    public Result<br.ind.neos.sun.domain.model.EnsaioOffline> salvarOffline(OrdemDeServico ordemDeServico) {
        Result<Boolean> response = new Result.Success<>(false);

        ApiResult apiResult = appContext.getApi().getAsPlainText(
                "/ordemdeservico/dadosparaensaiooffline?id=" + Convert.toString(ordemDeServico.id));
        String json = apiResult.data;
        if (apiResult.isError()) {
            return new Result.Error<>(apiResult.errorMessage);
        } else {
            br.ind.neos.sun.domain.model.EnsaioOffline ensaioOffline = jsonSerializer.deserialize(json, new TypeReference<br.ind.neos.sun.domain.model.EnsaioOffline>() {
            });
            if (ensaioOffline != null) {
                try {
                    // The raw response is kept so that getOrdensDeServicoOffline can later rebuild
                    // the whole object, including fields that EnsaioOffline does not map.
                    ensaioOffline.setJson(json);
                    ensaioOfflineRepository.save(ensaioOffline);
                } catch (Exception e) {
                    return new Result.Error<>(e);
                }
                return new Result.Success<>(ensaioOffline);
            }
            // If the response deserializes to null, nothing is stored, and the method still
            // returns a Success whose value is null.
            return new Result.Success<>(null);
        }

    }

    /**
     * Sends all offline test lists of one order in a single PUT, then removes the local record.
     */
    public Result<Boolean> transmitirDadosOffline(OrdemDeServico ordemDeServico) {
        Result<Boolean> result = new Result.Success<>(false);

        IApi api = appContext.getApi();
        // The record is found by the order's id, the same key that descartarEnsaioOffLine uses.
        br.ind.neos.sun.domain.model.EnsaioOffline ensaioOffline = ensaioOfflineRepository.get(ordemDeServico.id);
        TransmissaoDeOrdemDeServicoOffline transmissao = new TransmissaoDeOrdemDeServicoOffline();
        transmissao.testesASE = ensaioOffline.testesASE;
        transmissao.testesSMP = ensaioOffline.testesSMP;
        transmissao.testesSOP = ensaioOffline.testesSOP;
        transmissao.testesAVM = ensaioOffline.testesAVM;
        transmissao.testesAQT = ensaioOffline.testesAQT;
        transmissao.testesMMD = ensaioOffline.testesMMD;
        transmissao.testesJAU = ensaioOffline.testesJAU;
        transmissao.testesJAUMP = ensaioOffline.testesJAUMP;
        transmissao.testesSIM = ensaioOffline.testesSIM;
        transmissao.testesABI = ensaioOffline.testesABI;
        transmissao.testesAPE = ensaioOffline.testesAPE;
        transmissao.testesSPK = ensaioOffline.testesSPK;
        transmissao.testesMDC = ensaioOffline.testesMDC;

        ApiResult apiResult = api.put("/ordemdeservico/transmitirordemdeservicooffline",
                jsonSerializer.serialize(transmissao));
        String json = apiResult.data;
        if (apiResult.isError()) {
            result = new Result.Error<>(apiResult.errorMessage);
        } else {
            // The record is deleted only after the server accepts the transmission. A failed PUT
            // leaves it in place, so the order keeps appearing as offline and can be sent again.
            ensaioOfflineRepository.delete(ensaioOffline);
        }

        // On success the value stays the initial false. Only the Success or Error kind tells the
        // two outcomes apart.
        return result;
    }


    /**
     * This check gates the remote calls in getAll and get only. Every other method calls the API
     * directly.
     */
    private boolean isNetworkConnected() {
        return appContext.isConnectedToInternet();
    }

    /**
     * The server answers with the new id as plain text, and that id is written into the object
     * passed in, which is then returned.
     */
    public Result<OrdemDeServico> insert(OrdemDeServico ordemDeServico) {
        ApiResult apiResult = appContext.getApi().post("/ordemdeservico", jsonSerializer.serialize(ordemDeServico));
        if (apiResult.isError()) {
            return new Result.Error<>(apiResult.errorMessage);
        }

        String json = apiResult.data;

        Result<OrdemDeServico> return_;

        if (json == null) {
            return_ = new Result.Error<>("Erro ao serializar o objeto.");
        } else {
            // For example, a response body of "57" sets ordemDeServico.id to 57.
            ordemDeServico.id = Convert.toInt32(json);
            return_ = new Result.Success<>(ordemDeServico);
        }

        return return_;
    }

    /**
     * Returns the same object that was sent, not a copy re-read from the server.
     */
    public Result<OrdemDeServico> update(OrdemDeServico ordemDeServico) {
        ApiResult apiResult = appContext.getApi().put("/ordemdeservico", jsonSerializer.serialize(ordemDeServico));
        if (apiResult.isError()) {
            return new Result.Error<>(apiResult.errorMessage);
        }
        return new Result.Success<>(ordemDeServico);
    }

    /**
     * Looks in offline storage first, so a stored offline copy hides any newer server version of
     * the same order.
     */
    public Result<OrdemDeServico> get(Integer id) {

        List<OrdemDeServico> semiNova = getOrdensDeServicoOffline("id = ?", new String[]{id.toString()});
        OrdemDeServico result = semiNova.size() > 0 ? semiNova.get(0) : null;

        // The server is asked only when no offline copy exists and a connection is available.
        if (result == null && isNetworkConnected()) {
            ApiResult apiResult = appContext.getApi().getAsPlainText("/ordemdeservico?id=" + id.toString());
            String json;
            // A remote error is not reported: the method still returns Success(null), the same
            // result as an order that was not found.
            if (!apiResult.isError()) {
                json = apiResult.data;
                GetResponse<OrdemDeServico> getResponse = jsonSerializer.deserialize(json, new TypeReference<GetResponse<OrdemDeServico>>() {
                });
                if (getResponse != null && getResponse.items != null && getResponse.items.length > 0) {
                    result = getResponse.items[0];
                }
            }
        }

        return new Result.Success<>(result);
    }

    public Result<Boolean> delete(Integer id) {
        ApiResult apiResult = appContext.getApi().delete("/ordemdeservico?id=" + id.toString());
        if (apiResult.isError()) {
            return new Result.Error<>(apiResult.errorMessage);
        }
        return new Result.Success<>(true);
    }

    /**
     * The request object is serialized and sent as it is.
     */
    public Result<Boolean> iniciarEnsaio(IniciarEnsaioRequest iniciarEnsaioRequest) {
        ApiResult apiResult = appContext.getApi().put("/ordemdeservico/iniciarexecucao", jsonSerializer.serialize(iniciarEnsaioRequest));
        if (apiResult.isError()) {
            return new Result.Error<>(apiResult.errorMessage);
        }
        return new Result.Success<>(true);
    }

    /**
     * Discards a test on the server, identified by the test id and a reason. Stored offline
     * records are untouched; descartarEnsaioOffLine handles those.
     */
    public Result<Boolean> descartarEnsaio(Integer idTeste, String razao) {
        IApi api = appContext.getApi();
        DescartarEnsaioRequest descartarEnsaioRequest = new DescartarEnsaioRequest();
        descartarEnsaioRequest.idDoTeste = idTeste;
        descartarEnsaioRequest.motivo = razao;
        ApiResult apiResult = api.put("/ordemdeservico/descartarexecucao", jsonSerializer.serialize(descartarEnsaioRequest));
        if (apiResult.isError()) {
            return new Result.Error<>(apiResult.errorMessage);
        }
        return new Result.Success<>(true);
    }

    public Result<Boolean> finalizar(FinalizarOrdemDeServicoRequest finalizarOrdemDeServicoRequest) {
        ApiResult apiResult = appContext.getApi().put("/ordemdeservico/finalizarexecucao", jsonSerializer.serialize(finalizarOrdemDeServicoRequest));
        if (apiResult.isError()) {
            return new Result.Error<>(apiResult.errorMessage);
        }
        return new Result.Success<>(true);
    }

    /**
     * The order number is wrapped in a request object before it is sent.
     */
    public Result<Boolean> liberar(int os) {
        ApiResult apiResult = appContext.getApi().put("/ordemdeservico/liberar", jsonSerializer.serialize(new LiberarOrdemDeServicoRequest(os)));
        if (apiResult.isError()) {
            return new Result.Error<>(apiResult.errorMessage);
        }
        return new Result.Success<>(true);
    }

    /**
     * Only the order's entity reference is posted, and the response text comes back unparsed as
     * the value.
     */
    public Result<String> baixarRelatorio(OrdemDeServico ordemDeServico) {
        ApiResult apiResult = appContext.getApi().post("/ordemdeservico/baixarrelatorio", jsonSerializer.serialize(ordemDeServico.toEntityReference()));
        if (apiResult.isError()) {
            return new Result.Error<>(apiResult.errorMessage);
        }
        return new Result.Success<>(apiResult.data);
    }

    /**
     * Same call shape as baixarRelatorio, but against the certificate endpoint.
     */
    public Result<String> baixarCertificado(OrdemDeServico ordemDeServico) {
        ApiResult apiResult = appContext.getApi().post("/ordemdeservico/baixarcertificado", jsonSerializer.serialize(ordemDeServico.toEntityReference()));
        if (apiResult.isError()) {
            return new Result.Error<>(apiResult.errorMessage);
        }
        return new Result.Success<>(apiResult.data);
    }

    /**
     * Removes one item's tests from the stored offline record and clears that item's result in the
     * stored copy, the passed order and the item itself. The stored record for this order must
     * exist.
     */
    public void descartarEnsaioOffLine(OrdemDeServico ordemDeServico, ItemDeOrdemDeServico item) {
        EnsaioOffline offline = ensaioOfflineRepository.get(ordemDeServico.id);
        for (ItemDeOrdemDeServico it : offline.ordemDeServico.itens) {
            if (Objects.equals(it.id, item.id)) {

                // Numeric sequence type codes
                switch (item.tipoDeEquipamento.tipoDeSequencia) {
                    case 0:
                        // Each case removes the tests whose testGroup equals the item id or is 0.
                        // For example, item id 42 with sequence type 4 drops the testesSIM entries
                        // that have testGroup 42 or 0.
                        offline.testesABI.removeIf(i -> i.testGroup == item.id.intValue() || i.testGroup == 0);
                        break;
                    case 1:
                        offline.testesJAU.removeIf(i -> i.testGroup == item.id.intValue() || i.testGroup == 0);
                        break;
                    case 2:
                        offline.testesJAUMP.removeIf(i -> i.testGroup == item.id.intValue() || i.testGroup == 0);
                        break;
                    case 3:
                        offline.testesSMP.removeIf(i -> i.testGroup == item.id.intValue() || i.testGroup == 0);
                        break;
                    case 4:
                        offline.testesSIM.removeIf(i -> i.testGroup == item.id.intValue() || i.testGroup == 0);
                        break;
                    case 5:
                        offline.testesASE.removeIf(i -> i.testGroup == item.id.intValue() || i.testGroup == 0);
                        break;
                    case 8:
                        offline.testesSOP.removeIf(i -> i.testGroup == item.id.intValue() || i.testGroup == 0);
                        break;
                    case 13:
                        offline.testesSPK.removeIf(i -> i.testGroup == item.id.intValue() || i.testGroup == 0);
                        break;
                    case 9:
                        offline.testesAVM.removeIf(i -> i.testGroup == item.id.intValue() || i.testGroup == 0);
                        break;
                    case 10:
                        offline.testesAPE.removeIf(i -> i.testGroup == item.id.intValue() || i.testGroup == 0);
                        break;
                    case 12:
                        offline.testesMMD.removeIf(i -> i.testGroup == item.id.intValue() || i.testGroup == 0);
                        break;
                    case 11:
                        offline.testesAQT.removeIf(i -> i.testGroup == item.id.intValue() || i.testGroup == 0);
                        break;
                    case 14:
                        offline.testesMDC.removeIf(i -> i.testGroup == item.id.intValue() || i.testGroup == 0);
                        break;

                }
                // The stored result is cleared even when the sequence type matches no case, such
                // as 6 or 7, in which case no test list changes.
                it.resultado = null;
            }
        }

        //Vamos apagar o ensaio do obj online se este tiver.
        for (ItemDeOrdemDeServico it : ordemDeServico.itens) {
            if (Objects.equals(it.id, item.id)) {
                it.resultado = null;
            }
        }

        // The JSON is rebuilt because readers reconstruct the record from it. Without this step
        // the removals would not show up on the next load.
        offline.setJson(jsonSerializer.serialize(offline));
        ensaioOfflineRepository.save(offline);
        // Clearing the caller's item as well keeps all three copies consistent.
        item.resultado = null;
    }
}
