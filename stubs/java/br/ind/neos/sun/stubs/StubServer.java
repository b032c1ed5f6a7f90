/*
 * Answers the app's REST calls from an in-memory Store over a hand-written HTTP/1.1 loop bound to
 * 127.0.0.1. aceitar hands accepted sockets to daemon pool threads, and atender parses one
 * request, runs rotear while holding the Store's monitor and writes one response before closing
 * the socket. Apart from /publickey and /login/token, every route first passes autenticar, which
 * maps the token issued by login to a usuariodeempresa record. Service orders move through
 * situacao ids 1, 2 and 3 by the acaoDaOrdem actions, and test results attach to order items.
 * Result, report and certificate PDFs are built by pdf and kept as files served under /file.
 */
package br.ind.neos.sun.stubs;

import br.ind.neos.sun.domain.ApplicationConstants;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Small working stand-in of the app's REST server (the real one cannot be had here), written from
 * the app's callers (domain/controller, app/controller, framework/HttpUrlConnectionApi); endpoint
 * list in /work/shared/notes/jobs.md section 3. Serves only the endpoints the app calls, over its
 * own minimal HTTP/1.1 loop on 127.0.0.1: the app puts raw spaces in query strings
 * ("orderby=id desc"), which com.sun.net.httpserver cuts off. Data lives in a {@link Store} seeded
 * from stubs/seed.json. Start in-process with {@link #start(int)} (0 = free port) or from the
 * command line with {@link #main(String[])}.
 */
public class StubServer {

    /** A sequence family: code (tipoDeSequencia), REST suffix, key in EnsaioOffline, sigla prefix. */
    record Familia(int codigo, String sufixo, String chave, String sigla) {
        String colecao() { return "sequencia" + sufixo; }
    }

    static final List<Familia> FAMILIAS = List.of(
            new Familia(0, "abi", "ABI", "ABI"), new Familia(1, "jau", "JAU", "JAU"),
            new Familia(2, "jaump", "JAUMP", "JAU"), new Familia(3, "smp", "SMP", "SMP"),
            new Familia(4, "sim", "SIM", "SIM"), new Familia(5, "ase", "ASE", "ASE"),
            new Familia(8, "sop", "SOP", "SOP"), new Familia(9, "avm", "AVM", "AVM"),
            new Familia(10, "ape", "APE", "APE"), new Familia(11, "aqt", "AQT", "AQT"),
            new Familia(13, "spk", "SPK", "SPK"), new Familia(14, "mdc", "MDC", "MDC"));

    private static final List<String> COM_CRUD = List.of("analisador", "cliente", "equipamentodecliente", "ordemdeservico", "usuariodeempresa");
    private static final List<String> SO_LEITURA = List.of("tipodeequipamento", "tipodeensaio", "equipamentodeempresa");

    private final Store store;
    private final ServerSocket socket;
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final KeyPair chaves;
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();

    private StubServer(Store store, int port) throws Exception {
        this.store = store;
        KeyPairGenerator gerador = KeyPairGenerator.getInstance("RSA");
        gerador.initialize(2048);
        this.chaves = gerador.generateKeyPair();
        prepararSemente();
        this.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        threads.execute(this::aceitar);
    }

    public static StubServer start(int port) throws IOException {
        try (InputStream seed = abrirSemente()) {
            return start(port, seed);
        }
    }

    public static StubServer start(int port, InputStream seed) throws IOException {
        try {
            return new StubServer(Store.carregar(seed), port);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** System property stubs.seed, else stubs/seed.json under the working directory, else resource /seed.json. */
    private static InputStream abrirSemente() throws IOException {
        String caminho = System.getProperty("stubs.seed");
        if (caminho != null) return new FileInputStream(caminho);
        if (Files.exists(Path.of("stubs", "seed.json"))) return new FileInputStream("stubs/seed.json");
        InputStream recurso = StubServer.class.getResourceAsStream("/seed.json");
        if (recurso == null) throw new IOException("seed.json not found (set -Dstubs.seed=<path>)");
        return recurso;
    }

    public int getPort() { return socket.getLocalPort(); }

    public String getUrl() { return "http://127.0.0.1:" + getPort(); }

    public Store getStore() { return store; }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        threads.shutdownNow();
    }

    /** Usage: StubServer [port (default 8080)]; the seed as in {@link #abrirSemente()}. */
    public static void main(String[] args) throws Exception {
        StubServer servidor = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(servidor.getUrl());
        new CountDownLatch(1).await();
    }

    // ===================================================================== HTTP

    static final class Pedido {
        String metodo, caminho, corpo;
        final Map<String, List<String>> parametros = new HashMap<>();
        final Map<String, String> cabecalhos = new HashMap<>();
    }

    static final class Resposta {
        final int status;
        final String tipo;
        final byte[] corpo;

        Resposta(int status, String tipo, byte[] corpo) {
            this.status = status;
            this.tipo = tipo;
            this.corpo = corpo;
        }
    }

    static final class Erro extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Erro(int status, String mensagem) {
            super(mensagem);
            this.status = status;
        }
    }

    private void aceitar() {
        while (!socket.isClosed()) {
            try {
                Socket cliente = socket.accept();
                try {
                    threads.execute(() -> atender(cliente));
                } catch (java.util.concurrent.RejectedExecutionException parado) {
                    cliente.close();
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private void atender(Socket conexao) {
        try (conexao) {
            conexao.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(conexao.getInputStream());
            OutputStream out = conexao.getOutputStream();
            String linha = lerLinha(in);
            if (linha == null || linha.isEmpty()) return;
            Pedido p = new Pedido();
            // Method, target, version; the target may itself hold spaces.
            int a = linha.indexOf(' '), b = linha.lastIndexOf(' ');
            p.metodo = linha.substring(0, a);
            String alvo = b > a ? linha.substring(a + 1, b) : linha.substring(a + 1);
            // A repeated header field keeps only its last value, because put overwrites it,
            // whereas HTTP allows repeated fields to be combined into a list; names are
            // lower-cased so lookups such as "content-length" and "userid" ignore case.
            for (String h; (h = lerLinha(in)) != null && !h.isEmpty(); ) {
                int c = h.indexOf(':');
                if (c > 0) p.cabecalhos.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
            }
            int q = alvo.indexOf('?');
            p.caminho = decodificar(q < 0 ? alvo : alvo.substring(0, q));
            if (q >= 0) {
                for (String par : alvo.substring(q + 1).split("&")) {
                    if (par.isEmpty()) continue;
                    int igual = par.indexOf('=');
                    String nome = decodificar(igual < 0 ? par : par.substring(0, igual)).toLowerCase();
                    p.parametros.computeIfAbsent(nome, k -> new ArrayList<>()).add(igual < 0 ? "" : decodificar(par.substring(igual + 1)));
                }
            }
            if ("100-continue".equalsIgnoreCase(p.cabecalhos.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            // Only Content-Length sizes the body. A request sent with chunked transfer coding,
            // which HTTP/1.1 servers are required to accept, gets an empty corpo here. A
            // non-numeric length throws, and the outer catch then drops the connection without any
            // response.
            int tamanho = Integer.parseInt(p.cabecalhos.getOrDefault("content-length", "0"));
            p.corpo = new String(in.readNBytes(tamanho), StandardCharsets.UTF_8);
            Resposta r;
            try {
                synchronized (store) {
                    r = rotear(p);
                }
            } catch (Erro e) {
                r = erro(e.status, e.getMessage());
            } catch (com.fasterxml.jackson.core.JsonProcessingException e) {
                r = erro(400, "Corpo da requisição inválido: " + e.getOriginalMessage());
            } catch (Exception e) {
                e.printStackTrace();
                r = erro(500, e.toString());
            }
            // Every status other than 200 carries the reason phrase "Error" rather than its
            // standard phrase. Every response also closes the connection, so there is none of the
            // keep-alive or pipelining that HTTP/1.1 allows.
            String cabecalho = "HTTP/1.1 " + r.status + (r.status == 200 ? " OK" : " Error") + "\r\n"
                    + "Content-Type: " + r.tipo + "\r\nContent-Length: " + r.corpo.length + "\r\nConnection: close\r\n\r\n";
            out.write(cabecalho.getBytes(StandardCharsets.ISO_8859_1));
            out.write(r.corpo);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // connection dropped by the client
        }
    }

    private static String lerLinha(InputStream in) throws IOException {
        ByteArrayOutputStream linha = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') linha.write(c);
        return c == -1 && linha.size() == 0 ? null : linha.toString(StandardCharsets.UTF_8);
    }

    /** %XX and '+' decoding that leaves a stray '%' as it is. */
    private static String decodificar(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+') {
                out.write(' ');
            } else {
                out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static Resposta json(JsonNode n) throws IOException {
        return new Resposta(200, "application/json; charset=utf-8", Store.JSON.writeValueAsBytes(n));
    }

    private static Resposta texto(String s) {
        return new Resposta(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Resposta erro(int status, String mensagem) {
        try {
            return new Resposta(status, "application/json; charset=utf-8",
                    Store.JSON.writeValueAsBytes(Store.JSON.createObjectNode().put("errorMessage", mensagem)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ===================================================================== routes

    private Resposta rotear(Pedido p) throws Exception {
        String c = p.caminho.toLowerCase();
        if (c.length() > 1 && c.endsWith("/")) c = c.substring(0, c.length() - 1);
        String m = p.metodo;
        if (m.equals("GET") && c.equals("/publickey")) return texto(chavePublicaPem());
        if (m.equals("POST") && c.equals("/login/token")) return login(p);

        ObjectNode usuario = autenticar(p);
        if (m.equals("GET") && c.equals("/parametrodosistema/urlpublica")) return texto(getUrl());
        if (m.equals("GET") && c.equals("/login/termosdeuso")) {
            ObjectNode termo = Store.JSON.createObjectNode();
            termo.put("jaAceitou", usuario.path("aceitouTermos").asBoolean());
            termo.put("termo", store.parametros.path("termoDeUso").asText());
            return json(termo);
        }
        if (m.equals("POST") && c.equals("/login/aceitartermosdeuso")) {
            usuario.put("aceitouTermos", true);
            usuario.put("dataDeAceiteDosTermos", System.currentTimeMillis());
            return texto("");
        }
        if (m.equals("GET") && c.startsWith("/file/")) return arquivo(p.caminho.substring("/file/".length()));
        if (m.equals("GET") && c.equals("/sequencia/sequenciasdisponiveisparaempresa")) {
            TreeSet<Integer> codigos = new TreeSet<>();
            for (ObjectNode a : store.colecao("analisador").values())
                codigos.add(a.path("tipoDeEquipamento").path("tipoDeSequencia").asInt());
            ArrayNode lista = Store.JSON.createArrayNode();
            codigos.forEach(lista::add);
            return json(lista);
        }
        if (c.equals("/sequencia")) return sequenciaFast(p);
        if (c.startsWith("/ordemdeservico/")) return acaoDaOrdem(p, c.substring("/ordemdeservico/".length()), usuario);
        if (m.equals("POST") && c.startsWith("/teste") && c.endsWith("/many"))
            return resultadoDeTestes(familia(c.substring("/teste".length(), c.length() - "/many".length())), corpo(p));
        if (m.equals("POST") && c.equals("/downloaddeteste")) return downloadDeTeste(corpo(p), usuario);
        if (m.equals("GET") && c.equals("/cliente/mobile/fast")) {
            List<ObjectNode> clientes = new ArrayList<>();
            store.colecao("cliente").values().forEach(cliente -> clientes.add(clienteFast(cliente)));
            return json(store.listar(clientes, p.parametros));
        }
        if (m.equals("GET") && c.equals("/usuariodeempresa/fast")) return listar(p, "usuariodeempresa", StubServer::usuarioFast);

        String colecao = c.substring(1);
        boolean sequencia = colecao.startsWith("sequencia") && familia(colecao.substring("sequencia".length())) != null;
        if (COM_CRUD.contains(colecao) || sequencia) return crud(p, colecao);
        if (SO_LEITURA.contains(colecao) && m.equals("GET")) return listar(p, colecao, n -> n);
        throw new Erro(404, "Recurso não encontrado: " + m + " " + p.caminho);
    }

    private static ObjectNode corpo(Pedido p) throws IOException {
        JsonNode n = Store.JSON.readTree(p.corpo == null || p.corpo.isBlank() ? "{}" : p.corpo);
        if (!n.isObject()) throw new Erro(400, "Era esperado um objeto JSON.");
        return (ObjectNode) n;
    }

    private static Familia familia(String sufixo) {
        for (Familia f : FAMILIAS) if (f.sufixo.equals(sufixo)) return f;
        return null;
    }

    private static Familia familia(int codigo) {
        for (Familia f : FAMILIAS) if (f.codigo == codigo) return f;
        return null;
    }

    private Resposta listar(Pedido p, String colecao, java.util.function.Function<ObjectNode, ObjectNode> visao) throws IOException {
        ObjectNode resposta = store.listar(new ArrayList<>(store.colecao(colecao).values()), p.parametros);
        ArrayNode itens = Store.JSON.createArrayNode();
        for (JsonNode n : resposta.get("items")) itens.add(visao.apply((ObjectNode) n));
        resposta.set("items", itens);
        return json(resposta);
    }

    /** GET list / ?id=, POST (answers the new id), PUT, DELETE ?id= of one collection. */
    private Resposta crud(Pedido p, String colecao) throws IOException {
        switch (p.metodo) {
            case "GET":
                return listar(p, colecao, colecao.equals("usuariodeempresa") ? StubServer::usuarioSemSenha : n -> n);
            case "POST": {
                ObjectNode novo = corpo(p);
                long id = store.novoId(colecao);
                novo.put("id", id);
                preparar(colecao, novo, null);
                store.colecao(colecao).put(id, novo);
                return texto(Long.toString(id));
            }
            case "PUT": {
                ObjectNode item = corpo(p);
                ObjectNode antigo = store.get(colecao, item.path("id").asLong());
                if (antigo == null) throw new Erro(404, "Registro não encontrado: " + item.path("id").asText());
                preparar(colecao, item, antigo);
                store.alterar(colecao, item);
                return texto("");
            }
            case "DELETE": {
                long id = idDoParametro(p);
                ObjectNode antigo = store.get(colecao, id);
                if (antigo == null) throw new Erro(404, "Registro não encontrado: " + id);
                if (antigo.path("sequenciaNeos").asBoolean()) throw new Erro(400, "Sequências Neos não podem ser excluídas.");
                if (colecao.equals("ordemdeservico")) exigirSituacao(antigo, 1);
                store.excluir(colecao, id);
                return texto("");
            }
        }
        throw new Erro(405, "Método não suportado: " + p.metodo);
    }

    private static long idDoParametro(Pedido p) {
        try {
            return Long.parseLong(Store.primeiro(p.parametros, "id"));
        } catch (RuntimeException e) {
            throw new Erro(400, "Informe o id.");
        }
    }

    // ===================================================================== login

    private String chavePublicaPem() {
        String corpo = Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(chaves.getPublic().getEncoded());
        return "-----BEGIN PUBLIC KEY-----\n" + corpo + "\n-----END PUBLIC KEY-----\n";
    }

    /**
     * Body {"data": Base64 of RSA/PKCS#1 blocks, one per 64-character chunk of the LoginRequest JSON};
     * the token in the answer is encrypted with the AES-256-CBC key and IV the client sent.
     */
    private Resposta login(Pedido p) throws Exception {
        byte[] cifrado = Base64.getMimeDecoder().decode(corpo(p).path("data").asText());
        int bloco = ((RSAPublicKey) chaves.getPublic()).getModulus().bitLength() / 8;
        if (cifrado.length == 0 || cifrado.length % bloco != 0) throw new Erro(400, "Requisição de login inválida.");
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, chaves.getPrivate());
        ByteArrayOutputStream claro = new ByteArrayOutputStream();
        for (int i = 0; i < cifrado.length; i += bloco) claro.writeBytes(rsa.doFinal(cifrado, i, bloco));
        JsonNode pedido = Store.JSON.readTree(claro.toString(StandardCharsets.UTF_8));

        ObjectNode usuario = null;
        for (ObjectNode u : store.colecao("usuariodeempresa").values())
            if (u.path("nomeDeUsuario").asText().equalsIgnoreCase(pedido.path("nomeDeUsuario").asText())
                    && u.path("senha").asText().equals(pedido.path("senha").asText())) usuario = u;
        if (usuario == null) throw new Erro(400, "Usuário ou senha inválidos.");

        byte[] chave = Base64.getMimeDecoder().decode(pedido.path("symmetricKey").path("key").asText());
        byte[] iv = Base64.getMimeDecoder().decode(pedido.path("symmetricKey").path("iv").asText());
        if (chave.length != 32 || iv.length != 16) throw new Erro(400, "Chave simétrica inválida.");
        String token = UUID.randomUUID().toString();
        tokens.put(token, usuario.path("id").asLong());
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(chave, "AES"), new IvParameterSpec(iv));

        ObjectNode r = Store.JSON.createObjectNode();
        r.put("token", Base64.getEncoder().encodeToString(aes.doFinal(token.getBytes(StandardCharsets.UTF_8))));
        r.put("idDoUsuario", usuario.path("id").asLong());
        r.put("idDaPessoa", usuario.path("idDaPessoa").asLong());
        r.put("nomeDeUsuario", usuario.path("nomeDeUsuario").asText());
        r.putArray("rotinasAcessiveis");
        for (String campo : new String[]{"primeiroNome", "nomeDoMeio", "ultimoNome"}) r.set(campo, usuario.get(campo));
        r.put("nomeCompleto", usuario.path("nome").asText());
        r.putNull("foto");
        r.put("isUsuarioNeos", false);
        r.put("isUsuarioDeEmpresa", true);
        r.put("isUsuarioDeCliente", false);
        r.put("idioma", "pt-BR");
        r.put("responsavel", usuario.path("responsavel").asBoolean());
        r.put("executante", usuario.path("executante").asBoolean());
        return json(r);
    }

    /** Header Authorization must hold an issued token; a UserId header, when sent, must be its user. */
    private ObjectNode autenticar(Pedido p) {
        String token = p.cabecalhos.getOrDefault("authorization", "").replaceFirst("^Bearer\\s+", "").trim();
        Long id = tokens.get(token);
        String userId = p.cabecalhos.get("userid");
        if (id == null || (userId != null && !userId.trim().equals(id.toString())))
            throw new Erro(401, "Acesso não autorizado: faça o login.");
        return store.get("usuariodeempresa", id);
    }

    // ===================================================================== views and normalization

    private ObjectNode clienteFast(ObjectNode c) {
        ObjectNode f = Store.JSON.createObjectNode();
        f.put("id", c.path("id").asLong());
        f.put("nome", c.path("nomeCompletoOuRazaoSocial").asText(null));
        ArrayNode telefones = f.putArray("telefones");
        for (JsonNode t : c.path("telefones")) telefones.add(t.path("numeroComDDD").asText());
        for (String campo : new String[]{"nomeCompletoOuRazaoSocial", "apelidoOuNomeFantasia", "email", "cpfCnpj"}) f.set(campo, c.get(campo));
        f.set("enderecoPrincipalCompleto", c.get("enderecoCompleto"));
        // A list view: a blank nickname or trade name shows the full or company name instead.
        if (f.path("apelidoOuNomeFantasia").asText("").isBlank()) f.set("apelidoOuNomeFantasia", c.get("nomeCompletoOuRazaoSocial"));
        return f;
    }

    private static ObjectNode usuarioFast(ObjectNode u) {
        ObjectNode f = Store.JSON.createObjectNode();
        f.put("id", u.path("id").asLong());
        f.set("nome", u.get("nome"));
        f.set("nomeDeUsuario", u.get("nomeDeUsuario"));
        return f;
    }

    private static ObjectNode usuarioSemSenha(ObjectNode u) {
        ObjectNode copia = u.deepCopy();
        copia.remove("senha");
        return copia;
    }

    /** Completes references the seed gives as {"id": n} and counts the ids of OS items and results. */
    private void prepararSemente() {
        List<String> ordem = new ArrayList<>(List.of("cliente", "equipamentodecliente", "analisador"));
        for (Familia f : FAMILIAS) ordem.add(f.colecao());
        ordem.add("ordemdeservico");
        for (String colecao : ordem)
            for (ObjectNode n : store.colecao(colecao).values()) preparar(colecao, n, null);
        for (ObjectNode os : store.colecao("ordemdeservico").values())
            for (JsonNode item : os.path("itens")) {
                store.usarId("itemdeordemdeservico", item.path("id").asLong());
                store.usarId("resultado", item.path("resultado").path("id").asLong());
            }
    }

    private void preparar(String colecao, ObjectNode n, ObjectNode antigo) {
        if (colecao.equals("cliente")) prepararCliente(n);
        else if (colecao.equals("equipamentodecliente")) {
            ObjectNode cliente = store.get("cliente", n.path("cliente").path("id").asLong());
            if (cliente == null) throw new Erro(400, "Informe um cliente existente.");
            ObjectNode ref = Store.JSON.createObjectNode().put("id", cliente.path("id").asLong());
            for (String campo : new String[]{"nomeCompletoOuRazaoSocial", "apelidoOuNomeFantasia", "tipoDePessoa"}) ref.set(campo, cliente.get(campo));
            n.set("cliente", ref);
        } else if (colecao.equals("analisador")) {
            if (n.path("numeroDeSerie").asText("").isBlank()) throw new Erro(400, "Informe o número de série.");
            completar(n, "tipoDeEquipamento", "tipodeequipamento");
        } else if (colecao.equals("usuariodeempresa")) {
            if (antigo != null && !n.hasNonNull("senha")) n.set("senha", antigo.get("senha"));
        } else if (colecao.equals("ordemdeservico")) prepararOrdem(n, antigo);
        else if (colecao.startsWith("sequencia")) prepararGrupo(familia(colecao.substring("sequencia".length())), n, antigo);
    }

    /** Replaces field {"id": n} by a copy of the stored record of that id, when there is one. */
    private void completar(ObjectNode n, String campo, String colecao) {
        ObjectNode guardado = store.get(colecao, n.path(campo).path("id").asLong());
        if (guardado != null) n.set(campo, guardado.deepCopy());
    }

    private void prepararCliente(ObjectNode c) {
        boolean juridica = c.path("tipoDePessoa").path("id").asInt() == 2;
        c.set("tipoDePessoa", Store.JSON.createObjectNode().put("id", juridica ? 2 : 1).put("descricao", juridica ? "Juridica" : "Fisica"));
        c.set("nomeCompletoOuRazaoSocial", c.get(juridica ? "razaoSocial" : "nomeCompleto"));
        c.set("apelidoOuNomeFantasia", c.get(juridica ? "nomeFantasia" : "apelido"));
        c.set("cpfCnpj", c.get(juridica ? "cnpj" : "cpf"));
        if (c.path("nomeCompletoOuRazaoSocial").asText("").isBlank()) throw new Erro(400, "Informe o nome ou a razão social do cliente.");
        if (!c.hasNonNull("dataDeCadastro")) c.put("dataDeCadastro", System.currentTimeMillis());
        int i = 0;
        for (JsonNode t : c.withArray("telefones")) {
            ObjectNode tel = (ObjectNode) t;
            if (tel.path("id").asLong() == 0) tel.put("id", store.novoId("telefone"));
            tel.put("numeroComDDD", "(" + tel.path("ddd").asInt() + ")" + tel.path("numero").asText(""));
            c.put(++i == 1 ? "telefone1" : "telefone2", tel.path("numeroComDDD").asText());
        }
        c.putNull("enderecoCompleto");
        for (JsonNode e : c.withArray("enderecos")) {
            ObjectNode endereco = (ObjectNode) e;
            if (endereco.path("id").asLong() == 0) endereco.put("id", store.novoId("endereco"));
            endereco.put("idDaPessoa", c.path("id").asLong());
            JsonNode d = endereco.path("endereco");
            if (!d.isObject()) continue;
            List<String> partes = new ArrayList<>();
            for (String campo : new String[]{"logradouro", "numero", "complemento", "bairro"})
                if (!d.path(campo).asText("").isBlank()) partes.add(d.path(campo).asText());
            JsonNode cidade = d.path("cidade");
            // The state is named as the app's form lists it ("São Paulo - SP"), whatever name was sent.
            if (cidade.path("estado").isObject())
                for (String nome : ApplicationConstants.ARRAY_DE_ESTADOS)
                    if (nome.endsWith(" - " + cidade.path("estado").path("uf").asText())) ((ObjectNode) cidade.get("estado")).put("nome", nome.substring(0, nome.length() - 5));
            if (!cidade.path("nome").asText("").isBlank())
                partes.add(cidade.path("nome").asText() + (cidade.path("estado").path("uf").asText("").isBlank() ? "" : "/" + cidade.path("estado").path("uf").asText()));
            if (!d.path("cep").asText("").isBlank()) partes.add("CEP " + d.path("cep").asText());
            ((ObjectNode) d).put("enderecoCompleto", String.join(", ", partes));
            if (c.path("enderecoCompleto").isNull()) c.put("enderecoCompleto", String.join(", ", partes));
        }
    }

    private void prepararGrupo(Familia f, ObjectNode g, ObjectNode antigo) {
        if (antigo != null && antigo.path("sequenciaNeos").asBoolean()) throw new Erro(400, "Sequências Neos não podem ser alteradas.");
        if (g.path("nome").asText("").isBlank()) throw new Erro(400, "Informe o nome da sequência.");
        g.put("tipoDeSequencia", f.codigo);
        if (g.path("siglaDoTipoDeEquipamento").asText("").isBlank()) g.put("siglaDoTipoDeEquipamento", f.sigla);
        if (!g.path("situacao").isObject()) g.set("situacao", tipo(1, "Ativa"));
        if (!g.path("checkList").isArray()) g.putArray("checkList");
        if (!g.path("tiposDeEnsaio").isArray()) g.putArray("tiposDeEnsaio");
        if (!g.has("sequenciaNeos") || antigo != null) g.put("sequenciaNeos", antigo != null && antigo.path("sequenciaNeos").asBoolean());
        ArrayNode itens = g.path("itens").isArray() ? (ArrayNode) g.get("itens") : g.putArray("itens");
        long maior = 0;
        for (JsonNode i : itens) maior = Math.max(maior, i.path("id").asLong());
        for (JsonNode i : itens) if (i.path("id").asLong() == 0) ((ObjectNode) i).put("id", ++maior);
        g.put("quantidadeDeTestes", itens.size());
    }

    private void prepararOrdem(ObjectNode os, ObjectNode antigo) {
        if (antigo != null) {
            exigirSituacao(antigo, 1);
            os.set("situacao", antigo.get("situacao"));
        } else if (!os.path("situacao").isObject()) {
            os.set("situacao", tipo(1, "Cadastrada"));
        }
        if (!os.hasNonNull("dataDeAgendamento")) os.put("dataDeAgendamento", System.currentTimeMillis());
        ObjectNode cliente = store.get("cliente", os.path("cliente").path("id").asLong());
        if (cliente != null) {
            ObjectNode fast = clienteFast(cliente);
            os.set("cliente", fast);
            os.set("nomeDoCliente", fast.get("nomeCompletoOuRazaoSocial"));
            os.set("cpfCnpjDoCliente", fast.get("cpfCnpj"));
            os.set("telefoneDoCliente", fast.path("telefones").path(0));
            os.set("emailDoCliente", fast.get("email"));
            os.set("enderecoDoCliente", fast.get("enderecoPrincipalCompleto"));
        }
        for (String campo : new String[]{"usuarioResponsavel", "usuarioExecutor"}) {
            ObjectNode u = store.get("usuariodeempresa", os.path(campo).path("id").asLong());
            if (u != null) os.set(campo, usuarioFast(u));
        }
        JsonNode equipamento = os.path("equipamentoSobTeste");
        if (!equipamento.isObject()) {
            os.putObject("equipamentoSobTeste");
        } else if (!equipamento.has("numeroDeSerie")) {
            ObjectNode guardado = store.get("equipamentodecliente", equipamento.path("id").asLong());
            if (guardado == null) guardado = store.get("equipamentodeempresa", equipamento.path("id").asLong());
            if (guardado != null) os.set("equipamentoSobTeste", guardado.deepCopy());
        }
        ArrayNode itens = os.path("itens").isArray() ? (ArrayNode) os.get("itens") : os.putArray("itens");
        for (JsonNode i : itens) {
            ObjectNode item = (ObjectNode) i;
            if (item.path("id").asLong() == 0) item.put("id", store.novoId("itemdeordemdeservico"));
            Familia f = familia(item.path("sequencia").path("tipoDeSequencia").asInt());
            ObjectNode grupo = f == null ? null : store.get(f.colecao(), item.path("sequencia").path("id").asLong());
            if (grupo != null) {
                ObjectNode copia = grupo.deepCopy();
                copia.remove("itens");
                item.set("sequencia", copia);
            }
            completar(item, "tipoDeEquipamento", "tipodeequipamento");
            if (antigo != null) {
                JsonNode anterior = itemDaOrdem(antigo, item.path("id").asLong());
                item.set("resultado", anterior == null ? null : anterior.get("resultado"));
            }
        }
        os.put("offline", false);
    }

    private static ObjectNode tipo(int id, String descricao) {
        return Store.JSON.createObjectNode().put("id", id).put("descricao", descricao);
    }

    // ===================================================================== service orders

    private static JsonNode itemDaOrdem(JsonNode os, long idDoItem) {
        for (JsonNode item : os.path("itens")) if (item.path("id").asLong() == idDoItem) return item;
        return null;
    }

    /** The order holding the item, or an error. */
    private ObjectNode ordemDoItem(long idDoItem) {
        for (ObjectNode os : store.colecao("ordemdeservico").values())
            if (itemDaOrdem(os, idDoItem) != null) return os;
        throw new Erro(400, "Item de ordem de serviço não encontrado: " + idDoItem);
    }

    private ObjectNode ordem(long id) {
        ObjectNode os = store.get("ordemdeservico", id);
        if (os == null) throw new Erro(404, "Ordem de serviço não encontrada: " + id);
        return os;
    }

    private static void exigirSituacao(JsonNode os, int... situacoes) {
        int atual = os.path("situacao").path("id").asInt();
        for (int s : situacoes) if (s == atual) return;
        throw new Erro(400, "A ordem de serviço " + os.path("id").asText() + " está " + os.path("situacao").path("descricao").asText() + ".");
    }

    private static void exigirTexto(JsonNode n, String campo, String nome) {
        if (n.path(campo).asText("").isBlank()) throw new Erro(400, "Informe " + nome + ".");
    }

    private Resposta acaoDaOrdem(Pedido p, String acao, ObjectNode usuario) throws Exception {
        switch (p.metodo + " " + acao) {
            case "PUT iniciarexecucao": {
                ObjectNode pedido = corpo(p);
                ObjectNode os = ordem(pedido.path("idDaOrdemDeServico").asLong());
                exigirSituacao(os, 1);
                for (String campo : new String[]{"temperatura", "umidade", "localEnsaio"}) os.set(campo, pedido.get(campo));
                os.put("dataDeInicio", System.currentTimeMillis());
                return texto("");
            }
            case "PUT finalizarexecucao": {
                ObjectNode pedido = corpo(p);
                ObjectNode os = ordem(pedido.path("idDaOrdemDeServico").asLong());
                exigirSituacao(os, 1);
                exigirTexto(pedido, "temperatura", "a temperatura");
                exigirTexto(pedido, "umidade", "a umidade");
                exigirTexto(pedido, "localEnsaio", "o local do ensaio");
                if (os.path("itens").isEmpty()) throw new Erro(400, "A ordem de serviço não tem itens.");
                for (JsonNode item : os.path("itens"))
                    if (!item.path("resultado").isObject()) throw new Erro(400, "O item " + item.path("id").asText() + " ainda não foi ensaiado.");
                for (String campo : new String[]{"temperatura", "umidade", "localEnsaio", "observacao"}) os.set(campo, pedido.get(campo));
                os.put("dataDeExecucao", System.currentTimeMillis());
                os.set("situacao", tipo(2, "Executada"));
                return texto("");
            }
            case "PUT liberar": {
                ObjectNode os = ordem(corpo(p).path("id").asLong());
                exigirSituacao(os, 2);
                if (!usuario.path("responsavel").asBoolean()) throw new Erro(403, "Somente um responsável pode liberar a ordem de serviço.");
                os.set("situacao", tipo(3, "Liberada"));
                os.put("dataDeLiberacao", System.currentTimeMillis());
                os.set("usuarioQueLiberou", usuarioFast(usuario));
                return texto("");
            }
            case "PUT descartarexecucao": {
                ObjectNode pedido = corpo(p);
                long idDoItem = pedido.path("idDoTeste").asLong();
                ObjectNode os = ordemDoItem(idDoItem);
                exigirSituacao(os, 1);
                exigirTexto(pedido, "motivo", "o motivo do descarte");
                ObjectNode item = (ObjectNode) itemDaOrdem(os, idDoItem);
                if (!item.path("resultado").isObject()) throw new Erro(400, "O item " + idDoItem + " não tem ensaio para descartar.");
                for (Familia f : FAMILIAS)
                    store.colecao("teste" + f.sufixo).values().removeIf(t -> t.path("testGroup").asLong() == idDoItem);
                ObjectNode descarte = Store.JSON.createObjectNode().put("idDoItem", idDoItem).put("motivo", pedido.path("motivo").asText())
                        .put("data", System.currentTimeMillis()).put("idDoUsuario", usuario.path("id").asLong());
                descarte.set("resultadoDescartado", item.get("resultado"));
                store.inserir("descarte", descarte);
                item.putNull("resultado");
                return texto("");
            }
            case "GET dadosparaensaiooffline": {
                ObjectNode os = ordem(idDoParametro(p));
                exigirSituacao(os, 1);
                ObjectNode offline = Store.JSON.createObjectNode();
                offline.put("id", os.path("id").asLong());
                offline.set("ordemDeServico", os.deepCopy());
                for (Familia f : FAMILIAS) offline.putArray("sequencias" + f.chave);
                TreeSet<Long> incluidos = new TreeSet<>();
                for (JsonNode item : os.path("itens")) {
                    Familia f = familia(item.path("sequencia").path("tipoDeSequencia").asInt());
                    ObjectNode grupo = f == null ? null : store.get(f.colecao(), item.path("sequencia").path("id").asLong());
                    if (grupo != null && incluidos.add(grupo.path("id").asLong())) offline.withArray("sequencias" + f.chave).add(grupo.deepCopy());
                }
                ArrayNode analisadores = offline.putArray("analisadores");
                store.colecao("analisador").values().forEach(a -> analisadores.add(a.deepCopy()));
                for (String chave : new String[]{"ASE", "SMP", "SOP", "AVM", "AQT", "MMD", "JAU", "JAUMP", "SIM", "ABI", "APE", "SPK", "MDC"})
                    offline.putArray("testes" + chave);
                return json(offline);
            }
            case "PUT transmitirordemdeservicooffline": {
                ObjectNode pedido = corpo(p);
                // Checks every test first, so a bad one stores nothing.
                for (Familia f : FAMILIAS)
                    for (JsonNode t : pedido.path("testes" + f.chave())) exigirSituacao(ordemDoItem(t.path("testGroup").asLong()), 1);
                for (Familia f : FAMILIAS) {
                    Map<Long, List<JsonNode>> porItem = new HashMap<>();
                    for (JsonNode t : pedido.path("testes" + f.chave()))
                        porItem.computeIfAbsent(t.path("testGroup").asLong(), k -> new ArrayList<>()).add(t);
                    for (List<JsonNode> testes : porItem.values())
                        registrarResultado(f, testes, Store.JSON.createArrayNode(), null);
                }
                return texto("");
            }
            case "POST baixarrelatorio": {
                ObjectNode os = ordem(corpo(p).path("id").asLong());
                exigirSituacao(os, 2, 3);
                return texto(Base64.getEncoder().encodeToString(documento(os, "Relatorio de Ordem de Servico", "Relatorio")));
            }
            case "POST baixarcertificado": {
                ObjectNode os = ordem(corpo(p).path("id").asLong());
                exigirSituacao(os, 3);
                return texto(Base64.getEncoder().encodeToString(documento(os, "Certificado de Calibracao", "Certificado")));
            }
        }
        throw new Erro(404, "Recurso não encontrado: " + p.metodo + " " + p.caminho);
    }

    // ===================================================================== test results, downloads, files

    /** POST /teste<family>/many {testes[], checkList[], observacaoDoCheckList}: item found by testes[].testGroup. */
    private Resposta resultadoDeTestes(Familia f, ObjectNode pedido) throws IOException {
        if (f == null) throw new Erro(404, "Família de teste desconhecida.");
        List<JsonNode> testes = new ArrayList<>();
        pedido.path("testes").forEach(testes::add);
        if (testes.isEmpty()) throw new Erro(400, "Nenhum teste informado.");
        ArrayNode checkList = pedido.path("checkList").isArray() ? (ArrayNode) pedido.get("checkList") : Store.JSON.createArrayNode();
        return json(registrarResultado(f, testes, checkList, pedido.path("observacaoDoCheckList").asText(null)));
    }

    private ObjectNode registrarResultado(Familia f, List<JsonNode> testes, ArrayNode checkList, String observacao) {
        long idDoItem = testes.get(0).path("testGroup").asLong();
        ObjectNode os = ordemDoItem(idDoItem);
        exigirSituacao(os, 1);
        ObjectNode item = (ObjectNode) itemDaOrdem(os, idDoItem);
        if (item.path("sequencia").path("tipoDeSequencia").asInt() != f.codigo)
            throw new Erro(400, "Os testes " + f.chave + " não são da sequência do item " + idDoItem + ".");
        ObjectNode resultado = Store.JSON.createObjectNode();
        resultado.put("id", store.novoId("resultado"));
        resultado.set("situacao", tipo(3, "Executado"));
        long n = 0;
        for (JsonNode c : checkList) if (c.isObject() && c.path("id").asLong() == 0) ((ObjectNode) c).put("id", ++n);
        resultado.set("checkList", checkList);
        resultado.put("data", System.currentTimeMillis());
        resultado.put("observacaoDoCheckList", observacao);
        for (JsonNode t : testes) {
            ObjectNode teste = t.deepCopy();
            teste.put("idDoResultado", resultado.path("id").asLong());
            store.inserir("teste" + f.sufixo, teste);
        }
        List<String> linhas = new ArrayList<>(List.of(
                "Ordem de servico: " + os.path("id").asText() + "   Item: " + idDoItem,
                "Sequencia: " + item.path("sequencia").path("nome").asText() + " (" + f.chave + ")",
                "Testes registrados: " + testes.size()));
        for (JsonNode c : checkList)
            linhas.add("  " + c.path("itemDeCheckList").path("descricao").asText() + ": " + (c.path("ok").asBoolean() ? "OK" : "nao conforme"));
        if (observacao != null) linhas.add("Observacao: " + observacao);
        String nome = String.format("Resultado_%08d.pdf", resultado.path("id").asLong());
        long idDoArquivo = store.guardarArquivo(nome, "application/pdf", nome, pdf("Resultado de ensaio", linhas));
        resultado.set("arquivo", store.get("arquivo", idDoArquivo).deepCopy());
        item.set("resultado", resultado);
        return resultado;
    }

    private Resposta downloadDeTeste(ObjectNode d, ObjectNode usuario) {
        if (!d.path("analisador").isObject()) throw new Erro(400, "Informe o analisador.");
        if (!d.path("situacao").isObject()) d.set("situacao", tipo(1, "Cadastrado"));
        d.put("idDoUsuario", usuario.path("id").asLong());
        d.put("dataDeCadastro", System.currentTimeMillis());
        return texto(Long.toString(store.inserir("downloaddeteste", d)));
    }

    /** info/{id} (Arquivo JSON), {id} (content), download/{nome} (content). */
    private Resposta arquivo(String resto) throws IOException {
        ObjectNode arquivo = null;
        if (resto.startsWith("download/")) {
            String nome = resto.substring("download/".length());
            for (ObjectNode a : store.colecao("arquivo").values()) if (a.path("nome").asText().equals(nome)) arquivo = a;
        } else {
            try {
                arquivo = store.get("arquivo", Long.parseLong(resto.replaceFirst("^info/", "")));
            } catch (NumberFormatException ignored) {
            }
        }
        if (arquivo == null) throw new Erro(404, "Arquivo não encontrado: " + resto);
        if (resto.startsWith("info/")) return json(arquivo);
        return new Resposta(200, arquivo.path("tipo").asText("application/octet-stream"), store.conteudoDosArquivos.get(arquivo.path("id").asLong()));
    }

    private Resposta sequenciaFast(Pedido p) throws IOException {
        if (p.metodo.equals("DELETE")) {
            long id = idDoParametro(p);
            for (Familia f : FAMILIAS) {
                ObjectNode g = store.get(f.colecao(), id);
                if (g == null) continue;
                if (g.path("sequenciaNeos").asBoolean()) throw new Erro(400, "Sequências Neos não podem ser excluídas.");
                store.excluir(f.colecao(), id);
                return texto("");
            }
            throw new Erro(404, "Sequência não encontrada: " + id);
        }
        if (!p.metodo.equals("GET")) throw new Erro(405, "Método não suportado: " + p.metodo);
        List<ObjectNode> todas = new ArrayList<>();
        for (Familia f : FAMILIAS)
            for (ObjectNode g : store.colecao(f.colecao()).values()) {
                ObjectNode s = Store.JSON.createObjectNode().put("id", g.path("id").asLong());
                s.set("nome", g.get("nome"));
                s.put("tipo", f.chave).put("tipoDeSequencia", f.codigo).put("quantidadeDeTestes", g.path("itens").size());
                todas.add(s);
            }
        return json(store.listar(todas, p.parametros));
    }

    // ===================================================================== PDF

    /** Report or certificate of an order, also kept as a file under /file. */
    private byte[] documento(ObjectNode os, String titulo, String prefixo) {
        List<String> l = new ArrayList<>();
        l.add(store.parametros.path("empresa").path("nome").asText());
        l.add("Ordem de servico: " + String.format("%08d", os.path("id").asLong()) + "   Situacao: " + os.path("situacao").path("descricao").asText());
        l.add("Cliente: " + os.path("nomeDoCliente").asText("") + "   CPF/CNPJ: " + os.path("cpfCnpjDoCliente").asText(""));
        l.add("Endereco: " + os.path("enderecoDoCliente").asText(""));
        JsonNode e = os.path("equipamentoSobTeste");
        l.add("Equipamento: " + e.path("tipoDeEquipamento").asText("") + " " + e.path("fabricante").asText("") + " " + e.path("modelo").asText("")
                + "   Serie: " + e.path("numeroDeSerie").asText("") + "   Patrimonio: " + e.path("numeroDePatrimonio").asText(""));
        l.add("Agendamento: " + data(os.path("dataDeAgendamento")) + "   Execucao: " + data(os.path("dataDeExecucao")));
        l.add("Responsavel: " + os.path("usuarioResponsavel").path("nome").asText("") + "   Executor: " + os.path("usuarioExecutor").path("nome").asText(""));
        l.add("Condicoes: temperatura " + os.path("temperatura").asText("") + " C, umidade " + os.path("umidade").asText("") + " %, local " + os.path("localEnsaio").asText(""));
        l.add("");
        l.add("Itens:");
        for (JsonNode item : os.path("itens")) {
            long registrados = 0;
            for (Familia f : FAMILIAS)
                registrados += store.colecao("teste" + f.sufixo).values().stream().filter(t -> t.path("testGroup").asLong() == item.path("id").asLong()).count();
            JsonNode r = item.path("resultado");
            l.add("  " + item.path("id").asText() + ". " + item.path("sequencia").path("nome").asText() + " - " + item.path("tipoDeEquipamento").path("nome").asText());
            l.add("     " + (r.isObject() ? r.path("situacao").path("descricao").asText() + " em " + data(r.path("data")) : "Sem ensaio") + "   Testes registrados: " + registrados);
        }
        if (!os.path("observacao").asText("").isBlank()) l.add("Observacao: " + os.path("observacao").asText());
        if (os.path("situacao").path("id").asInt() == 3)
            l.add("Liberada em " + data(os.path("dataDeLiberacao")) + " por " + os.path("usuarioQueLiberou").path("nome").asText(os.path("usuarioResponsavel").path("nome").asText("")));
        byte[] pdf = pdf(titulo, l);
        String nome = String.format("%s_%08d.pdf", prefixo, os.path("id").asLong());
        store.guardarArquivo(nome, "application/pdf", titulo + " " + os.path("id").asText(), pdf);
        return pdf;
    }

    private static String data(JsonNode n) {
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        if (n.isNumber()) return formato.format(new Date(n.asLong()));
        try {
            return formato.format(Date.from(java.time.OffsetDateTime.parse(n.asText()).toInstant()));
        } catch (RuntimeException e) {
            return n.asText("");
        }
    }

    /** A plain one-page PDF (Helvetica, WinAnsi) with a title and up to 55 lines. */
    static byte[] pdf(String titulo, List<String> linhas) {
        // Only the first 55 lines are written, all on one page with no wrapping or further pages.
        // getBytes with ISO-8859-1 turns any character outside Latin-1 into '?'.
        StringBuilder c = new StringBuilder("BT /F1 14 Tf 50 790 Td (" + escapar(titulo) + ") Tj /F1 10 Tf 0 -26 Td 14 TL\n");
        for (String linha : linhas.subList(0, Math.min(55, linhas.size()))) c.append('(').append(escapar(linha)).append(") Tj T*\n");
        c.append("ET\n");
        byte[] conteudo = c.toString().getBytes(StandardCharsets.ISO_8859_1);
        String[] objetos = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + conteudo.length + " >>\nstream\n"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objetos.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            out.writeBytes(((i + 1) + " 0 obj\n" + objetos[i]).getBytes(StandardCharsets.ISO_8859_1));
            if (i == 4) out.writeBytes(conteudo);
            out.writeBytes((i == 4 ? "endstream\nendobj\n" : "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        int inicioDoXref = out.size();
        out.writeBytes((xref + "trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n" + inicioDoXref + "\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
        return out.toByteArray();
    }

    private static String escapar(String s) {
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }
}
