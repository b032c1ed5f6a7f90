package br.ind.neos.sun.devices;

import java.util.UUID;

/*
    Classe base para proporcionar comunicação com CommunicationInterface e ter os métodos básicos para manipular os
    Devices.

    É a classe base para Devices que implementem IDeviceReader.
 */
abstract public class DeviceBase implements IDeviceReader {
//region STATIC STUFF
    private static boolean reading;
    /**
     * Lock and reading flag are static, so every device instance serializes receive and send on
     * one shared monitor.
     */
    private static Object _lock;
//endregion

//region MEMBERS
    private int dataBufferSize;
    private IOnReceiveData onReceiveData;

    public int qntFieldsFilled;
    public int patternId;
    public int deviceID;        // Cod Produto
    public int deviceCPU;       // CPU do  equipamento
    public String deviceName;   // Nome do equipamento
    public String deviceModel;  // Modelo do equipamento
    public String firmwareVersion;      // Versão do firmware
    public String pcbSerialNumber;      // Número de série da PCB
    public String deviceSerialNumber;   // Número de série do dispositivo
    public String hardwareVersion;      // Versão de hardware da PCB
    public String calibrationDate;      // Data da calibração
    public final String readerUid;      // UUID

    protected int[] dataBuffer;
    protected final ICommunicationInterface communicationInterface;

    private int readingDataStatus;
    private int expectedDataQuantity;
//endregion

//region GETTERS
    @Override
    public String getReaderUid() {
        return readerUid;
    }

    public int[] getDataBuffer() {
        return dataBuffer;
    }

    public int getDataBufferSize() {
        return dataBufferSize;
    }
//endregion

//region CONSTRUCTORS
    public DeviceBase(ICommunicationInterface communicationInterface) {
        this.readerUid = UUID.randomUUID().toString();
        this.communicationInterface = communicationInterface;

        readingDataStatus = 0;
        // 256 slots cover any accepted packet, since the length byte must be under 150.
        dataBuffer = new int[256];
        dataBufferSize = 0;
        expectedDataQuantity = 0;

        // Lazy creation without synchronization; two devices built at once on separate threads
        // could each create their own lock.
        if(_lock == null)
            _lock = new Object();
    }
//endregion

//region METHODS
    /*
        Registra um método para ser chamado sempre que um pacote válido for recebido.
     */
    public void setOnReceiveData(IOnReceiveData objeto) {
        onReceiveData = objeto;
    }

    /*
        Recebe um ou vários bytes de uma só vez.
        Este evento é chamado pelo CommunicationInterface a qual esta classe foi registrada.
     */
    @Override
    public void onReadData(byte[] data, int size) {
        // Packets are only parsed under the shared lock; the state machine fields are not safe for
        // concurrent calls.
        synchronized(_lock) {
            try {
                Log.log("Recebido: " + Convert.toHexString(data));
                if (reading) {
                    Log.log("Já estava lendo!!! ===========================================================================");
                }
                reading = true;
                // Only the first size bytes are parsed, but the log above prints the whole array.
                for (int i = 0; i < size; i++) {
                    try {
                        // A throwing byte resets the parser and the loop carries on, so the next
                        // 0x02 can start a fresh packet.
                        handleReceivedByte(data[i]);
                    } catch (Exception ex) {
                        Log.log("Device.handleReceivedByte()\n" + ex.getMessage());
                        discardPackage();
                    }
                }
            } finally {
                reading = false;
            }
        }
    }

    public void connect() {
        discardPackage();
        communicationInterface.registerReader(this);
    }

    public void disconnect() {
        discardPackage();
        communicationInterface.unregisterReader(this);
    }
    /*
        Enviar dados pela interface de comunicação
     */
    public int sendData(byte[] data){
        synchronized (_lock) {
            Log.log("Enviado: " + Convert.toHexString(data));
            return communicationInterface.sendData(data);
        }
    }
    /*
    Enviar comando para o dispositivo
     */
    public int sendCommand(byte[] data, int size) {
        // Frame is STX 0x02, length, payload, low byte of the sum, ETX 0x03; e.g. payload {0x6F}
        // gives 02 01 6F 6F 03. size must fit in a byte and data must hold at least size bytes.
        byte[] packet = new byte[size+4];

        packet[0] = (byte) 0x02;
        packet[1] = (byte) size;

        int sum = 0;
        for(int i = 0; i < size; i++) {
            packet[i+2] = data[i];
            // Bytes are added signed here, but after masking with 0xFF the low byte equals the
            // unsigned sum that the receiver checks.
            sum += data[i];
        }
        packet[size+2] = (byte) (sum & 0xFF);
        packet[size+3] = (byte) 0x03;
        return sendData(packet);
    }

    /*
        Interpreta um byte recebido.
        Conforme o código é preciso validar o checksum, identificar o código de comando e chamar genericCommand() ou onReceiveData
     */
    public void handleReceivedByte(int value){
        // Signed bytes are changed to 0..255 so that tests like 224 or 144 can match.
        if (value < 0) {
            value = 256 + value;
        }
        switch(readingDataStatus) {
            case 0: // 0 - Inicialmente
                if(value == 2) {
                    readingDataStatus = 1;   // O próximo deve ser 1 informando a quantidade de bytes que serão recebidos a seguir
                }
                break;
            case 1:    // 1 - Quantidade de bytes para ser recebido dados
                // Length 0 moves to state 2 and waits for one byte that is never stored; that byte
                // then fails the size check and the packet is dropped.
                if(value < 150) {
                    expectedDataQuantity = value;
                    readingDataStatus = 2;    // Se valor de bytes for válido passar para o estado 2
                } else {
                    discardPackage();         // Se não, desconhecer esta comunicação
                }
                break;
            case 2:                                                       // 2 - Recebendo dados
                if(dataBufferSize < expectedDataQuantity) {
                    dataBuffer[dataBufferSize] = value;
                    dataBufferSize++;
                    if(dataBufferSize == expectedDataQuantity)
                        readingDataStatus = 3;   // Se recebido tudo esperado passar para o estado 3
                } else {
                    discardPackage();            // Se recebido mais que esperado, descartar dados
                }
                break;
            case 3:
                // The checksum is the low byte of the unsigned payload sum, e.g. payload {97, 1,
                // 2} gives 100.
                if(checkSumIsValid(value, dataBufferSize, dataBuffer)) {
                    readingDataStatus = 4;     // Se soma de verificação estiver ok, prosseguir
                } else {
                    discardPackage();   // Se não estiver ok, descartar dados
                }
                break;
            case 4:
                // These keep the current buffer array; discardPackage then puts in a new array
                // instead of clearing this one, so the async handlers below still see the packet
                // unchanged.
                int[] dataReceived = dataBuffer;
                int sizeDataReceived = dataBufferSize;
                // 224 in place of ETX is also accepted, but only for 3-byte payloads.
                if (value == 3 || (value == 224 && sizeDataReceived == 3)) {
                    // Despachar no processador de respostas
                    if(genericCommandIsValid(dataReceived[0], sizeDataReceived))
                        ThreadHandler.run(v-> genericCommand(dataReceived, sizeDataReceived));

                    //  OnReceiveData é um evento. Como este evento não tem um mecanismo para suspender a execução das subscrições, o melhor é deixar a aplicação decidir como lidar com isso.
                    //  Assim configuramos a thread pool para chamar assincronamente cada método subscrito
                    if((onReceiveData != null)&& receivedCommandIsValid(dataReceived[0], sizeDataReceived)) {
                        ThreadHandler.run(v -> onReceiveData.OnReceiveData(dataReceived, sizeDataReceived));
                    }
                }
                discardPackage();
                break;
        }
    }

    /*
        Esvaziar pacote recebido anteriormente
     */
    public void discardPackage(){
        // Allocating a new buffer, rather than zeroing the old one, keeps arrays already handed to
        // async handlers safe from being overwritten.
        readingDataStatus = 0;
        dataBuffer = new int[256];
        dataBufferSize = 0;
        expectedDataQuantity = 0;
    }

    /*
        Calcular o checksum de um pacote
     */
    public boolean checkSumIsValid(int value, int sizeData, int[] data) {
        boolean result = false;

        // Cálculo do checksum na aplicação cliente
        int sum = 0;
        if(value<0){
            value = 256 + value;
        }

        for (int i = 0; i < sizeData; i++) {
            int valorLocal = data[i];
            if (valorLocal < 0){
                valorLocal = 256 + valorLocal;
            }
            sum += valorLocal;
        }

        int checkSum = sum & 0xFF;
        // A 51-byte payload starting with 0x66 passes whatever its checksum is.
        if(checkSum == value || ((data[0] == 0x66) && (sizeData == 51))) {   // checksum válido
            result = true;
        } else {
            Log.log("INVALID PACKAGE: " + Convert.toString(data) + " [ " + value + " -> " + checkSum + "]");
        }
        return result;
    }
    /*
    Comandos genéricos comuns entre os equipamentos que são processados no App, já que os demais devem ser processados na interface de apresentação
     */
    protected void genericCommand(final int[] data, final int size){
        // Identification runs as a chain: product ID asks for firmware, firmware asks for EEPROM
        // data, EEPROM asks for date and time. Each reply counts toward qntFieldsFilled.
        switch (data[0]) {
            case 111: // RD_PRODUCT_ID
                Log.log("Device.genericCommand() - RD_PRODUCT_ID");
                // Product ID counts two fields, device ID and CPU.
                deviceID = data[1];
                qntFieldsFilled++;
                deviceCPU = data[2];
                qntFieldsFilled++;

                fillDescriptors();
                DeviceProtocol.requestFirmwareVersion(this);
                break;
            case 97: // RD_VERSAO
                Log.log("Device.genericCommand() - RD_VERSAO");
                setFirmwareVersionFromCommand(data);
                DeviceProtocol.requestEEPROMDeviceData(this);
                break;
            case 144: // RD_LINHA_EEPROM
                Log.log("Device.genericCommand() - RD_LINHA_EEPROM");
                identifyAndSetDataFromEEPROMCommand(data);
                DeviceProtocol.requestSystemDateTime(this);
                break;
            default:
        }
    }

    /*
        Setar versão de firmware que estará no índice 1, 2
     */
    public void setFirmwareVersionFromCommand(int[] data) {
        Log.log("Device.setFirmwareVersionFromCommand()");
        String leftSide = Integer.toString(data[1]);                                 // versão da esquerda
        String rightSide = Integer.toString(data[2]);                                // versão da direita
        // The minor part is zero-padded to two digits, e.g. data {97, 2, 5} gives "2.05" and {97,
        // 2, 15} gives "2.15".
        firmwareVersion = leftSide + "." + ((data[2] < 10) ? "0"+rightSide : rightSide); // versão completa
        qntFieldsFilled++;
    }

    private void setPCBVersionFromCommand(int[] data) {
        Log.log("Device.setPCBVersionFromCommand()");
        hardwareVersion = identifyVersionCommand(data);
        qntFieldsFilled++;
    }

    /*
        Identificar o tipo de dado da EEPROM indicado no índice 1 e setar os valores corretamente em suas propriedades
     */
    public void identifyAndSetDataFromEEPROMCommand(int[] data) {
        // EEPROM line 0 fills two fields, PCB serial and hardware version; lines 1 and 4 fill one
        // each.
        switch (data[1]) {
            case 0:
                // número de série da PCB
                setPCBSerialNumberFromCommand(data);
                setPCBVersionFromCommand(data);
                break;
            case 1:
                // número de série do dispositivo
                setDeviceSerialNumberFromCommand(data);
                break;
            case 4:
                // data de calibração do dispositivo
                setDeviceCalibrationDate(data);
                break;
        }
    }

    private void setPCBSerialNumberFromCommand(int[] data) {
        Log.log("Device.setPCBSerialNumberFromCommand()");
        pcbSerialNumber = identifySerialNumberInCommand(data);
        qntFieldsFilled++;
    }

    private void setDeviceSerialNumberFromCommand(int[] data) {
        Log.log("Device.setDeviceSerialNumberFromCommand()");
        deviceSerialNumber = identifySerialNumberInCommand(data);
        qntFieldsFilled++;
    }

    private String identifySerialNumberInCommand(int[] data) {
        String serialNumber = "";
        // Needs data up to index 12. Values are joined with no padding, so {1, 23} and {12, 3}
        // both give "123".
        for (int i = 2; i < 13; i++) {
            serialNumber += Integer.toString(data[i]);
        }
        return serialNumber;
    }

    private void setDeviceCalibrationDate(int[] data) {
        Log.log("Device.setDeviceCalibrationDate()");
        calibrationDate = identifyDateInReadEEPROMCommand(data);
        qntFieldsFilled++;
    }

    /**
     * Identify the device date, concatenating the values at positions 2 to 9 of the vector
     *
     * @param data the byte array that brings the useful information
     * @return the concatenated values as a String
     */
    private String identifyDateInReadEEPROMCommand(int[] data) {
        String invertDay = "";
        // Joins indexes 2..9 with no separators or padding, e.g. 1,5,0,3,2,0,2,4 gives "15032024".
        for (int i = 2; i < 10; i++) {
            invertDay += Integer.toString(data[i]);
        }
        return invertDay;
    }

    /**
     * Identify the version of the device.
     *
     * @param data
     * @return
     */
    private String identifyVersionCommand(int[] data) {
        String stringVersion = "";
        // Only index 16 is used, so the result is always "." plus that value, e.g. 7 gives ".7".
        for (int i = 13; i < 18; i++) {
            if (i == 16) {
                stringVersion += ".";
                stringVersion += Integer.toString(data[i]);
            }
        }
        return stringVersion;
    }

    public boolean allDataIsFilled() {
        // Seven fields: device ID, CPU, firmware, PCB serial, hardware version, device serial and
        // calibration date. The counter is never reset, so repeated replies can push it past 7 and
        // this check fails.
        boolean result = (qntFieldsFilled == 7);
        Log.log("Device.allDataIsFilled(): " + result);
        if(!result)
            Log.log("Device.QntFieldsFilled: " + qntFieldsFilled);

        return result;
    }

    public void fillDescriptors() {
        // An unlisted ID leaves deviceName and deviceModel as they were, null if never set.
        switch (deviceID) {
            case 80:
                deviceName = "Analisador de Bisturi";
                deviceModel = "ABI100";
                break;
            case 88:
                deviceName = "Analisador de Bisturi";
                deviceModel = "ABI200";
                break;
            case 49:
                deviceName = "Analisador de Pressão e Esfigmomanômetro";
                deviceModel = "APE100";
                break;
            case 20:
                deviceName = "Analisador de Desfibrilador";
                deviceModel = "JAU200";
                break;
            case 19:
                deviceName = "Analisador de Desfibrilador";
                deviceModel = "JAU130";
                break;
            case 32:
                deviceName = "Analisador de Segurança Elétrica";
                deviceModel = "SEG100";
                break;
            case 96:
                deviceName = "Simulador Multiparamétrico";
                deviceModel = "SMP100";
                break;
            case 104:
                deviceName = "Simulador Multiparamétrico";
                deviceModel = "SMP200";
                break;
            case 208:
                deviceName = "Simulador Multiparamétrico";
                deviceModel = "SPK100";
                break;
            case 160:
                deviceName = "Analisador de Ventilação Mecânica";
                deviceModel = "AVM100";
                break;
            case 144:
                deviceName = "Analisador de Segurança Elétrica";
                deviceModel = "ASE100";
                break;
            case 209:
                deviceName = "Monitor de Débito Cardíaco";
                deviceModel = "MDC100";
                break;
            case 129:
                deviceName = "Módulo de Oximetria de Pulso";
                deviceModel = "MOX100";
                break;
            case 66:
                deviceName = "Simulador de ECG";
                deviceModel = "SIM200";
                break;
            case 65:
                deviceName = "Simulador de ECG";
                deviceModel = "SIM110";
                break;
            case 128:
                deviceName = "Simulador de Oximetria de Pulso";
                deviceModel = "SOP100";
                break;
        }
    }

    /**
     * Verify if the command code has the expected size for a generic command.
     *
     * @param data
     * @param size
     * @return
     */
    public boolean genericCommandIsValid(int data, int size) {
        // Each generic command code must arrive with its exact payload length; codes not listed
        // here are never sent to genericCommand.
        boolean comandoValido = false;
        switch (data) {
            case 123:
            case 145:
                if (size == 1) {
                    comandoValido = true;
                }
                break;

            case 146:
                if (size == 2) {
                    comandoValido = true;
                }
                break;

            case 97:
            case 159:
                if (size == 3) {
                    comandoValido = true;
                }
                break;

            case 111:
                if (size == 5) {
                    comandoValido = true;
                }
                break;

            case 107:
                if (size == 10) {
                    comandoValido = true;
                }
                break;

            case 144:
                if (size == 18) {
                    comandoValido = true;
                }
                break;
        }

        return comandoValido;
    }

    /**
     * Each subclass decides which code and length pairs reach the onReceiveData listener.
     */
    public abstract boolean receivedCommandIsValid(int data, int size);
//endregion
}
