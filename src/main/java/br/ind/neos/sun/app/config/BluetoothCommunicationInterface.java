package br.ind.neos.sun.app.config;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import br.ind.neos.sun.devices.ICommunicationInterface;
import br.ind.neos.sun.devices.IDeviceReader;
import br.ind.neos.sun.devices.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Link to an analyser over classic Bluetooth: discovery fills deviceList as devices are found (and
 * once more when it ends), open/connect opens an RFCOMM serial (SPP) socket, and every byte read
 * from it goes to each registered IDeviceReader.
 */
public class BluetoothCommunicationInterface implements ICommunicationInterface {

    /**
     * The standard Serial Port Profile service UUID.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /** Left without a value until a scan reports, so observers are not told "nothing found" at start. */
    public MutableLiveData<List<BluetoothDevice>> deviceList = new MutableLiveData<>();
    /** Set from the connection thread: true once the socket is connected, false when it fails or closes. */
    public MutableLiveData<Boolean> deviceIsConnected = new MutableLiveData<>(false);

    /**
     * Copy-on-write, so readers can be added or removed while the reading thread iterates.
     */
    private final List<IDeviceReader> readers = new CopyOnWriteArrayList<>();
    /**
     * Touched only by startScanning and the receiver. Both must run on the main thread, because
     * LiveData.setValue requires it.
     */
    private final List<BluetoothDevice> encontrados = new ArrayList<>();
    private Context context;
    /**
     * Volatile because isScanning may be read from another thread.
     */
    private volatile boolean scanning;
    private boolean aguardandoAtivacao;
    private boolean receiverRegistrado;
    private volatile boolean conectado;
    private volatile BluetoothSocket socket;
    private volatile OutputStream saida;

    /**
     * Discovery events of one scan; registered by startScanning and removed when discovery ends.
     * While the adapter is still being switched on (the screens ask for it just before scanning),
     * the scan waits for STATE_ON.
     */
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A state change counts only while a scan waits for the adapter; other state
                // changes are ignored.
                if (aguardandoAtivacao
                        && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                    aguardandoAtivacao = false;
                    iniciarDescoberta(getBluetoothAdapter());
                }
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The screens filter on getName(), so unnamed devices are left out.
                if (device != null && device.getName() != null && !encontrados.contains(device)) {
                    // ACTION_FOUND may report the same device more than once; each device is
                    // listed once.
                    encontrados.add(device);
                    // A fresh copy each time, so observers never see later additions to
                    // encontrados.
                    deviceList.setValue(new ArrayList<>(encontrados));
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // A discovery end that arrives while not scanning is ignored.
                if (!scanning) return;
                scanning = false;
                removerReceiver();
                deviceList.setValue(new ArrayList<>(encontrados));
            }
        }
    };

    public BluetoothCommunicationInterface() {
    }

    @Override
    public void setContext(Object context) {
        this.context = (Context) context;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        if (context != null) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager != null) return manager.getAdapter();
        }
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Starts a classic discovery. The list holds every named device found: the screens apply the
     * prefix themselves (the MDC screen also accepts SMP devices), so it is not applied here.
     */
    public void startScanning(String namePrefix) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        encontrados.clear();
        // With no adapter or context, an empty list is reported at once.
        if (adapter == null || context == null) {
            deviceList.setValue(new ArrayList<>());
            return;
        }
        // Registered once per scan. It stays until discovery ends or fails to start, including
        // while waiting for STATE_ON.
        if (!receiverRegistrado) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            // The application context outlives the screen that started the scan.
            ContextCompat.registerReceiver(context.getApplicationContext(), discoveryReceiver, filter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);
            receiverRegistrado = true;
        }
        if (adapter.isEnabled()) {
            iniciarDescoberta(adapter);
        } else {
            // The receiver stays registered and starts discovery when STATE_ON arrives.
            aguardandoAtivacao = true;
        }
    }

    private void iniciarDescoberta(BluetoothAdapter adapter) {
        // A discovery already running (started by anyone) reports to this receiver as well.
        scanning = adapter.isDiscovering() || adapter.startDiscovery();
        // If discovery could not start, the receiver is removed and the list found so far, empty
        // after the clear, is reported.
        if (!scanning) {
            removerReceiver();
            deviceList.setValue(new ArrayList<>(encontrados));
        }
    }

    private void removerReceiver() {
        if (receiverRegistrado) {
            // Registration used the application context, so removal must use it too. context must
            // not be null here.
            context.getApplicationContext().unregisterReceiver(discoveryReceiver);
            receiverRegistrado = false;
        }
    }

    /**
     * Connects on a worker thread; the result arrives through deviceIsConnected.
     */
    @Override
    public void open(Object parameter) {
        connect((BluetoothDevice) parameter);
    }

    public void connect(BluetoothDevice device) {
        if (device == null) return;
        // Any current socket is closed before a new connection starts.
        close();
        // BluetoothSocket.connect blocks, so it runs on its own thread.
        new Thread(() -> conectarELer(device), "BluetoothCommunicationInterface").start();
    }

    /**
     * Opens the SPP socket, reports the connection and reads until the socket closes or fails.
     */
    private void conectarELer(BluetoothDevice device) {
        BluetoothSocket s = null;
        try {
            // Discovery slows the connection down, and the list is complete by now.
            BluetoothAdapter adapter = getBluetoothAdapter();
            if (adapter != null && adapter.isDiscovering()) adapter.cancelDiscovery();

            s = device.createRfcommSocketToServiceRecord(SPP_UUID);
            // Published before connect, so close() can abort a connection still being made.
            socket = s;
            s.connect();
            InputStream entrada = s.getInputStream();
            saida = s.getOutputStream();
            // conectado is set before observers are told, so isActive already reads true when they
            // react.
            conectado = true;
            // postValue, because this runs off the main thread.
            deviceIsConnected.postValue(true);

            byte[] buffer = new byte[1024];
            int lidos;
            // read blocks until data arrives. -1 ends the loop, and closing the socket ends it
            // with an IOException.
            while ((lidos = entrada.read(buffer)) >= 0) {
                if (lidos == 0) continue;
                // Each reader gets its own array of exactly lidos bytes, since buffer is reused on
                // the next read. For example, 7 bytes read give a 7-byte array.
                byte[] pacote = Arrays.copyOf(buffer, lidos);
                for (IDeviceReader reader : readers)
                    reader.onReadData(pacote, lidos);
            }
        } catch (IOException e) {
            Log.log("BluetoothCommunicationInterface: " + e.getMessage());
        } finally {
            // A newer connection may already have replaced this socket; only the current one
            // changes the state.
            if (s != null && socket == s) {
                conectado = false;
                saida = null;
                socket = null;
                fechar(s);
                deviceIsConnected.postValue(false);
            } else if (s != null) {
                fechar(s);
            }
        }
    }

    @Override
    public void close() {
        BluetoothSocket s = socket;
        // Closing the socket ends the reading thread, which reports the disconnection.
        if (s != null) fechar(s);
    }

    private static void fechar(BluetoothSocket s) {
        try {
            s.close();
        } catch (IOException e) {
            Log.log("BluetoothCommunicationInterface.close(): " + e.getMessage());
        }
    }

    @Override
    public int sendData(byte[] command) {
        // A local copy, so a disconnect clearing saida cannot cause a null dereference mid-call.
        // Returns 0 when not connected.
        OutputStream out = saida;
        if (out == null) return 0;
        try {
            out.write(command);
            out.flush();
            // Reports the whole command as sent. Any write failure reports 0.
            return command.length;
        } catch (IOException e) {
            Log.log("BluetoothCommunicationInterface.sendData(): " + e.getMessage());
            return 0;
        }
    }

    @Override
    public boolean isActive() {
        return conectado;
    }

    @Override
    public void registerReader(IDeviceReader reader) {
        // A reader registered twice is kept once, so it never gets the same bytes twice.
        if (!readers.contains(reader)) readers.add(reader);
    }

    @Override
    public void unregisterReader(IDeviceReader reader) {
        readers.remove(reader);
    }

    @Override
    public boolean isDeviceConnected() {
        return conectado;
    }
}
