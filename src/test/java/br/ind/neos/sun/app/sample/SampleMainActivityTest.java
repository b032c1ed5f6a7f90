package br.ind.neos.sun.app.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static br.ind.neos.sun.stubs.StartApp.esperar;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;


import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import br.ind.neos.sun.app.Telas;
import br.ind.neos.sun.stubs.AnalisadorBluetooth;

/**
 * The sample program (its own launcher entry): permissions, Bluetooth devices, the one-shot AVM
 * test and the ASE download on analyzers simulated behind Robolectric's Bluetooth, and the import of
 * an AVM database file.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleMainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void pedePermissoesConectaAoAvmERodaOTesteAvulso() throws Exception {
        SampleMainActivity tela = abrir();
        tela.btnSolicitarPermissao.performClick();
        ShadowActivity.PermissionsRequest pedido = shadowOf(tela).getLastRequestedPermission();
        assertTrue(Arrays.asList(pedido.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION)));
        assertTrue(tela.btnListarDispositivosBluetooth.isShown());

        AnalisadorBluetooth avm = conectar(tela, 0);
        tela.btnTestarBluetooth.performClick();
        // The result text is "Resultados: " followed by JSON; the wait ends only when that prefix
        // appears.
        esperar(() -> resultado(tela).startsWith("Resultados: "));
        // Manual reading of the simulated AVM: 500,000 for the reference 5,0 of the sample's sequence.
        JsonNode teste = new ObjectMapper().readTree(resultado(tela).substring("Resultados: ".length()));
        assertEquals(5.0, teste.path("reference1").asDouble(), 0);
        // ISO-8859-1 maps each byte to one char, so this substring test matches the bytes exactly,
        // anywhere in what the AVM received.
        assertTrue(new String(avm.recebidos(), "ISO-8859-1").contains(new String(new byte[]{2, 2, (byte) 0x80, 13}, "ISO-8859-1")));
        assertEquals(500.0, teste.path("measuredNumberValue").asDouble(), 0);
        assertEquals("500.00 mbar", teste.path("measuredValueDesc1").asText());
    }

    @Test
    public void baixaOsTestesGravadosNoAseAposDesconectarDoAvm() throws Exception {
        SampleMainActivity tela = abrir();
        tela.btnSolicitarPermissao.performClick();
        // First the AVM100, then "Desconectar" and the ASE100, as a user switches analyzers.
        conectar(tela, 0);
        // Clicking the same button while connected disconnects. The test button hides and the
        // label returns to "CONECTAR", which allows connecting to another analyzer.
        tela.btnConectarBluetooth.performClick();
        esperar(() -> tela.btnTestarBluetooth.getVisibility() == View.GONE, 5000);
        assertEquals(View.GONE, tela.btnTestarBluetooth.getVisibility());
        assertEquals("CONECTAR - BLUETOOTH", tela.btnConectarBluetooth.getText().toString());
        conectar(tela, 1);
        tela.btnBaixarTestesConexao.performClick();
        // A memory of 5 positions (3 tests, 2 empty) keeps the run short.
        Field campo = SampleMainActivity.class.getDeclaredField("ensaioASE");
        // The field is private, hence reflection; maxDownloadProgress itself is public on the
        // object it holds.
        campo.setAccessible(true);
        campo.get(tela).getClass().getField("maxDownloadProgress").setInt(campo.get(tela), 5);
        esperar(() -> resultado(tela).startsWith("Resultados: "));
        JsonNode testes = new ObjectMapper().readTree(resultado(tela).substring("Resultados: ".length()));
        // Only the 3 recorded tests come back; the 2 empty positions give no entry.
        assertEquals(3, testes.size());
    }

    @Test
    public void importaOsTestesDeUmBancoDoAvm() throws Exception {
        File arquivo = new File(app.getFilesDir(), "AVM100_02_testes.db");
        try (SQLiteDatabase banco = SQLiteDatabase.openOrCreateDatabase(arquivo, null)) {
            // String.join puts " REAL, " only between names, so the last column gets its " REAL"
            // here. {"A","B"} gives "A REAL, B REAL".
            banco.execSQL("CREATE TABLE TB_TESTESAVM (ID_TESTESAVM INTEGER, DS_NOME_TESTE TEXT, NR_TESTE INTEGER,"
                    + " NR_ENSAIO INTEGER, NR_TIPO_TESTE INTEGER, TIPO_TESTE TEXT, DT_TESTE TEXT, " + String.join(" REAL, ", VALORES) + " REAL)");
            banco.insert("TB_TESTESAVM", null, linha(1, "Volume corrente", "VL_VOLUME", 500.0));
            banco.insert("TB_TESTESAVM", null, linha(2, "Pressão de pico", "VL_PRESSAO_PICO_INSP", 20.0));
        }
        // The authority only names the URI. Its content comes from the stream registered below,
        // not from the provider.
        Uri escolhido = Uri.parse("content://br.ind.neos.sun.app.appfileprovider/files/" + arquivo.getName());
        // The file's content straight from the file: a ParcelFileDescriptor's stream cannot be
        // closed under Robolectric on JDK 17 without --add-opens java.base/java.io.
        shadowOf(app.getContentResolver()).registerInputStream(escolhido, new FileInputStream(arquivo));
        SampleMainActivity tela = abrir();
        tela.btnBaixarTestesArquivoAvm.performClick();
        // The button asks for a file through a chooser, and the chosen URI comes back as this
        // result's data.
        Intent escolha = shadowOf(tela).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        shadowOf(tela).receiveResult(escolha, Activity.RESULT_OK,
                new Intent().setData(escolhido));

        // No wait here: the import has already written its result when receiveResult returns.
        JsonNode testes = new ObjectMapper().readTree(resultado(tela).substring("Resultados: ".length()));
        assertEquals(2, testes.size());
        // Tests come back in row order, and VL_VOLUME is read as "volume", VL_PRESSAO_PICO_INSP as
        // "peakInspPressure".
        assertEquals("Volume corrente", testes.get(0).path("ensaioNome").asText());
        assertEquals(500.0, testes.get(0).path("volume").asDouble(), 0);
        assertEquals("Pressão de pico", testes.get(1).path("ensaioNome").asText());
        assertEquals(20.0, testes.get(1).path("peakInspPressure").asDouble(), 0);
    }

    /** The value columns of TB_TESTESAVM that DownloadTestsFromSqLite reads. */
    private static final String[] VALORES = {"VL_PRESSAOALTA", "VL_PRESSAODIFERENCIAL", "VL_FLUXO", "VL_VOLUME",
            "VL_PRESSAO_CANAL", "VL_FLUXO_PICO_INSP", "VL_FLUXO_PICO_EXP", "VL_VOLUME_INSP", "VL_VOLUME_EXP",
            "VL_VAZAMENTO", "VL_TAXA_RESPIRACAO", "VL_TEMPO_INSPIRACAO", "VL_TEMPO_EXPIRACAO", "VL_RELACAO_IE",
            "VL_TI_CICLO", "VL_VOLUME_MINUTO", "VL_PRESSAO_PICO_INSP", "VL_PRESSAO_MEDIA", "VL_PRESSAO_PEEP",
            "VL_PRESSAO_PAUSA", "VL_TEMPERATURA", "VL_COMPLACENCIA", "VL_TEMPERATURA_AMBIENTE",
            "VL_UMIDADE_AMBIENTE", "VL_TEMPO_FIO2", "VL_OXIGENIO", "VL_REFERENCIA_1", "VL_REFERENCIA_2", "VL_REFERENCIA_3"};

    /**
     * One row with only one value column set, so every other value column stays NULL. NR_TESTE
     * repeats the id, and NR_ENSAIO is 7 for every row.
     */
    private static ContentValues linha(int id, String nome, String coluna, double valor) {
        ContentValues v = new ContentValues();
        v.put("ID_TESTESAVM", id);
        v.put("DS_NOME_TESTE", nome);
        v.put("NR_TESTE", id);
        v.put("NR_ENSAIO", 7);
        v.put("NR_TIPO_TESTE", 0);
        v.put("TIPO_TESTE", "Manual");
        v.put("DT_TESTE", "15/01/2025 10:30:00");
        v.put(coluna, valor);
        return v;
    }

    /** Starts the program the way its launcher entry does. */
    private SampleMainActivity abrir() {
        Intent lancador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> entradas = app.getPackageManager().queryIntentActivities(lancador, 0);
        // The activity must be a launcher entry in the manifest, or the test fails before the
        // screen is built.
        assertTrue(entradas.stream().anyMatch(r -> r.activityInfo.name.equals(SampleMainActivity.class.getName())));
        SampleMainActivity tela = Robolectric.buildActivity(SampleMainActivity.class,
                lancador.setClass(app, SampleMainActivity.class)).setup().get();
        Telas.atualizar(tela.getWindow().getDecorView());
        return tela;
    }

    /**
     * Grants the permissions, lists the devices (an AVM100 and an ASE100 found), picks the one at
     * that position and connects to it; returns the analyzer behind it.
     */
    private static AnalisadorBluetooth conectar(SampleMainActivity tela, int posicao) throws Exception {
        // Permissions are granted before listing; the scan depends on them.
        AnalisadorBluetooth.permitir();
        AnalisadorBluetooth[] encontrados = {
                new AnalisadorBluetooth("AVM100", "AVM10000001", 160, "00:11:22:33:44:A0"),
                new AnalisadorBluetooth("ASE100", "ASE10000001", 144, "00:11:22:33:44:90")};
        tela.btnListarDispositivosBluetooth.performClick();
        // The analyzers are found only after the list button starts the scan.
        AnalisadorBluetooth.encontrar(encontrados);
        assertEquals("Selecione o dispositivo", tela.txtDispositivos.getText().toString());
        // Items read "model_serial Mac: address", with the AVM100 first whatever position is
        // picked.
        assertEquals("AVM100_AVM10000001 Mac: 00:11:22:33:44:A0", tela.cmbDispositivos.getItemAtPosition(0));
        tela.cmbDispositivos.setSelection(posicao);
        Telas.atualizar(tela.cmbDispositivos);
        // Only the chosen analyzer is switched on before connecting.
        encontrados[posicao].ligar();
        tela.btnConectarBluetooth.performClick();
        // Connection shows as the test button turning visible and the label changing to
        // "DESCONECTAR".
        esperar(() -> tela.btnTestarBluetooth.getVisibility() == View.VISIBLE);
        assertEquals("DESCONECTAR - BLUETOOTH", tela.btnConectarBluetooth.getText().toString());
        return encontrados[posicao];
    }

    private static String resultado(SampleMainActivity tela) {
        return tela.txtResultado.getText().toString();
    }

}
