package br.ind.neos.sun.stubs;

import com.fasterxml.jackson.core.json.JsonWriteFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory store of the REST stand-in (StubServer): one collection of Jackson ObjectNodes per REST
 * path (e.g. "cliente", "ordemdeservico", "sequenciaase"), keyed by id, seeded from stubs/seed.json.
 * Also does the list conventions the app's list screens rely on: filter by "query" terms,
 * sort by "orderby", page by "pagesize"/"skip"; and holds the files served under /file.
 */
public class Store {

    /** Escapes every non-ASCII character, so the app reads the same text whatever charset it decodes with. */
    public static final ObjectMapper JSON = new ObjectMapper().enable(JsonWriteFeature.ESCAPE_NON_ASCII.mappedFeature());

    public final Map<String, Map<Long, ObjectNode>> colecoes = new LinkedHashMap<>();
    /** Top-level seed values that are not collections (empresa, termoDeUso). */
    public final ObjectNode parametros = JSON.createObjectNode();
    private final Map<String, Long> ultimoId = new HashMap<>();
    /** Bytes of the files in collection "arquivo", by id. */
    public final Map<Long, byte[]> conteudoDosArquivos = new HashMap<>();

    public static Store carregar(InputStream seed) throws IOException {
        Store store = new Store();
        JsonNode raiz = JSON.readTree(seed);
        for (Iterator<Map.Entry<String, JsonNode>> it = raiz.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> e = it.next();
            if (e.getKey().startsWith("_")) continue;
            if (e.getValue().isArray()) {
                Map<Long, ObjectNode> colecao = store.colecao(e.getKey());
                for (JsonNode n : e.getValue()) {
                    long id = n.path("id").asLong();
                    colecao.put(id, (ObjectNode) n);
                    store.usarId(e.getKey(), id);
                }
            } else {
                store.parametros.set(e.getKey(), e.getValue());
            }
        }
        return store;
    }

    public Map<Long, ObjectNode> colecao(String nome) {
        return colecoes.computeIfAbsent(nome, k -> new LinkedHashMap<>());
    }

    /** All sequence families share one id counter, so an id names one group across /sequencia. */
    private static String contador(String colecao) {
        return colecao.startsWith("sequencia") ? "sequencia" : colecao;
    }

    public void usarId(String colecao, long id) {
        ultimoId.merge(contador(colecao), id, Math::max);
    }

    public long novoId(String colecao) {
        return ultimoId.merge(contador(colecao), 1L, Long::sum);
    }

    public ObjectNode get(String colecao, long id) {
        return colecao(colecao).get(id);
    }

    public long inserir(String colecao, ObjectNode item) {
        long id = novoId(colecao);
        item.put("id", id);
        colecao(colecao).put(id, item);
        return id;
    }

    /** Replaces the item with the same id; false when there is none. */
    public boolean alterar(String colecao, ObjectNode item) {
        long id = item.path("id").asLong();
        if (!colecao(colecao).containsKey(id)) return false;
        colecao(colecao).put(id, item);
        return true;
    }

    public boolean excluir(String colecao, long id) {
        return colecao(colecao).remove(id) != null;
    }

    public long guardarArquivo(String nome, String tipo, String descricao, byte[] conteudo) {
        ObjectNode arquivo = JSON.createObjectNode().put("nome", nome).put("tipo", tipo).put("descricao", descricao);
        long id = inserir("arquivo", arquivo);
        conteudoDosArquivos.put(id, conteudo);
        return id;
    }

    // ----- list conventions -----

    /**
     * Filters, sorts and pages; answers {items, pageSize, count} with count = matches before paging
     * and pageSize = items in this page.
     */
    public ObjectNode listar(List<ObjectNode> todos, Map<String, List<String>> parametros) {
        List<ObjectNode> filtrados = new ArrayList<>();
        for (ObjectNode n : todos) if (atende(n, parametros)) filtrados.add(n);
        ordenar(filtrados, primeiro(parametros, "orderby"));
        int skip = inteiro(primeiro(parametros, "skip"), 0);
        int pageSize = inteiro(primeiro(parametros, "pagesize"), 0);
        int fim = pageSize > 0 ? Math.min(filtrados.size(), skip + pageSize) : filtrados.size();
        ArrayNode items = JSON.createArrayNode();
        for (int i = Math.max(0, skip); i < fim; i++) items.add(filtrados.get(i));
        ObjectNode resposta = JSON.createObjectNode();
        resposta.set("items", items);
        resposta.put("pageSize", items.size());
        resposta.put("count", filtrados.size());
        return resposta;
    }

    private boolean atende(ObjectNode n, Map<String, List<String>> parametros) {
        String id = primeiro(parametros, "id");
        if (id != null && !id.equals(n.path("id").asText())) return false;
        for (String termo : parametros.getOrDefault("query", List.of())) {
            int igual = termo.indexOf('=');
            if (igual < 0) continue;
            if (!atende(n, termo.substring(0, igual).trim(), termo.substring(igual + 1).trim())) return false;
        }
        return true;
    }

    private boolean atende(ObjectNode n, String chave, String valor) {
        switch (chave.toLowerCase()) {
            case "searchable":
                return valor.isEmpty() || textoPesquisavel(n).contains(normalizar(valor));
            case "iddocliente":
                return valor.equals(n.path("cliente").path("id").asText());
        }
        JsonNode campo = n.get(chave);
        if (campo == null || campo.isNull()) return false;
        if (campo.isObject()) campo = campo.path("id");
        return campo.asText().equalsIgnoreCase(valor);
    }

    /** Every text and number value of the item (at any depth), upper-case and without accents. */
    private static String textoPesquisavel(JsonNode n) {
        StringBuilder sb = new StringBuilder();
        juntarFolhas(n, sb);
        return normalizar(sb.toString());
    }

    private static void juntarFolhas(JsonNode n, StringBuilder sb) {
        if (n.isContainerNode()) {
            for (JsonNode filho : n) juntarFolhas(filho, sb);
        } else if (n.isTextual() || n.isNumber()) {
            sb.append(n.asText()).append(' ');
        }
    }

    static String normalizar(String texto) {
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toUpperCase();
    }

    /** "campo", "campo asc" or "campo desc"; a dotted campo reads nested values; none sorts by id. */
    private static void ordenar(List<ObjectNode> itens, String orderBy) {
        String[] partes = (orderBy == null || orderBy.isBlank() || orderBy.equals("null") ? "id" : orderBy.trim()).split("\\s+");
        String campo = partes[0];
        Comparator<ObjectNode> comparador = (a, b) -> comparar(valor(a, campo), valor(b, campo));
        if (partes.length > 1 && partes[1].equalsIgnoreCase("desc")) comparador = comparador.reversed();
        itens.sort(comparador);
    }

    private static JsonNode valor(JsonNode n, String caminho) {
        for (String parte : caminho.split("\\.")) n = n.path(parte);
        return n;
    }

    private static int comparar(JsonNode a, JsonNode b) {
        if (a.isNumber() && b.isNumber()) return Double.compare(a.asDouble(), b.asDouble());
        if (a.isMissingNode() || a.isNull()) return b.isMissingNode() || b.isNull() ? 0 : -1;
        if (b.isMissingNode() || b.isNull()) return 1;
        return normalizar(a.asText()).compareTo(normalizar(b.asText()));
    }

    static String primeiro(Map<String, List<String>> parametros, String nome) {
        List<String> valores = parametros.get(nome);
        return valores == null || valores.isEmpty() ? null : valores.get(0);
    }

    private static int inteiro(String texto, int padrao) {
        try {
            return texto == null ? padrao : Integer.parseInt(texto.trim());
        } catch (NumberFormatException e) {
            return padrao;
        }
    }
}
