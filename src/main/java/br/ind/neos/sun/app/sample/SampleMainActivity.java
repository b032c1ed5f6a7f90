/*
 * Drives a sample screen for ASE and AVM devices: it asks for permissions, scans for and connects
 * to a Bluetooth device, runs an AVM test or downloads ASE tests over that link, and loads AVM
 * tests from a user-picked SQLite file. onCreate binds the views, hides most buttons and registers
 * LiveData observers. onPostCreate creates the Bluetooth interface and observes its device list
 * and connection state. Each step reveals the next: permission shows the scan button, found
 * devices show the connect button, and a connection shows the test and download buttons. Device
 * callbacks post results into MutableLiveData, and the observers render them as JSON in
 * txtResultado on the main thread.
 */
package br.ind.neos.sun.app.sample;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.MutableLiveData;

import br.ind.neos.sun.app.Download.DownloadTestsFromSqLite;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.config.AndroidResourceConfiguration;
import br.ind.neos.sun.app.config.BluetoothCommunicationInterface;
import br.ind.neos.sun.app.config.JacksonJsonSerializer;
import br.ind.neos.sun.devices.DeviceProtocol;
import br.ind.neos.sun.devices.ase.DispositivoASE100;
import br.ind.neos.sun.devices.ase.EnsaioASE;
import br.ind.neos.sun.devices.ase.TesteASE;
import br.ind.neos.sun.devices.avm.DispositivoAVM100;
import br.ind.neos.sun.devices.avm.EnsaioAVM;
import br.ind.neos.sun.devices.avm.SequenciaAVM;
import br.ind.neos.sun.devices.avm.TesteAVM;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

public class SampleMainActivity extends AppCompatActivity {
    Button btnTestarBluetooth = null;
    Button btnListarDispositivosBluetooth = null;
    Button btnSolicitarPermissao = null;
    Button btnConectarBluetooth = null;
    Button btnBaixarTestesArquivoAvm = null;
    Button btnBaixarTestesConexao = null;
    TextView txtResultado = null;
    Spinner cmbDispositivos = null;
    TextView txtDispositivos = null;
    /**
     * Stays null until onPostCreate, so the click lambdas set up in onCreate only dereference it
     * when clicked, after it exists.
     */
    BluetoothCommunicationInterface communicationInterface = null;
    Intent activeBluetooth;
    /**
     * Set only by the spinner listener, from the same index of communicationInterface.deviceList
     * that the spinner adapter was built from.
     */
    BluetoothDevice dispositivoBluetoothSelecionado = null;
    Context context = null;
    /**
     * The device wrappers and ensaioASE are created lazily on first use and then reused, so each
     * device's connect() runs once per activity instance.
     */
    private DispositivoASE100 dispositivoASE;
    private DispositivoAVM100 dispositivoAVM;
    private EnsaioASE ensaioASE;
    private EnsaioAVM ensaioAVM;
    /**
     * Requested as one batch when WRITE_EXTERNAL_STORAGE is not granted, so a single prompt also
     * covers the location and Bluetooth entries.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_PRIVILEGED
    };
    final int MY_LOCATION = 0;
    /**
     * Requested only when storage is already granted but BLUETOOTH_SCAN is not; it is the storage
     * array minus the two storage entries.
     */
    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_PRIVILEGED
    };

    /**
     * These start as null and are filled with postValue from device callbacks, which may run off
     * the main thread. The observers registered in onCreate skip null values.
     */
    public MutableLiveData<TesteASE> novoResultadoDeTesteASE = new MutableLiveData<>(null);
    public MutableLiveData<TesteAVM> novoResultadoDeTesteAVM = new MutableLiveData<>(null);
    public MutableLiveData<Integer> downloadProgress = new MutableLiveData<>(null);

    JacksonJsonSerializer serializer = new JacksonJsonSerializer();
    /**
     * testesASE gathers the results of the current ASE download and is cleared before each one;
     * testesAVM is refilled from each chosen file.
     */
    private List<TesteASE> testesASE = new ArrayList<>();
    private List<TesteAVM> testesAVM = new ArrayList<>();
    /**
     * Position i maps straight into deviceList because onDeviceListChange builds the adapter from
     * that list in the same order.
     */
    AdapterView.OnItemSelectedListener cmbDispositivosOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            dispositivoBluetoothSelecionado = communicationInterface.deviceList.getValue().get(i);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    RelativeLayout bordaDispositivos;

    /**
     * Maps each element through func in list order and returns a String array of the same length;
     * an empty list yields an empty array.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static <T> String[] toArray(List<T> list, Function<T, String> func) {
        List<String> stringList = new ArrayList<>();
        for (T s : list) {
            stringList.add(func.apply(s));
        }
        return toArrayOfString(stringList);
    }

    public static String[] toArrayOfString(List<String> list) {
        // list.toArray() returns Object[], so Arrays.copyOf with String[].class gives a real
        // String[] that ArrayAdapter can take as String items.
        return Arrays.copyOf(list.toArray(), list.toArray().length, String[].class);
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_main);
        AndroidResourceConfiguration.build(getApplicationContext());

        btnTestarBluetooth = findViewById(R.id.btnSampleMainTestarBluetooth);
        btnBaixarTestesConexao = findViewById(R.id.btnSampleMainBaixarTestesConexao);
        btnBaixarTestesArquivoAvm = findViewById(R.id.btnSampleMainBaixarTestesArquivoAvm);
        txtResultado = findViewById(R.id.txtSampleMainResultado);
        btnSolicitarPermissao = findViewById(R.id.btnSampleMainSolicitarPermissao);
        btnListarDispositivosBluetooth = findViewById(R.id.btnSampleMainListarDispositivosBluetooth);
        btnConectarBluetooth = findViewById(R.id.btnSampleMainConectarBluetooth);
        cmbDispositivos = findViewById(R.id.cmbSampleMainDispositivos);
        txtDispositivos = findViewById(R.id.txtSampleMainDispositivos);
        bordaDispositivos = findViewById(R.id.bordaDispositivos);
        context = getApplicationContext();

        // At first only the permission button and the file-based AVM button are visible; the rest
        // appear as the Bluetooth steps complete.
        btnConectarBluetooth.setVisibility(View.GONE);
        btnListarDispositivosBluetooth.setVisibility(View.GONE);
        btnTestarBluetooth.setVisibility(View.GONE);
        btnBaixarTestesConexao.setVisibility(View.GONE);
        bordaDispositivos.setVisibility(View.GONE);
        txtDispositivos.setVisibility(View.GONE);

        btnSolicitarPermissao.setOnClickListener(e -> solicitarPermissao());
        // The empty string is passed through to startScanning as is; results arrive through
        // deviceList and onDeviceListChange.
        btnListarDispositivosBluetooth.setOnClickListener(e -> communicationInterface.startScanning(""));
        btnTestarBluetooth.setOnClickListener(e -> testarViaBluetooth());
        btnBaixarTestesConexao.setOnClickListener(e -> baixarTestesConexao());
        btnBaixarTestesArquivoAvm.setOnClickListener(e -> baixarTestesArquivoAvm());
        btnConectarBluetooth.setOnClickListener(e -> conectarBluetooth());
        cmbDispositivos.setOnItemSelectedListener(cmbDispositivosOnItemSelectedListener);
        // The observers are bound to this activity's lifecycle, so posted values are only
        // delivered while it is active and on the main thread.
        novoResultadoDeTesteASE.observe(this, this::onNovoResultadoDeTesteASE);
        novoResultadoDeTesteAVM.observe(this, this::onNovoResultadoDeTesteAVM);
        downloadProgress.observe(this, this::onDownloadProgress);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Created here rather than in onCreate; its observers write to views that onCreate has
        // already bound.
        communicationInterface = new BluetoothCommunicationInterface();
        communicationInterface.setContext(getBaseContext());
        communicationInterface.deviceList.observe(this, this::onDeviceListChange);
        communicationInterface.getBluetoothAdapter();
        activeBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Asks the user to turn Bluetooth on with request code 1; onActivityResult handles only
        // 123, so this result is not acted on.
        startActivityForResult(activeBluetooth, 1);

        communicationInterface.deviceIsConnected.observe(this, this::onDeviceConnectionStateChange);
    }

    public void onDeviceListChange(List<BluetoothDevice> bluetoothDevices) {
        // Rebuilds the adapter on every list change. Each entry reads "name Mac: address", and
        // entry i is device i, which the selection listener relies on.
        ArrayAdapter<String> arrayAdp = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, toArray(bluetoothDevices, e -> e.getName() + " Mac: " + e.getAddress()));
        cmbDispositivos.setAdapter(arrayAdp);

        // While scanning, the label shows a searching message. After the scan, an empty list shows
        // "none found" and leaves the label's visibility as the scan set it. A non-empty list also
        // reveals the device border.
        if (communicationInterface.isScanning()) {
            txtDispositivos.setVisibility(View.VISIBLE);
            txtDispositivos.setText("buscando dispositivos...");
        } else {
            if (bluetoothDevices.size() == 0) {
                txtDispositivos.setText("Nenhum dispositivo encontrado.");
            } else {
                txtDispositivos.setText("Selecione o dispositivo");
                bordaDispositivos.setVisibility(View.VISIBLE);
                txtDispositivos.setVisibility(View.VISIBLE);
            }
        }

        // Shown whenever at least one device is listed, even mid-scan. INVISIBLE keeps its layout
        // space, unlike GONE.
        if (bluetoothDevices.size() > 0) {
            btnConectarBluetooth.setVisibility(View.VISIBLE);
        } else {
            btnConectarBluetooth.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * While connected the spinner is disabled, so dispositivoBluetoothSelecionado cannot drift
     * from the connected device, and the connect button turns into a disconnect toggle.
     */
    public void onDeviceConnectionStateChange(Boolean state) {
        if (state) {
            btnConectarBluetooth.setText("DESCONECTAR - BLUETOOTH");
            cmbDispositivos.setEnabled(false);
            btnTestarBluetooth.setVisibility(View.VISIBLE);
            btnBaixarTestesConexao.setVisibility(View.VISIBLE);
        } else {
            btnConectarBluetooth.setText("CONECTAR - BLUETOOTH");
            cmbDispositivos.setEnabled(true);
            btnTestarBluetooth.setVisibility(View.GONE);
            btnBaixarTestesConexao.setVisibility(View.GONE);
        }
    }

    /**
     * The scan button is shown right after the request is made, without waiting for the user's
     * answer.
     */
    public void solicitarPermissao() {
        checkPermissions();
        btnListarDispositivosBluetooth.setVisibility(View.VISIBLE);
    }

    /**
     * Only two permissions are checked as markers: WRITE_EXTERNAL_STORAGE selects the full array,
     * and BLUETOOTH_SCAN selects the location array. Both requests use code 1.
     */
    private void checkPermissions() {
        int permission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission2 = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_SCAN);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    1
            );
        } else if (permission2 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_LOCATION,
                    1
            );
        } else {
            Toast.makeText(getBaseContext(), "Permissão já concedida.", Toast.LENGTH_LONG).show();
            btnListarDispositivosBluetooth.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts as a toggle. Without a selection it only shows a toast. Otherwise it connects when
     * deviceIsConnected is false and closes the link when it is true.
     */
    public void conectarBluetooth() {
        boolean conectado = true;
        if (dispositivoBluetoothSelecionado == null) {
            Toast.makeText(getBaseContext(), "Nenhum dispositivo selecionado.", Toast.LENGTH_LONG).show();
            conectado = false;
        }

        if (conectado) {
            if (!communicationInterface.deviceIsConnected.getValue())
                communicationInterface.connect(dispositivoBluetoothSelecionado);
            else
                communicationInterface.close();
        }
    }

    /**
     * Any exception thrown while starting the AVM test is shown as text in txtResultado rather
     * than in a toast.
     */
    public void testarViaBluetooth() {
        try {
            boolean conectado = true;
            if (dispositivoBluetoothSelecionado == null) {
                Toast.makeText(getBaseContext(), "Nenhum dispositivo selecionado.", Toast.LENGTH_LONG).show();
                conectado = false;
            }

            if (conectado)
                executarEnsaioAVM(communicationInterface);
        } catch (Exception ex) {
            txtResultado.setText(ex.toString());
        }
    }

    /**
     * The posted integer only triggers a refresh; the displayed numbers are read from ensaioASE's
     * own counters. Once ensaioASE.executando turns false, the progress line is replaced by all
     * collected ASE results.
     */
    private void onDownloadProgress(Integer integer) {
        if (integer != null) {
            txtResultado.setText("Progresso: " + ensaioASE.downloadProgress + "/" + ensaioASE.maxDownloadProgress);
            if (!ensaioASE.executando)
                txtResultado.setText("Resultados: " + serializer.serialize(testesASE));
        }
    }

    /**
     * Checks the live connection rather than the selection. It then routes by device name, and
     * only names starting with "ASE" get a download.
     */
    public void baixarTestesConexao() {
        boolean conectado = true;
        if (!communicationInterface.deviceIsConnected.getValue()) {
            Toast.makeText(getBaseContext(), "Nenhum dispositivo selecionado.", Toast.LENGTH_LONG).show();
            conectado = false;
        }

        if (conectado) {
            if (dispositivoBluetoothSelecionado.getName().startsWith("ASE"))
                baixarTestesASE();
            else
                Toast.makeText(getBaseContext(), "Download não implementado para o dispositivo conectado.", Toast.LENGTH_LONG).show();
        }
    }

    public void baixarTestesArquivoAvm() {
        baixarTestesAVM();
    }

    /**
     * Each download clears the text, reconfigures the same EnsaioASE with a fresh result callback
     * and empties testesASE, so the shown results belong to this run only.
     */
    private void baixarTestesASE() {
        if (dispositivoASE == null) {
            dispositivoASE = new DispositivoASE100(communicationInterface);
            dispositivoASE.connect();
        }

        txtResultado.setText("");
        if (ensaioASE == null) {
            ensaioASE = new EnsaioASE();
        }

        // Every test read from the device is posted to novoResultadoDeTesteASE, which
        // onNovoResultadoDeTesteASE appends to testesASE.
        ensaioASE.configurarTeste(dispositivoASE, null, teste -> novoResultadoDeTesteASE.postValue(teste));
        testesASE.clear();
        // Progress values go through downloadProgress to onDownloadProgress; the second callback
        // does nothing.
        ensaioASE.downloadTests(progresso -> downloadProgress.postValue(progresso), s -> {});
    }

    /**
     * Opens a chooser for any file type; request code 123 is the one onActivityResult handles.
     */
    private void baixarTestesAVM() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Selecione o arquivo"), 123);
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            if (resultCode == Activity.RESULT_OK) {
                testesAVM.clear();

                // Obter o Uri do arquivo
                Uri uri = data.getData();
                // DownloadTestsFromSqLite takes a file path, so the content Uri is first copied to
                // a temporary file; filePath is null if that copy failed.
                String filePath = this.openDatabaseFromUri(uri);

                // Obter o nome do arquivo a partir do Uri
                String result = null;
                // Reads DISPLAY_NAME from the first row's only column. result stays null when the
                // query returns no cursor or no rows.
                String[] projection = {OpenableColumns.DISPLAY_NAME};
                Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            result = cursor.getString(0);
                        }
                    } finally {
                        cursor.close();
                    }
                }

                // The parsed tests are read from its testsAVM field after DownloadTestesAVM
                // returns. Any exception is shown as a toast, and testesAVM then stays empty.
                DownloadTestsFromSqLite ensaioDownloadAvmFromDatabase = new DownloadTestsFromSqLite(this.context, filePath);
                try {
                    ensaioDownloadAvmFromDatabase.DownloadTestesAVM(result);
                    testesAVM.addAll(ensaioDownloadAvmFromDatabase.testsAVM);
                    txtResultado.setText("Resultados: " + serializer.serialize(testesAVM));
                } catch (Exception ex) {
                    Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private String openDatabaseFromUri(Uri uri) {
        String destPath = null;
        try {
            // Obter o ContentResolver para ler o URI
            ContentResolver contentResolver = getApplicationContext().getContentResolver();

            // Abrir o InputStream para o URI
            InputStream inputStream = contentResolver.openInputStream(uri);

            // Criar um arquivo temporário para armazenar o conteúdo
            File tempFile = File.createTempFile("sqlite", "");
            FileOutputStream fos = new FileOutputStream(tempFile);

            // Copiar o conteúdo do InputStream para o FileOutputStream
            byte[] buffer = new byte[1024];
            int length;
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream. For
            // example, a 2500-byte file is written as 1024, 1024 and 452 bytes.
            while ((length = inputStream.read(buffer, 0, buffer.length)) > 0) {
                fos.write(buffer, 0, length);
            }

            // Fechar os streams
            inputStream.close();
            fos.close();

            // Definir o caminho para o arquivo temporário
            destPath = tempFile.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return destPath;
    }

    /**
     * Returns with a toast unless connected. It reuses the lazily created DispositivoAVM100,
     * requests device data, then starts a new EnsaioAVM with the fixed sequence, passing 1 to
     * iniciarTeste.
     */
    private void executarEnsaioAVM(BluetoothCommunicationInterface bluetoothCommunicationInterface) {
        if (!bluetoothCommunicationInterface.deviceIsConnected.getValue()) {
            Toast.makeText(getBaseContext(), "Nenhum dispositivo selecionado.", Toast.LENGTH_LONG).show();
            return;
        }

        if (dispositivoAVM == null) {
            dispositivoAVM = new DispositivoAVM100(bluetoothCommunicationInterface);
            dispositivoAVM.connect();
        }

        DeviceProtocol.requestDeviceData(dispositivoAVM);
        txtResultado.setText("");
        SequenciaAVM sequenciaAVM = getSequenciaAVM();
        EnsaioAVM ensaio = new EnsaioAVM();
        ensaio.configurarTeste(dispositivoAVM, sequenciaAVM, teste -> novoResultadoDeTesteAVM.postValue(teste));
        ensaio.iniciarTeste(1);
    }

    /**
     * Each result is appended, but the list is rendered only after the download stops running, so
     * intermediate results collect without being shown.
     */
    private void onNovoResultadoDeTesteASE(TesteASE testeASE) {
        if (testeASE == null) return;
        testesASE.add(testeASE);
        if (!ensaioASE.executando) {
            txtResultado.setText("Resultados: " + serializer.serialize(testesASE));
        }
    }

    /**
     * Shows only the newest AVM test, replacing whatever txtResultado held before.
     */
    private void onNovoResultadoDeTesteAVM(TesteAVM testeAVM) {
        if (testeAVM != null) {
            txtResultado.setText("Resultados: " + serializer.serialize(testeAVM));
        }
    }

    /**
     * Returns a new sequence with the same constant values on every call, so every Bluetooth AVM
     * test runs with identical parameters.
     */
    private SequenciaAVM getSequenciaAVM() {
        SequenciaAVM sequencia = new SequenciaAVM();
        sequencia.id = 1;
        sequencia.tipoDeTeste = 1;
        sequencia.tipoDeParametro = 13;
        sequencia.valorReferencia = 5.0;
        sequencia.limiteSuperior = 10;
        sequencia.limiteInferior = 10;
        sequencia.unidadeLimites = 10;
        return sequencia;
    }
}
