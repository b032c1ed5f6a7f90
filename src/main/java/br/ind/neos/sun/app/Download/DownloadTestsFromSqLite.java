/*
 * Reads recorded test results out of an analyzer or simulator's SQLite file and turns each row
 * into a device-specific test object held in one of the public lists, such as testsAVM or
 * testsTIN. BuscarTestesDB picks a device family from substrings of the file name and fills
 * gCurrentDevice, either from the TB_DADOSPRODUTO row or by building it directly. StartDownload
 * then dispatches on gCurrentDevice.deviceID to a DownloadTestes wrapper, which runs the matching
 * reader and raises a RuntimeException if that reader reports false. Each reader fetches the
 * database through getReadableDatabase and closes its cursor, and most also close the helper, in a
 * finally block. TIN data is read in three nested levels (group, then test, then manual or
 * normative detail) that pass keys and shared values to each other through private fields, so
 * those methods depend on being called in that order.
 */
package br.ind.neos.sun.app.Download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.ICommunicationInterface;
import br.ind.neos.sun.devices.SystemConfiguration;
import br.ind.neos.sun.devices.abi.DispositivoABI100;
import br.ind.neos.sun.devices.abi.DispositivoABI200;
import br.ind.neos.sun.devices.abi.TesteABI;
import br.ind.neos.sun.devices.ape.DispositivoAPE100;
import br.ind.neos.sun.devices.ape.TesteAPE;
import br.ind.neos.sun.devices.aqt.DispositivoAQT110;
import br.ind.neos.sun.devices.aqt.TesteAQT;
import br.ind.neos.sun.devices.ase.DispositivoASE100;
import br.ind.neos.sun.devices.ase.TesteASE;
import br.ind.neos.sun.devices.avm.DispositivoAVM100;
import br.ind.neos.sun.devices.avm.TesteAVM;
import br.ind.neos.sun.devices.jau.DispositivoJAU130;
import br.ind.neos.sun.devices.jau.DispositivoJAU200;
import br.ind.neos.sun.devices.jau.TesteJAU;
import br.ind.neos.sun.devices.jaump.TesteJAUMP;
import br.ind.neos.sun.devices.tin.DispositivoTIN100;
import br.ind.neos.sun.devices.tin.TesteTIN;
import br.ind.neos.sun.devices.tin.TesteTINMN;
import br.ind.neos.sun.devices.tin.TesteTINNM;
import br.ind.neos.sun.domain.model.Analisador;
import br.ind.neos.sun.framework.Convert;

import java.util.ArrayList;
import java.util.List;

/**
 * Every reader calls getReadableDatabase on this helper, and many end with close();
 * SQLiteOpenHelper opens the file again on the next getReadableDatabase call, so the methods can
 * run one after another on the same instance.
 */
public class DownloadTestsFromSqLite extends SQLiteOpenHelper
{
    public Analisador gCurrentPattern;
    /**
     * Built from the file name or from TB_DADOSPRODUTO; StartDownload switches on its deviceID, so
     * it must be set before StartDownload runs.
     */
    private DeviceBase gCurrentDevice;
    public SystemConfiguration gSystemConfig;
    private boolean flagTeste;
    public int commAttempts = 0;
    public boolean commErr = false;

    /**
     * Taken from column 2 (DS_NS_MEC) of the first TB_DADOSPRODUTO row by the Get*InDB readers;
     * set to null when that column is NULL and left unchanged when the table has no row.
     */
    public String pcbSerialNumber;
    /**
     * Set by BuscarTestesDB from the two characters before the .db extension of an AQT100 file
     * name.
     */
    private int dbVersion;
    private String testDBAddr;

    //Avm100
    private int Id = 0;
    /**
     * Replaced with a new list by whichever AVM reader runs, so it holds only the rows of the
     * latest read.
     */
    public ArrayList<TesteAVM> testsAVM;
    public List<Double> tempoInstantaneo;
    public List<Double> pressaoInstantanea;

    //JAU
    public ArrayList<TesteJAU> testsJAU;
    /**
     * Chooses between the JAU and JAUMP readers by exact match against the two labels used in
     * BuscarTestesDB and StartDownload; any other text selects neither reader.
     */
    private String CB_TIPODETESTE;
    //Jauump
    public ArrayList<TesteJAUMP> testsJAUMP;

    //AQT
    public ArrayList<TesteAQT> testsAQT;
    public List<Double> temperaturaInstantanea;
    public List<Double> temperaturaVaporInstantanea;
    public List<Double> umidadeInstantanea;

    //TIN
    public ArrayList<TesteTIN> testsTIN;
    /**
     * This field and the ones below are scratch state for the TIN readers. The group reader sets
     * TestGroup and TestGroupDesc, the test reader sets Id, TestNumber, Date, TestType and
     * TestTypeDesc, and the detail readers copy them into each TesteTIN.
     */
    private int TestType = 0;
    /**
     * Zero-based row position of the test within its group's TB_TESTES query, not the NR_TESTE
     * column.
     */
    private int TestNumber = 0;
    private int Norm = 0;
    private int Status = 0;
    private int TestGroup = 0;
    private String TestGroupDesc = null;
    private String TestTypeDesc = null;
    private String Date = null;
    private String GraphFileName = null;
    private int TestQuantity = 0;
    private int testGroupIdx = 0;
    private int testIdx = 0;
    //ABI
    public ArrayList<TesteABI> testsABI;
    //ASE
    public ArrayList<TesteASE> testsASE;
    //APE
    public ArrayList<TesteAPE> testsAPE;
    private final String databaseFileName;
    /**
     * Binds the helper to one database file; opening is deferred until the first
     * getReadableDatabase call in a reader.
     */
    public DownloadTestsFromSqLite(Context context2, String databaseFileName)
    {
        // Null selects the default cursor factory; version 1 is what SQLiteOpenHelper compares
        // with the file's own version on open to decide whether onCreate or onUpgrade runs.
        super(context2, databaseFileName, null,1);
        this.databaseFileName = databaseFileName;

    }

    /**
     * Left empty: the readers query tables that must already exist in the file, so a file without
     * them makes the first rawQuery fail.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Empty, so no schema change is ever made to an opened file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Each DownloadTestes wrapper turns a false result from its reader into a RuntimeException.
     * The readers here return true whenever they finish, so an empty table gives an empty list,
     * and exceptions come only from inside the reader itself.
     */
    private void DownloadTestesABI(String fileName) {
        boolean ok = DownloadAllTestsFromAbiDB(fileName);
        if (!ok) {
            throw new RuntimeException("Nenhum teste foi encontrado no banco de dados do simulador/analisador.");
        }
    }

    /**
     * Fills testsJAU; reached from StartDownload only when CB_TIPODETESTE holds the "Teste JAU
     * Padrão" label.
     */
    private void DownloadTestesJAU(String fileName) {
        boolean ok = DownloadAllTestsFromJauDB(fileName);
        if (!ok) {
            throw new RuntimeException("Nenhum teste foi encontrado no banco de dados do simulador/analisador.");
        }
    }
    /**
     * Fills testsJAUMP; reached from StartDownload only when CB_TIPODETESTE holds the "Teste JAU
     * Marcapasso" label.
     */
    private void DownloadTestesJAUMP(String fileName) {
        boolean ok = DownloadAllTestsFromJaumpDB(fileName);
        if (!ok) {
            throw new RuntimeException("Nenhum teste foi encontrado no banco de dados do simulador/analisador.");
        }
    }


    private void DownloadTestesASE(String fileName) {

        boolean ok = DownloadAllTestsFromAseDB(fileName);
        if (!ok) {
            throw new RuntimeException("Nenhum teste foi encontrado no banco de dados do simulador/analisador.");
        }
    }
    private void DownloadTestesAPE(String fileName) {

        boolean ok = DownloadAllTestsFromApeDB(fileName);
        if (!ok) {
            throw new RuntimeException("Nenhum teste foi encontrado no banco de dados do simulador/analisador.");
        }
    }

    /**
     * Public, unlike the other wrappers; it chooses the column layout from the file name before
     * filling testsAVM.
     */
    public void DownloadTestesAVM(String fileName) {
        boolean ok = true;
        // Names carrying AVM100_00 or AVM100_01 use the older TB_TESTESAVM layout without
        // NR_TIPO_TESTE; any other name, for example AVM100_02.db, uses the current layout.
        if (fileName.contains("AVM100_01") || fileName.contains("AVM100_00"))
        {
            ok = DownloadAllTestsFromAvmOldDB(fileName);
            if (!ok) {
                throw new RuntimeException("Nenhum teste foi encontrado no banco de dados do simulador/analisador.");
            }
        }
        else
        {
            ok = DownloadAllTestsFromAvmDB(fileName);
            if (!ok) {
                throw new RuntimeException("Nenhum teste foi encontrado no banco de dados do simulador/analisador.");
            }
        }

    }

    /**
     * TIN tests are collected group by group starting from TB_ENSAIOS rather than from a single
     * table.
     */
    private void DownloadTestesTIN(String fileName) {
        boolean ok = DownloadAllTestGroupFromTinDB(fileName);
        if (!ok) {
            throw new RuntimeException("Nenhum teste foi encontrado no banco de dados do simulador/analisador.");
        }
    }

    /**
     * Entry point for a chosen file: the first branch whose extension and device tag both appear
     * in the name wins. Every successful branch ends in StartDownload, which may run the same
     * reader again and replace the list the branch has just built.
     */
    private void BuscarTestesDB(String fileName) {
        // AQT100 is tested before AVM and TIN, so a name holding more than one tag is handled by
        // the earliest matching branch; these three branches need .db, while the later ones need
        // .sqlite.
        if (fileName != "" && fileName != null && fileName.contains(".db") && fileName.contains("AQT100"))
        {
            //two-digit version right before ".db" or before the "(n).db" copy suffix
            if(fileName.contains("(")){
                // For a copy name like AQT100_03(1).db (length 15) the slice 7 to 9 takes "03";
                // the window assumes a one-digit copy number inside the parentheses.
                dbVersion = Convert.toInt32(fileName.substring(fileName.length()-8,fileName.length()-6));
            }else{
                // For AQT100_03.db (length 12) the slice 7 to 9 is "03", the two characters ahead
                // of ".db".
                dbVersion = Convert.toInt32(fileName.substring(fileName.length()-5,fileName.length()-3));
            }
            // Builds the AQT device from TB_DADOSPRODUTO; its deviceID must match a StartDownload
            // case for any tests to be read.
            boolean ok = GetAQTInDB( fileName);
            if (!ok) {
                throw new RuntimeException("Houve um erro ao fazer a leitura do banco de dados, tente novamente.");
            }
            StartDownload(fileName);
        }
        else if (fileName != "" && fileName != null && fileName.contains(".db") && fileName.contains("AVM"))
        {
            boolean ok = GetAVMInDB( fileName);
            if (!ok) {
                throw new RuntimeException("Houve um erro ao fazer a leitura do banco de dados, tente novamente.");
            }
            StartDownload(fileName);
        }
        else if (fileName != "" && fileName != null && fileName.contains(".db") && fileName.contains("TIN"))
        {
            boolean ok = GetTINInDB( fileName);
            if (!ok) {
                throw new RuntimeException("Houve um erro ao fazer a leitura do banco de dados, tente novamente.");
            }
            StartDownload(fileName);
        }
        else if (fileName != "" && fileName != null && fileName.contains(".sqlite") && fileName.contains("ABI100"))
        {
            gCurrentDevice = new DispositivoABI100(communicationInterface);
            boolean ok = DownloadAllTestsFromAbiDB(fileName);
            if (!ok) {
                throw new RuntimeException("Houve um erro ao fazer a leitura do banco de dados, tente novamente.");
            }
            StartDownload(fileName);
        }
        else if (fileName != "" && fileName != null && fileName.contains(".sqlite") && fileName.contains("ABI200"))
        {
            gCurrentDevice = new DispositivoABI200(communicationInterface);
            boolean ok = DownloadAllTestsFromAbiDB(fileName);
            if (!ok) {
                throw new RuntimeException("Houve um erro ao fazer a leitura do banco de dados, tente novamente.");
            }
            StartDownload(fileName);
        }
        else if (fileName != "" && fileName != null && fileName.contains(".sqlite") && fileName.contains("JAU130"))
        {
            boolean ok;
            gCurrentDevice = new DispositivoJAU130(communicationInterface);
            // A value matching neither label leaves the switch without reading anything and
            // without calling StartDownload.
            switch (CB_TIPODETESTE){
                case "Teste JAU Padrão":
                    //JAU
                    ok = DownloadAllTestsFromJauDB(fileName);
                    if (!ok) {
                        throw new RuntimeException("Houve um erro ao fazer a leitura do banco de dados, tente novamente.");
                    }
                    StartDownload(fileName);
                    break;
                case "Teste JAU Marcapasso":
                    //JAUMP
                    ok = DownloadAllTestsFromJaumpDB(fileName);
                    if (!ok) {
                        throw new RuntimeException("Houve um erro ao fazer a leitura do banco de dados, tente novamente.");
                    }
                    StartDownload(fileName);
                    break;
            }
        }
        else if (fileName != "" && fileName != null && fileName.contains(".sqlite") && fileName.contains("JAU200"))
        {
            boolean ok ;
            gCurrentDevice = new DispositivoJAU200(communicationInterface);
            switch (CB_TIPODETESTE){
                case "Teste JAU Padrão":
                    //JAU
                    ok = DownloadAllTestsFromJauDB(fileName);
                    if (!ok) {
                        throw new RuntimeException("Houve um erro ao fazer a leitura do banco de dados, tente novamente.");
                    }
                    StartDownload(fileName);
                    break;
                case "Teste JAU Marcapasso":
                    //JAUMP
                    ok = DownloadAllTestsFromJaumpDB(fileName);
                    if (!ok) {
                        throw new RuntimeException("Houve um erro ao fazer a leitura do banco de dados, tente novamente.");
                    }
                    StartDownload(fileName);
                    break;
            }
        }
        else if (fileName != "" && fileName != null && fileName.contains(".sqlite") && fileName.contains("ASE"))
        {
            boolean ok = DownloadAllTestsFromAseDB(fileName);
            if (!ok) {
                throw new RuntimeException("Houve um erro ao fazer a leitura do banco de dados, tente novamente.");
            }
            gCurrentDevice = new DispositivoASE100(communicationInterface);
            StartDownload(fileName);
        }
        else if (fileName != "" && fileName != null && fileName.contains(".sqlite") && fileName.contains("APE"))
        {
            boolean ok = DownloadAllTestsFromApeDB(fileName);
            if (!ok) {
                throw new RuntimeException("Houve um erro ao fazer a leitura do banco de dados, tente novamente.");
            }
            gCurrentDevice = new DispositivoAPE100(communicationInterface);
            StartDownload(fileName);
        }
        else {
            throw new RuntimeException("O arquivo selecionado n\u00e3o p\u00f4de ser aberto ou n\u00e3o possui o formato esperado.");
        }
    }
    /**
     * Handed to the ABI, JAU, ASE and APE device constructors in BuscarTestesDB; the
     * TB_DADOSPRODUTO readers pass null instead.
     */
    private ICommunicationInterface communicationInterface;
    /**
     * Reads only the first TB_DADOSPRODUTO row; if the table has no rows, gCurrentDevice and
     * pcbSerialNumber keep their earlier values and true is still returned.
     */
    public boolean GetAVMInDB(String databaseFileName) {
        boolean result = false;
        SQLiteDatabase db = getReadableDatabase();
        String SQL = "SELECT " +
                "DS_VERSAO_HW," +
                "DS_NS_HW," +
                "DS_NS_MEC," +
                "DT_CALIBRACAO" +
                " FROM TB_DADOSPRODUTO";

        // An empty argument array is enough because the query has no placeholders.
        Cursor cursor = db.rawQuery(SQL, new String[0]);
        try {
            if (cursor.moveToNext()) {
                // Arguments go in the order DS_NS_HW, DS_VERSAO_HW, DS_NS_MEC, DT_CALIBRACAO, not
                // select order; 160 is the deviceID that StartDownload maps to the AVM readers.
                gCurrentDevice = new DispositivoAVM100(null, 160, 5,
                        cursor.getString(1),  cursor.getString(0),  cursor.getString(2), cursor.getString(3));
                pcbSerialNumber = SQLiteSafeGetString(cursor, 2);
            }
            result = true;
        }
        catch (Exception ex) {
            // Any failure, including a missing table, is rewrapped with a retry message and the
            // original exception attached as cause.
            throw new RuntimeException("Houve um erro ao fazer a leitura do banco de dados, tente novamente.", ex);
        }
        finally {
            // Cursor and helper are both closed whether the read succeeded or threw, before the
            // result or the exception leaves the method.
            cursor.close();
            close();
        }
        return result;
    }

    /**
     * Same query and flow as GetAVMInDB, building the AQT device instead.
     */
    public boolean GetAQTInDB(String databaseFileName) {
        boolean result = false;
        SQLiteDatabase db = getReadableDatabase();
        String SQL = "SELECT " +
                "DS_VERSAO_HW," +
                "DS_NS_HW," +
                "DS_NS_MEC," +
                "DT_CALIBRACAO" +
                " FROM TB_DADOSPRODUTO";

        Cursor cursor = db.rawQuery(SQL, new String[0]);
        try {
            if (cursor.moveToNext()) {
                gCurrentDevice = new DispositivoAQT110(null, 176, 6,
                        cursor.getString(1),  cursor.getString(0),  cursor.getString(2), cursor.getString(3));
                pcbSerialNumber =  SQLiteSafeGetString(cursor, 2);
            }
            result = true;
        }
        catch (Exception ex) {
            throw new RuntimeException("Houve um erro ao fazer a leitura do banco de dados, tente novamente.", ex);
        }
        finally {
            cursor.close();
            close();
        }
        return result;
    }


    /**
     * Same query and flow as GetAVMInDB; 193 here matches the StartDownload case that runs the TIN
     * group reader.
     */
    public boolean GetTINInDB(String databaseFileName) {
        boolean result = false;
        SQLiteDatabase db = getReadableDatabase();
        String SQL = "SELECT " +
                "DS_VERSAO_HW," +
                "DS_NS_HW," +
                "DS_NS_MEC," +
                "DT_CALIBRACAO" +
                " FROM TB_DADOSPRODUTO";

        Cursor cursor = db.rawQuery(SQL, new String[0]);
        try {
            if (cursor.moveToNext()) {
                gCurrentDevice = new DispositivoTIN100(null, 193, 6,
                        cursor.getString(1),  cursor.getString(0),  cursor.getString(2), cursor.getString(3));
                pcbSerialNumber =  SQLiteSafeGetString(cursor, 2);
            }
            result = true;
        }
        catch (Exception ex) {
            throw new RuntimeException("Houve um erro ao fazer a leitura do banco de dados, tente novamente.", ex);
        }
        finally {
            cursor.close();
            close();
        }
        return result;
    }

    /**
     * Dispatches on the device's deviceID to the wrapper for that family; an id without a case
     * reads nothing and returns quietly.
     */
    private void StartDownload(String fileName) {
        // gCurrentDevice must be non-null here, or dereferencing deviceID throws a
        // NullPointerException.
        switch (gCurrentDevice.deviceID)
        {
            case 80:
            case 88:
                DownloadTestesABI(fileName);
                break;
            case 193:
                DownloadTestesTIN(fileName);
                break;
            case 160:
                DownloadTestesAVM(fileName);
                break;
            // Ids 19 and 20 share one path, where CB_TIPODETESTE again chooses the table.
            case 19:
            case 20:
                switch (CB_TIPODETESTE){
                    case "Teste JAU Padrão":
                        DownloadTestesJAU(fileName);
                        break;
                    case "Teste JAU Marcapasso":
                        DownloadTestesJAUMP(fileName);
                        break;
                }

                break;
            case 144:
                DownloadTestesASE(fileName);
                break;
            case 49:
                DownloadTestesAPE(fileName);
                break;
        }
    }

    /**
     * Reads every TB_TESTESABI row by position into a fresh testsABI; this reader closes only its
     * cursor and leaves the helper open.
     */
    public boolean DownloadAllTestsFromAbiDB(String databaseFileName) {
        SQLiteDatabase db = getReadableDatabase();
        // SELECT * ties every index below to the table's physical column order, so adding or
        // reordering columns in the file shifts every value.
        String SQL = "SELECT * FROM TB_TESTESABI";

        Cursor cursor = db.rawQuery(SQL, new String[0]);

        // Created before the try, so a read that throws still leaves an empty or partial list in
        // testsABI.
        testsABI = new ArrayList<TesteABI>();
        try {
            TesteABI test;
            while (cursor.moveToNext()) {
                // Indices are not in column order: 18 is passed fifth, 4 and 2 come as strings,
                // and 14 and 15 are read as doubles then cast to int, dropping any fraction, e.g.
                // 2.9 becomes 2.
                test = new TesteABI(cursor.getInt(0),cursor.getInt(1),cursor.getInt(3),cursor.getInt(5),
                        cursor.getInt(18), SQLiteSafeGetString(cursor, 4),   SQLiteSafeGetString(cursor, 2),cursor.getInt(6), cursor.getDouble(7),
                        cursor.getDouble(8), cursor.getDouble(12), cursor.getInt(9), cursor.getDouble(10),
                        cursor.getDouble(11), cursor.getDouble(13), cursor.getInt(19),
                        SQLiteSafeGetString(cursor, 20), (int)cursor.getDouble(14), (int)cursor.getDouble(15), cursor.getInt(16));

                testsABI.add(test);
            }
        }
        catch (Exception ex) {
            // Rethrows unchanged; the finally block still closes the cursor before the exception
            // leaves.
            throw ex;
        }
        finally {
            cursor.close();
        }
        // Reached only after every row is read; zero rows still return true.
        return true;
    }

    /**
     * Columns are named explicitly, and the trailing comments give the cursor index each one has
     * in the constructor call below.
     */
    public boolean DownloadAllTestsFromJauDB(String databaseFileName) {
        SQLiteDatabase db = getReadableDatabase();
        String SQL = "SELECT " +
                "ID_TESTEJAU," +                            //0
                "FK_ENSAIO,"+                               //1
                "NR_TESTEJAU,"+                             //2
                "DT_TESTEJAU,"+                             //3
                "NR_TIPO_TESTE,"+                           //4
                "VL_ENERGIA_ESPERADA,"+                     //5
                "VL_ENERGIA_MEDIDA,"+                       //6
                "VL_ERRO_ENERGIA ,"+                        //7
                "VL_TENSAO,"+                               //8
                "VL_CORRENTE,"+                             //9
                "VL_DELAY,"+                                //10
                "VL_CARGA_CAPACITOR,"+                      //11
                "VL_RESISTENCIA_CARGA,"+                    //12
                "VL_LIMITESUPERIOR,"+                       //13
                "VL_LIMITEINFERIOR,"+                       //14
                "NR_UNIDADELIMITES,"+                       //15
                "NR_STATUS_APROVACAO,"+                     //16
                "DS_OBSERVACAO,"+                           //17
                "VL_LIMITE_DELAY,"+                         //18
                "VL_LIMITE_CARGA_CAPACITOR,"+               //19
                "VL_ECG_FREQUENCIA,"+                       //20
                "VL_ECG_AMPLITUDE,"+                        //21
                "DS_ECG_SINAL,"+                            //22
                "DS_MEDIDA,"+                               //23
                "DS_REFERENCIA,"+                           //24
                "VL_MEDIDAS, "+                             //25
                "VL_RESP_FREQUENCIA,"+                      //26
                "NR_RESP_TAXA,"+                            //27
                "VL_RESP_AMPLITUDE,"+                       //28
                "VL_APNEIA_TEMPO"+                          //29
                " FROM TB_TESTESJAU";
        Cursor cursor = db.rawQuery(SQL, new String[0]);
        // A new list replaces any earlier testsJAU before the rows are read.
        testsJAU = new ArrayList<TesteJAU>();
        try {
            TesteJAU test = null;
            while (cursor.moveToNext()) {
                // Constructor order differs from select order: 12 is followed by status 16 and
                // note 17, then the limits 13 to 15, with the VL_ECG and VL_RESP columns 20 to 29
                // last.
                test = new TesteJAU(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),SQLiteSafeGetString(cursor, 3),
                cursor.getInt(4),cursor.getInt(5),cursor.getDouble(6),cursor.getDouble(7), cursor.getDouble(8),
                cursor.getDouble(9),cursor.getDouble(10),cursor.getDouble(11),
                cursor.getInt(12),cursor.getInt(16),   SQLiteSafeGetString(cursor, 17),
                cursor.getInt(13),cursor.getInt(14), cursor.getInt(15), cursor.getDouble(18),
                cursor.getDouble(19), cursor.getInt(20), cursor.getDouble(21), SQLiteSafeGetString(cursor, 22),
                SQLiteSafeGetString(cursor, 23), SQLiteSafeGetString(cursor, 24), cursor.getDouble(25),
                cursor.getInt(26),cursor.getInt(27),cursor.getInt(28),cursor.getInt(29));
                testsJAU.add(test);
            }
        }
        catch (Exception ex) {
            throw ex;
        }
        finally {
            cursor.close();
            // super.close() closes the helper's database; the next reader reopens it through
            // getReadableDatabase.
            super.close();
        }
        return true;
    }

    /**
     * Reads every TB_TESTESJAUMP row into a fresh testsJAUMP list.
     */
    public boolean DownloadAllTestsFromJaumpDB(String databaseFileName) {
        SQLiteDatabase db = getReadableDatabase();

        String SQL = "SELECT " +
                " ID_TESTEJAUMP," +                             //0
                "FK_ENSAIO,"+                                   //1
                "NR_TESTEJAUMP,"+                               //2
                "DT_TESTEJAUMP,"+                               //3
                "NR_TIPOTESTE,"+                                //4
                "VL_LIMITESUPERIOR,"+                           //5
                "VL_LIMITEINFERIOR,"+                           //6
                "NR_UNIDADELIMITES,"+                           //7
                "NR_STATUS_APROVACAO,"+                         //8
                "DS_OBSERVACAO,"+                               //9
                "DS_MEDIDA,"+                                   //10
                "DS_REFERENCIA,"+                               //11
                "VL_MEDIDA,"+                                   //12
                "VL_MEDIDA1, "+                                 //13
                "VL_REFERENCIA,"+                               //14
                "VL_REFERENCIA1,"+                              //15
                "VL_LIMITE_SENSIBILIDADE, "+                    //16
                "VL_LIMITE_REFRATARIO_PRP,"+                    //17
                "VL_LIMITE_REFRATARIO_SRP, "+                   //18
                "VL_FREQUENCIA_MP,"+                            //19
                "VL_LARGURA_MP,"+                               //20
                "VL_AMPLITUDE_MP,"+                             //21
                "VL_TENSAO_PICO_MP,"+                           //22
                "VL_ENERGIA_MP,"+                               //23
                "VL_CARGA_MP,"+                                 //24
                "NR_CURVA_SINAL,"+                              //25
                "NR_FREQUENCIA_SINAL,"+                         //26
                "NR_LARGURA_SINAL,"+                            //27
                "NR_AMPLITUDE_SINAL"+                           //28

                " FROM TB_TESTESJAUMP";

        Cursor cursor = db.rawQuery(SQL, new String[0]);
        testsJAUMP = new ArrayList<TesteJAUMP>();
        try {
            TesteJAUMP test = null;
            while (cursor.moveToNext()) {
                // Argument order follows the TesteJAUMP constructor, not the select: type 4 comes
                // after the limit unit 7, reference values 14 and 15 precede measured 12 and 13,
                // and status 8 and note 9 are last.
                test = new TesteJAUMP(cursor.getInt(0),  cursor.getInt(1), cursor.getInt(2),
                        SQLiteSafeGetString(cursor, 3), cursor.getDouble(5), cursor.getDouble(6),
                        cursor.getInt(7), cursor.getInt(4), cursor.getDouble(14), cursor.getDouble(15),
                        cursor.getDouble(12), cursor.getDouble(13), cursor.getInt(24), cursor.getDouble(23),
                        cursor.getDouble(19), cursor.getDouble(20), cursor.getDouble(21), cursor.getDouble(22),
                        cursor.getDouble(16), cursor.getInt(17), cursor.getInt(18),
                        cursor.getInt(25), cursor.getInt(26), cursor.getInt(27), cursor.getDouble(28),
                        cursor.getInt(8),
                        SQLiteSafeGetString(cursor, 9));

                testsJAUMP.add(test);
            }
        }
        catch (Exception ex) {
            throw ex;
        }
        finally {
            cursor.close();
            super.close();
        }
        return true;
    }

    /**
     * Reads every TB_TESTESASE row into a fresh testsASE list.
     */
    public boolean DownloadAllTestsFromAseDB(String databaseFileName) {
        SQLiteDatabase db = getReadableDatabase();

        String SQL = "SELECT " +
                " ID_TESTEASE," +                        //0
                "FK_ENSAIO,"+                               //1
                "NR_TESTEASE,"+                                //2
                "DT_TESTEASE,"+                             //3
                "NR_TIPOTESTE,"+                               //4
                "VL_LIMITESUPERIOR,"+                        //5
                "VL_LIMITEINFERIOR,"+                         //6
                "NR_UNIDADELIMITES,"+                               //7
                "NR_STATUS_APROVACAO,"+                          //8
                "DS_OBSERVACAO,"+                        //9
                "VL_VALOR_ESPERADO,"+                             //10
                "NR_NORMA,"+                                //11
                "NR_FIGURA,"+                               //12
                "VL_RESISTENCIATERRA, "+                        //13
                "VL_RESISTENCIAISOLACAO,"+                           //14
                "VL_CORRENTEFUGA,"+                        //15
                "VL_TENSAO,"+                              //16
                "VL_CORRENTE,"+                            //17
                "VL_POTENCIA, "+                        //18
                "NR_MD1,"+                        //19
                "NR_MD2,"+                        //20
                "NR_CONFIGURACAO,"+                         //21
                "DS_TESTEASE, "+                             //22
                "NR_CF_COMBINACAOMD1,"+                               //23
                "NR_CF_COMBINACAOMD2,"+                               //24
                "NR_CF_COMBINACAOCONFIGURACAO,"+                               //25
                "NR_CF_COMBINACAOCONFIGURACAOPA,"+                               //26
                "NR_CF_COMBINACAOALIMENTACAO "+                               //27
                " FROM TB_TESTESASE";


        Cursor cursor = db.rawQuery(SQL, new String[0]);
        testsASE = new ArrayList<TesteASE>();
        try {
            TesteASE test = null;
            while (cursor.moveToNext()) {
                // NR_NORMA 11 and NR_FIGURA 12 are passed after NR_CONFIGURACAO 21, and status 8
                // follows the note 9 near the end of the argument list.
                test = new TesteASE(cursor.getInt(0),  cursor.getInt(1), cursor.getInt(2),
                        SQLiteSafeGetString(cursor, 3), cursor.getInt(4), cursor.getDouble(5), cursor.getDouble(6),
                        cursor.getInt(7), cursor.getDouble(10),cursor.getDouble(13), cursor.getDouble(14),
                        cursor.getDouble(15), cursor.getDouble(16), cursor.getDouble(17), cursor.getDouble(18),
                        cursor.getInt(19), cursor.getInt(20), cursor.getInt(21), cursor.getInt(11),
                        cursor.getInt(12), SQLiteSafeGetString(cursor, 22),cursor.getInt(23), cursor.getInt(24),
                        cursor.getInt(25),cursor.getInt(26),cursor.getInt(27),
                        SQLiteSafeGetString(cursor, 9),cursor.getInt(8),
                        SQLiteSafeGetString(cursor, 22));

                testsASE.add(test);
            }
        }
        catch (Exception ex) {
            throw ex;
        }
        finally {
            cursor.close();
            super.close();
        }
        return true;
    }

    /**
     * Reads every TB_TESTESAPE row into a fresh testsAPE list.
     */
    public boolean DownloadAllTestsFromApeDB(String databaseFileName) {
        SQLiteDatabase db = getReadableDatabase();

        String SQL = "SELECT " +
                " ID_TESTEAPE," +                        //0
                "FK_ENSAIO,"+                               //1
                "NR_TESTEAPE,"+                                //2
                "DT_TESTEAPE,"+                             //3
                "NR_TIPOTESTE,"+                               //4
                "VL_LIMITESUPERIOR,"+                        //5
                "VL_LIMITEINFERIOR,"+                         //6
                "NR_UNIDADELIMITES,"+                               //7
                "NR_STATUS_APROVACAO,"+                          //8
                "DS_OBSERVACAO,"+                        //9
                "DS_MEDIDA,"+                             //10
                "DS_REFERENCIA,"+                                //11
                "VL_MEDIDA,"+                               //12
                "VL_VAZAMENTO_PRESSAO, "+                        //13
                "VL_VAZAMENTO_TEMPO,"+                           //14
                "VL_VAZAMENTO_LIMITE,"+                        //15
                "VL_MANOMETRO_PRESSAO "+                              //16

                " FROM TB_TESTESAPE";


        Cursor cursor = db.rawQuery(SQL, new String[0]);
        testsAPE = new ArrayList<TesteAPE>();
        try {
            TesteAPE test = null;
            while (cursor.moveToNext()) {
                // Arguments follow select order; columns 13, 14 and 16 are read with getInt, so a
                // stored 1.5 arrives as 1.
                test = new TesteAPE(cursor.getInt(0),  cursor.getInt(1), cursor.getInt(2),
                        SQLiteSafeGetString(cursor, 3), cursor.getInt(4), cursor.getDouble(5), cursor.getDouble(6),
                        cursor.getInt(7), cursor.getInt(8),  SQLiteSafeGetString(cursor, 9),
                        SQLiteSafeGetString(cursor, 10), SQLiteSafeGetString(cursor, 11), cursor.getDouble(12),
                        cursor.getInt(13), cursor.getInt(14), cursor.getDouble(15),cursor.getInt(16));

                testsAPE.add(test);
            }
        }
        catch (Exception ex) {
            throw ex;
        }
        finally {
            cursor.close();
            super.close();
        }
        return true;
    }

    /**
     * Current AVM layout: NR_TIPO_TESTE sits at index 4, which pushes TIPO_TESTE to 5 and every
     * later column one index higher than in the old layout.
     */
    public boolean DownloadAllTestsFromAvmDB(String databaseFileName) {
        SQLiteDatabase db = getReadableDatabase();
        String SQL = "SELECT " +
                "ID_TESTESAVM," +        //0
                "DS_NOME_TESTE,"+       //1
                "NR_TESTE,"+            //2
                "NR_ENSAIO,"+           //3
                "NR_TIPO_TESTE,"+       //4
                "TIPO_TESTE,"+          //5
                "DT_TESTE,"+            //6
                "VL_PRESSAOALTA,"+      //7
                "VL_PRESSAODIFERENCIAL,"+   //8
                "VL_FLUXO,"+                //9
                "VL_VOLUME,"+               //10
                "VL_PRESSAO_CANAL,"+        //11
                "VL_FLUXO_PICO_INSP,"+      //12
                "VL_FLUXO_PICO_EXP,"+       //13
                "VL_VOLUME_INSP,"+          //14
                "VL_VOLUME_EXP,"+           //15
                "VL_VAZAMENTO,"+            //16
                "VL_TAXA_RESPIRACAO,"+      //17
                "VL_TEMPO_INSPIRACAO,"+     //18
                "VL_TEMPO_EXPIRACAO,"+      //19
                "VL_RELACAO_IE,"+           //20
                "VL_TI_CICLO,"+             //21
                "VL_VOLUME_MINUTO,"+        //22
                "VL_PRESSAO_PICO_INSP,"+    //23
                "VL_PRESSAO_MEDIA,"+        //24
                "VL_PRESSAO_PEEP,"+         //25
                "VL_PRESSAO_PAUSA,"+        //26
                "VL_TEMPERATURA,"+          //27
                "VL_COMPLACENCIA,"+         //28
                "VL_TEMPERATURA_AMBIENTE,"+ //29
                "VL_UMIDADE_AMBIENTE,"+     //30
                "VL_TEMPO_FIO2,"+           //31
                "VL_OXIGENIO,"+             //32
                "VL_REFERENCIA_1,"+         //33
                "VL_REFERENCIA_2,"+         //34
                "VL_REFERENCIA_3"+          //35

                " FROM TB_TESTESAVM";

        Cursor cursor = db.rawQuery(SQL, new String[0]);
        testsAVM = new ArrayList<TesteAVM>();
        try {
            TesteAVM test = null;
            while (cursor.moveToNext()) {
                // NULL numeric columns become 0 through the safe getters; columns 7 and 8 are read
                // as float and the rest as double. The order follows TesteAVM rather than the
                // select, e.g. VL_VOLUME 10 comes before VL_VOLUME_INSP 14 and VL_VOLUME_EXP 15.
                test = new TesteAVM(cursor.getInt(0),  cursor.getInt(2), SQLiteSafeGetString(cursor, 5),
                        cursor.getInt(3), SQLiteSafeGetString(cursor, 1),   SQLiteSafeGetString(cursor, 6),
                        SQLiteSafegetDouble(cursor,10), SQLiteSafegetDouble(cursor,14), SQLiteSafegetDouble(cursor,15),
                        SQLiteSafegetDouble(cursor,22),SQLiteSafegetFloat(cursor,7),SQLiteSafegetFloat(cursor,8),
                        SQLiteSafegetDouble(cursor,11), SQLiteSafegetDouble(cursor,23), SQLiteSafegetDouble(cursor,24),
                        SQLiteSafegetDouble(cursor,25), SQLiteSafegetDouble(cursor,26), SQLiteSafegetDouble(cursor,9),
                        SQLiteSafegetDouble(cursor,12), SQLiteSafegetDouble(cursor,13), SQLiteSafegetDouble(cursor,16),
                        SQLiteSafegetDouble(cursor,17), SQLiteSafegetDouble(cursor,18), SQLiteSafegetDouble(cursor,19), SQLiteSafegetDouble(cursor,20),
                        SQLiteSafegetDouble(cursor,21), SQLiteSafegetDouble(cursor,27), SQLiteSafegetDouble(cursor,29),
                        SQLiteSafegetDouble(cursor,30), SQLiteSafegetDouble(cursor,32), SQLiteSafegetDouble(cursor,31),
                        SQLiteSafegetDouble(cursor,28), SQLiteSafegetDouble(cursor,33), SQLiteSafegetDouble(cursor,34), SQLiteSafegetDouble(cursor,35));

                testsAVM.add(test);
            }
        }
        catch (Exception ex) {
            throw ex;
        }
        finally {
            cursor.close();
            super.close();
        }
        return true;
    }

    /**
     * Old AVM layout for AVM100_00 and AVM100_01 files, which lack the NR_TIPO_TESTE column.
     */
    public boolean DownloadAllTestsFromAvmOldDB(String databaseFileName) {
        SQLiteDatabase db = getReadableDatabase();
        String SQL = "SELECT " +
                "ID_TESTESAVM," +        //0
                "DS_NOME_TESTE,"+       //1
                "NR_TESTE,"+            //2
                "NR_ENSAIO,"+           //3
                "TIPO_TESTE,"+       //4
                "DT_TESTE,"+          //5
                "VL_PRESSAOALTA,"+      //6
                "VL_PRESSAODIFERENCIAL,"+   //7
                "VL_FLUXO,"+                //8
                "VL_VOLUME,"+               //9
                "VL_PRESSAO_CANAL,"+        //10
                "VL_FLUXO_PICO_INSP,"+      //11
                "VL_FLUXO_PICO_EXP,"+       //12
                "VL_VOLUME_INSP,"+          //13
                "VL_VOLUME_EXP,"+           //14
                "VL_VAZAMENTO,"+            //15
                "VL_TAXA_RESPIRACAO,"+      //16
                "VL_TEMPO_INSPIRACAO,"+     //17
                "VL_TEMPO_EXPIRACAO,"+      //18
                "VL_RELACAO_IE,"+           //19
                "VL_TI_CICLO,"+             //20
                "VL_VOLUME_MINUTO,"+        //21
                "VL_PRESSAO_PICO_INSP,"+    //22
                "VL_PRESSAO_MEDIA,"+        //23
                "VL_PRESSAO_PEEP,"+         //24
                "VL_PRESSAO_PAUSA,"+        //25
                "VL_TEMPERATURA,"+          //26
                "VL_COMPLACENCIA,"+         //27
                "VL_TEMPERATURA_AMBIENTE,"+ //28
                "VL_UMIDADE_AMBIENTE,"+     //29
                "VL_TEMPO_FIO2,"+           //30
                "VL_OXIGENIO,"+             //31
                "VL_REFERENCIA_1,"+         //32
                "VL_REFERENCIA_2,"+         //33
                "VL_REFERENCIA_3"+          //34

                " FROM TB_TESTESAVM";

        Cursor cursor = db.rawQuery(SQL, new String[0]);
        testsAVM = new ArrayList<TesteAVM>();
        try {
            TesteAVM test = null;
            while (cursor.moveToNext()) {
                // Same argument order as the current reader, with each index one lower from column
                // 4 on, e.g. VL_VOLUME is 9 here and 10 there.
                test = new TesteAVM(cursor.getInt(0),  cursor.getInt(2), SQLiteSafeGetString(cursor, 4),
                        cursor.getInt(3), SQLiteSafeGetString(cursor, 1),   SQLiteSafeGetString(cursor, 5),
                        SQLiteSafegetDouble(cursor,9), SQLiteSafegetDouble(cursor,13), SQLiteSafegetDouble(cursor,14),
                        SQLiteSafegetDouble(cursor,21),SQLiteSafegetFloat(cursor,6),SQLiteSafegetFloat(cursor,7),
                        SQLiteSafegetDouble(cursor,10), SQLiteSafegetDouble(cursor,22), SQLiteSafegetDouble(cursor,23),
                        SQLiteSafegetDouble(cursor,24), SQLiteSafegetDouble(cursor,25), SQLiteSafegetDouble(cursor,8),
                        SQLiteSafegetDouble(cursor,11), SQLiteSafegetDouble(cursor,12), SQLiteSafegetDouble(cursor,15),
                        SQLiteSafegetDouble(cursor,16), SQLiteSafegetDouble(cursor,17), SQLiteSafegetDouble(cursor,18), SQLiteSafegetDouble(cursor,19),
                        SQLiteSafegetDouble(cursor,20), SQLiteSafegetDouble(cursor,26), SQLiteSafegetDouble(cursor,28),
                        SQLiteSafegetDouble(cursor,29), SQLiteSafegetDouble(cursor,31), SQLiteSafegetDouble(cursor,30),
                        SQLiteSafegetDouble(cursor,27), SQLiteSafegetDouble(cursor,32), SQLiteSafegetDouble(cursor,33), SQLiteSafegetDouble(cursor,34));

                testsAVM.add(test);
            }
        }
        catch (Exception ex) {
            throw ex;
        }
        finally {
            cursor.close();
            super.close();
        }
        return true;
    }
    //Downloads Test Groups from Tin
    public boolean DownloadAllTestGroupFromTinDB(String databaseFileName) {
        // Top of the three TIN levels: one TB_ENSAIOS row per group, each triggering a read of
        // that group's tests.
        SQLiteDatabase db = getReadableDatabase();
        String SQL = "SELECT " +
                "ID_ENSAIO,"+           //0
                "DS_NOME_ENSAIO,"+      //1
                "DT_ENSAIO"+            //2


                " FROM TB_ENSAIOS";

        // No WHERE clause, so every group is visited in the order the query returns them.
        Cursor cursor = db.rawQuery(SQL, new String[0]);
        // The list is recreated here; the nested readers append to it, so it holds the tests of
        // every group.
        testsTIN = new ArrayList<TesteTIN>();
        try {
            while (cursor.moveToNext()) {
                // Group key and description must be set before the nested call, which filters
                // TB_TESTES by TestGroup and copies the description into each TesteTIN.
                TestGroup = cursor.getInt(0);
                TestGroupDesc = SQLiteSafeGetString(cursor, 1);
                // Runs while this cursor is still open; the nested readers close the helper in
                // their finally blocks, and each reopens it through getReadableDatabase.
                DownloadAllTestsFromTinDB(databaseFileName);

            }
        }
        catch (Exception ex) {
            throw ex;
        }
        finally {
            cursor.close();
            super.close();
        }
        return true;
    }

//  Downloads Tests from Tin
    public boolean DownloadAllTestsFromTinDB(String databaseFileName) {
        // Middle TIN level: reads the tests of the group in TestGroup, stores each one's header
        // values in the shared fields, and then reads its detail rows.
        SQLiteDatabase db = getReadableDatabase();
        // TestGroup is an int, so concatenating it yields a plain numeric literal such as
        // FK_ENSAIO = 7.
        String SQL = "SELECT " +
                "ID_TESTE,"+            //0
                "NR_TESTE,"+            //1
                "DT_TESTE,"+            //2
                "NR_TIPO_TESTE,"+       //3
                "DS_TIPO_TESTE,"+       //4
                "FK_ENSAIO"+            //5


                " FROM TB_TESTES WHERE FK_ENSAIO = "+TestGroup;

        Cursor cursor = db.rawQuery(SQL, new String[0]);
        // Creates the list only when this reader runs without the group reader; under the group
        // reader the list already exists and rows are appended.
        if (testsTIN == null) testsTIN = new ArrayList<TesteTIN>();
        try {
            while (cursor.moveToNext()) {
                Id = cursor.getInt(0);
                // getPosition is zero-based, so the first test of each group gets TestNumber 0 and
                // the second gets 1.
                TestNumber = cursor.getPosition();
                Date = SQLiteSafeGetString(cursor, 2);
                TestType = cursor.getInt(3);
                TestTypeDesc = SQLiteSafeGetString(cursor, 4);
                // A nonzero NR_TIPO_TESTE routes to TB_TESTES_NORMA and zero routes to
                // TB_TESTES_MANUAL, so each test yields rows from only one of the two tables.
                if (TestType != 0)
                {
                    DownloadAllNMTestsFromTinDB(databaseFileName);
                }else{
                    DownloadAllMNTestsFromTinDB(databaseFileName);
                }
            }
        }
        catch (Exception ex) {
            throw ex;
        }
        finally {
            cursor.close();
            super.close();
        }
        return true;
    }

    //Downloads Manual Tests from Tin
    public boolean DownloadAllMNTestsFromTinDB(String databaseFileName) {
        // Reads the manual detail rows for test Id; each row becomes its own TesteTIN that copies
        // the header values set by the test reader.
        SQLiteDatabase db = getReadableDatabase();

        String SQL = "SELECT " +
                " ID_TESTEMANUAL," +                            //0
                "VL_TEMPERATURA_M,"+                            //1
                "VL_TEMPERATURA_A,"+                            //2
                "VL_TEMPERATURA_B,"+                            //3
                "VL_TEMPERATURA_C,"+                            //4
                "VL_TEMPERATURA_D,"+                            //5
                "VL_VELOCIDADE_AR_M,"+                          //6
                "VL_VELOCIDADE_AR_A,"+                          //7
                "VL_VELOCIDADE_AR_B,"+                          //8
                "VL_VELOCIDADE_AR_C,"+                          //9
                "VL_VELOCIDADE_AR_D,"+                          //10
                "VL_OXIGENIO_M,"+                               //11
                "VL_TEMPERATURA_PELE,"+                         //12
                "VL_UMIDADE_M,"+                                //13
                "VL_RUIDO_M,"+                                  //14
                "VL_VELOCIDADE_AR_ME, "+                        //15
                "VL_TEMPERATURA_ME,"+                           //16
                "VL_UMIDADE_ME,"+                               //17
                "VL_RUIDO_ME,"+                                 //18
                "FK_TESTE "+                                    //19
                " FROM TB_TESTES_MANUAL WHERE FK_TESTE = "+Id;

        Cursor cursor = db.rawQuery(SQL, new String[0]);
        if (testsTIN == null) testsTIN = new ArrayList<TesteTIN>();
        try {
            TesteTIN test;
            while (cursor.moveToNext()) {
                // TesteTINMN receives values grouped by column family, with NULL read as 0: the
                // VL_TEMPERATURA columns 1 to 5, then 12 and 16; the VL_VELOCIDADE_AR columns 6 to
                // 10 and 15; then 11, 13 with 17, and 14 with 18.
                test = new TesteTIN(Id, TestNumber, TestGroup, TestGroupDesc, TestType, TestTypeDesc, Date,
                        new TesteTINMN(
                                SQLiteSafegetDouble(cursor, 1), SQLiteSafegetDouble(cursor, 2), SQLiteSafegetDouble(cursor, 3),
                                SQLiteSafegetDouble(cursor, 4), SQLiteSafegetDouble(cursor, 5), SQLiteSafegetDouble(cursor, 12),
                                SQLiteSafegetDouble(cursor, 16), SQLiteSafegetDouble(cursor, 6), SQLiteSafegetDouble(cursor, 7),
                                SQLiteSafegetDouble(cursor, 8), SQLiteSafegetDouble(cursor, 9), SQLiteSafegetDouble(cursor, 10),
                                SQLiteSafegetDouble(cursor, 15), SQLiteSafegetDouble(cursor, 11), SQLiteSafegetDouble(cursor, 13),
                                SQLiteSafegetDouble(cursor, 17), SQLiteSafegetDouble(cursor, 14), SQLiteSafegetDouble(cursor, 18)
                        )
                );

                testsTIN.add(test);
            }
        }
        catch (Exception ex) {
            throw ex;
        }
        finally {
            cursor.close();
            super.close();
        }
        return true;
    }

    //Downloads Normatized Tests from Tin
    public boolean DownloadAllNMTestsFromTinDB(String databaseFileName) {
        // Reads the normative detail rows for test Id into TesteTINNM objects built from a result
        // list and a reference list.
        SQLiteDatabase db = getReadableDatabase();
        List<Double> resultados = new ArrayList<Double>();
        List<Double> referencias = new ArrayList<Double>();
        String SQL = "SELECT " +
                " ID_TESTENORMA," +                            //0
                "VL_RESULTADO_0,"+                              //1
                "VL_RESULTADO_1,"+                              //2
                "VL_RESULTADO_2,"+                              //3
                "VL_RESULTADO_3,"+                              //4
                "VL_RESULTADO_4,"+                              //5
                "VL_RESULTADO_5,"+                              //6
                "VL_RESULTADO_6,"+                              //7
                "VL_RESULTADO_7,"+                              //8
                "VL_RESULTADO_8,"+                              //9
                "VL_REFERENCIA_0,"+                             //10
                "VL_REFERENCIA_1,"+                             //11
                "VL_REFERENCIA_2,"+                             //12
                "VL_TEMPERATURA_AMB,"+                          //13
                "VL_TEMPERATURA_AMB_MAX,"+                      //14
                "VL_TEMPERATURA_AMB_MIN,"+                      //15
                "VL_UMIDADE_AMB, "+                             //16
                "VL_VELOCIDADEAR_AMB,"+                         //17
                "VL_VELOCIDADEAR_AMB_MAX,"+                     //18
                "BL_ESTABILIDADE,"+                             //19
                "FK_TESTE "+                                    //20
                " FROM TB_TESTES_NORMA WHERE FK_TESTE = "+Id;


        Cursor cursor = db.rawQuery(SQL, new String[0]);
        if (testsTIN == null) testsTIN = new ArrayList<TesteTIN>();
        try {
            TesteTIN test;
            while (cursor.moveToNext()) {
                // Nine passes copy columns 1 to 9 into resultados, and the first three passes also
                // copy columns 10 to 12 into referencias, e.g. i = 2 adds column 3 and column 12.
                for (int i = 0; i < 9; i++)
                {
                    // Result columns use getDouble directly, while the reference columns use the
                    // safe getter, which maps NULL to 0.
                    resultados.add(cursor.getDouble(i+1));
                    if(i < 3) referencias.add(SQLiteSafegetDouble(cursor, i+10));
                }
                // After the two lists come the ambient values 13, 14 and 15, then 17 and 18, then
                // 16; BL_ESTABILIDADE 19 becomes true for any value above 0.
                test = new TesteTIN(Id, TestNumber, TestGroup, TestGroupDesc, TestType, TestTypeDesc, Date,
                        new TesteTINNM(resultados, referencias, SQLiteSafegetDouble(cursor, 13), SQLiteSafegetDouble(cursor, 14),
                                SQLiteSafegetDouble(cursor, 15), SQLiteSafegetDouble(cursor, 17), SQLiteSafegetDouble(cursor, 18),
                                SQLiteSafegetDouble(cursor, 16), cursor.getInt(19) > 0
                        )
                );

                testsTIN.add(test);
            }
        }
        catch (Exception ex) {
            throw ex;
        }
        finally {
            cursor.close();
            super.close();
        }
        return true;
    }

    /**
     * Checks isNull first and returns null for a NULL cell, otherwise the cell's text.
     */
    public static String SQLiteSafeGetString(Cursor cursor, int index)
    {
        String result = null;
        if (!cursor.isNull(index))
        {
            result = cursor.getString(index);
        }
        return result;
    }

    /**
     * Maps NULL to 0.0, so after the read a missing value and a stored zero cannot be told apart.
     */
    public static double SQLiteSafegetDouble(Cursor cursor, int index)
    {
        double result = 0;
        if (!cursor.isNull(index))
        {
            result = cursor.getDouble(index);
        }
        return result;
    }

    /**
     * Float counterpart of SQLiteSafegetDouble, with NULL giving 0f; used for the AVM columns
     * VL_PRESSAOALTA and VL_PRESSAODIFERENCIAL.
     */
    public static float SQLiteSafegetFloat(Cursor cursor, int index)
    {
        float result = 0;
        if (!cursor.isNull(index))
        {
            result = cursor.getFloat(index);
        }
        return result;
    }




}
