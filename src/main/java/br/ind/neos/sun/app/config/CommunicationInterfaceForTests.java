package br.ind.neos.sun.app.config;

import androidx.lifecycle.MutableLiveData;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.ICommunicationInterface;
import br.ind.neos.sun.devices.IDeviceReader;
import br.ind.neos.sun.devices.ThreadHandler;
import br.ind.neos.sun.devices.abi.DispositivoABI;
import br.ind.neos.sun.devices.ape.DispositivoAPE;
import br.ind.neos.sun.devices.ase.DispositivoASE;
import br.ind.neos.sun.devices.avm.DispositivoAVM;
import br.ind.neos.sun.devices.jau.DispositivoJAU;
import br.ind.neos.sun.devices.jaump.DispositivoJAUMP;
import br.ind.neos.sun.devices.mdc.DispositivoMDC;
import br.ind.neos.sun.devices.sim.DispositivoSIM;
import br.ind.neos.sun.devices.smp.DispositivoSMP;
import br.ind.neos.sun.devices.sop.DispositivoSOP;
import br.ind.neos.sun.devices.spk.DispositivoSPK;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Link simulado do modo de testes (configuração ConexaoParaSimulacao = "T"): lista analisadores
 * simulados e responde, como o analisador responderia, aos quadros que os Dispositivo* enviam.
 * As respostas chegam assíncronas aos leitores registrados, num quadro 02 LEN dados CHK 03 igual
 * ao de DeviceBase.sendCommand.
 *
 * Os números de série são os dos analisadores do servidor substituto (stubs/seed.json), de modo
 * que os caracteres 7 a 17 do nome ("ASE100_ASE10000001") achem o analisador em /analisador.
 */
public class CommunicationInterfaceForTests implements ICommunicationInterface {

    // modelo, número de série, código do produto (DeviceId)
    private static final Object[][] ANALISADORES = {
            {"ABI100", "ABI10000001", 80},
            {"APE100", "APE10000001", 49},
            {"ASE100", "ASE10000001", 144},
            {"AVM100", "AVM10000001", 160},
            {"JAU130", "JAU13000001", 19},
            {"JAU200", "JAU20000001", 20},
            {"MDC100", "MDC10000001", 209},
            {"SIM110", "SIM11000001", 65},
            {"SIM300", "SIM30000001", 67},
            {"SMP100", "SMP10000001", 96},
            {"SOP100", "SOP10000001", 128},
            {"SPK100", "SPK10000001", 208},
    };

    /** Posições de memória 0 a 2 guardam um teste; as seguintes estão vazias (fim da memória). */
    private static final int TESTES_GRAVADOS = 3;
    /**
     * Each name is written from byte 67 of a table reply, so it has room for 16 characters before
     * the fixed bytes at 83.
     */
    private static final String[] SENSORES = {"Nellcor", "Masimo", "Philips"};

    public MutableLiveData<Boolean> deviceIsConnected = new MutableLiveData<>(false);
    public MutableLiveData<List<BluetoothDeviceForTests>> bluetoothDeviceList = new MutableLiveData<>();
    public MutableLiveData<List<UsbDeviceForTests>> usbDeviceList = new MutableLiveData<>();

    private final boolean usb;
    /**
     * Copy-on-write, so readers can register or leave while the executor thread walks the list to
     * deliver.
     */
    private final List<IDeviceReader> leitores = new CopyOnWriteArrayList<>();
    /**
     * One thread runs every reply in the order scheduled, so the 30 ms sleep in entregar also
     * holds back the next queued reply. It is a daemon thread, so a pending reply does not keep
     * the process alive.
     */
    private final ScheduledExecutorService analisador = Executors.newSingleThreadScheduledExecutor(acao -> {
        Thread thread = new Thread(acao, "CommunicationInterfaceForTests");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Written and read both on the caller's thread and on the executor thread.
     */
    private volatile boolean buscando;
    private volatile boolean conectado;
    // Analisador do outro lado do link
    private String modelo;
    private String numeroDeSerie;
    private int codigoDoProduto;
    // Referência do último ensaio de fuga do ASE, repetida quando ele é reiniciado
    private int referenciaDeFuga;

    /**
     * @param transporte "Bluetooth" (conecta em open) ou "USB" (conecta ao ler os dispositivos e
     *                   fala como o analisador da família de quem se registra)
     */
    public CommunicationInterfaceForTests(String transporte) {
        usb = "USB".equalsIgnoreCase(transporte);
    }

    public boolean isScanning() {
        return buscando;
    }

    /** Lista, depois de uma breve busca, os analisadores cujo nome começa com o prefixo. */
    public void startScanning(String prefixo) {
        // Stays true until the scheduled listing runs, 300 ms later.
        buscando = true;
        analisador.schedule(() -> {
            List<BluetoothDeviceForTests> encontrados = new ArrayList<>();
            for (Object[] a : ANALISADORES) {
                BluetoothDeviceForTests dispositivo = new BluetoothDeviceForTests((String) a[0], (String) a[1], (int) a[2]);
                // A null prefix lists all twelve entries; names look like "ASE100_ASE10000001".
                if (prefixo == null || dispositivo.getName().startsWith(prefixo))
                    encontrados.add(dispositivo);
            }
            buscando = false;
            bluetoothDeviceList.postValue(encontrados);
        }, 300, TimeUnit.MILLISECONDS);
    }

    /** Lista os analisadores USB com o código de produto pedido (todos se nulo ou menor que 1). */
    public void readDevices(Integer deviceId) {
        // Runs at once on the caller's thread. A null, zero or negative deviceId matches every
        // entry.
        List<UsbDeviceForTests> encontrados = new ArrayList<>();
        for (Object[] a : ANALISADORES) {
            if (deviceId == null || deviceId < 1 || deviceId == (int) a[2])
                encontrados.add(new UsbDeviceForTests(this, (String) a[0], (String) a[1], (int) a[2]));
        }
        // The first match becomes the connected analyzer. With no match, the previous connection,
        // if any, stays.
        if (!encontrados.isEmpty()) {
            UsbDeviceForTests primeiro = encontrados.get(0);
            conectar(primeiro.deviceModel, primeiro.deviceSerialNumber, primeiro.deviceID);
        }
        usbDeviceList.postValue(encontrados);
    }

    @Override
    public void setContext(Object context) {
        // O link simulado não usa o contexto.
    }

    @Override
    public void open(Object parameter) {
        // Only a BluetoothDeviceForTests opens the link; any other parameter leaves it as it was.
        // Readers registered before this get the identity frames here, because registerReader only
        // announces when already connected.
        if (parameter instanceof BluetoothDeviceForTests) {
            BluetoothDeviceForTests dispositivo = (BluetoothDeviceForTests) parameter;
            conectar(dispositivo.modelo, dispositivo.numeroDeSerie, dispositivo.deviceID);
            for (IDeviceReader leitor : leitores)
                anunciarIdentidade(leitor);
        }
    }

    private void conectar(String modelo, String numeroDeSerie, int codigoDoProduto) {
        this.modelo = modelo;
        this.numeroDeSerie = numeroDeSerie;
        this.codigoDoProduto = codigoDoProduto;
        conectado = true;
        // postValue works from any thread; observers see the change later, on the main thread.
        deviceIsConnected.postValue(true);
    }

    @Override
    public void close() {
        // False is posted only on the change from connected to closed, so a second close posts
        // nothing.
        if (conectado) {
            conectado = false;
            deviceIsConnected.postValue(false);
        }
    }

    @Override
    public boolean isActive() {
        return conectado;
    }

    @Override
    public boolean isDeviceConnected() {
        return conectado;
    }

    @Override
    public void registerReader(IDeviceReader reader) {
        // A reader already in the list is ignored, so it is never announced to twice.
        if (leitores.contains(reader))
            return;
        leitores.add(reader);
        // In USB mode the link first switches to an analyzer of the reader's family, so the
        // identity announced next is that family's.
        if (usb)
            plugarAnalisadorDaFamilia(familiaDoLeitor(reader));
        if (conectado)
            anunciarIdentidade(reader);
    }

    @Override
    public void unregisterReader(IDeviceReader reader) {
        leitores.remove(reader);
    }

    /**
     * Recebe um ou mais quadros 02 LEN dados CHK 03. Os pedidos vazios (DeviceProtocol) não levam
     * nada ao analisador.
     */
    @Override
    public int sendData(byte[] command) {
        int i = 0;
        // Walks back-to-back frames and stops at a byte that is not 0x02, at a truncated frame, or
        // when disconnected. The checksum and closing 03 are skipped unread. E.g. 02 01 66 66 03
        // 02 00 00 03 schedules [0x66] and then an empty command, which responder drops.
        while (conectado && i + 3 < command.length && command[i] == 0x02) {
            int tamanho = command[i + 1] & 0xFF;
            if (i + tamanho + 4 > command.length)
                break;
            int[] dados = new int[tamanho];
            for (int j = 0; j < tamanho; j++)
                dados[j] = command[i + 2 + j] & 0xFF;
            analisador.schedule(() -> responder(dados), 50, TimeUnit.MILLISECONDS);
            i += tamanho + 4;
        }
        // The whole buffer is reported as sent, even when nothing was parsed or the link is
        // closed.
        return command.length;
    }

    private void plugarAnalisadorDaFamilia(String familia) {
        // Keeps the current analyzer when it is already of that family. A reader of no known
        // family changes nothing.
        if (familia == null || (conectado && modelo.startsWith(familia)))
            return;
        List<UsbDeviceForTests> lidos = usbDeviceList.getValue();
        for (Object[] a : ANALISADORES) {
            // With no USB list read yet, or an empty one, every entry is a candidate; otherwise
            // only entries whose product code was listed. The first candidate in ANALISADORES
            // order wins, so a JAU reader gets the JAU130 unless only the JAU200 was listed. With
            // no candidate the link is unchanged.
            boolean listado = lidos == null || lidos.isEmpty();
            for (int i = 0; !listado && i < lidos.size(); i++)
                listado = lidos.get(i).deviceID == (int) a[2];
            if (listado && ((String) a[0]).startsWith(familia)) {
                conectar((String) a[0], (String) a[1], (int) a[2]);
                return;
            }
        }
    }

    private static String familiaDoLeitor(IDeviceReader leitor) {
        if (leitor instanceof DispositivoABI) return "ABI";
        if (leitor instanceof DispositivoAPE) return "APE";
        if (leitor instanceof DispositivoASE) return "ASE";
        if (leitor instanceof DispositivoAVM) return "AVM";
        if (leitor instanceof DispositivoJAU || leitor instanceof DispositivoJAUMP) return "JAU";
        if (leitor instanceof DispositivoMDC) return "MDC";
        if (leitor instanceof DispositivoSIM) return "SIM";
        if (leitor instanceof DispositivoSOP) return "SOP";
        if (leitor instanceof DispositivoSMP) return "SMP";
        if (leitor instanceof DispositivoSPK) return "SPK";
        return null;
    }

    //region Analisador simulado

    /**
     * Os quadros que DeviceBase.genericCommand lê (produto, firmware, linhas 0, 1 e 4 da EEPROM),
     * sem pedido, pouco depois do registro: o Ensaio zera os campos logo após conectar
     * (DeviceProtocol.requestDeviceData), e os 7 campos ficam preenchidos depois disso.
     */
    private void anunciarIdentidade(IDeviceReader leitor) {
        // Runs 200 ms later, so codigoDoProduto and numeroDeSerie are those connected at that
        // moment, not at the call.
        analisador.schedule(() -> {
            int[] pcb = linhaDaEEPROM(0, "90000000001");
            // Byte 16 lies past the digit bytes 2 to 12.
            pcb[16] = 3; // versão do hardware
            entregar(leitor, quadro(111, codigoDoProduto, 1, 0, 0));
            entregar(leitor, quadro(97, 2, 10));
            entregar(leitor, quadro(pcb));
            entregar(leitor, quadro(linhaDaEEPROM(1, numeroDeSerie)));
            entregar(leitor, quadro(linhaDaEEPROM(4, "10012025")));
        }, 200, TimeUnit.MILLISECONDS);
    }

    private static int[] linhaDaEEPROM(int linha, String digitos) {
        int[] dados = new int[18];
        // Line frame: 144, the line number, up to 11 digits at bytes 2 to 12, then zeros. Extra
        // digits are dropped, and letters, as in the serial numbers, become getNumericValue's 10
        // to 35.
        dados[0] = 144;
        dados[1] = linha;
        // Como DeviceProtocol grava: um dígito por byte
        for (int i = 0; i < digitos.length() && i < 11; i++)
            dados[i + 2] = Character.getNumericValue(digitos.charAt(i));
        return dados;
    }

    private void responder(int[] comando) {
        // Drops the empty commands sendData passes on, and replies that fall due after close.
        // modelo is always set while conectado is true.
        if (!conectado || comando.length == 0)
            return;
        String familia = modelo.substring(0, 3);
        // A 0x66 with two position bytes reads memory for every family but SOP. An SOP 0x66 falls
        // to the sensor-table handler, which ignores it.
        if (comando[0] == 0x66 && comando.length == 3 && !familia.equals("SOP")) {
            responderPosicaoDeMemoria(familia, (comando[1] << 8) + comando[2]);
            return;
        }
        // SIM and MDC, and unknown command codes in each handler, get no reply.
        switch (familia) {
            case "ASE": responderASE(comando); break;
            case "ABI": responderABI(comando); break;
            case "APE": responderAPE(comando); break;
            case "AVM": responderAVM(comando); break;
            case "JAU": responderJAU(comando); break;
            case "SOP":
            case "SMP":
            case "SPK": responderTabelaDeSensores(comando); break;
            // SIM e MDC só recebem a configuração: o resultado vem do operador.
        }
    }

    /**
     * Terra 0,050 Ω; isolação 500,0 MΩ; fuga manual 0,5; fuga por norma igual à referência pedida;
     * rede 127,0 V (a das sequências do servidor) e 1,00 A. A resposta tem o código do comando.
     */
    private void responderASE(int[] c) {
        int[] r = new int[50];
        // Every ASE reply echoes the command code in byte 0; unknown codes send nothing.
        r[0] = c[0];
        switch (c[0]) {
            case 0x80:
                r[13] = c[1];
                // 50 reads as 0,050 Ω; byte 1 of the command is echoed in byte 13.
                poe(r, 14, 2, 50);
                break;
            case 0x81:
                // 1270 and 100 read as 127,0 V and 1,00 A.
                poe(r, 13, 2, 1270);
                poe(r, 15, 2, 100);
                break;
            case 0x82:
                r[13] = c[1];
                poe(r, 14, 2, 5000); // firmware 2.10: décimos
                break;
            case 0x83:
                poe(r, 14, 4, 5);
                break;
            case 0x84:
                if (c.length == 7) {
                    // A 7-byte command sets the reference from bytes 3-4. The reply is reference ×
                    // 10 in 4 bytes (reference 5 gives 50). Other lengths with byte 1 nonzero
                    // repeat the last reference, which is 0 before any was set.
                    referenciaDeFuga = (c[3] << 8) + c[4];
                } else if (c[1] == 0) {
                    // Continuar a medição: uma leitura por ensaio, então o fim
                    entregar(quadro(132, 2));
                    return;
                }
                poe(r, 14, 4, referenciaDeFuga * 10);
                break;
            default:
                return;
        }
        entregar(quadro(r));
    }

    /** Potência de 50 W na carga pedida (corrente e tensão calculadas da carga). */
    private void responderABI(int[] c) {
        if (c[0] != 0x80 && c[0] != 0x81)
            return;
        // The load is in bytes 3-4 of 0x80 and bytes 5-6 of 0x81; zero is taken as 100 Ω.
        int carga = c[0] == 0x80 ? (c[3] << 8) + c[4] : (c[5] << 8) + c[6];
        double ohms = carga > 0 ? carga : 100;
        // 0x66 with 0x41 bytes is one of the sizes DispositivoABI lets through.
        int[] r = new int[0x41];
        r[0] = 0x66;
        if (c[0] == 0x80) {
            poe(r, 13, 4, 50000);
            // Current = sqrt(50/R) × 1000 and voltage = sqrt(50·R) × 10. E.g. 200 Ω gives 500 and
            // 1000.
            poe(r, 17, 2, (int) Math.round(Math.sqrt(50 / ohms) * 1000));
            poe(r, 19, 2, (int) Math.round(Math.sqrt(50 * ohms) * 10));
        } else {
            poe(r, 25, 2, 1); // 0,1 de fuga
        }
        entregar(quadro(r));
    }

    /** Vazamento de 0,1 mmHg/min na pressão inicial pedida; manômetro e histerese são do operador. */
    private void responderAPE(int[] c) {
        if (c[0] != 0x7D)
            return;
        int[] r = new int[6];
        r[0] = 0x69;
        // Bytes 1-2 of the request are echoed back.
        r[1] = c[1];
        r[2] = c[2];
        poe(r, 4, 2, 1000);
        entregar(quadro(r));
    }

    /** Testes de norma medem exatamente as referências do comando; o manual lê 500,000; FiO2 21,0%. */
    private void responderAVM(int[] c) {
        int[] r;
        switch (c[0]) {
            case 0x80:
                r = new int[5];
                poe(r, 1, 4, 500000);
                break;
            case 0x81:
            case 0x82:
                boolean volume = c[0] == 0x81;
                // 0x81 carries reference 1 in bytes 1-2, reference 3 in 3-4 and reference 2 in
                // byte 5. 0x82 carries 1 in byte 1, 3 in 2-3 and 2 in byte 4. The reply scales
                // them by 100, 1000 and 10, e.g. 500, 20, 5 give 50000, 20000 and 50.
                int referencia1 = volume ? (c[1] << 8) + c[2] : c[1];
                int referencia3 = volume ? (c[3] << 8) + c[4] : (c[2] << 8) + c[3];
                int referencia2 = volume ? c[5] : c[4];
                r = new int[9];
                poe(r, 1, 3, referencia1 * 100);
                poe(r, 4, 3, referencia2 * 1000);
                poe(r, 7, 2, referencia3 * 10);
                break;
            case 0x83:
                r = new int[7];
                poe(r, 1, 4, 21000);
                poe(r, 5, 2, 1000);
                break;
            default:
                return;
        }
        // Set after the switch, because each case sizes its own array.
        r[0] = c[0];
        entregar(quadro(r));
    }

    /**
     * Desfibrilador ('t' com carga): 50 J na escala até 50 J, senão 200 J; marca-passo: 70 ppm, 1,0 ms, 5,0 V,
     * sensibilidade 2,0 mV, PRP 300 ms e SRP 250 ms. ECG, respiração e apneia são do operador.
     */
    private void responderJAU(int[] c) {
        int[] r;
        switch (c[0]) {
            case 't':
                // Sem carga é a configuração do ECG (JAU130): o sinal vai ao monitor, sem resposta
                if ((c[4] << 8) + c[5] == 0)
                    return;
                // Product code 19 takes the reply that is two bytes shorter.
                boolean jau130 = codigoDoProduto == 19;
                r = new int[jau130 ? 14 : 16];
                r[0] = 'c';
                // Byte 3 = 0x80 picks the 50 J scale; the energy goes out × 10, as 500 or 2000.
                poe(r, 1, 2, (c[3] == 0x80 ? 50 : 200) * 10);
                poe(r, 3, 2, 15000);
                poe(r, 5, 2, 300);
                poe(r, 7, 2, 50);
                r[11] = 1;
                // For the JAU130 this 500 lands on bytes 11-12 and overwrites r[11], whose value
                // is also 1 (500 = 0x01F4).
                poe(r, jau130 ? 11 : 12, 2, 500);
                break;
            case 0x80:
                r = new int[51];
                r[0] = 105;
                poe(r, 3, 2, 28000);
                poe(r, 5, 2, 700);
                poe(r, 7, 2, 10);
                poe(r, 9, 2, 50);
                poe(r, 11, 2, 100);
                poe(r, 13, 2, 1);
                break;
            case 0x81:
                r = new int[10];
                r[0] = 106;
                poe(r, 3, 2, 2000);
                r[5] = 1;
                poe(r, 6, 2, 1);
                poe(r, 8, 2, 300);
                break;
            case 0x82:
                r = new int[12];
                r[0] = 109;
                poe(r, 3, 2, 300);
                poe(r, 5, 2, 250);
                r[7] = 1;
                poe(r, 8, 2, 2800);
                poe(r, 10, 2, 1);
                break;
            default:
                return;
        }
        entregar(quadro(r));
    }

    /** SOP, SMP e SPK: quantidade de tabelas R (0x8C) e cada tabela pelo índice (0x5E). */
    private void responderTabelaDeSensores(int[] c) {
        if (c[0] == 0x8C) {
            // The count goes out as two bytes: 0, 3.
            entregar(quadro(0x8C, 0, SENSORES.length));
        } else if (c[0] == 0x5E && c.length == 3) {
            // Two-byte index; an index past the three names gets no reply.
            int indice = (c[1] << 8) + c[2];
            if (indice >= SENSORES.length)
                return;
            int[] r = new int[87];
            r[0] = 0x5E;
            r[1] = c[1];
            r[2] = c[2];
            for (int i = 0; i < 16; i++)
                poe(r, 3 + 4 * i, 4, 5000 - 200 * i + 50 * indice);
            String nome = SENSORES[indice];
            for (int i = 0; i < nome.length(); i++)
                r[67 + i] = nome.charAt(i);
            r[83] = r[84] = r[85] = 100;
            r[86] = 1;
            entregar(quadro(r));
        }
    }

    /**
     * Registro de 51 bytes da posição (posição nos bytes 1-2, grupo 4-5, segundo 6, minuto 7,
     * hora 8, dia 10, mês 11, ano 12, o resto conforme o Ensaio da família), ou [0x66, posição]
     * quando a posição está vazia. O EnsaioASE só avança com 51 bytes: a posição vazia vai como
     * registro de tipo 0, que não vira teste. O DispositivoABI deixa passar 0x66 só com 0x32 ou 0x41
     * bytes e 0x69 com 0x33, e o EnsaioABI lê o registro de 0x33 bytes sem conferir o código:
     * o registro do ABI vai como 0x69 e a posição vazia como 0x66 de 0x32 bytes.
     */
    private void responderPosicaoDeMemoria(String familia, int posicao) {
        // Positions TESTES_GRAVADOS and up are empty. ABI gets 0x32 bytes, the other families get
        // 3 bytes, and ASE gets the 51-byte type-0 record below.
        if (posicao >= TESTES_GRAVADOS && !familia.equals("ASE")) {
            int[] vazia = new int[familia.equals("ABI") ? 0x32 : 3];
            vazia[0] = 0x66;
            poe(vazia, 1, 2, posicao);
            entregar(quadro(vazia));
            return;
        }
        int[] r = new int[51];
        r[0] = familia.equals("ABI") ? 0x69 : 0x66;
        if (posicao >= TESTES_GRAVADOS) {
            poe(r, 1, 2, posicao);
            entregar(quadro(r));
            return;
        }
        poe(r, 1, 2, posicao);
        poe(r, 4, 2, 1);
        // The minute is 30 + position, so the three records differ.
        r[7] = 30 + posicao;
        r[8] = 10;
        r[10] = 15;
        r[11] = 1;
        r[12] = 25;
        // The arrays below are indexed by position and hold 3 entries, so they must grow with
        // TESTES_GRAVADOS.
        switch (familia) {
            case "ASE":
                // terra 0,050 Ω; fuga por norma 5,0; rede 220,0 V e 1,00 A
                r[3] = new int[]{1, 2, 4}[posicao];
                r[14] = 1;
                if (posicao == 0) {
                    r[15] = 2;
                    poe(r, 16, 2, 50);
                } else if (posicao == 1) {
                    r[15] = 1;
                    poe(r, 16, 4, 50);
                } else {
                    poe(r, 15, 2, 2200);
                    poe(r, 17, 2, 100);
                }
                break;
            case "ABI":
                // potência de 50 W no modo 1
                poe(r, 15, 4, 50000);
                r[30] = 1;
                poe(r, 32, 2, 50);
                r[34] = posicao;
                break;
            case "APE":
                // manômetro 100,0; vazamento 0,5 em 60 s; histerese 200,0
                r[33] = posicao;
                if (posicao == 1) {
                    poe(r, 15, 2, 60);
                    poe(r, 17, 2, 5);
                } else {
                    poe(r, 29, 4, posicao == 0 ? 1000 : 2000);
                }
                break;
            case "JAU":
                // disparo de 200 J (lido também como registro tipo 4 do marca-passo)
                r[3] = 4;
                r[16] = 1;
                poe(r, 18, 2, 2000);
                poe(r, 20, 2, 2000);
                poe(r, 22, 2, 100);
                poe(r, 24, 2, 500);
                r[34] = posicao + 1;
                break;
            case "SMP":
            case "SPK":
                // vazamento 2,0 (limite 5,0) a 200 mmHg por 60 s; manômetro 100,0; pressão estática 200,0
                r[3] = posicao;
                r[13] = new int[]{9, 11, 10}[posicao];
                poe(r, 14, 2, posicao == 1 ? 100 : 200);
                if (posicao == 0) {
                    poe(r, 16, 2, 60);
                    poe(r, 18, 2, 50);
                }
                poe(r, 20, 2, new int[]{20, 1000, 2000}[posicao]);
                break;
            // SIM and MDC get no record for a stored position, though their empty positions are
            // answered above.
            default:
                return;
        }
        entregar(quadro(r));
    }

    /**
     * Grava o valor em big-endian nos bytes a partir de inicio, como os Ensaio o leem: todos os
     * bytes com sinal menos o último, p. ex. ((byte) b0 << 16) + ((byte) b1 << 8) + b2.
     */
    private static void poe(int[] dados, int inicio, int bytes, int valor) {
        // Carries a borrow upward whenever a byte reads negative as signed. 50000 in 4 bytes
        // becomes 00 01 C3 50, which the reader sums as 65536 − 15616 + 80 = 50000. Plain 00 00 C3
        // 50 would read −15536.
        dados[inicio + bytes - 1] = valor & 0xFF;
        int resto = valor >> 8;
        for (int i = bytes - 2; i >= 0; i--) {
            byte comSinal = (byte) resto;
            dados[inicio + i] = comSinal & 0xFF;
            resto = (resto - comSinal) >> 8;
        }
    }

    private static byte[] quadro(int... dados) {
        byte[] pacote = new byte[dados.length + 4];
        pacote[0] = 0x02;
        // LEN is one byte, so a frame holds at most 255 data bytes. The checksum is the low byte
        // of the unsigned data sum.
        pacote[1] = (byte) dados.length;
        int soma = 0;
        for (int i = 0; i < dados.length; i++) {
            pacote[i + 2] = (byte) dados[i];
            soma += dados[i] & 0xFF;
        }
        pacote[dados.length + 2] = (byte) soma;
        pacote[dados.length + 3] = 0x03;
        return pacote;
    }

    private void entregar(byte[] pacote) {
        for (IDeviceReader leitor : leitores)
            entregar(leitor, pacote);
    }

    /**
     * Os quadros saem um a um, com um intervalo: cada um é tratado numa thread do DeviceBase, e
     * dois quadros seguidos (a tabela pedida duas vezes pelo EnsaioSOP) não se cruzam.
     */
    private static void entregar(IDeviceReader leitor, byte[] pacote) {
        leitor.onReadData(pacote, pacote.length);
        // The sleep runs on the executor thread, so later scheduled replies wait behind it.
        ThreadHandler.sleep(30);
    }

    //endregion

    /** Analisador encontrado na busca Bluetooth; o nome é modelo + "_" + número de série. */
    public static class BluetoothDeviceForTests {
        public final String modelo;
        public final String numeroDeSerie;
        public final int deviceID;

        public BluetoothDeviceForTests(String modelo, String numeroDeSerie, int deviceID) {
            this.modelo = modelo;
            this.numeroDeSerie = numeroDeSerie;
            this.deviceID = deviceID;
        }

        public String getName() {
            return modelo + "_" + numeroDeSerie;
        }
    }

    /** Analisador USB já identificado (código, modelo e número de série preenchidos). */
    public static class UsbDeviceForTests extends DeviceBase {

        public UsbDeviceForTests(ICommunicationInterface communicationInterface, String modelo, String numeroDeSerie, int deviceID) {
            super(communicationInterface);
            // deviceID is set before fillDescriptors, and model and serial after it, so they keep
            // the values passed here whatever fillDescriptors writes.
            this.deviceID = deviceID;
            fillDescriptors();
            this.deviceModel = modelo;
            this.deviceSerialNumber = numeroDeSerie;
        }

        @Override
        public boolean receivedCommandIsValid(int data, int size) {
            // No frame is ever accepted as valid by this object.
            return false;
        }
    }
}
