/*
 * Gathers, as static fields of one class, the numbers and texts the app shares when it talks to a
 * family of test instruments over USB, serial and Bluetooth links, and when it labels and bounds
 * their results. Int fields give framing bytes, one-byte command headers, product identifiers,
 * port and parser states, and mode, test and waveform codes. Double fields give unit factors,
 * limits and Student t coefficients, and String fields and arrays give Portuguese labels. Many
 * codes repeat across device prefixes, several label arrays are indexed by companion int
 * constants, and some combination arrays encode switch positions as bits of the index.
 */
package br.ind.neos.sun.devices;

/**
 * Every member is static and no constructor is written, so Java supplies a public no-argument one
 * and an instance holds no state. Fields declared static final with a constant initializer are
 * compile-time constants that the compiler copies into each class that reads them, so changing one
 * here takes effect in a caller only after that caller is recompiled. Fields declared without
 * final, such as the error messages, paths, confidence levels, Student t values, CC_ codes and
 * ASE_CF_CONFIG_MD2, can be reassigned at run time by any class, and every reader in the process
 * then sees the new value.
 */
public class DeviceConstants {

    /**
     * Intent actions are matched by exact string equality. Any code that sends or filters on the
     * permission action must therefore read it from this field rather than retype the text. The
     * two lines that follow carry the same text as the Android UsbManager attach and detach action
     * constants, so a filter built from them matches the system broadcasts.
     */
    public static final String ACTION_USB_PERMISSION = "com.example.sun100.usbhost.USB_PERMISSION";
    public static final String USB_DEVICE_ATACHED = "android.hardware.usb.action.USB_DEVICE_ATTACHED";
    public static final String USB_DEVICE_DETACHED = "android.hardware.usb.action.USB_DEVICE_DETACHED";

    /** Constantes **/

    // Enderecos na EEPROM
    public static final int EEPROM_ADDR_SERIALNUMBERPCB = 0;
    /**
     * The EEPROM addresses named here are 0, 1 and 4. They are plain ints, separate from the
     * header bytes below. No constant in this class names addresses 2 or 3.
     */
    public static final int EEPROM_ADDR_SERIALNUMBERDEVICE = 1;
    public static final int EEPROM_ADDR_CALIBRATIONDATE = 4;

    /**
     * Size cap of 150 for one USB-to-UART packet. Because it is a compile-time constant, any
     * buffer sized from it elsewhere is fixed when that class is compiled, as the class note
     * explains.
     */
    public static final int TAMANHO_MAXIMO_PACOTe_USB_UART = 150;

    // COMANDOS RECEBIDOS DO EQUIPAMENTO
    public static final int ENSAIO_CONFIGURANDO = 0;
    /**
     * The status codes received from the equipment cover 0 to 4 without gaps. LAUDO_VALIDO (3) is
     * declared after LAUDO_CANCELADO (4), so code that lists them must go by value, not by the
     * order of the lines.
     */
    public static final int ENSAIO_EXECUTANDO = 1;
    public static final int ENSAIO_CONCLUIDO = 2;
    public static final int LAUDO_CANCELADO = 4;
    public static final int LAUDO_VALIDO = 3;

    // PROTOCOLO
    public static final int BYTE_STX = 0x02;
    /**
     * 0x02 and 0x03 are the ASCII STX and ETX control bytes. BYTE_STX holds the first and BYTE_RTX
     * holds the second, and VALIDATING_PACKAGE takes the next byte value, 0x04.
     */
    public static final int BYTE_RTX = 0x03;
    public static final int VALIDATING_PACKAGE = 0x04;
    /**
     * These three voltage multipliers are exact binary fractions, so a double holds each without
     * rounding. Multiplying an integer count by one of them therefore adds no error beyond the
     * product itself. For example, a count of 1000 times CONSTANTE_CALCULO_VOLTAGEM_50J gives
     * exactly 37.59765625.
     */
    public static final double CONSTANTE_CALCULO_VOLTAGEM_50J = .03759765625;
    public static final double CONSTANTE_CALCULO_VOLTAGEM_360J = 0.1910400390625;
    public static final double CONSTANTE_CALCULO_VOLTAGEM_MP = 0.0006866455078125;

    // FUGA
    public static final int LIMITE_FUGA_MAXIMO = 150;

    // HEADER COMANDOS RECEBIDOS E ENVIADOS
    public static final int RD_VERSAO = 0x61;
    /**
     * The read headers sit between 0x5E and 0x6F, plus 0x90 and 0x9F. The date-time and
     * calibration-date reads are 0x10 below their writes: RD_DATA_HORA 0x6B pairs with
     * WR_DATA_HORA 0x7B, and RD_DATA_CALIBRACAO 0x6C pairs with the 0x7C calibration writes
     * further down. The EEPROM line pair instead uses adjacent bytes, 0x90 to read and 0x91 to
     * write.
     */
    public static final int RD_SYNC = 0x9F;
    public static final int RD_PRODUCT_ID = 0x6F;
    public static final int RD_DATA_HORA = 0x6B;
    public static final int RD_DATA_CALIBRACAO = 0x6C;
    public static final int RD_LINHA_EEPROM = 0x90;
    public static final int RD_CURVA_R_NUMERO_INDICE = 0x5E;

    /**
     * WR_CURVA_R_INDICE (0x7F) has the same value as every *_WR_CONFIGURA_MANOMETRO constant, and
     * WR_DATA_HORA equals each product's own date-time write. A header byte alone therefore does
     * not say which named command it is. A single Java switch cannot carry two case labels that
     * hold the same value.
     */
    public static final int WR_DATA_HORA = 0x7B;
    public static final int WR_CONFIG_EQUIP = 0x92;
    public static final int WR_LINHA_EEPROM = 0x91;
    public static final int WR_CURVA_R_INDICE = 0x7F;

    // Bytes para abrir porta serial
    public static final int NULL_INTERFACE = 0x00;
    /**
     * These three bytes differ only in the high nibble: 0x00, 0x10 and 0x30. The low nibble of
     * each is zero.
     */
    public static final int SERIAL_INTERFACE = 0x10;
    public static final int BLUETOOTH_INTERFACE = 0x30;

    // Estados da porta bluetooth
    public static final int BlUETOOTH_PORT_CLOSED = 2;
    /**
     * The Bluetooth port states use 1 and 2 for send and closed, and the separate bits 0x10 and
     * 0x20 for operation error and success. All four values are distinct, so one int can be tested
     * against any of them without ambiguity.
     */
    public static final int BlUETOOTH_SEND_DATA = 1;
    public static final int BlUETOOTH_OP_ERROR = 0x10;
    public static final int BlUETOOTH_OP_SUCCESS = 0x20;


    // Estados da porta serial
    public static final int SERIAL_PORT_CLOSED = 2;
    /**
     * Each serial state has the same value as its Bluetooth counterpart above (2, 1, 0x10, 0x20).
     * A handler written against one set therefore gives the same result for a value from the
     * other. A switch that names both sets at once would have duplicate case labels and fail to
     * compile.
     */
    public static final int SERIAL_SEND_DATA = 1;
    public static final int SERIAL_OP_ERROR = 0x10;
    public static final int SERIAL_OP_SUCCESS = 0x20;

    // CONTROLE LEITURA DE PACOTE ATUAL
    public static final int FINDING_NEW_PACKAGE = 0;
    /**
     * The packet-reader states are numbered 0 to 3. FINDING_NEW_PACKAGE, READING_NEW_PACKAGE,
     * READING_DATA and READING_CHECKSUM rise in value in that order, so the order of the names is
     * also the numeric order.
     */
    public static final int READING_NEW_PACKAGE = 1;
    public static final int READING_DATA = 2;
    public static final int READING_CHECKSUM = 3;

    // Tipo de CPU usada nos equipementos
    public static final int CPU_PSOC3_040ES2 = 1;
    /**
     * The CPU type codes 1 to 7 are all distinct. PSOC5_LP032 is 4 while PSOC5_LP035 is 3, so the
     * numeric order does not follow the order of the lines, and the codes must be matched by
     * value.
     */
    public static final int CPU_PSOC3_040 = 2;
    public static final int CPU_PSOC5_LP032 = 4;
    public static final int CPU_PSOC5_LP035 = 3;
    public static final int CPU_COLIBRI_VF_AVM = 5;
    public static final int CPU_COLIBRI_IMX7 = 6;
    public static final int CPU_PSOC6 = 7;

    // Tipos de conversao numerica
    public static final double FATOR_PRESSAO_CMH20 = 1.019716;
    /**
     * The four pressure factors agree with one another only if the source value is in hectopascals
     * (millibar). For example, 10 hPa times FATOR_PRESSAO_KPA gives 1 kPa, times
     * FATOR_PRESSAO_MMHG gives 7.50062 mmHg, times FATOR_PRESSAO_CMH20 gives 10.19716 cmH2O, and
     * times FATOR_PRESSAO_PSI gives 0.145038 psi.
     */
    public static final double FATOR_PRESSAO_PSI = 0.0145038;
    public static final double FATOR_PRESSAO_KPA = 0.1;
    public static final double FATOR_PRESSAO_MMHG = 0.750062;
    public static final double FATOR_FLUXO_LS = 0.016667;
    /**
     * The flow factors match a source in litres per minute: 1/60 for L/s, 1000/60 for mL/s and
     * 1000 for mL/min. The first two are rounded, so 60 L/min times 0.016667 gives 1.00002 L/s,
     * not exactly 1. Code that needs a round trip without drift would have to divide by 60 rather
     * than use these.
     */
    public static final double FATOR_FLUXO_MLS = 16.66667;
    public static final double FATOR_FLUXO_MLMIN = 1000;
    /**
     * The volume factors match a source in millilitres (cubic centimetres): 1 mL is 1000 mm³ and
     * 0.001 L. For example, 500 times FATOR_VOLUME_L gives 0.5 L.
     */
    public static final double FATOR_VOLUME_MM3 = 1000;
    public static final double FATOR_VOLUME_L = 0.001;

    // Identificadores de produtos
    public static final int DEVICE_TIN100_MIC = 0xC0;
    /**
     * Product identifiers are single bytes, and all twenty values in this block are distinct, so a
     * received identifier maps to at most one product. Related models sit close together: SIM110,
     * SIM200 and SIM300 are 0x41 to 0x43, JAU130 and JAU200 are 0x13 and 0x14, and the TIN100 pair
     * is 0xC0 and 0xC1. These codes are separate from the CC_ codes further down, which number the
     * same products from 0.
     */
    public static final int DEVICE_TIN100 = 0xC1;
    public static final int DEVICE_JAU200 = 0x14;
    public static final int DEVICE_MDC100 = 0xD1;
    public static final int DEVICE_SPK100 = 0xD0;
    public static final int DEVICE_JAU130 = 0x13;
    public static final int DEVICE_MOX100 = 0x81;
    public static final int DEVICE_AVM100 = 0xA0;
    public static final int DEVICE_APE100 = 0x31;
    public static final int DEVICE_SOP100 = 0x80;
    public static final int DEVICE_AQT100 = 0xB0;
    public static final int DEVICE_ASE100 = 0x90;
    public static final int DEVICE_SIM110 = 0x41;
    public static final int DEVICE_SIM200 = 0x42;
    public static final int DEVICE_SIM300 = 0x43;
    public static final int DEVICE_ABI100 = 0x50;
    public static final int DEVICE_ABI200 = 0x58;
    public static final int DEVICE_SMP200 = 0x68;
    public static final int DEVICE_SMP100 = 0x60;
    public static final int DEVICE_SEG100 = 0x20;

    // TIPOS DE SINAIS
    public static final int TS_ABI = 0;
    /**
     * The signal type codes cover 0 to 14, each exactly once. TS_MDC is 14 and TS_SPK is 13,
     * although MDC is declared first.
     */
    public static final int TS_JAU = 1;
    public static final int TS_JAUMP = 2;
    public static final int TS_SMP = 3;
    public static final int TS_SIM = 4;
    public static final int TS_ASE = 5;
    public static final int TS_TIN = 6;
    public static final int TS_SEG = 7;
    public static final int TS_SOP = 8;
    public static final int TS_AVM = 9;
    public static final int TS_APE = 10;
    public static final int TS_AQT = 11;
    public static final int TS_MMD = 12;
    public static final int TS_MDC = 14;
    public static final int TS_SPK = 13;

    /**
     * The three MMD measurement kinds are 0, 1 and 2.
     */
    public static final int MMD_TENSAO = 0;
    public static final int MMD_CORRENTE = 1;
    public static final int MMD_RESISTENCIA = 2;

    // GRAVAÇÃO DE TIPO SINAIS
    public static final int SMP_WR_CONFIGURA_APNEIA = 0x77;
    /**
     * The write headers for configuring a function reuse one value across products. APNEIA is
     * always 0x77, ECG 0x75, RESP 0x76, TEMP 0x78, PI 0x79, PNI 0x7A, VAZAMENTO 0x7D, PE 0x7E and
     * MANOMETRO 0x7F. The byte alone therefore does not tell which product prefix it came from.
     */
    public static final int SMP_WR_CONFIGURA_PE = 0x7E;
    public static final int SMP_WR_CONFIGURA_ECG = 0x75;
    public static final int SPK_WR_CONFIGURA_APNEIA = 0x77;
    public static final int SPK_WR_CONFIGURA_PE = 0x7E;
    public static final int SPK_WR_CONFIGURA_ECG = 0x75;
    public static final int JAU_WR_CONFIGURA_ECG = 0x75;
    public static final int JAU_WR_CONFIGURA_APNEIA = 0x77;
    public static final int JAU_WR_CONFIGURA_RESP = 0x76;
    /**
     * Some JAU headers collide with other products' values: JAU_WR_CONFIGURAR (0x79) equals the PI
     * configure headers, JAU_WR_CONFIGURACAO_MP (0x73) equals the *_WR_TECLA headers, and
     * JAU_WR_NOVOENSAIO (0x72) equals the *_WR_EXECUTA_MANUAL headers. Constants from different
     * products with the same value cannot share one switch as case labels.
     */
    public static final int JAU_WR_CONFIGURAR = 0x79;
    public static final int JAU_WR_CONFIGURACAO_MP = 0x73;
    public static final int JAU_WR_CONFIGURACAO = 0x74;
    public static final int JAU_WR_DATA_HORA = 0x7B;
    public static final int JAU_WR_NOVOENSAIO = 0x72;

    public static final int SIM_WR_CONFIGURA_APNEIA = 0x77;
    public static final int SIM_WR_CONFIGURA_ECG = 0x75;
    public static final int SIM_WR_CONFIGURA_RESP = 0x76;
    public static final int SMP_WR_CONFIGURA_PI = 0x79;
    public static final int SMP_WR_CONFIGURA_PNI = 0x7A;
    public static final int SMP_WR_CONFIGURA_TEMP = 0x78;
    public static final int SPK_WR_CONFIGURA_PI = 0x79;
    public static final int SPK_WR_CONFIGURA_PNI = 0x7A;
    public static final int SPK_WR_CONFIGURA_TEMP = 0x78;
    /**
     * The SPO2 and SPO2_SENSOR headers, 0x81 and 0x82, are the same for SPK and SMP. They lie
     * above the 0x70–0x7F band that the other configure headers use, and they equal the second and
     * third start-test codes of other families.
     */
    public static final int SPK_WR_CONFIGURA_SPO2 = 0x81;
    public static final int SPK_WR_CONFIGURA_SPO2_SENSOR = 0x82;
    public static final int SPK_WR_CONFIGURA_VAZAMENTO = 0x7D;
    public static final int SMP_WR_CONFIGURA_RESP = 0x76;
    public static final int SMP_WR_CONFIGURA_SPO2 = 0x81;
    public static final int SMP_WR_CONFIGURA_SPO2_SENSOR = 0x82;
    public static final int SMP_WR_CONFIGURA_VAZAMENTO = 0x7D;
    public static final int ASE_WR_CONFIGURA_APNEIA = 0x77;
    public static final int ASE_WR_CONFIGURA_ECG = 0x75;
    public static final int ASE_WR_CONFIGURA_RESP = 0x76;
    public static final int ASE_WR_CONFIGURA_MANOMETRO = 0x7F;
    public static final int ASE_WR_CONFIGURA_PI = 0x79;
    public static final int ASE_WR_CONFIGURA_PNI = 0x7A;
    public static final int ASE_WR_CONFIGURA_TEMP = 0x78;
    public static final int SMP_WR_CONFIGURA_MANOMETRO = 0x7F;
    public static final int SPK_WR_CONFIGURA_MANOMETRO = 0x7F;
    public static final int AVM_WR_NOVOENSAIO = 0x72;
    /**
     * AVM_WR_DATA_CALIBRACAO (0x7C) sits 0x10 above RD_DATA_CALIBRACAO (0x6C), following the same
     * spacing as the date-time pair.
     */
    public static final int AVM_WR_DATA_CALIBRACAO = 0x7C;
    public static final int AVM_WR_DATA_HORA = 0x7B;
    /**
     * APE_WR_SEQUENCIA and APE_WR_CONFIGURA_VAZAMENTO are both 0x7D for the same product. A
     * received 0x7D header is therefore one byte that answers to either name, and the two cannot
     * both be case labels in one switch.
     */
    public static final int APE_WR_SEQUENCIA = 0x7D;
    public static final int APE_WR_DATA_HORA = 0x7B;
    public static final int APE_WR_CONFIGURA_VAZAMENTO = 0x7D;
    public static final int APE_WR_CONFIGURA_MANOMETRO = 0x7F; // FORÇA MANOMETRICA

    // LEITURA DE TIPO SINAIS
    public static final int JAU_RD_SENSIBILIDADE_MP = 0x6A;
    public static final int JAU_RD_REFRATARIO_MP = 0x6D;

    /**
     * The start-test codes of every family begin at 0x80. ASE uses 0x80 to 0x84, AVM 0x80 to 0x83,
     * APE and ABI 0x80 and 0x81, and the unprefixed MP codes 0x80 to 0x82. The same byte therefore
     * starts a different test depending on the product it is sent to.
     */
    public static final int ASE_START_RESISTANCE_TEST = 0x80;
    public static final int ASE_START_NETWORK_TEST = 0x81;
    public static final int ASE_START_INSULATION_TEST = 0x82;
    public static final int ASE_START_MANUAL_LEAKAGE_TEST = 0x83;
    public static final int ASE_START_STANDARD_LEAKAGE_TEST = 0x84;

    public static final int AVM_START_MANUAL_TEST = 0x80;
    public static final int AVM_START_STANDARD_VOLUME_TEST = 0x81;
    public static final int AVM_START_STANDARD_PRESSURE_TEST = 0x82;
    public static final int AVM_START_STANDARD_FIO2_TEST = 0x83;
    public static final int APE_START_POWER_TEST = 0x80;
    public static final int APE_START_LEAKAGE_CURRENT_TEST = 0x81;

    /**
     * The unprefixed MP, sensitivity and refractory start codes share their values with the first
     * three ASE start codes.
     */
    public static final int START_TEST_MP = 0x80;
    public static final int START_SENSIBILITY_TEST = 0x81;
    public static final int START_REFRAT_TEST = 0x82;

    /* ======================================================================= */
    /* CARACTERISTICAS DA MEMORIA                                              */
    /* ======================================================================= */
    public static final int QNT_TESTES_MEM_JAU = 1024;
    /**
     * JAU keeps room for 1024 tests, while ABI, SPK, SMP, ASE and APE each keep 2144.
     * QNT_MAX_TABELAS_R is 1072, exactly half of 2144.
     */
    public static final int QNT_TESTES_MEM_ABI = 2144;
    public static final int QNT_TESTES_MEM_SPK = 2144;
    public static final int QNT_TESTES_MEM_SMP = 2144;
    public static final int QNT_TESTES_MEM_ASE = 2144;
    public static final int QNT_TESTES_MEM_APE = 2144;
    public static final int QNT_MAX_TABELAS_R = 1072;

    /**
     * The SMP and SPK copies of this header carry the same 0x5E as RD_CURVA_R_NUMERO_INDICE, so
     * the product prefix does not change the byte.
     */
    public static final int SMP_RD_CURVA_R_NUMERO_INDICE = 0x5E;
    public static final int SPK_RD_CURVA_R_NUMERO_INDICE = 0x5E;

    /* ======================================================================= */
    /* MODOS DE FUNCIONAMENTO DAS PECAS COMPONENTES                            */
    /* ======================================================================= */
    public static final int APE_MANOMETRO = 0;
    /**
     * The APE modes are small indices, 0 to 2. They are not header bytes: APE_VAZAMENTO is 2,
     * while the APE leakage configure header is 0x7D.
     */
    public static final int APE_HISTERESE = 1;
    public static final int APE_VAZAMENTO = 2;

    /* ======================================================================= */
    /* MODOS DE FUNCIONAMENTO DAS PECAS COMPONENTES                            */
    /* ======================================================================= */
    public static final int JAUMP_FREQUENCIA = 0;
    /**
     * The five JAUMP modes take 0 to 4 in the order they are declared.
     */
    public static final int JAUMP_AMPLITUDE = 1;
    public static final int JAUMP_LARGURA = 2;
    public static final int JAUMP_SENSIBILIDADE = 3;
    public static final int JAUMP_REFRATARIO = 4;

    /* ======================================================================= */
    /* MODOS DE FUNCIONAMENTO DAS SIMULACOES                                   */
    /* ======================================================================= */
    public static final int SIM_ECG_FREQ = 0x00;
    /**
     * The SIM modes 0x00 to 0x05 have the same values and order as the first six SMP and SPK modes
     * (ECG_FREQ to APNEIA). A mode number therefore names the same function in all three families
     * up to APNEIA.
     */
    public static final int SIM_ECG_AMPL = 0x01;
    public static final int SIM_SINAIS = 0x02;
    public static final int SIM_RESPIRACAO_FREQ = 0x03;
    public static final int SIM_RESPIRACAO_AMPL = 0x04;
    public static final int SIM_APNEIA = 0x05;

    /* ======================================================================= */
    /* MODOS DE FUNCIONAMENTO DAS MODULOS                                      */
    /* ======================================================================= */
    public static final int SMP_ECG_FREQ = 0x00;
    /**
     * The SMP modes run from 0x00 to 0x0E without gaps, fifteen in all. Those after APNEIA cover
     * temperature, invasive and non-invasive pressure, leakage, static pressure, manometer, SPO2
     * and hysteresis.
     */
    public static final int SMP_ECG_AMPL = 0x01;
    public static final int SMP_SINAIS = 0x02;
    public static final int SMP_RESPIRACAO_FREQ = 0x03;
    public static final int SMP_RESPIRACAO_AMPL = 0x04;
    public static final int SMP_APNEIA = 0x05;
    public static final int SMP_TEMPERATURA = 0x06;
    public static final int SMP_PI = 0x07;
    public static final int SMP_PNI = 0x08;
    public static final int SMP_VAZAMENTO = 0x09;
    public static final int SMP_PRESSAO_ESTATICA = 0x0A;
    public static final int SMP_MANOMETRO = 0x0B;
    public static final int SMP_SPO2_SATURACAO = 0x0C;
    public static final int SMP_SPO2_FREQUENCIA = 0x0D;
    public static final int SMP_HISTERESE = 0x0E;

    // Tipos de pressao invasiva
    public static final int PI_DINAMICA_ARTERIAL = 0;
    /**
     * The dynamic invasive-pressure sites take 0 to 7, and PI_ESTATICA takes 8, the last value.
     */
    public static final int PI_DINAMICA_ARTERIA_RADIAL = 1;
    public static final int PI_DINAMICA_VENTRICULO_ESQUERDO = 2;
    public static final int PI_DINAMICA_ATRIO_ESQUERDO = 3;
    public static final int PI_DINAMICA_VENTRICULO_DIREITO = 4;
    public static final int PI_DINAMICA_ATRIO_DIREITO = 5;
    public static final int PI_DINAMICA_ARTERIA_PULMONAR = 6;
    public static final int PI_DINAMICA_CUNHA_AP = 7;
    public static final int PI_ESTATICA = 8;

    /* ======================================================================= */
    /* MODOS DE FUNCIONAMENTO DAS PECAS COMPONENTES                            */
    /* ======================================================================= */
    public static final int SPK_ECG_FREQ = 0x00;
    /**
     * The SPK modes equal the SMP modes value for value, except that there is no SPK constant for
     * 0x08, the value SMP names PNI. SPK_WR_CONFIGURA_PNI (0x7A) is still declared as a header.
     */
    public static final int SPK_ECG_AMPL = 0x01;
    public static final int SPK_SINAIS = 0x02;
    public static final int SPK_RESPIRACAO_FREQ = 0x03;
    public static final int SPK_RESPIRACAO_AMPL = 0x04;
    public static final int SPK_APNEIA = 0x05;
    public static final int SPK_TEMPERATURA = 0x06;
    public static final int SPK_PI = 0x07;
    public static final int SPK_VAZAMENTO = 0x09;
    public static final int SPK_PRESSAO_ESTATICA = 0x0A;
    public static final int SPK_MANOMETRO = 0x0B;
    public static final int SPK_SPO2_SATURACAO = 0x0C;
    public static final int SPK_SPO2_FREQUENCIA = 0x0D;
    public static final int SPK_HISTERESE = 0x0E;

    /* ======================================================================= */
    /* MODOS DE FUNCIONAMENTO DAS PECAS COMPONENTES                            */
    /* ======================================================================= */
    public static final int MDC_INTERRUPCAO = 0x04;
    /**
     * The MDC selections 0x04 to 0x06 and the four flow codes 0x00 to 0x03 below do not overlap,
     * so together they fill 0 to 6 with distinct values.
     */
    public static final int MDC_LR_SHUNT = 0x05;
    public static final int MDC_PULSO_CALIBRACAO = 0x06;


    public static final int MDC_2_5_LMIN = 0x00;
    public static final int MDC_5_0_LMIN = 0x01;
    public static final int MDC_7_5_LMIN = 0x02;
    public static final int MDC_10_0_LMIN = 0x03;

    /**
     * The MDC write headers are 0x20 and 0x21, well below every other family's write headers in
     * this class, which start at 0x70.
     */
    public static final int MDC_WR_RESET = 0x21;
    public static final int MDC_WR_PARAMETRO = 0x20;

    /**
     * The first five codes, 0x00 to 0x04, name monopolar and bipolar cut, blend and coag, and they
     * are interleaved in the declarations with MODO_1 to MODO_4. As decimal ints, MODO_1 to MODO_5
     * are 5 to 9, MODO_6 to MODO_15 are 16 to 25, and MODO_16 to MODO_20 are 32 to 36, because
     * 0x0A–0x0F and 0x1A–0x1F are skipped. Written in hex, MODO_n reads as the decimal n+4; for
     * example, MODO_12 is 0x16.
     */
    public static final int MA_MONO_CUT = 0x00;
    public static final int MA_MODO_1 = 0x05;
    public static final int MA_MONO_BLEND = 0x01;
    public static final int MA_MODO_2 = 0x06;
    public static final int MA_BIPO_CUT = 0x03;
    public static final int MA_MODO_3 = 0x07;
    public static final int MA_MONO_COAG = 0x02;
    public static final int MA_MODO_4 = 0x08;
    public static final int MA_BIPO_COAG = 0x04;
    public static final int MA_MODO_5 = 0x09;
    public static final int MA_MODO_6 = 0x10;
    public static final int MA_MODO_7 = 0x11;
    public static final int MA_MODO_8 = 0x12;
    public static final int MA_MODO_9 = 0x13;
    public static final int MA_MODO_10 = 0x14;
    public static final int MA_MODO_11 = 0x15;
    public static final int MA_MODO_12 = 0x16;
    public static final int MA_MODO_13 = 0x17;
    public static final int MA_MODO_14 = 0x18;
    public static final int MA_MODO_15 = 0x19;
    public static final int MA_MODO_16 = 0x20;
    public static final int MA_MODO_17 = 0x21;
    public static final int MA_MODO_18 = 0x22;
    public static final int MA_MODO_19 = 0x23;
    public static final int MA_MODO_20 = 0x24;

    /**
     * Each label pairs with the code of the same stem above, such as MA_MONO_CUT with
     * MA_MONO_CUT_DESC. Only the shared name ties a code to its text, so renumbering or renaming
     * one side leaves the other unchanged.
     */
    public static final String MA_MONO_CUT_DESC = "MONOPOLAR CUT";
    public static final String MA_MODO_1_DESC = "MODO 1";
    public static final String MA_MONO_BLEND_DESC = "MONOPOLAR BLEND";
    public static final String MA_MODO_2_DESC = "MODO 2";
    public static final String MA_BIPO_CUT_DESC = "BIPOLAR CUT";
    public static final String MA_MODO_3_DESC = "MODO 3";
    public static final String MA_MONO_COAG_DESC = "MONOPOLAR COAG";
    public static final String MA_MODO_4_DESC = "MODO 4";
    public static final String MA_BIPO_COAG_DESC = "BIPOLAR COAG";
    public static final String MA_MODO_5_DESC = "MODO 5";
    public static final String MA_MODO_6_DESC = "MODO 6";
    public static final String MA_MODO_7_DESC = "MODO 7";
    public static final String MA_MODO_8_DESC = "MODO 8";
    public static final String MA_MODO_9_DESC = "MODO 9";
    public static final String MA_MODO_10_DESC = "MODO 10";
    public static final String MA_MODO_11_DESC = "MODO 11";
    public static final String MA_MODO_12_DESC = "MODO 12";
    public static final String MA_MODO_13_DESC = "MODO 13";
    public static final String MA_MODO_14_DESC = "MODO 14";
    public static final String MA_MODO_15_DESC = "MODO 15";
    public static final String MA_MODO_16_DESC = "MODO 16";
    public static final String MA_MODO_17_DESC = "MODO 17";
    public static final String MA_MODO_18_DESC = "MODO 18";
    public static final String MA_MODO_19_DESC = "MODO 19";
    public static final String MA_MODO_20_DESC = "MODO 20";

    // Tipos de teste ABI
    public static final int TA_POTENCIA = 0;
    /**
     * In hex, each leakage test code puts the digit from its name in the high nibble and the
     * letter's place (A=1, B=2, C=3, D=4) in the low nibble. For example, TA_FUGA_3B is 50, which
     * is 0x32, and TA_FUGA_4D is 68, which is 0x44. TA_POTENCIA is 0, and the nine codes appear in
     * the same order in ABI_ARRAY_TIPOTESTE.
     */
    public static final String TA_POTENCIA_DESC = "Dist. de Potência";
    public static final int TA_FUGA_1A = 17;
    public static final String TA_FUGA_1A_DESC = "Corrente de Fuga 1A";
    public static final int TA_FUGA_2A = 33;
    public static final String TA_FUGA_2A_DESC = "Corrente de Fuga 2A";
    public static final int TA_FUGA_3A = 49;
    public static final String TA_FUGA_3A_DESC = "Corrente de Fuga 3A";
    public static final int TA_FUGA_3B = 50;
    public static final String TA_FUGA_3B_DESC = "Corrente de Fuga 3B";
    public static final int TA_FUGA_4A = 65;
    public static final String TA_FUGA_4A_DESC = "Corrente de Fuga 4A";
    public static final int TA_FUGA_4B = 66;
    public static final String TA_FUGA_4B_DESC = "Corrente de Fuga 4B";
    public static final int TA_FUGA_4C = 67;
    public static final String TA_FUGA_4C_DESC = "Corrente de Fuga 4C";
    public static final int TA_FUGA_4D = 68;
    public static final String TA_FUGA_4D_DESC = "Corrente de Fuga 4D";


    /**
     * The two MDC thermistor choices are 0 and 1, the same values as MDC_2_5_LMIN and
     * MDC_5_0_LMIN. They are told apart by where they are used, not by value.
     */
    public static final int MDC_TERMISTOR_YSI_400 = 0x00;
    public static final int MDC_TERMISTOR_AJUSTAVEL = 0x01;

    // Indices em ASE_CF_CONFIG_MD1 / ASE_CF_CONFIG_MD2
    public static final int ASE_CF_MD1_PAALL = 11;
    public static final int ASE_CF_MD1_PA_BK_AF = 15;
    public static final int ASE_CF_MD1_PA_BK_DPE_AF = 14;
    public static final int ASE_CF_MD2_AF = 11;
    public static final int ASE_CF_MD2_PE = 14;
    public static final int ASE_CF_MD2_FASE_NEUTRO = 15;
    /**
     * PA1 to PA10 are indexes 1 to 10, and ASE_CF_MD_PA is 0. Both MD arrays put the plain PA
     * label at 0 and PA1 to PA10 at 1 to 10, so these indices work in either array.
     */
    public static final int ASE_CF_MD_PA1 = 1;
    public static final int ASE_CF_MD_PA2 = 2;
    public static final int ASE_CF_MD_PA3 = 3;
    public static final int ASE_CF_MD_PA4 = 4;
    public static final int ASE_CF_MD_PA5 = 5;
    public static final int ASE_CF_MD_PA6 = 6;
    public static final int ASE_CF_MD_PA7 = 7;
    public static final int ASE_CF_MD_PA8 = 8;
    public static final int ASE_CF_MD_PA9 = 9;
    public static final int ASE_CF_MD_PA10 = 10;
    /**
     * MD2 indexes 16 and 17 hold the two combined phase/neutral and Kelvin labels of
     * ASE_CF_CONFIG_MD2, which MD1 does not reach. ASE_CF_MD_PEDUT (13) and ASE_CF_MD_BK (12)
     * apply to both arrays, since each places Ponta Kelvin at 12 and the EST protective earth at
     * 13.
     */
    public static final int ASE_CF_MD2_BK_DPE_AF = 17;
    public static final int ASE_CF_MD2_FN_BK_DPE_AF = 16;
    public static final int ASE_CF_MD_PEDUT = 13;
    public static final int ASE_CF_MD_PA = 0;
    public static final int ASE_CF_MD_BK = 12;

    // Indices em ASE_ISO_CONFIG_MD
    public static final int ASE_ISO_MD_FN = 0;
    /**
     * These four indices, 0 to 3, match the order of ASE_ISO_CONFIG_MD exactly: phase/neutral, all
     * applied parts, EST protective earth and Kelvin tip.
     */
    public static final int ASE_ISO_MD_AP = 1;
    public static final int ASE_ISO_MD_PEDUT = 2;
    public static final int ASE_ISO_MD_BK = 3;


    /**
     * ATUALIZA_FIRMWARE (0x9E) sits just below RD_SYNC (0x9F). Both lie outside the 0x5E–0x92
     * range that every other header here uses.
     */
    public static final int ATUALIZA_FIRMWARE = 0x9E;

    public static final String TJS_OtherOFF_DESC = "OFF";
    /**
     * TJS_OtherOFF (100) and TJS_OFF (0) both carry the label OFF. The value 100 sits just below
     * the first waveform code, 101, while 0 sits below the ASYS and ECG codes that start at 1.
     */
    public static final int TJS_OtherOFF = 100;

    public static final int TJS_OFF = 0;
    public static final String TJS_OFF_DESC = "OFF";

    public static final int TJS_SEN0025 = 101;
    /**
     * The sine codes 101 to 116 rise with frequency. TJS_SEN0125 (104) is declared before
     * TJS_SEN01 (103), but by value 1 Hz is 103 and 1.25 Hz is 104, so sorting by code gives
     * frequency order.
     */
    public static final String TJS_SEN0025_DESC = "Senoide 0,25Hz";

    public static final int TJS_SEN005 = 102;
    public static final String TJS_SEN005_DESC = "Senoide 0,5Hz";

    public static final int TJS_SEN0125 = 104;
    public static final String TJS_SEN0125_DESC = "Senoide 1,25Hz";

    public static final int TJS_SEN01 = 103;
    public static final String TJS_SEN01_DESC = "Senoide 1Hz";

    public static final int TJS_SEN02 = 105;
    public static final String TJS_SEN02_DESC = "Senoide 2Hz";

    public static final int TJS_SEN025 = 106;
    public static final String TJS_SEN025_DESC = "Senoide 2,5Hz";

    public static final int TJS_SEN05 = 107;
    public static final String TJS_SEN05_DESC = "Senoide 5Hz";

    public static final int TJS_SEN10 = 108;
    public static final String TJS_SEN10_DESC = "Senoide 10Hz";

    public static final int TJS_SEN15 = 109;
    public static final String TJS_SEN15_DESC = "Senoide 15Hz";

    public static final int TJS_SEN20 = 110;
    public static final String TJS_SEN20_DESC = "Senoide 20Hz";

    public static final int TJS_SEN25 = 111;
    public static final String TJS_SEN25_DESC = "Senoide 25Hz";

    public static final int TJS_SEN30 = 112;
    public static final String TJS_SEN30_DESC = "Senoide 30Hz";

    public static final int TJS_SEN35 = 113;
    public static final String TJS_SEN35_DESC = "Senoide 35Hz";

    public static final int TJS_SEN50 = 114;
    public static final String TJS_SEN50_DESC = "Senoide 50Hz";

    public static final int TJS_SEN60 = 115;
    public static final String TJS_SEN60_DESC = "Senoide 60Hz";

    public static final int TJS_SEN100 = 116;
    public static final String TJS_SEN100_DESC = "Senoide 100Hz";

    /**
     * The square and triangle codes, 117 to 120, follow the last sine (116, at 100 Hz), so the
     * whole waveform set fills 100 to 120 without gaps.
     */
    public static final int TJS_QUAD2 = 117;
    public static final String TJS_QUAD2_DESC = "Quadrada 2Hz";

    public static final int TJS_QUAD10 = 118;
    public static final String TJS_QUAD10_DESC = "Quadrada 10Hz";

    public static final int TJS_TRI2 = 119;
    public static final String TJS_TRI2_DESC = "Triangular 2Hz";

    public static final int TJS_TRI10 = 120;
    public static final String TJS_TRI10_DESC = "Triangular 10Hz";

    /**
     * The TJ functions take 0 to 8, and the TJ rhythm codes continue from 9, so one int range
     * covers both without overlap.
     */
    public static final int TJ_ENERGIA = 0;
    public static final int TJ_DELAY_SYNC = 1;
    public static final int TJ_CARGA_CAPACITOR = 2;
    public static final int TJ_ECG_FREQ = 3;
    public static final int TJ_ECG_AMPL = 4;
    public static final int TJ_SINAIS = 5;
    public static final int TJ_RESPIRACAO_FREQ = 6;
    public static final int TJ_RESPIRACAO_AMPL = 7;
    public static final int TJ_APNEIA = 8;

    /**
     * The TJ rhythm codes run from 9 (afib) to 32 (BRD). Each TJS rhythm code further down is the
     * TJ code of the same name plus 22: afib is 9 here and 31 as TJS_afib, and BRD is 32 here and
     * 54 as TJS_BRD. The TSS_ and TSS_SIM_ rhythm codes reuse these TJ values unchanged.
     */
    public static final int TJ_afib = 9;
    public static final String TJ_afib_DESC = "afib";
    public static final int TJ_vfib = 10;
    public static final String TJ_vfib_DESC = "vfib";
    public static final int TJ_FVF = 11;
    public static final String TJ_FVF_DESC = "FVF";
    public static final int TJ_vtach = 12;
    public static final String TJ_vtach_DESC = "vtach";
    public static final int TJ_BV = 13;
    public static final String TJ_BV_DESC = "BV";
    public static final int TJ_BVL = 14;
    public static final String TJ_BVL_DESC = "BVL";
    public static final int TJ_BVR = 15;
    public static final String TJ_BVR_DESC = "BVR";
    public static final int TJ_SBID = 16;
    public static final String TJ_SBID_DESC = "SBID";
    public static final int TJ_TV1 = 17;
    public static final String TJ_TV1_DESC = "TV1";
    public static final int TJ_TV2 = 18;
    public static final String TJ_TV2_DESC = "TV2";
    public static final int TJ_BV2 = 19;
    public static final String TJ_BV2_DESC = "BV2";
    public static final int TJ_PAC = 20;
    public static final String TJ_PAC_DESC = "PAC";
    public static final int TJ_BLKII = 21;
    public static final String TJ_BLKII_DESC = "BLKII";
    public static final int TJ_PVCSTD = 22;
    public static final String TJ_PVCSTD_DESC = "PVC STD";
    public static final int TJ_EPVC = 23;
    public static final String TJ_EPVC_DESC = "EPVC";
    public static final int TJ_PVCRonT = 24;
    public static final String TJ_PVCRonT_DESC = "PVCRonT";
    public static final int TJ_RUNSPVC = 25;
    public static final String TJ_RUNSPVC_DESC = "RUNSPVC";
    public static final int TJ_mfPVC = 26;
    public static final String TJ_mfPVC_DESC = "mfPVC";
    public static final int TJ_SVTA90 = 27;
    public static final String TJ_SVTA90_DESC = "SVTA90";
    public static final int TJ_MTV140 = 28;
    public static final String TJ_MTV140_DESC = "MTV140";
    public static final int TJ_MTV160 = 29;
    public static final String TJ_MTV160_DESC = "MTV160";
    public static final int TJ_PTV140 = 30;
    public static final String TJ_PTV140_DESC = "PTV140";
    public static final int TJ_PTV160 = 31;
    public static final String TJ_PTV160_DESC = "PTV160";
    public static final int TJ_BRD = 32;
    public static final String TJ_BRD_DESC = "BRD";

    /**
     * The ECG rate codes run from 200 to 228. Their _DESC partners are ints giving the rate, and
     * each equals (code − 200) × 10 + 20. For example, TJ_ECG120 is 210, and (210 − 200) × 10 + 20
     * = 120. Unlike the rhythm _DESC fields these are not Strings, so showing them needs a
     * conversion.
     */
    public static final int TJ_ECG20 = 200;
    public static final int TJ_ECG20_DESC = 20;
    public static final int TJ_ECG30 = 201;
    public static final int TJ_ECG30_DESC = 30;
    public static final int TJ_ECG40 = 202;
    public static final int TJ_ECG40_DESC = 40;
    public static final int TJ_ECG50 = 203;
    public static final int TJ_ECG50_DESC = 50;
    public static final int TJ_ECG60 = 204;
    public static final int TJ_ECG60_DESC = 60;
    public static final int TJ_ECG70 = 205;
    public static final int TJ_ECG70_DESC = 70;
    public static final int TJ_ECG80 = 206;
    public static final int TJ_ECG80_DESC = 80;
    public static final int TJ_ECG90 = 207;
    public static final int TJ_ECG90_DESC = 90;
    public static final int TJ_ECG100 = 208;
    public static final int TJ_ECG100_DESC = 100;
    public static final int TJ_ECG110 = 209;
    public static final int TJ_ECG110_DESC = 110;
    public static final int TJ_ECG120 = 210;
    public static final int TJ_ECG120_DESC = 120;
    public static final int TJ_ECG130 = 211;
    public static final int TJ_ECG130_DESC = 130;
    public static final int TJ_ECG140 = 212;
    public static final int TJ_ECG140_DESC = 140;
    public static final int TJ_ECG150 = 213;
    public static final int TJ_ECG150_DESC = 150;
    public static final int TJ_ECG160 = 214;
    public static final int TJ_ECG160_DESC = 160;
    public static final int TJ_ECG170 = 215;
    public static final int TJ_ECG170_DESC = 170;
    public static final int TJ_ECG180 = 216;
    public static final int TJ_ECG180_DESC = 180;
    public static final int TJ_ECG190 = 217;
    public static final int TJ_ECG190_DESC = 190;
    public static final int TJ_ECG200 = 218;
    public static final int TJ_ECG200_DESC = 200;
    public static final int TJ_ECG210 = 219;
    public static final int TJ_ECG210_DESC = 210;
    public static final int TJ_ECG220 = 220;
    public static final int TJ_ECG220_DESC = 220;
    public static final int TJ_ECG230 = 221;
    public static final int TJ_ECG230_DESC = 230;
    public static final int TJ_ECG240 = 222;
    public static final int TJ_ECG240_DESC = 240;
    public static final int TJ_ECG250 = 223;
    public static final int TJ_ECG250_DESC = 250;
    public static final int TJ_ECG260 = 224;
    public static final int TJ_ECG260_DESC = 260;
    public static final int TJ_ECG270 = 225;
    public static final int TJ_ECG270_DESC = 270;
    public static final int TJ_ECG280 = 226;
    public static final int TJ_ECG280_DESC = 280;
    public static final int TJ_ECG290 = 227;
    public static final int TJ_ECG290_DESC = 290;
    public static final int TJ_ECG300 = 228;
    public static final int TJ_ECG300_DESC = 300;

    /**
     * The AVM parameter codes cover 0x05 to 0x21 without gaps, 29 values. They are declared out of
     * numeric order, with oxygen at 0x18 first and the three volumes, 0x05 to 0x07, last.
     */
    public static final int AVM_OXIGENIO = 0x18;
    public static final int AVM_COMPLACENCIA = 0x19;
    public static final int AVM_PRESSAO_CANAL = 0x08;
    public static final int AVM_PRESSAO_PIP = 0x09;
    public static final int AVM_PRESSAO_MEDIA = 0x0A;
    public static final int AVM_PRESSAO_PEEP = 0x0B;
    public static final int AVM_PRESSAO_PAUSA = 0x0C;
    public static final int AVM_PRESSAO_DIFERENCIAL = 0x0D;
    public static final int AVM_PRESSAO_ALTA = 0x0E;
    public static final int AVM_FLUXO = 0x0F;
    public static final int AVM_FLUXO_INSP = 0x10;
    public static final int AVM_FLUXO_EXP = 0x11;
    public static final int AVM_VAZAMENTO = 0x12;
    public static final int AVM_TAXA_RESP = 0x13;
    public static final int AVM_TEMPO_INSP = 0x14;
    public static final int AVM_TEMPO_EXP = 0x15;
    public static final int AVM_RELACAO_IE = 0x16;
    public static final int AVM_TI_CICLO = 0x17;
    public static final int AVM_VOLUME_INSP = 0x05;
    public static final int AVM_VOLUME_EXP = 0x06;
    public static final int AVM_VOLUME_MIN = 0x07;
    /**
     * The norm-specific parameters are grouped by norm: volume test readings are 0x1A to 0x1C,
     * pressure test readings 0x1D to 0x1F, and FiO2 test readings 0x20 and 0x21.
     */
    public static final int AVM_VOLUME_NORMA_VOLUME = 0x1A;
    public static final int AVM_PRESSAO_PEEP_NORMA_VOLUME = 0x1B;
    public static final int AVM_OXIGENIO_NORMA_VOLUME = 0x1C;
    public static final int AVM_PRESSAO_INSP_NORMA_PRESSAO = 0x1D;
    public static final int AVM_PRESSAO_PEEP_NORMA_PRESSAO = 0x1E;
    public static final int AVM_OXIGENIO_NORMA_PRESSAO = 0x1F;
    public static final int AVM_OXIGENIO_NORMA_FIO2 = 0x20;
    public static final int AVM_TEMPO_OXI_NORMA_FIO2 = 0x21;

    /**
     * These norm names are String identifiers. A literal compared with one of them matches with
     * ==, but a string built or read at run time is a separate object, so comparisons need equals.
     */
    public static final String AVM_NORMA_VOLUME = "VENTILADOR-NORMAS-VOLUME";
    public static final String AVM_NORMA_PRESSAO = "VENTILADOR-NORMAS-PRESSAO";
    public static final String AVM_NORMA_FIO2 = "VENTILADOR-NORMAS-FIO2";
    public static final String AVM_MANUAL_VENTILADOR = "VENTILADOR-MANUAL";
    public static final String AVM_MANUAL_PRESSAO = "PRESSAO";

    /**
     * The two manual modes, 0 and 1, do not overlap NORMA_VOLUME, NORMA_PRESSAO and NORMA_FIO2 (2
     * to 4), declared further down.
     */
    public static final int MANUAL_VENTILADOR = 0;
    public static final int MANUAL_PRESSAO = 1;

    /**
     * The SOP saturation and frequency selectors are 0 and 1.
     */
    public static final int SOP_SATURACAO = 0;
    public static final int SOP_FREQ = 1;

    /**
     * SOP_RD_VOLTAGEM, STATUS and VERSAO use the same 0x60, 0x62 and 0x61 as the matching reads of
     * JAU, APE, ABI, ASE and AVM.
     */
    public static final int SOP_RD_VOLTAGEM = 0x60;
    public static final int SOP_RD_STATUS = 0x62;
    public static final int SOP_RD_VERSAO = 0x61;
    /**
     * For BPM, saturation, amplitude and transmission, each SOP write header is its read header
     * plus 1: 0x80/0x81, 0x82/0x83, 0x84/0x85 and 0x86/0x87.
     */
    public static final int SOP_RD_BPM = 0x80;
    public static final int SOP_RD_SATURACAO = 0x82;
    public static final int SOP_RD_AMPLITUDE = 0x84;
    public static final int SOP_RD_TRANSMISSAO = 0x86;
    /**
     * The curve pair breaks the read-plus-one rule. SOP_RD_CURVA_R is 0x89 while SOP_WR_CURVA_R is
     * 0x88, whereas the curve-number pair, 0x8A to read and 0x8B to write, follows it.
     */
    public static final int SOP_RD_CURVA_R = 0x89;
    public static final int SOP_RD_CURVA_R_NUMERO = 0x8A;
    public static final int SOP_RD_QNT_CURVAS_R_MAX = 0x8C;
    public static final int SOP_RD_DIVISOR_CORRENTE = 0x8D;

    public static final int SOP_WR_TRANSMISSAO = 0x87;
    public static final int SOP_WR_CURVA_R = 0x88;
    public static final int SOP_WR_CURVA_R_NUMERO = 0x8B;
    public static final int SOP_WR_BPM = 0x81;
    public static final int SOP_WR_SATURACAO = 0x83;
    public static final int SOP_WR_AMPLITUDE = 0x85;
    /**
     * SOP_RD_LOG_COMPLETO is declared among the writes but is a read header. Its 0x69 equals
     * ABI_RD_LOG_COMPLETO, JAU_RD_RESULTADO_MP and APE_RD_RESULTADO_VAZAMENTO.
     */
    public static final int SOP_RD_LOG_COMPLETO = 0x69;

    /**
     * The JAU reads fill 0x60 to 0x69 without gaps, then 0x6B for date-time and 0x6F for the
     * product id. 0x6F is also the product-id read of every other family here.
     */
    public static final int JAU_RD_VOLTAGEM = 0x60;
    public static final int JAU_RD_VERSAO = 0x61;
    public static final int JAU_RD_STATUS = 0x62;
    public static final int JAU_RD_RESULTADO = 0x63;
    public static final int JAU_RD_CONFIGURACAO = 0x64;
    public static final int JAU_RD_CURVA_ENERGIA = 0x65;
    public static final int JAU_RD_LOG_RESULTADO = 0x66;
    public static final int JAU_RD_LOG_CURVA = 0x67;
    public static final int JAU_RD_NUMERO_LOG = 0x68;
    public static final int JAU_RD_RESULTADO_MP = 0x69;
    public static final int JAU_RD_DATA_HORA = 0x6B;
    public static final int JAU_RD_PRODUCT_ID = 0x6F;

    /**
     * The six AQT chamber types take 0 to 5.
     */
    public static final int AQT_TIPO_AUTOCLAVE = 0;
    public static final int AQT_TIPO_LAVADORA = 1;
    public static final int AQT_TIPO_ESTUFA = 2;
    public static final int AQT_TIPO_INCUBADORA = 3;
    public static final int AQT_TIPO_REFRIGERADOR = 4;
    public static final int AQT_TIPO_CAMARA = 5;

    /**
     * The AQT test kinds cover 0 to 8 but are declared out of order: VAZAMENTO 0, DISTRIBUICAO 1,
     * PENETRACAO 2, ABERTURA_PORTA 3, QUEDA_ENERGIA 4, MANUAL 5, PRESSAO_DINAMICA 6, CICLOS 7 and
     * DETECCAO 8.
     */
    public static final int AQT_ABERTURA_PORTA = 3;
    public static final int AQT_DETECCAO_ESTABILIDADE = 8;
    public static final int AQT_DISTRIBUICAO_TEMPERATURA = 1;
    public static final int AQT_PENETRACAO_TEMPERATURA = 2;
    public static final int AQT_CICLOS_AJUSTAVEIS = 7;
    public static final int AQT_PRESSAO_DINAMICA = 6;
    public static final int AQT_QUEDA_ENERGIA = 4;
    public static final int AQT_MANUAL = 5;
    public static final int AQT_VAZAMENTO = 0;

    /**
     * A0 is 0, F0 is 1 and FH is 2, so the values do not follow the order of the lines.
     */
    public static final int AQT_LETALIDADE_F0 = 1;
    public static final int AQT_LETALIDADE_A0 = 0;
    public static final int AQT_LETALIDADE_FH = 2;

    /**
     * AQT_NORMA_NENHUMA takes 0, leaving 1 and 2 for the two named norms.
     */
    public static final int AQT_NORMA_17665 = 1;
    public static final int AQT_NORMA_16328 = 2;
    public static final int AQT_NORMA_NENHUMA = 0;

    /**
     * The AQT status codes take 0 to 11 with no 5. The second config-to-finish cycle uses 4, 6 and
     * 7 (IDLE2, PENDING2, FINISHED2), and the four error states use 8 to 11.
     */
    public static final int AQT_STATUS_TST_CONFIG = 0;
    public static final int AQT_STATUS_TST_IDLE = 1;
    public static final int AQT_STATUS_TST_PENDING = 2;
    public static final int AQT_STATUS_TST_FINISHED = 3;
    public static final int AQT_STATUS_TST_IDLE2 = 4;
    public static final int AQT_STATUS_TST_PENDING2 = 6;
    public static final int AQT_STATUS_TST_FINISHED2 = 7;
    public static final int AQT_STATUS_TST_ERROR1 = 8;
    public static final int AQT_STATUS_TST_ERROR2 = 9;
    public static final int AQT_STATUS_TST_ERROR3 = 10;
    public static final int AQT_STATUS_TST_ERROR4 = 11;

    /**
     * The text sections of the AQT report fill 8 to 17, ten values in declaration order from
     * introduction to title.
     */
    public static final int AQT_TXT_INTRODUCAO = 8;
    public static final int AQT_TXT_NORMA = 9;
    public static final int AQT_TXT_TERMOS = 10;
    public static final int AQT_TXT_OBJETIVO = 11;
    public static final int AQT_TXT_PROCEDIMENTO = 12;
    public static final int AQT_TXT_CRITERIO_ACEITACAO = 13;
    public static final int AQT_TXT_CONCLUSAO = 14;
    public static final int AQT_TXT_INDICADOR = 15;
    public static final int AQT_TXT_EQUACAO = 16;
    public static final int AQT_TXT_TITULO = 17;

    /**
     * Cap of 3000 samples for an AQT test.
     */
    public static final int AQT_MAX_AMOSTRAS = 3000;

    /**
     * The AQT start codes fill 0x80 to 0x87, but not in declaration order: QE is 0x80, AP 0x81, DT
     * 0x82, MN 0x83, VZ 0x84, PT 0x85, PD 0x86 and CA 0x87. They are unrelated to the AQT
     * test-kind numbers, so the leakage test kind is 0 while VZ is 0x84.
     */
    public static final int AQT_ST_TESTE_QE = 0x80;
    public static final int AQT_ST_TESTE_DT = 0x82;
    public static final int AQT_ST_TESTE_AP = 0x81;
    public static final int AQT_ST_TESTE_MN = 0x83;
    public static final int AQT_ST_TESTE_VZ = 0x84;
    public static final int AQT_ST_TESTE_PT = 0x85;
    public static final int AQT_ST_TESTE_PD = 0x86;
    public static final int AQT_ST_TESTE_CA = 0x87;

    /**
     * The APE voltage, status and version reads use the shared 0x60, 0x62 and 0x61.
     * APE_RD_RESULTADO_VAZAMENTO (0x69) shares its value with the LOG_COMPLETO reads.
     */
    public static final int APE_RD_VOLTAGEM = 0x60;
    public static final int APE_RD_STATUS = 0x62;
    public static final int APE_RD_VERSAO = 0x61;
    public static final int APE_RD_RESULTADO_VAZAMENTO = 0x69;

    /**
     * The ASE measurement kinds take 0 to 7. REDE is 4, and its voltage, current and power parts
     * follow as 5, 6 and 7.
     */
    public static final int ASE_RESISTENCIA_TERRA = 0;
    public static final int ASE_RESISTENCIA_ISOLACAO = 1;
    public static final int ASE_FUGA_MANUAL = 2;
    public static final int ASE_FUGA = 3;
    public static final int ASE_REDE = 4;
    public static final int ASE_REDE_TENSAO = 5;
    public static final int ASE_REDE_CORRENTE = 6;
    public static final int ASE_REDE_POTENCIA = 7;

    /**
     * The ASE acknowledge and execute flags are 0 and 1.
     */
    public static final int ASE_ACK = 0x00;
    public static final int ASE_EXECUTE = 0x01;

    /**
     * The ABI start codes are 0x80 and 0x81, the same bytes as the APE power and leakage start
     * codes.
     */
    public static final int ABI_START_POWER_TEST = 0x80;
    public static final int ABI_START_LEAKAGE_CURRENT_TEST = 0x81;

    /**
     * SMP_HISTERESE_RESULTADO and SPK_HISTERESE_RESULTADO (0x8D) equal SOP_RD_DIVISOR_CORRENTE.
     * The maximum-curve-count read is 0x8C for SMP, SPK and SOP alike.
     */
    public static final int SMP_HISTERESE_RESULTADO = 0x8D;
    public static final int SMP_RD_QNT_CURVAS_R_MAX = 0x8C;
    /**
     * Every *_RD_LOG_RESULTADO constant in this class, for JAU, SMP, SPK, SOP, APE, ABI, ASE and
     * AVM, is 0x66.
     */
    public static final int SMP_RD_LOG_RESULTADO = 0x66;

    public static final int SPK_HISTERESE_RESULTADO = 0x8D;
    public static final int SPK_RD_QNT_CURVAS_R_MAX = 0x8C;
    public static final int SPK_RD_LOG_RESULTADO = 0x66;
    public static final int SOP_RD_LOG_RESULTADO = 0x66;

    /**
     * These five values index ASE_CF_FIGURAS_62353 in order, so ASE_62353_FIGURA9 (2) selects the
     * label Figura 9.
     */
    public static final int ASE_62353_FIGURA6 = 0x00;
    public static final int ASE_62353_FIGURA7 = 0x01;
    public static final int ASE_62353_FIGURA9 = 0x02;
    public static final int ASE_62353_FIGURA10 = 0x03;
    public static final int ASE_62353_FIGURA11 = 0x04;

    /**
     * The three norm selectors are 2 to 4. The manual modes above take 0 and 1, so the five values
     * are distinct.
     */
    public static final int NORMA_VOLUME = 0x02;
    public static final int NORMA_PRESSAO = 0x03;
    public static final int NORMA_FIO2 = 0x04;

    /**
     * The ASE norm selectors are 0 (none), 1 and 2.
     */
    public static final int ASE_NORMA_NENHUMA = 0x00;
    public static final int ASE_NORMA_62353 = 0x01;
    public static final int ASE_NORMA_60601 = 0x02;

    /**
     * The seven TIN measurement points take 0 to 6, central first.
     */
    public static final int TIN_PONTO_CENTRAL = 0;
    public static final int TIN_PONTO_ME = 1;
    public static final int TIN_PONTO_A = 2;
    public static final int TIN_PONTO_B = 3;
    public static final int TIN_PONTO_C = 4;
    public static final int TIN_PONTO_D = 5;
    public static final int TIN_PONTO_MSP = 6;

    /* MANUAIS TESTES TIN */
    public static final int TIN_MANUAL_TEMPERATURA_A = 1;

    /**
     * DEVICE_ON is 0x00 and DEVICE_OFF is 0x01, so a zero byte means on. A test such as value != 0
     * is true for off.
     */
    public static final int DEVICE_OFF = 0x01;
    public static final int DEVICE_ON = 0x00;

    /**
     * The TJS rhythm codes are each the TJ code of the same name plus 22, and together they fill
     * 31 to 54. They are declared out of numeric order, so SVTA90 (49) appears before TV2 (40).
     * This range does not overlap the TJS ASYS and ECG codes (1 to 8), OFF (0 and 100) or the
     * waveforms (101 to 120).
     */
    public static final int TJS_MTV140 = 50;
    public static final String TJS_MTV140_DESC = "MTV140";
    public static final int TJS_MTV160 = 51;
    public static final String TJS_MTV160_DESC = "MTV160";
    public static final int TJS_PTV140 = 52;
    public static final String TJS_PTV140_DESC = "PTV140";
    public static final int TJS_PTV160 = 53;
    public static final String TJS_PTV160_DESC = "PTV160";
    public static final int TJS_SVTA90 = 49;
    public static final String TJS_SVTA90_DESC = "SVTA90";
    public static final int TJS_TV2 = 40;
    public static final String TJS_TV2_DESC = "TV2";
    public static final int TJS_TV1 = 39;
    public static final String TJS_TV1_DESC = "TV1";
    public static final int TJS_SBID = 38;
    public static final String TJS_SBID_DESC = "SBID";
    public static final int TJS_BVR = 37;
    public static final String TJS_BVR_DESC = "BVR";
    public static final int TJS_BVL = 36;
    public static final String TJS_BVL_DESC = "BVL";
    public static final int TJS_BV = 35;
    public static final String TJS_BV_DESC = "BV";
    public static final int TJS_BV2 = 41;
    public static final String TJS_BV2_DESC = "BV2";
    public static final int TJS_PAC = 42;
    public static final String TJS_PAC_DESC = "PAC";
    public static final int TJS_BLKII = 43;
    public static final String TJS_BLKII_DESC = "BLKII";

    public static final int TJS_afib = 31;
    public static final String TJS_afib_DESC = "afib";
    public static final int TJS_vfib = 32;
    public static final String TJS_vfib_DESC = "vfib";
    public static final int TJS_vtach = 34;
    public static final String TJS_vtach_DESC = "vtach";

    public static final int TJS_FVF = 33;
    public static final String TJS_FVF_DESC = "FVF";
    public static final int TJS_BRD = 54;
    public static final String TJS_BRD_DESC = "BRD";

    public static final int TJS_EPVC = 45;
    public static final String TJS_EPVC_DESC = "EPVC";
    public static final int TJS_PVCSTD = 44;
    public static final String TJS_PVCSTD_DESC = "PVC STD";
    public static final int TJS_PVCRonT = 46;
    public static final String TJS_PVCRonT_DESC = "PVCRonT";
    public static final int TJS_RUNSPVC = 47;
    public static final String TJS_RUNSPVC_DESC = "RUNSPVC";
    public static final int TJS_mfPVC = 48;
    public static final String TJS_mfPVC_DESC = "mfPVC";

    /**
     * ASYS is 1, and the seven fixed-rate ECG choices take 2 to 8 in rising rate order, from 30 to
     * 360 BPM. They are separate from the 200–228 ECG codes used by the TJ, TSS and TSS_SIM sets.
     */
    public static final int TJS_ASYS = 1;
    public static final String TJS_ASYS_DESC = "ASYS";
    public static final int TJS_ECG30BPM = 2;
    public static final String TJS_ECG30BPM_DESC = "ECG 30 BPM";
    public static final int TJS_ECG60BPM = 3;
    public static final String TJS_ECG60BPM_DESC = "ECG 60 BPM";
    public static final int TJS_ECG80BPM = 4;
    public static final String TJS_ECG80BPM_DESC = "ECG 80 BPM";
    public static final int TJS_ECG120BPM = 5;
    public static final String TJS_ECG120BPM_DESC = "ECG 120 BPM";
    public static final int TJS_ECG180BPM = 6;
    public static final String TJS_ECG180BPM_DESC = "ECG 180 BPM";
    public static final int TJS_ECG240BPM = 7;
    public static final String TJS_ECG240BPM_DESC = "ECG 240 BPM";
    public static final int TJS_ECG360BPM = 8;
    public static final String TJS_ECG360BPM_DESC = "ECG 360 BPM";


    /* MENSAGENS DE ERRO */
    public static String TXT_CPF = "Número de CPF inválido.";
    /**
     * These three message Strings, TXT_CPF above included, are not final, so any class can replace
     * the text for the whole process.
     */
    public static String TXT_AVISO = "Campo Obrigatório.";
    public static String TXT_CNPJ = "Número de CNPJ inválido.";

    /**
     * Each \\ in these literals is one backslash, so PROJECT_PATH is \Acme\SUN100\ and the other
     * three are that path followed by data\, config\ or img\. All four are non-final and can be
     * reassigned at run time.
     */
    public static String PROJECT_PATH = "\\Acme\\SUN100\\";
    public static String DATA_PATH = "\\Acme\\SUN100\\data\\";
    public static String CONFIG_PATH = "\\Acme\\SUN100\\config\\";
    public static String IMG_PATH = "\\Acme\\SUN100\\img\\";
    /**
     * The database and configuration file names are plain names with no directory part. Both
     * fields are non-final.
     */
    public static String DATABASE_FILE = "SUN100_DB_008";
    public static String CONFIG_FILE = "SystemConfiguration.xml";

    /* UNIDADE DESVIO */
    public static final int[] ABI_ARRAY_UNIDADEDESVIO = {0,1};

    /**
     * The local request codes take 0x01 to 0x05 in declaration order.
     */
    public static final int localRequestFirmware = 0x01;
    public static final int localRequestProductId = 0x02;
    public static final int localRequestSerialNumberDevice = 0x03;
    public static final int localRequestSystemData = 0x04;
    public static final int localDataCalibracao = 0x05; //Data de calibracao dos equipamentos

    /*======================================================================= */
    /* TIPO DE TESTE ABI                                                       */
    /*======================================================================= */

    public static final int [] ABI_ARRAY_TIPOTESTE = {0,17,33,49,50,65,66,67,68};
    /**
     * ABI_ARRAY_TIPOTESTE lists the nine TA_ codes in their declared order. ABI_ARRAY_MODO holds 0
     * to 24, so each element equals its index. final fixes only the array reference: elements can
     * still be assigned, and such a change is seen by every reader.
     */
    public static final int [] ABI_ARRAY_MODO = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24};

    /**
    * DEFINITIONS APE
    **/
    public static final int APE_RD_LOG_RESULTADO = 0x66;
    /**
     * The APE sequence, sequence-count and product-id reads take consecutive bytes, 0x6D, 0x6E and
     * 0x6F.
     */
    public static final int APE_RD_SEQUENCIA = 0x6D;
    public static final int APE_RD_NUMERO_SEQUENCIA =0x6E;
    public static final int APE_RD_PRODUCT_ID = 0x6F;
    public static final int APE_RD_DATA_HORA = 0x6B;

    /**
     * The APE write commands fill 0x71 to 0x77. Each clear-all command is one below the matching
     * delete-one command: LIMPA_LOGS 0x74 and APAGA_LOG 0x75, LIMPA_SEQUENCIAS 0x76 and
     * APAGA_SEQUENCIA 0x77. ABI uses the same seven values, and SOP reuses those from 0x72 to
     * 0x77.
     */
    public static final int APE_WR_TECLA = 0x73;
    public static final int APE_WR_EXECUTA_AUTOMATICO = 0x71;
    public static final int APE_WR_EXECUTA_MANUAL = 0x72;
    public static final int APE_WR_APAGA_LOG = 0x75;
    public static final int APE_WR_LIMPA_LOGS = 0x74;
    public static final int APE_WR_APAGA_SEQUENCIA = 0x77;
    public static final int APE_WR_LIMPA_SEQUENCIAS = 0x76;

    /**
     * DEFINITIONS ABI
     **/

    public static final int ABI_RD_LOG_RESULTADO = 0x66;
    /**
     * The ABI sequence, product-id and date-time reads carry the same bytes as their APE
     * counterparts.
     */
    public static final int ABI_RD_SEQUENCIA = 0x6D;
    public static final int ABI_RD_NUMERO_SEQUENCIA =0x6E;
    public static final int ABI_RD_PRODUCT_ID = 0x6F;
    public static final int ABI_RD_DATA_HORA = 0x6B;

    /**
     * The ABI write commands repeat the APE values, and ABI_WR_SEQUENCIA and ABI_WR_DATA_HORA add
     * 0x7D and 0x7B.
     */
    public static final int ABI_WR_TECLA = 0x73;
    public static final int ABI_WR_EXECUTA_AUTOMATICO = 0x71;
    public static final int ABI_WR_EXECUTA_MANUAL = 0x72;
    public static final int ABI_WR_APAGA_LOG = 0x75;
    public static final int ABI_WR_LIMPA_LOGS = 0x74;
    public static final int ABI_WR_APAGA_SEQUENCIA = 0x77;
    public static final int ABI_WR_LIMPA_SEQUENCIAS = 0x76;
    public static final int ABI_WR_SEQUENCIA = 0x7D;
    public static final int ABI_WR_DATA_HORA = 0x7B;

    /**
     * The ABI voltage, status and version reads use the shared 0x60, 0x62 and 0x61.
     */
    public static final int ABI_RD_VOLTAGEM = 0x60;
    public static final int ABI_RD_STATUS = 0x62;
    public static final int ABI_RD_VERSAO = 0x61;

    /**
     * ABI_RD_LOG_COMPLETO (0x69) equals SOP_RD_LOG_COMPLETO, and ABI_RD_MODO_OPERACAO (0x6A)
     * equals JAU_RD_SENSIBILIDADE_MP.
     */
    public static final int ABI_RD_LOG_COMPLETO = 0x69;
    public static final int ABI_RD_MODO_OPERACAO = 0x6A;

    /**
     * DEFINITIONS ASE
     **/

    public static final String ASE_DESC_FASE_ABERTA = "Fase aberta";
    /**
     * Portuguese display texts for the supply and earthing conditions of an ASE test, each a plain
     * String with no code value attached.
     */
    public static final String ASE_DESC_NEUTRO_ABERTO = "Neutro aberto";
    public static final String ASE_DESC_INVERTIDO = "Fase e neutro invertidos";
    public static final String ASE_DESC_PA_ABERTA = "Partes aplicadas abertas";
    public static final String ASE_DESC_PA_TERRA = "Partes aplicadas ligadas à terra";
    public static final String ASE_DESC_PA_MEDINDO_FUGA = "Partes aplicadas medindo fuga";
    public static final String ASE_DESC_TERRA_PROTECAO_ABERTO = "Ateramento de proteção aberto";
    public static final String ASE_DESC_TERRA_PROTECAO_FECHADO = "Ateramento de proteção fechado";
    public static final String ASE_DESC_TERRA_FUNCIONAL_FECHADO = "Aterramento funcional fechado";
    public static final String ASE_DESC_TERRA_FUNCIONAL_ABERTO = "Aterramento funcional aberto";

    /**
     * ASE_WR_CONFIGURA_PE (0x7E) and ASE_WR_CONFIGURA_VAZAMENTO (0x7D) match the PE and VAZAMENTO
     * headers of SMP, SPK and APE. ASE_WR_DATA_CALIBRACAO is 0x7C, like AVM_WR_DATA_CALIBRACAO.
     */
    public static final int ASE_WR_CONFIGURA_PE = 0x7E;
    public static final int ASE_WR_CONFIGURA_VAZAMENTO = 0x7D;
    public static final int ASE_WR_DATA_HORA = 0x7B;
    public static final int ASE_WR_DATA_CALIBRACAO = 0x7C;
    public static final int ASE_WR_NOVOENSAIO = 0x72;

    /**
     * ASE_RD_RESULTADO (0x63) shares its byte with SOP_RD_AJUSTE_LOTE, and ASE_RD_CONFIGURACAO
     * (0x64) shares its byte with JAU_RD_CONFIGURACAO and AVM_RD_CONFIGURACAO.
     */
    public static final int ASE_RD_STATUS = 0x62;
    public static final int ASE_RD_VOLTAGEM = 0x60;
    public static final int ASE_RD_RESULTADO = 0x63;
    public static final int ASE_RD_LOG_RESULTADO = 0x66;
    public static final int ASE_RD_CONFIGURACAO = 0x64;
    public static final int ASE_RD_VERSAO = 0x61;

    public static final int ASE_RD_PRODUCT_ID = 0x6F;

    /**
     * DEFINITIONS AVM
     **/

    public static final int AVM_RD_VOLTAGEM = 0x60;
    /**
     * AVM_RD_PARAMETRO_INSTANTANEO (0x67) equals JAU_RD_LOG_CURVA. The other AVM reads repeat the
     * shared voltage, version, status, result, configuration, log and product-id bytes.
     */
    public static final int AVM_RD_VERSAO = 0x61;
    public static final int AVM_RD_STATUS = 0x62;
    public static final int AVM_RD_PARAMETRO_INSTANTANEO = 0x67;
    public static final int AVM_RD_RESULTADO = 0x63;
    public static final int AVM_RD_CONFIGURACAO = 0x64;
    public static final int AVM_RD_LOG_RESULTADO = 0x66;
    public static final int AVM_RD_PRODUCT_ID = 0x6F;

    //BLUETOOTH
    public static final int Active_Bluetooth = 1;
    /**
     * Active_Bluetooth and Ble_Device_Con are 1 and 2, the same values as STATE_CONNECTING and
     * STATE_CONNECTED further down.
     */
    public static final int Ble_Device_Con = 2;

    /**
     * Step of 50 for the ABI load.
     */
    public static final int STEP_CARGA_ABI = 50;

    /**
     ** Intervalos de confianca
     **/
    public static double CI_68_27 = 68.27;
    /**
     * 68.27, 95.45 and 99.73 are the well-known coverage percentages of one, two and three
     * standard deviations of a normal distribution. 95.00 and 99.00 are the round levels. All five
     * are non-final doubles.
     */
    public static double CI_95_00 = 95.00;
    public static double CI_95_45 = 95.45;
    public static double CI_99_00 = 99.00;
    public static double CI_99_73 = 99.73;

    /**
     * CC_MMD is 15, one past CC_AQT100 (14), so the CC_ codes below and this one fill 0 to 15
     * without overlap.
     */
    public static int CC_MMD = 15;
    public static String CC_MMD_DESC = "MMD";

    public static int CC_ABI100 = 0;
    /**
     * The CC_ product codes are 0 to 14 in declaration order. They are non-final ints, distinct
     * from the DEVICE_ byte identifiers above, so converting between the two needs an explicit
     * mapping.
     */
    public static int CC_ABI200 = 1;
    public static int CC_JAU130 = 2;
    public static int CC_JAU200 = 3;
    public static int CC_TIN100 = 4;
    public static int CC_SIM110 = 5;
    public static int CC_SIM200 = 6;
    public static int CC_SMP100 = 7;
    public static int CC_SMP200 = 8;
    public static int CC_SOP100 = 9;
    public static int CC_MOX100 = 10;
    public static int CC_ASE100 = 11;
    public static int CC_AVM100 = 12;
    public static int CC_APE100 = 13;
    public static int CC_AQT100 = 14;

    /**
     * Each _DESC repeats the product name from its CC_ constant name. These are non-final Strings.
     */
    public static String CC_ABI100_DESC = "ABI100";
    public static String CC_ABI200_DESC = "ABI200";
    public static String CC_JAU130_DESC = "JAU130";
    public static String CC_JAU200_DESC = "JAU200";
    public static String CC_SIM110_DESC = "SIM110";
    public static String CC_SIM200_DESC = "SIM200";
    public static String CC_SMP100_DESC = "SMP100";
    public static String CC_SMP200_DESC = "SMP200";
    public static String CC_SOP100_DESC = "SOP100";
    public static String CC_MOX100_DESC = "MOX100";
    public static String CC_ASE100_DESC = "ASE100";
    public static String CC_AVM100_DESC = "AVM100";
    public static String CC_APE100_DESC = "APE100";

    public static int CI_6827 = 0;
    /**
     * The confidence indexes 0 to 4 follow the order of CI_68_27 to CI_99_73, so an index picks
     * the level and the T_Stu_ table declared in the same position.
     */
    public static int CI_9500 = 1;
    public static int CI_9545 = 2;
    public static int CI_9900 = 3;
    public static int CI_9973 = 4;

    /**
     * The t coefficients for 68.27 percent, keyed by the suffix, which the values match as degrees
     * of freedom. Suffixes run 1 to 20, then 25 to 40 in steps of 5, then 50 to 100 in steps of
     * 10, then 150, 200, 1000, 10000 and 100000. There is no entry for values in between, such as
     * 21 to 24, so a caller with such a count must choose a neighbour itself.
     */
    public static double T_Stu_68_27_1 = 1.837;
    public static double T_Stu_68_27_2 = 1.321;
    public static double T_Stu_68_27_3 = 1.197;
    public static double T_Stu_68_27_4 = 1.142;
    public static double T_Stu_68_27_5 = 1.111;
    public static double T_Stu_68_27_6 = 1.091;
    public static double T_Stu_68_27_7 = 1.077;
    public static double T_Stu_68_27_8 = 1.067;
    public static double T_Stu_68_27_9 = 1.059;
    public static double T_Stu_68_27_10 = 1.053;
    public static double T_Stu_68_27_11 = 1.048;
    public static double T_Stu_68_27_12 = 1.043;
    public static double T_Stu_68_27_13 = 1.040;
    public static double T_Stu_68_27_14 = 1.037;
    public static double T_Stu_68_27_15 = 1.034;
    public static double T_Stu_68_27_16 = 1.032;
    public static double T_Stu_68_27_17 = 1.030;
    public static double T_Stu_68_27_18 = 1.029;
    public static double T_Stu_68_27_19 = 1.027;
    public static double T_Stu_68_27_20 = 1.026;
    public static double T_Stu_68_27_25 = 1.020;
    public static double T_Stu_68_27_30 = 1.017;
    public static double T_Stu_68_27_35 = 1.014;
    public static double T_Stu_68_27_40 = 1.013;
    public static double T_Stu_68_27_50 = 1.010;
    public static double T_Stu_68_27_60 = 1.008;
    public static double T_Stu_68_27_70 = 1.007;
    public static double T_Stu_68_27_80 = 1.006;
    public static double T_Stu_68_27_90 = 1.006;
    public static double T_Stu_68_27_100 = 1.005;
    public static double T_Stu_68_27_150 = 1.003;
    public static double T_Stu_68_27_200 = 1.003;
    public static double T_Stu_68_27_1000 = 1.000;
    /**
     * Unlike the rest of the table, these two entries are ints, 1. Read into a double they widen
     * to exactly 1.0, the value the 1000 entry (1.000) has already reached.
     */
    public static int T_Stu_68_27_10000 = 1;
    public static int T_Stu_68_27_100000 = 1;

    /**
     * The 95 percent table starts at 12.706 for 1 and falls toward 1.960, the two-sided normal
     * value reached at 10000 and 100000. For example, with 5 degrees of freedom the factor is
     * 2.571.
     */
    public static double T_Stu_95_1 = 12.706;
    public static double T_Stu_95_2 = 4.303;
    public static double T_Stu_95_3 = 3.182;
    public static double T_Stu_95_4 = 2.776;
    public static double T_Stu_95_5 = 2.571;
    public static double T_Stu_95_6 = 2.447;
    public static double T_Stu_95_7 = 2.365;
    public static double T_Stu_95_8 = 2.306;
    public static double T_Stu_95_9 = 2.262;
    public static double T_Stu_95_10 = 2.228;
    public static double T_Stu_95_11 = 2.201;
    public static double T_Stu_95_12 = 2.179;
    public static double T_Stu_95_13 = 2.160;
    public static double T_Stu_95_14 = 2.145;
    public static double T_Stu_95_15 = 2.131;
    public static double T_Stu_95_16 = 2.120;
    public static double T_Stu_95_17 = 2.110;
    public static double T_Stu_95_18 = 2.101;
    public static double T_Stu_95_19 = 2.093;
    public static double T_Stu_95_20 = 2.086;
    public static double T_Stu_95_25 = 2.060;
    public static double T_Stu_95_30 = 2.042;
    public static double T_Stu_95_35 = 2.030;
    public static double T_Stu_95_40 = 2.021;
    public static double T_Stu_95_50 = 2.009;
    public static double T_Stu_95_60 = 2.000;
    public static double T_Stu_95_70 = 1.994;
    public static double T_Stu_95_80 = 1.990;
    public static double T_Stu_95_90 = 1.987;
    public static double T_Stu_95_100 = 1.984;
    public static double T_Stu_95_150 = 1.976;
    public static double T_Stu_95_200 = 1.972;
    public static double T_Stu_95_1000 = 1.962;
    public static double T_Stu_95_10000 = 1.960;
    public static double T_Stu_95_100000 = 1.960;

    /**
     * The 95.45 percent table starts at 13.968 and approaches 2. Its last two entries are ints, 2,
     * which widen to 2.0 in double arithmetic.
     */
    public static double T_Stu_95_45_1 = 13.968;
    public static double T_Stu_95_45_2 = 4.527;
    public static double T_Stu_95_45_3 = 3.307;
    public static double T_Stu_95_45_4 = 2.869;
    public static double T_Stu_95_45_5 = 2.649;
    public static double T_Stu_95_45_6 = 2.517;
    public static double T_Stu_95_45_7 = 2.429;
    public static double T_Stu_95_45_8 = 2.366;
    public static double T_Stu_95_45_9 = 2.320;
    public static double T_Stu_95_45_10 = 2.284;
    public static double T_Stu_95_45_11 = 2.255;
    public static double T_Stu_95_45_12 = 2.231;
    public static double T_Stu_95_45_13 = 2.212;
    public static double T_Stu_95_45_14 = 2.195;
    public static double T_Stu_95_45_15 = 2.181;
    public static double T_Stu_95_45_16 = 2.169;
    public static double T_Stu_95_45_17 = 2.158;
    public static double T_Stu_95_45_18 = 2.149;
    public static double T_Stu_95_45_19 = 2.140;
    public static double T_Stu_95_45_20 = 2.133;
    public static double T_Stu_95_45_25 = 2.105;
    public static double T_Stu_95_45_30 = 2.087;
    public static double T_Stu_95_45_35 = 2.074;
    public static double T_Stu_95_45_40 = 2.064;
    public static double T_Stu_95_45_50 = 2.051;
    public static double T_Stu_95_45_60 = 2.043;
    public static double T_Stu_95_45_70 = 2.036;
    public static double T_Stu_95_45_80 = 2.032;
    public static double T_Stu_95_45_90 = 2.028;
    public static double T_Stu_95_45_100 = 2.025;
    public static double T_Stu_95_45_150 = 2.017;
    public static double T_Stu_95_45_200 = 2.013;
    public static double T_Stu_95_45_1000 = 2.003;
    public static int T_Stu_95_45_10000 = 2;
    public static int T_Stu_95_45_100000 = 2;

    /**
     * The 99 percent table starts at 63.656 for 1 and approaches 2.576, reached at 10000 and
     * 100000.
     */
    public static double T_Stu_99_1 = 63.656;
    public static double T_Stu_99_2 = 9.925;
    public static double T_Stu_99_3 = 5.841;
    public static double T_Stu_99_4 = 4.604;
    public static double T_Stu_99_5 = 4.032;
    public static double T_Stu_99_6 = 3.707;
    public static double T_Stu_99_7 = 3.499;
    public static double T_Stu_99_8 = 3.355;
    public static double T_Stu_99_9 = 3.250;
    public static double T_Stu_99_10 = 3.169;
    public static double T_Stu_99_11 = 3.106;
    public static double T_Stu_99_12 = 3.055;
    public static double T_Stu_99_13 = 3.012;
    public static double T_Stu_99_14 = 2.997;
    public static double T_Stu_99_15 = 2.947;
    public static double T_Stu_99_16 = 2.921;
    public static double T_Stu_99_17 = 2.898;
    public static double T_Stu_99_18 = 2.878;
    public static double T_Stu_99_19 = 2.861;
    public static double T_Stu_99_20 = 2.845;
    public static double T_Stu_99_25 = 2.787;
    public static double T_Stu_99_30 = 2.750;
    public static double T_Stu_99_35 = 2.724;
    public static double T_Stu_99_40 = 2.704;
    public static double T_Stu_99_50 = 2.678;
    public static double T_Stu_99_60 = 2.660;
    public static double T_Stu_99_70 = 2.648;
    public static double T_Stu_99_80 = 2.639;
    public static double T_Stu_99_90 = 2.632;
    public static double T_Stu_99_100 = 2.626;
    public static double T_Stu_99_150 = 2.609;
    public static double T_Stu_99_200 = 2.601;
    public static double T_Stu_99_1000 = 2.581;
    public static double T_Stu_99_10000 = 2.576;
    public static double T_Stu_99_100000 = 2.576;

    /**
     * The 99.73 percent table starts at 235.811 for 1 and approaches 3.000, reached at 100000.
     */
    public static double T_Stu_99_73_1 = 235.811;
    public static double T_Stu_99_73_2 = 19.206;
    public static double T_Stu_99_73_3 = 9.219;
    public static double T_Stu_99_73_4 = 6.620;
    public static double T_Stu_99_73_5 = 5.507;
    public static double T_Stu_99_73_6 = 4.904;
    public static double T_Stu_99_73_7 = 4.530;
    public static double T_Stu_99_73_8 = 4.277;
    public static double T_Stu_99_73_9 = 4.094;
    public static double T_Stu_99_73_10 = 3.957;
    public static double T_Stu_99_73_11 = 3.850;
    public static double T_Stu_99_73_12 = 3.764;
    public static double T_Stu_99_73_13 = 3.694;
    public static double T_Stu_99_73_14 = 3.636;
    public static double T_Stu_99_73_15 = 3.586;
    public static double T_Stu_99_73_16 = 3.544;
    public static double T_Stu_99_73_17 = 3.507;
    public static double T_Stu_99_73_18 = 3.475;
    public static double T_Stu_99_73_19 = 3.447;
    public static double T_Stu_99_73_20 = 3.422;
    public static double T_Stu_99_73_25 = 3.330;
    public static double T_Stu_99_73_30 = 3.270;
    public static double T_Stu_99_73_35 = 3.229;
    public static double T_Stu_99_73_40 = 3.199;
    public static double T_Stu_99_73_50 = 3.157;
    public static double T_Stu_99_73_60 = 3.130;
    public static double T_Stu_99_73_70 = 3.111;
    public static double T_Stu_99_73_80 = 3.097;
    public static double T_Stu_99_73_90 = 3.086;
    public static double T_Stu_99_73_100 = 3.077;
    public static double T_Stu_99_73_150 = 3.051;
    public static double T_Stu_99_73_200 = 3.038;
    public static double T_Stu_99_73_1000 = 3.008;
    public static double T_Stu_99_73_10000 = 3.001;
    public static double T_Stu_99_73_100000 = 3.000;

    /* ======================================================================= */
    /* DESCRICAO DOS TESTES EXECUTADOS                                         */
    /* ======================================================================= */

    public static final String[] ASE_CF_CONFIG_MD1 = {
            "PA - Parte Aplicada",
            "PA1 - Parte Aplicada",
            "PA2 - Parte Aplicada",
            "PA3 - Parte Aplicada",
            "PA4 - Parte Aplicada",
            "PA5 - Parte Aplicada",
            "PA6 - Parte Aplicada",
            "PA7 - Parte Aplicada",
            "PA8 - Parte Aplicada",
            "PA9 - Parte Aplicada",
            "PA10 - Parte Aplicada",
            "Parte Aplicada (TODAS)",
            "Ponta Kelvin",
            "Aterramento de Proteção (EST)",
            "PA/Kelvin/AP DUT/Aterramento Funcional",
            "PA/Kelvin/Aterramento Funcional"
    };

    /**
     * ASE_CF_CONFIG_MD2 has 18 labels, indexes 0 to 17, and ASE_CF_CONFIG_MD1 above has 16,
     * indexes 0 to 15. The ASE_CF_MD index constants near the top address them. MD2 is not final,
     * so the reference itself can be replaced at run time, while MD1's cannot.
     */
    public static String[] ASE_CF_CONFIG_MD2 = {
            "PA - Parte Aplicada",
            "PA1 - Parte Aplicada",
            "PA2 - Parte Aplicada",
            "PA3 - Parte Aplicada",
            "PA4 - Parte Aplicada",
            "PA5 - Parte Aplicada",
            "PA6 - Parte Aplicada",
            "PA7 - Parte Aplicada",
            "PA8 - Parte Aplicada",
            "PA9 - Parte Aplicada",
            "PA10 - Parte Aplicada",
            "Aterramento Funcional (EST)",
            "Ponta Kelvin",
            "Aterramento de Proteção (EST)",
            "Aterramento de Proteção (REDE)",
            "Fase/Neutro (EST)",
            "Fase/Neutro/Kelvin/AP EST/Aterramento Funcional",
            "Kelvin/AP EST/Aterramento Funcional"
    };

    /**
     * The four labels, in the order indexed by ASE_ISO_MD_FN, AP, PEDUT and BK (0 to 3). The
     * trailing comma adds no element.
     */
    public static final String[] ASE_ISO_CONFIG_MD = {
            "Fase/Neutro",
            "Partes Aplicadas (TODAS)",
            "Aterramento de Proteção (EST)",
            "Ponta Kelvin",
    };

    /**
     * Indexed by the ASE_62353_FIGURA constants 0 to 4. The figure numbers in the labels skip 8.
     */
    public static final String[] ASE_CF_FIGURAS_62353 = {
            "Figura 6",
            "Figura 7",
            "Figura 9",
            "Figura 10",
            "Figura 11"
    };

    /**
     * The eight labels cover Figura 13 to Figura 20, so a figure number n sits at index n − 13.
     * For example, Figura 16 is at 3.
     */
    public static final String[] ASE_CF_FIGURAS_60601 = {
            "Figura 13",
            "Figura 14",
            "Figura 15",
            "Figura 16",
            "Figura 17",
            "Figura 18",
            "Figura 19",
            "Figura 20"
    };


    /**
     * The four phase/neutral supply states, in the order direct, reverse, reverse with fault and
     * direct with fault. The combined supply array that follows reuses this order.
     */
    public static final String[] ASE_CF_COMBINACAOALIMENTACAO_DESC =
            {" - F/N DIRETO",
                    " - F/N REVERSO",
                    " - F/N REVERSO FALHA",
                    " - F/N DIRETO FALHA",
            };

    /**
     * The index is supply × 2 + Vext, where supply is the position in
     * ASE_CF_COMBINACAOALIMENTACAO_DESC and Vext is 0 for direct and 1 for reverse. For example,
     * index 5 is supply 2 (reverse with fault) with Vext reverse.
     */
    public static final String[] ASE_CF_COMBINACAOALIMENTACAOEVEXT_DESC = {
            " - F/N DIRETO + Vext DIRETO",
            " - F/N DIRETO + Vext REVERSO" ,
            " - F/N REVERSO + Vext DIRETO"  ,
            " - F/N REVERSO + Vext REVERSO",
            " - F/N REVERSO FALHA + Vext DIRETO",
            " - F/N REVERSO FALHA + Vext REVERSO",
            " - F/N DIRETO FALHA + Vext DIRETO",
            " - F/N DIRETO FALHA + Vext REVERSO"
    };

    /**
     * Figures 6, 9 and 11 each use the same two Vext labels, direct at 0 and reverse at 1.
     */
    public static final String[] ASE_CF_COMBINACAOALIMENTACAOFIGURA6_DESC =
            {" - Vext DIRETO",
                    " - Vext REVERSO",
            };

    /**
     * The same two phase/neutral labels as the first two entries of
     * ASE_CF_COMBINACAOALIMENTACAO_DESC.
     */
    public static final String[] ASE_CF_COMBINACAOALIMENTACAOFIGURA7_DESC =
            {" - F/N DIRETO",
                    " - F/N REVERSO",
            };

    public static final String[] ASE_CF_COMBINACAOALIMENTACAOFIGURA9_DESC =
            {" - Vext DIRETO",
                    " - Vext REVERSO",
            };

    /**
     * The same four strings as the first four entries of ASE_CF_COMBINACAOALIMENTACAOEVEXT_DESC,
     * so the supply × 2 + Vext index rule holds for supply 0 and 1.
     */
    public static final String[] ASE_CF_COMBINACAOALIMENTACAOFIGURA10_DESC =
            {" - F/N DIRETO + Vext DIRETO",
                    " - F/N DIRETO + Vext REVERSO" ,
                    " - F/N REVERSO + Vext DIRETO"  ,
                    " - F/N REVERSO + Vext REVERSO"
            };

    public static final String[] ASE_CF_COMBINACAOALIMENTACAOFIGURA11_DESC =
            {" - Vext DIRETO",
                    " - Vext REVERSO",
            };

    /**
     * A single-entry array. Only index 0 is valid.
     */
    public static final String[] ASE_CF_COMBINACAOCONFIGURACAOPADRAO_DESC =
            {" - Vext LIGADO EM SERIE COM DM",
            };

    /**
     * Index 0 is the isolated APEST setting and 1 the APEST setting tied to TE.
     */
    public static final String[] ASE_CF_COMBINACAOCONFIGURACAOFIGURA7_DESC =
            {" - APEST ISOLADO",
                    " - APEST LIGADO EM TE",
            };

    /**
     * Index 0 leaves AF open and 1 ties it to earth.
     */
    public static final String[] ASE_CF_COMBINACAOCONFIGURACAOFIGURA13_DESC =
            {" - AF ABERTO",
                    " - AF LIGADO A TERRA",
            };

    /**
     * The index is APEST × 2 + AF, each 1 when tied to earth. For example, index 1 keeps APEST
     * open with AF to earth.
     */
    public static final String[] ASE_CF_COMBINACAOCONFIGURACAOFIGURA14_DESC =
            {" - Vext BA + APEST ABERTO + AF ABERTO",
                    " - Vext BA + APEST ABERTO + AF A TERRA" ,
                    " - Vext BA + APEST A TERRA + AF ABERTO"  ,
                    " - Vext BA + APEST A TERRA + AF A TERRA"
            };

    /**
     * The index is APEST × 4 + AF × 2 + BK, each 1 when tied to earth. For example, index 6 is
     * APEST to earth, BK open and AF to earth. The next two arrays use a different bit order.
     */
    public static final String[] ASE_CF_COMBINACAOCONFIGURACAOFIGURA15_DESC =
            {" - APEST ABERTO + BK ABERTO + AF ABERTO",
                    " - APEST ABERTO + BK A TERRA + AF ABERTO" ,
                    " - APEST ABERTO + BK ABERTO + AF A TERRA"  ,
                    " - APEST ABERTO + BK A TERRA + AF A TERRA",
                    " - APEST A TERRA + BK ABERTO + AF ABERTO",
                    " - APEST A TERRA + BK A TERRA + AF ABERTO",
                    " - APEST A TERRA + BK ABERTO + AF A TERRA",
                    " - APEST A TERRA + BK A TERRA + AF A TERRA",
            };

    /**
     * The index is APEST × 4 + BK × 2 + AF, each 1 when tied to earth, which swaps the BK and AF
     * bits relative to figure 15. For example, index 2 is BK to earth with APEST and AF open.
     */
    public static final String[] ASE_CF_COMBINACAOCONFIGURACAOFIGURA16_DESC =
            {" - Vext DM + APEST,BK,AF ABERTO",
                    " - Vext DM + AF A TERRA + APEST,BK ABERTO" ,
                    " - Vext DM + BK A TERRA + APEST,AF ABERTO"  ,
                    " - Vext DM + BK,AF A TERRA + APEST ABERTO",
                    " - Vext DM + APEST A TERRA + BK,AF ABERTO",
                    " - Vext DM + APEST,AF A TERRA + BK ABERTO",
                    " - Vext DM + APEST,BK A TERRA + AF ABERTO",
                    " - Vext DM + APEST,BK,AF A TERRA",
            };

    /**
     * Same bit layout as figure 16 (APEST × 4 + BK × 2 + AF), with Vext BA in place of Vext DM.
     */
    public static final String[] ASE_CF_COMBINACAOCONFIGURACAOFIGURAS17E20_DESC =
            {" - Vext BA + APEST,BK,AF ABERTO",
                    " - Vext BA + AF A TERRA + APEST,BK ABERTO" ,
                    " - Vext BA + BK A TERRA + APEST,AF ABERTO"  ,
                    " - Vext BA + BK,AF A TERRA + APEST ABERTO",
                    " - Vext BA + APEST A TERRA + BK,AF ABERTO",
                    " - Vext BA + APEST,AF A TERRA + BK ABERTO",
                    " - Vext BA + APEST,BK A TERRA + AF ABERTO",
                    " - Vext BA + APEST,BK,AF A TERRA",
            };

    /**
     * The index is AF × 2 + APEST, the reverse of figure 14's order. For example, index 1 is APEST
     * to earth with AF open.
     */
    public static final String[] ASE_CF_COMBINACAOCONFIGURACAOFIGURA18_DESC =
            {" - Vext BA + APEST ABERTO + AF ABERTO",
                    " - Vext BA + APEST A TERRA + AF ABERTO" ,
                    " - Vext BA + APEST ABERTO + AF A TERRA"  ,
                    " - Vext BA + APEST A TERRA + AF A TERRA",
            };

    /**
     * The index is APEST × 2 + AF, as in figure 14, without the Vext part.
     */
    public static final String[] ASE_CF_COMBINACAOCONFIGURACAOFIGURA19_DESC =
            {" - APEST ABERTO + AF ABERTO",
                    " - APEST ABERTO + AF A TERRA" ,
                    " - APEST A TERRA + AF ABERTO"  ,
                    " - APEST A TERRA + AF A TERRA",
            };

    /**
     * 13 entries, 0 to 12. Besides the all-parts and isolated entries, this list has a plain PA
     * entry at 2, which shifts PA1 to PA10 to indexes 3 to 12.
     */
    public static final String[] ASE_CF_COMBINACAOCONFPAFIGURA13_DESC =
            {" - PA TODOS LIGADO A TERRA", //00
                    " - PARTES APLICADAS ISOLADAS", //01
                    " - PA LIGADO A TERRA", //02
                    " - PA1 LIGADO A TERRA", //03
                    " - PA2 LIGADO A TERRA", //04
                    " - PA3 LIGADO A TERRA", //05
                    " - PA4 LIGADO A TERRA", //06
                    " - PA5 LIGADO A TERRA", //07
                    " - PA6 LIGADO A TERRA", //08
                    " - PA7 LIGADO A TERRA", //09
                    " - PA8 LIGADO A TERRA", //10
                    " - PA9 LIGADO A TERRA", //11
                    " - PA10 LIGADO A TERRA", //12
            };

    /**
     * 12 entries, 0 to 11. There is no plain PA entry, so PA1 to PA10 sit at 2 to 11, one below
     * their place in the figure 13 list. The same index therefore names a different part in the
     * two arrays.
     */
    public static final String[] ASE_CF_COMBINACAOCONFPAFIGURA14_DESC =
            {" - PA TODOS A TERRA", //00
                    " - PARTES APLICADAS ABERTAS", //01
                    " - PA1 LIGADO A TERRA", //02
                    " - PA2 LIGADO A TERRA", //03
                    " - PA3 LIGADO A TERRA", //04
                    " - PA4 LIGADO A TERRA", //05
                    " - PA5 LIGADO A TERRA", //06
                    " - PA6 LIGADO A TERRA", //07
                    " - PA7 LIGADO A TERRA", //08
                    " - PA8 LIGADO A TERRA", //09
                    " - PA9 LIGADO A TERRA", //10
                    " - PA10 LIGADO A TERRA" //11
            };

    /**
     * A single-entry array, DM1 on every applied part plus Kelvin, APEST and AF.
     */
    public static final String[] ASE_CF_COMBINACAOMD1FIGURA6_DESC =
            {" - DM1: PA TODOS + KELVIN + APEST + AF", //00
            };

    public static final String[] ASE_CF_COMBINACAOMD1FIGURA7_DESC =
            {" - DM1: PA TODOS + KELVIN + AF", //00
            };


    /**
     * This array and ASE_CF_COMBINACAOMD1PA60601_DESC hold the same twelve strings in the same
     * order: all parts at 0, BOURNE PA at 1, and PA1 to PA10 at 2 to 11.
     */
    public static final String[] ASE_CF_COMBINACAOMD1PA62353_DESC =
            {" - DM1: PA TODOS", //00
                    " - DM1: BOURNE PA", //01
                    " - DM1: PA1", //02
                    " - DM1: PA2", //03
                    " - DM1: PA3", //04
                    " - DM1: PA4", //05
                    " - DM1: PA5", //06
                    " - DM1: PA6", //07
                    " - DM1: PA7", //08
                    " - DM1: PA8", //09
                    " - DM1: PA9", //10
                    " - DM1: PA10", //11
            };

    public static final String[] ASE_CF_COMBINACAOMD1FIGURA13_DESC =
            {" - DM1: APEST", //00
            };

    public static final String[] ASE_CF_COMBINACAOMD1FIGURA14_DESC =
            {" - DM1: KELVIN", //00
            };

    /**
     * The twelve-entry DM1 list without its first entry, so BOURNE PA is at 0 and PAn sits at n.
     */
    public static final String[] ASE_CF_COMBINACAOMD1FIGURA19_DESC =
            {" - DM1: BOURNE PA",
                    " - DM1: PA1",
                    " - DM1: PA2",
                    " - DM1: PA3",
                    " - DM1: PA4",
                    " - DM1: PA5",
                    " - DM1: PA6",
                    " - DM1: PA7",
                    " - DM1: PA8",
                    " - DM1: PA9",
                    " - DM1: PA10"
            };

    public static final String[] ASE_CF_COMBINACAOMD1PA60601_DESC =
            {" - DM1: PA TODOS", //00
                    " - DM1: BOURNE PA", //01
                    " - DM1: PA1", //02
                    " - DM1: PA2", //03
                    " - DM1: PA3", //04
                    " - DM1: PA4", //05
                    " - DM1: PA5", //06
                    " - DM1: PA6", //07
                    " - DM1: PA7", //08
                    " - DM1: PA8", //09
                    " - DM1: PA9", //10
                    " - DM1: PA10", //11
            };

    /**
     * The DM2 single-entry arrays for figures 6, 7, 9, 10, 11 and the earth case each allow only
     * index 0. Those for figure 7 and the earth case carry the same string, DM2: TE.
     */
    public static final String[] ASE_CF_COMBINACAOMD2FIGURA6_DESC =
            {" - DM2: FASE + NEUTRO", //00
            };

    public static final String[] ASE_CF_COMBINACAOMD2FIGURA7_DESC =
            {" - DM2: TE", //00
            };

    public static final String[] ASE_CF_COMBINACAOMD2FIGURA9_DESC =
            {" - DM2: F/N + KELVIN + APEST + AF", //00
            };

    public static final String[] ASE_CF_COMBINACAOMD2FIGURA10_DESC =
            {" - DM2: TE + KELVIN + APEST + AF", //00
            };


    public static final String[] ASE_CF_COMBINACAOMD2FIGURA11_DESC =
            {" - DM2: KELVIN", //00
            };

    /**
     * Two entries: TE at 0 and BOURNE PA at 1.
     */
    public static final String[] ASE_CF_COMBINACAOMD2FIGURA14_DESC =
            {" - DM2: TE", //00
                    " - DM2: BOURNE PA" //01
            };


    /**
     * The DM2 counterpart of the figure 19 DM1 list: BOURNE PA at 0 and PAn at n.
     */
    public static final String[] ASE_CF_COMBINACAOMD2FIGURA19_DESC =
            {
                    " - DM2: BOURNE PA",
                    " - DM2: PA1",
                    " - DM2: PA2",
                    " - DM2: PA3",
                    " - DM2: PA4",
                    " - DM2: PA5",
                    " - DM2: PA6",
                    " - DM2: PA7",
                    " - DM2: PA8",
                    " - DM2: PA9",
                    " - DM2: PA10"
            };

    public static final String[] ASE_CF_COMBINACAOMD2TERRA_DESC =
            {" - DM2: TE", //00
            };

    /**
     * Non-final label for the AQT leakage test.
     */
    public static String AQT_DESC_VAZAMENTO = "Vazamento";

    // Activities e contextos de tela
    public static final int MAIN_ACTIVITY = 0;
    /**
     * MAIN_ACTIVITY and MAIN_ACTIVITY_DEVICE are both 0, and MAIN_ACTIVITY_STARTTESTE and
     * DEVICE_DATA_ACTIVITY are both 1. Such pairs cannot appear together as case labels in one
     * switch, and a received value alone cannot tell them apart.
     */
    public static final int MAIN_ACTIVITY_DEVICE = 0;
    public static final int MAIN_ACTIVITY_STARTTESTE = 1;
    public static final int DEVICE_DATA_ACTIVITY = 1;
    public static final int NEWSEQUENCE_ACTIVITY = 2;
    public static final int DEVICE_LIST__ACTIVITY = 3;

    /**
     * Edit is 0 and new is 1, the same values as CNPJ and CPF below.
     */
    public static final int EDIT_CONTEXT = 0;
    public static final int NEW_CONTEXT = 1;

    public static final int CNPJ = 0;
    public static final int CPF = 1;

    /**
     * Connecting is 1 and connected is 2, the same numbers as Active_Bluetooth and Ble_Device_Con.
     */
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    /**
     * The TSS rhythm codes 9 to 32 carry exactly the TJ values and labels of the same name, not
     * the TJS values, which are 22 higher.
     */
    public static final int TSS_afib = 9;
    public static final String TSS_afib_DESC = "afib";
    public static final int TSS_vfib = 10;
    public static final String TSS_vfib_DESC = "vfib";
    public static final int TSS_FVF = 11;
    public static final String TSS_FVF_DESC = "FVF";
    public static final int TSS_vtach = 12;
    public static final String TSS_vtach_DESC = "vtach";
    public static final int TSS_BV = 13;
    public static final String TSS_BV_DESC = "BV";
    public static final int TSS_BVL = 14;
    public static final String TSS_BVL_DESC = "BVL";
    public static final int TSS_BVR = 15;
    public static final String TSS_BVR_DESC = "BVR";
    public static final int TSS_SBID = 16;
    public static final String TSS_SBID_DESC = "SBID";
    public static final int TSS_TV1 = 17;
    public static final String TSS_TV1_DESC = "TV1";
    public static final int TSS_TV2 = 18;
    public static final String TSS_TV2_DESC = "TV2";
    public static final int TSS_BV2 = 19;
    public static final String TSS_BV2_DESC = "BV2";
    public static final int TSS_PAC = 20;
    public static final String TSS_PAC_DESC = "PAC";
    public static final int TSS_BLKII = 21;
    public static final String TSS_BLKII_DESC = "BLKII";
    public static final int TSS_PVCSTD = 22;
    public static final String TSS_PVCSTD_DESC = "PVC STD";
    public static final int TSS_EPVC = 23;
    public static final String TSS_EPVC_DESC = "EPVC";
    public static final int TSS_PVCRonT = 24;
    public static final String TSS_PVCRonT_DESC = "PVCRonT";
    public static final int TSS_RUNSPVC = 25;
    public static final String TSS_RUNSPVC_DESC = "RUNSPVC";
    public static final int TSS_mfPVC = 26;
    public static final String TSS_mfPVC_DESC = "mfPVC";
    public static final int TSS_SVTA90 = 27;
    public static final String TSS_SVTA90_DESC = "SVTA90";
    public static final int TSS_MTV140 = 28;
    public static final String TSS_MTV140_DESC = "MTV140";
    public static final int TSS_MTV160 = 29;
    public static final String TSS_MTV160_DESC = "MTV160";
    public static final int TSS_PTV140 = 30;
    public static final String TSS_PTV140_DESC = "PTV140";
    public static final int TSS_PTV160 = 31;
    public static final String TSS_PTV160_DESC = "PTV160";
    public static final int TSS_BRD = 32;
    public static final String TSS_BRD_DESC = "BRD";

    /**
     * The TSS ECG codes repeat the TJ ECG set: code 200 + k has _DESC 20 + 10k. For example,
     * TSS_ECG300 is 228 and its _DESC is 300.
     */
    public static final int TSS_ECG20 = 200;
    public static final int TSS_ECG20_DESC = 20;
    public static final int TSS_ECG30 = 201;
    public static final int TSS_ECG30_DESC = 30;
    public static final int TSS_ECG40 = 202;
    public static final int TSS_ECG40_DESC = 40;
    public static final int TSS_ECG50 = 203;
    public static final int TSS_ECG50_DESC = 50;
    public static final int TSS_ECG60 = 204;
    public static final int TSS_ECG60_DESC = 60;
    public static final int TSS_ECG70 = 205;
    public static final int TSS_ECG70_DESC = 70;
    public static final int TSS_ECG80 = 206;
    public static final int TSS_ECG80_DESC = 80;
    public static final int TSS_ECG90 = 207;
    public static final int TSS_ECG90_DESC = 90;
    public static final int TSS_ECG100 = 208;
    public static final int TSS_ECG100_DESC = 100;
    public static final int TSS_ECG110 = 209;
    public static final int TSS_ECG110_DESC = 110;
    public static final int TSS_ECG120 = 210;
    public static final int TSS_ECG120_DESC = 120;
    public static final int TSS_ECG130 = 211;
    public static final int TSS_ECG130_DESC = 130;
    public static final int TSS_ECG140 = 212;
    public static final int TSS_ECG140_DESC = 140;
    public static final int TSS_ECG150 = 213;
    public static final int TSS_ECG150_DESC = 150;
    public static final int TSS_ECG160 = 214;
    public static final int TSS_ECG160_DESC = 160;
    public static final int TSS_ECG170 = 215;
    public static final int TSS_ECG170_DESC = 170;
    public static final int TSS_ECG180 = 216;
    public static final int TSS_ECG180_DESC = 180;
    public static final int TSS_ECG190 = 217;
    public static final int TSS_ECG190_DESC = 190;
    public static final int TSS_ECG200 = 218;
    public static final int TSS_ECG200_DESC = 200;
    public static final int TSS_ECG210 = 219;
    public static final int TSS_ECG210_DESC = 210;
    public static final int TSS_ECG220 = 220;
    public static final int TSS_ECG220_DESC = 220;
    public static final int TSS_ECG230 = 221;
    public static final int TSS_ECG230_DESC = 230;
    public static final int TSS_ECG240 = 222;
    public static final int TSS_ECG240_DESC = 240;
    public static final int TSS_ECG250 = 223;
    public static final int TSS_ECG250_DESC = 250;
    public static final int TSS_ECG260 = 224;
    public static final int TSS_ECG260_DESC = 260;
    public static final int TSS_ECG270 = 225;
    public static final int TSS_ECG270_DESC = 270;
    public static final int TSS_ECG280 = 226;
    public static final int TSS_ECG280_DESC = 280;
    public static final int TSS_ECG290 = 227;
    public static final int TSS_ECG290_DESC = 290;
    public static final int TSS_ECG300 = 228;
    public static final int TSS_ECG300_DESC = 300;

    /**
     * The TSS_SIM rhythm codes again equal the TJ and TSS values, 9 to 32.
     */
    public static final int TSS_SIM_afib = 9;
    public static final String TSS_SIM_afib_DESC = "afib";
    public static final int TSS_SIM_vfib = 10;
    public static final String TSS_SIM_vfib_DESC = "vfib";
    public static final int TSS_SIM_FVF = 11;
    public static final String TSS_SIM_FVF_DESC = "FVF";
    public static final int TSS_SIM_vtach = 12;
    public static final String TSS_SIM_vtach_DESC = "vtach";
    public static final int TSS_SIM_BV = 13;
    public static final String TSS_SIM_BV_DESC = "BV";
    public static final int TSS_SIM_BVL = 14;
    public static final String TSS_SIM_BVL_DESC = "BVL";
    public static final int TSS_SIM_BVR = 15;
    public static final String TSS_SIM_BVR_DESC = "BVR";
    public static final int TSS_SIM_SBID = 16;
    public static final String TSS_SIM_SBID_DESC = "SBID";
    public static final int TSS_SIM_TV1 = 17;
    public static final String TSS_SIM_TV1_DESC = "TV1";
    public static final int TSS_SIM_TV2 = 18;
    public static final String TSS_SIM_TV2_DESC = "TV2";
    public static final int TSS_SIM_BV2 = 19;
    public static final String TSS_SIM_BV2_DESC = "BV2";
    public static final int TSS_SIM_PAC = 20;
    public static final String TSS_SIM_PAC_DESC = "PAC";
    public static final int TSS_SIM_BLKII = 21;
    public static final String TSS_SIM_BLKII_DESC = "BLKII";
    public static final int TSS_SIM_PVCSTD = 22;
    public static final String TSS_SIM_PVCSTD_DESC = "PVC STD";
    public static final int TSS_SIM_EPVC = 23;
    public static final String TSS_SIM_EPVC_DESC = "EPVC";
    public static final int TSS_SIM_PVCRonT = 24;
    public static final String TSS_SIM_PVCRonT_DESC = "PVCRonT";
    public static final int TSS_SIM_RUNSPVC = 25;
    public static final String TSS_SIM_RUNSPVC_DESC = "RUNSPVC";
    public static final int TSS_SIM_mfPVC = 26;
    public static final String TSS_SIM_mfPVC_DESC = "mfPVC";
    public static final int TSS_SIM_SVTA90 = 27;
    public static final String TSS_SIM_SVTA90_DESC = "SVTA90";
    public static final int TSS_SIM_MTV140 = 28;
    public static final String TSS_SIM_MTV140_DESC = "MTV140";
    public static final int TSS_SIM_MTV160 = 29;
    public static final String TSS_SIM_MTV160_DESC = "MTV160";
    public static final int TSS_SIM_PTV140 = 30;
    public static final String TSS_SIM_PTV140_DESC = "PTV140";
    public static final int TSS_SIM_PTV160 = 31;
    public static final String TSS_SIM_PTV160_DESC = "PTV160";
    public static final int TSS_SIM_BRD = 32;
    public static final String TSS_SIM_BRD_DESC = "BRD";

    /**
     * The TSS_SIM waveform codes 100 to 120 equal the TJS waveform codes of the same stem, and
     * here they are declared in numeric order.
     */
    public static final int TSS_SIM_OtherOFF = 100;
    public static final String TSS_SIM_OtherOFF_DESC = "OFF";
    public static final int TSS_SIM_SEN0025 = 101;
    public static final String TSS_SIM_SEN0025_DESC = "Senoide 0,25Hz";
    public static final int TSS_SIM_SEN005 = 102;
    public static final String TSS_SIM_SEN005_DESC = "Senoide 0,5Hz";
    public static final int TSS_SIM_SEN01 = 103;
    public static final String TSS_SIM_SEN01_DESC = "Senoide 1Hz";
    public static final int TSS_SIM_SEN0125 = 104;
    public static final String TSS_SIM_SEN0125_DESC = "Senoide 1,25Hz";
    public static final int TSS_SIM_SEN02 = 105;
    public static final String TSS_SIM_SEN02_DESC = "Senoide 2Hz";
    public static final int TSS_SIM_SEN025 = 106;
    public static final String TSS_SIM_SEN025_DESC = "Senoide 2,5Hz";
    public static final int TSS_SIM_SEN05 = 107;
    public static final String TSS_SIM_SEN05_DESC = "Senoide 5Hz";
    public static final int TSS_SIM_SEN10 = 108;
    public static final String TSS_SIM_SEN10_DESC = "Senoide 10Hz";
    public static final int TSS_SIM_SEN15 = 109;
    public static final String TSS_SIM_SEN15_DESC = "Senoide 15Hz";
    public static final int TSS_SIM_SEN20 = 110;
    public static final String TSS_SIM_SEN20_DESC = "Senoide 20Hz";
    public static final int TSS_SIM_SEN25 = 111;
    public static final String TSS_SIM_SEN25_DESC = "Senoide 25Hz";
    public static final int TSS_SIM_SEN30 = 112;
    public static final String TSS_SIM_SEN30_DESC = "Senoide 30Hz";
    public static final int TSS_SIM_SEN35 = 113;
    public static final String TSS_SIM_SEN35_DESC = "Senoide 35Hz";
    public static final int TSS_SIM_SEN50 = 114;
    public static final String TSS_SIM_SEN50_DESC = "Senoide 50Hz";
    public static final int TSS_SIM_SEN60 = 115;
    public static final String TSS_SIM_SEN60_DESC = "Senoide 60Hz";
    public static final int TSS_SIM_SEN100 = 116;
    public static final String TSS_SIM_SEN100_DESC = "Senoide 100Hz";
    public static final int TSS_SIM_QUAD2 = 117;
    public static final String TSS_SIM_QUAD2_DESC = "Quadrada 2Hz";
    public static final int TSS_SIM_QUAD10 = 118;
    public static final String TSS_SIM_QUAD10_DESC = "Quadrada 10Hz";
    public static final int TSS_SIM_TRI2 = 119;
    public static final String TSS_SIM_TRI2_DESC = "Triangular 2Hz";
    public static final int TSS_SIM_TRI10 = 120;
    public static final String TSS_SIM_TRI10_DESC = "Triangular 10Hz";

    /**
     * The TSS_SIM ECG codes follow the same rule, code 200 + k with _DESC 20 + 10k.
     */
    public static final int TSS_SIM_ECG20 = 200;
    public static final int TSS_SIM_ECG20_DESC = 20;
    public static final int TSS_SIM_ECG30 = 201;
    public static final int TSS_SIM_ECG30_DESC = 30;
    public static final int TSS_SIM_ECG40 = 202;
    public static final int TSS_SIM_ECG40_DESC = 40;
    public static final int TSS_SIM_ECG50 = 203;
    public static final int TSS_SIM_ECG50_DESC = 50;
    public static final int TSS_SIM_ECG60 = 204;
    public static final int TSS_SIM_ECG60_DESC = 60;
    public static final int TSS_SIM_ECG70 = 205;
    public static final int TSS_SIM_ECG70_DESC = 70;
    public static final int TSS_SIM_ECG80 = 206;
    public static final int TSS_SIM_ECG80_DESC = 80;
    public static final int TSS_SIM_ECG90 = 207;
    public static final int TSS_SIM_ECG90_DESC = 90;
    public static final int TSS_SIM_ECG100 = 208;
    public static final int TSS_SIM_ECG100_DESC = 100;
    public static final int TSS_SIM_ECG110 = 209;
    public static final int TSS_SIM_ECG110_DESC = 110;
    public static final int TSS_SIM_ECG120 = 210;
    public static final int TSS_SIM_ECG120_DESC = 120;
    public static final int TSS_SIM_ECG130 = 211;
    public static final int TSS_SIM_ECG130_DESC = 130;
    public static final int TSS_SIM_ECG140 = 212;
    public static final int TSS_SIM_ECG140_DESC = 140;
    public static final int TSS_SIM_ECG150 = 213;
    public static final int TSS_SIM_ECG150_DESC = 150;
    public static final int TSS_SIM_ECG160 = 214;
    public static final int TSS_SIM_ECG160_DESC = 160;
    public static final int TSS_SIM_ECG170 = 215;
    public static final int TSS_SIM_ECG170_DESC = 170;
    public static final int TSS_SIM_ECG180 = 216;
    public static final int TSS_SIM_ECG180_DESC = 180;
    public static final int TSS_SIM_ECG190 = 217;
    public static final int TSS_SIM_ECG190_DESC = 190;
    public static final int TSS_SIM_ECG200 = 218;
    public static final int TSS_SIM_ECG200_DESC = 200;
    public static final int TSS_SIM_ECG210 = 219;
    public static final int TSS_SIM_ECG210_DESC = 210;
    public static final int TSS_SIM_ECG220 = 220;
    public static final int TSS_SIM_ECG220_DESC = 220;
    public static final int TSS_SIM_ECG230 = 221;
    public static final int TSS_SIM_ECG230_DESC = 230;
    public static final int TSS_SIM_ECG240 = 222;
    public static final int TSS_SIM_ECG240_DESC = 240;
    public static final int TSS_SIM_ECG250 = 223;
    public static final int TSS_SIM_ECG250_DESC = 250;
    public static final int TSS_SIM_ECG260 = 224;
    public static final int TSS_SIM_ECG260_DESC = 260;
    public static final int TSS_SIM_ECG270 = 225;
    public static final int TSS_SIM_ECG270_DESC = 270;
    public static final int TSS_SIM_ECG280 = 226;
    public static final int TSS_SIM_ECG280_DESC = 280;
    public static final int TSS_SIM_ECG290 = 227;
    public static final int TSS_SIM_ECG290_DESC = 290;
    public static final int TSS_SIM_ECG300 = 228;
    public static final int TSS_SIM_ECG300_DESC = 300;

    /**
     * Result labels named TIN_DESC_RESULT_TESTE_<test>_<item>. For tests 1 to 14 the middle number
     * matches the TIN_TESTE_ code of the same subject: for example, the _5_ group holds the A to D
     * averages of the uniformity test, which is 5. The _0_ group holds ambient temperature, air
     * speed and humidity readings.
     */
    public static final String TIN_DESC_RESULT_TESTE_0_1 = "Temperatura ambiente (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_0_2 = "Temperatura ambiente máx. (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_0_3 = "Temperatura ambiente mín. (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_0_4 = "Velocidade do ar ambiente (m/s)";
    public static final String TIN_DESC_RESULT_TESTE_0_5 = "Velocidade do ar ambiente máx. (m/s)";
    public static final String TIN_DESC_RESULT_TESTE_0_6 = "Umidade ambiente (%)";
    public static final String TIN_DESC_RESULT_TESTE_1_1 = "Ruído de fundo medido (dB)";
    public static final String TIN_DESC_RESULT_TESTE_1_2 = "Ruído interno medido (dB)";
    public static final String TIN_DESC_RESULT_TESTE_2_1 = "Ruído de fundo medido (dB)";
    public static final String TIN_DESC_RESULT_TESTE_2_2 = "Nível de som do alarme externo medido (dB)";
    public static final String TIN_DESC_RESULT_TESTE_3_1 = "Ruído de fundo medido (dB)";
    public static final String TIN_DESC_RESULT_TESTE_3_2 = "Nível de som do alarme interno medido (dB)";
    public static final String TIN_DESC_RESULT_TESTE_4_1 = "Temperatura média (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_4_2 = "Temperatura que mais se desviou da média";
    public static final String TIN_DESC_RESULT_TESTE_4_3 = "Maior desvio de temperatura em relação à media (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_5_1 = "Temperatura média ponto A (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_5_2 = "Temperatura média ponto B (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_5_3 = "Temperatura média ponto C (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_5_4 = "Temperatura média ponto D (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_5_5 = "Temperatura média ponto M (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_5_6 = "Desvio médio ponto A para central (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_5_7 = "Desvio médio ponto B para central (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_5_8 = "Desvio médio ponto C para central (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_5_9 = "Desvio médio ponto D para central (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_6_1 = "Temperatura padrão (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_6_2 = "Temperatura sensor de pele (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_6_3 = "Diferença de temperatura entre sensor de pele e padrão (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_7_1 = "Temperatura controle (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_7_2 = "Temperatura sensor de pele (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_7_3 = "Diferença de temperatura entre sensor de pele e controle (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_8_1 = "Temperatura do padrão (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_8_2 = "Temperatura média da incubadora (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_8_3 = "Diferença de temperatura média e do padrão (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_9_1 = "Temperatura média padrão (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_9_2 = "Temperatura de controle (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_9_3 = "Diferença de temperatura entre padrão e controle (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_10_1 = "Tempo de aquecimento medido (hh:mm:ss)";
    public static final String TIN_DESC_RESULT_TESTE_10_2 = "Diferença entre tempo estimado e tempo medido (hh:mm:ss)";
    /**
     * Label for the 15-minute stability check.
     * TIN_LIMITE_SUPERIOR_ESTABILIZACAO_OVERSHOOT_TEMPERATURA stores the same span as 15 × 60 =
     * 900.
     */
    public static final String TIN_DESC_RESULT_TESTE_11_1 = "Restabeleceu a estabilidade dentre 15min";
    public static final String TIN_DESC_RESULT_TESTE_11_2 = "Overshoot de temperatura medido (ºC)";
    public static final String TIN_DESC_RESULT_TESTE_12_1 = "Valor de umidade indicada (%)";
    public static final String TIN_DESC_RESULT_TESTE_12_2 = "Valor de umidade real (%)";
    public static final String TIN_DESC_RESULT_TESTE_12_3 = "Diferença entre umidade indicada e umidade real (%)";
    public static final String TIN_DESC_RESULT_TESTE_13_1 = "Nível do alarme na concentração abaixo de 30% (dB)";
    public static final String TIN_DESC_RESULT_TESTE_13_2 = "Nível do alarme na concentração acima de 40% (dB)";
    public static final String TIN_DESC_RESULT_TESTE_13_3 = "Alarme visível na concentração abaixo de 30%";
    public static final String TIN_DESC_RESULT_TESTE_13_4 = "Alarme visível na concentração acima de 40%";
    public static final String TIN_DESC_RESULT_TESTE_14_1 = "Velocidade do ar no ponto central (m/s)";
    public static final String TIN_DESC_RESULT_TESTE_14_2 = "Velocidade do ar no ponto A (m/s)";
    public static final String TIN_DESC_RESULT_TESTE_14_3 = "Velocidade do ar no ponto B (m/s)";
    public static final String TIN_DESC_RESULT_TESTE_14_4 = "Velocidade do ar no ponto C (m/s)";
    public static final String TIN_DESC_RESULT_TESTE_14_5 = "Velocidade do ar no ponto D (m/s)";

    /**
     * Display names for the TIN tests. Each pairs with the TIN_TESTE_ code of the same stem below
     * only by name.
     */
    public static final String TIN_DESC_TESTE_MANUAL = "Manual";
    public static final String TIN_DESC_TESTE_RUIDO_INTERNO = "Ruído Interno";
    public static final String TIN_DESC_TESTE_ALARME_EXTERNO = "Alarme Externo";
    public static final String TIN_DESC_TESTE_ALARME_INTERNO= "Alarme Interno";
    public static final String TIN_DESC_TESTE_ESTABILIDADE_TEMPERATURA = "Estabilidade Temperatura";
    public static final String TIN_DESC_TESTE_UNIFORMIDADE_TEMPERATURA = "Uniformidade Temperatura";
    public static final String TIN_DESC_TESTE_EXATIDAO_SENSOR_PELE = "Exatidão Sensor Pele";
    public static final String TIN_DESC_TESTE_EXATIDAO_PELE_CONTROLE = "Exatidão Pele Controle";
    public static final String TIN_DESC_TESTE_EXATIDAO_INDICACAO_TEMP = "Exatidão Indicação Temperatura";
    public static final String TIN_DESC_TESTE_EXATIDAO_CONTROLE_TEMP = "Exatidão Controle Temperatura";
    public static final String TIN_DESC_TESTE_TEMPO_AQUECIMENTO = "Tempo de Aquecimento";
    public static final String TIN_DESC_TESTE_OVERSHOOT_TEMPERATURA = "Overshoot de Temperatura";
    public static final String TIN_DESC_TESTE_INDICACAO_UMIDADE = "Exatidão Indicação Umidade";
    public static final String TIN_DESC_TESTE_CONTROLE_02 = "Controle de Oxigênio";
    public static final String TIN_DESC_TESTE_CONDICOES_AMBIENTAIS = "Condições Ambientais";
    public static final String TIN_DESC_TESTE_VELOCIDADE_AR = "Velocidade do Ar";

    /**
     * The TIN test codes fill 0 to 15. Air speed is 14 and ambient conditions 15, the reverse of
     * the order in which their labels are declared above.
     */
    public static final int TIN_TESTE_MANUAL = 0;
    public static final int TIN_TESTE_RUIDO_INTERNO = 1;
    public static final int TIN_TESTE_ALARME_EXTERNO = 2;
    public static final int TIN_TESTE_ALARME_INTERNO = 3;
    public static final int TIN_TESTE_ESTABILIDADE_TEMPERATURA = 4;
    public static final int TIN_TESTE_UNIFORMIDADE_TEMPERATURA = 5;
    public static final int TIN_TESTE_EXATIDAO_SENSOR_PELE = 6;
    public static final int TIN_TESTE_EXATIDAO_PELE_CONTROLE = 7;
    public static final int TIN_TESTE_EXATIDAO_INDICACAO_TEMP = 8;
    public static final int TIN_TESTE_EXATIDAO_CONTROLE_TEMP = 9;
    public static final int TIN_TESTE_TEMPO_AQUECIMENTO = 10;
    public static final int TIN_TESTE_OVERSHOOT_TEMPERATURA = 11;
    public static final int TIN_TESTE_INDICACAO_UMIDADE = 12;
    public static final int TIN_TESTE_CONTROLE_02 = 13;
    public static final int TIN_TESTE_VELOCIDADE_AR = 14;
    public static final int TIN_TESTE_CONDICOES_AMBIENTAIS = 15;
    /**
     * 16 is the count of the codes 0 to 15 above, so a per-test array of this length has a slot
     * for each code.
     */
    public static final int TIN_QUANTIDADE_TESTES_NORMA = 16;

    /**
     * The TIN limits mix int and double fields. An int limit compared with a double reading is
     * widened first, so 60 becomes 60.0.
     */
    public static final int TIN_LIMITE_SUPERIOR_DIFERENCA_RUIDO_FUNDO = 10;
    public static final int TIN_LIMITE_SUPERIOR_RUIDO_INTERNO = 60;
    public static final int TIN_LIMITE_INFERIOR_ALARME_EXTERNO = 65;
    public static final int TIN_LIMITE_SUPERIOR_ALARME_INTERNO = 80;
    public static final double TIN_LIMITE_SUPERIOR_ESTABILIDADE_TEMPERATURA = 0.5;
    public static final int TIN_LIMITE_SUPERIOR_UNIFORMIDADE_TEMPERATURA_INCLINADO = 1;
    public static final double TIN_LIMITE_SUPERIOR_UNIFORMIDADE_TEMPERATURA_HORIZONTAL = 0.8;
    public static final double TIN_LIMITE_SUPERIOR_EXATIDAO_SENSOR_PELE = 0.3;
    public static final double TIN_LIMITE_SUPERIOR_EXATIDAO_PELE_CONTROLE = 0.7;
    public static final double TIN_LIMITE_SUPERIOR_EXATIDAO_INDICACAO_TEMPERATURA = 0.8;
    public static final double TIN_LIMITE_SUPERIOR_EXATIDAO_CONTROLE_TEMPERATURA = 1.5;
    public static final double TIN_LIMITE_SUPERIOR_VARIACAO_TEMPO_AQUECIMENTO = 0.2;
    public static final double TIN_LIMITE_SUPERIOR_OVERSHOOT_TEMPERATURA = 2;
    /**
     * 15 × 60 is computed at compile time and stored as 900.0.
     */
    public static final double TIN_LIMITE_SUPERIOR_ESTABILIZACAO_OVERSHOOT_TEMPERATURA = 15*60;
    public static final double TIN_LIMITE_SUPERIOR_EXATIDAO_INDICACAO_UMIDADE = 0.1;
    public static final double TIN_LIMITE_SUPERIOR_FLUXO = 0.35;

    /**
     * The ambient temperature window is 21 to 26, and the ambient air-speed cap is 0.3.
     * TIN_LIMITE_SUPERIOR_FLUXO and TIN_LIMITE_SUPERIOR_FLUXO_INTERNO both hold 0.35.
     */
    public static final int TIN_LIMITE_INFERIOR_TEMPERATURA_AMBIENTE = 21;
    public static final int TIN_LIMITE_SUPERIOR_TEMPERATURA_AMBIENTE = 26;
    public static final double TIN_LIMITE_SUPERIOR_FLUXO_AMBIENTE = 0.3;
    public static final double TIN_LIMITE_SUPERIOR_FLUXO_INTERNO = 0.35;

    /* MANUAIS TESTES TIN */
    public static final int TIN_MANUAL_TEMPERATURA_CENTRAL = 0;
    /**
     * Together with TIN_MANUAL_TEMPERATURA_A (1), declared earlier, and the codes further down,
     * the TIN manual reading codes fill 0 to 17 without gaps.
     */
    public static final int TIN_MANUAL_TEMPERATURA_B = 2;
    public static final int TIN_MANUAL_TEMPERATURA_C = 3;
    public static final int TIN_MANUAL_TEMPERATURA_D = 4;
    public static final int TIN_MANUAL_TEMPERATURA_PELE = 5;
    public static final int TIN_MANUAL_TEMPERATURA_AMBIENTE = 6;
    public static final int TIN_MANUAL_VELOCIDADE_AR_CENTRAL = 7;

    public static final String TIN_DESC_MANUAL_TEMPERATURA_CENTRAL = "Temperatura Central";
    public static final String TIN_DESC_MANUAL_TEMPERATURA_A = "Temperatura A";
    public static final String TIN_DESC_MANUAL_TEMPERATURA_B = "Temperatura B";
    public static final String TIN_DESC_MANUAL_TEMPERATURA_C = "Temperatura C";
    public static final String TIN_DESC_MANUAL_TEMPERATURA_D = "Temperatura D";
    public static final String TIN_DESC_MANUAL_TEMPERATURA_PELE = "Temperatura da Pele";
    public static final String TIN_DESC_MANUAL_VELOCIDADE_AR_A = "Velocidade do Ar A";
    public static final String TIN_DESC_MANUAL_VELOCIDADE_AR_B = "Velocidade do Ar B";
    public static final String TIN_DESC_MANUAL_VELOCIDADE_AR_C = "Velocidade do Ar C";
    public static final String TIN_DESC_MANUAL_VELOCIDADE_AR_D = "Velocidade do Ar D";
    public static final String TIN_DESC_MANUAL_TEMPERATURA_AMBIENTE = "Temperatura Ambiente";
    public static final String TIN_DESC_MANUAL_VELOCIDADE_AR_EXTERNA = "Velocidade do Ar Externa";
    /**
     * The air-speed readings at A to D take 8 to 11, after the central one at 7, and the external
     * one takes 12.
     */
    public static final int TIN_MANUAL_VELOCIDADE_AR_A = 8;
    public static final int TIN_MANUAL_VELOCIDADE_AR_B = 9;
    public static final int TIN_MANUAL_VELOCIDADE_AR_C = 10;
    public static final int TIN_MANUAL_VELOCIDADE_AR_D = 11;
    public static final int TIN_MANUAL_VELOCIDADE_AR_EXTERNA = 12;
    public static final String TIN_DESC_MANUAL_VELOCIDADE_AR_CENTRAL = "Velocidade do Ar Central";
    /**
     * The internal and external sound pressure readings are 13 and 14, the internal and ambient
     * humidity readings 15 and 16, and oxygen 17, the highest manual code.
     */
    public static final int TIN_MANUAL_PRESSAO_SONORA_INT = 13;
    public static final int TIN_MANUAL_PRESSAO_SONORA_EXT = 14;
    public static final int TIN_MANUAL_UMIDADE_INT = 15;
    public static final int TIN_MANUAL_UMIDADE_AMB = 16;
    public static final int TIN_MANUAL_OXIGENIO = 17;

    public static final String TIN_DESC_MANUAL_PRESSAO_SONORA_INT = "Pressão Sonora Interna";
    public static final String TIN_DESC_MANUAL_PRESSAO_SONORA_EXT = "Pressão Sonora Externa";
    public static final String TIN_DESC_MANUAL_UMIDADE_INT = "Umidade Interna";
    public static final String TIN_DESC_MANUAL_UMIDADE_AMB = "Umidade Ambiente";
    public static final String TIN_DESC_MANUAL_OXIGENIO = "Oxigênio";

    /**
     * Reference labels named TIN_DESC_REFERENCIA_TESTE_<test>_<item>, using the same test numbers
     * as the result labels.
     */
    public static final String TIN_DESC_REFERENCIA_TESTE_1_0 = "Diferença mín. entre o ruído de fundo e o nível do alarme (dB)";
    public static final String TIN_DESC_REFERENCIA_TESTE_1_1 = "Limite máximo para o ruído interno (dB)";
    public static final String TIN_DESC_REFERENCIA_TESTE_2_0 = "Limite mínimo para o som do alarme (dB)";
    public static final String TIN_DESC_REFERENCIA_TESTE_3_0 = "Frequencia do alarme (Hz)";
    public static final String TIN_DESC_REFERENCIA_TESTE_3_1 = "Limite máximo para o som do alarme (dB)";
    public static final String TIN_DESC_REFERENCIA_TESTE_4_0 = "Temperatura ajustada (ºC)";
    public static final String TIN_DESC_REFERENCIA_TESTE_4_1 = "Desvio máx. entre a temperatura instantânea e da média (ºC)";
    public static final String TIN_DESC_REFERENCIA_TESTE_5_0 = "Temperatura ajustada (ºC)";
    public static final String TIN_DESC_REFERENCIA_TESTE_5_1 = "Posição do colchão";
    public static final String TIN_DESC_REFERENCIA_TESTE_5_2 = "Desvio máx. entre a temperatura média e dos pontos A, B, C, D (ºC)";
    public static final String TIN_DESC_REFERENCIA_TESTE_6_0 = "Diferença máx. entre a temperatura do sensor de pele e padrão (ºC)";
    public static final String TIN_DESC_REFERENCIA_TESTE_7_0 = "Temperatura ajustada (ºC)";
    public static final String TIN_DESC_REFERENCIA_TESTE_7_1 = "Diferença máx. entre a temperatura do sensor de pele e de controle (ºC)";
    public static final String TIN_DESC_REFERENCIA_TESTE_8_0 = "Diferença máx. entre a temperatura média e do padrão (ºC)";
    public static final String TIN_DESC_REFERENCIA_TESTE_9_0 = "Diferença máx. entre a temperatura média e de controle (ºC)";
    public static final String TIN_DESC_REFERENCIA_TESTE_10_0 = "Temperatura alvo (ºC)";
    public static final String TIN_DESC_REFERENCIA_TESTE_10_1 = "Tempo de aquecimento definido (hh:mm:ss)";
    public static final String TIN_DESC_REFERENCIA_TESTE_10_2 = "Limite máx. entre tempo de aquecimento definido e medido (hh:mm:ss)";
    public static final String TIN_DESC_REFERENCIA_TESTE_12_0 = "Umidade Indicada (%)";
    public static final String TIN_DESC_REFERENCIA_TESTE_12_1 = "Diferença máx. entre a umidade indicada e a real (%)";
    public static final String TIN_DESC_REFERENCIA_TESTE_14_0 = "Limite máximo para velocidade do ar (m/s)";

    /**
     * The group 15 labels name the ambient limits held in
     * TIN_LIMITE_INFERIOR_TEMPERATURA_AMBIENTE, TIN_LIMITE_SUPERIOR_TEMPERATURA_AMBIENTE and
     * TIN_LIMITE_SUPERIOR_FLUXO_AMBIENTE.
     */
    public static final String TIN_DESC_REFERENCIA_TESTE_15_0 = "Limite superior temperatura ambiente (ºC)";
    public static final String TIN_DESC_REFERENCIA_TESTE_15_1 = "Limite inferior temperatura ambiente (ºC)";
    public static final String TIN_DESC_REFERENCIA_TESTE_15_2 = "Limite máximo para velocidade do ar ambiente (m/s)";


    /**
     * The two report kinds are 10 and 11.
     */
    public static final int RELATORIO_COMPLETO = 10;
    public static final int RELATORIO_TECNICO = 11;

    /**
     * DEFINITIONS SOP
     **/
    public static final int SOP_RD_PRODUCT_ID = 0x6F;
    /**
     * The SOP product-id, sequence, log, manual-run and key headers carry the same bytes as the
     * APE and ABI headers of the same stem.
     */
    public static final int SOP_WR_SEQUENCIA = 0x7D;
    public static final int SOP_WR_LIMPA_SEQUENCIAS = 0x76;
    public static final int SOP_WR_APAGA_SEQUENCIA = 0x77;
    public static final int SOP_WR_LIMPA_LOGS = 0x74;
    public static final int SOP_WR_APAGA_LOG = 0x75;
    public static final int SOP_WR_EXECUTA_MANUAL = 0x72;

    public static final int SOP_WR_TECLA = 0x73;

    /**
     * The batch adjustment pair does not follow the other SOP spacings: write is 0x70 and read is
     * 0x63.
     */
    public static final int SOP_WR_AJUSTE_LOTE = 0x70;
    public static final int SOP_RD_AJUSTE_LOTE = 0x63;

    /**
     * The SOP date-time and adjustment-date pairs put each write 0x10 above its read: 0x6B and
     * 0x7B, 0x6C and 0x7C.
     */
    public static final int SOP_RD_DATA_HORA = 0x6B;
    public static final int SOP_WR_DATA_HORA = 0x7B;
    public static final int SOP_RD_DATA_AJUSTE = 0x6C;
    public static final int SOP_WR_DATA_AJUSTE = 0x7C;

}
