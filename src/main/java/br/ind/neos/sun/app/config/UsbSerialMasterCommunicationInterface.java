package br.ind.neos.sun.app.config;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.DeviceProtocol;
import br.ind.neos.sun.devices.ICommunicationInterface;
import br.ind.neos.sun.devices.IDeviceReader;
import br.ind.neos.sun.devices.NewDevice;
import br.ind.neos.sun.devices.ThreadHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Link to an analyser on the USB host port. The port itself belongs to UsbService, which the
 * screens start and bind with usbConnection; this class hands the bytes read to every registered
 * IDeviceReader and, in readDevices, identifies the analyser on the port.
 */
public class UsbSerialMasterCommunicationInterface implements ICommunicationInterface {

    /** How long readDevices waits for the analyser to identify itself. */
    private static final int TEMPO_DE_IDENTIFICACAO_MS = 3000;

    /** Identified analysers (deviceID, model and serial filled); left without a value until a read. */
    public MutableLiveData<List<DeviceBase>> deviceList = new MutableLiveData<>();

    /**
     * Copy-on-write list, so entregar can iterate on the USB reading thread while screens register
     * or unregister readers, without a ConcurrentModificationException.
     */
    private final List<IDeviceReader> readers = new CopyOnWriteArrayList<>();
    /**
     * Set and cleared by the binding on the main thread and read from worker threads. Every method
     * copies it to a local first, so a disconnect between the null check and the call cannot turn
     * into a null dereference.
     */
    private volatile UsbService usbService;
    private volatile boolean scanning;

    public ServiceConnection usbConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            usbService = ((UsbService.UsbBinder) binder).getService();
            // From here on, every block read from the port reaches entregar on UsbService's
            // reading thread.
            usbService.setLeitor(UsbSerialMasterCommunicationInterface.this::entregar);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            usbService = null;
        }
    };

    /** Tells the user what UsbService reports. */
    public BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mensagem;
            switch (intent.getAction()) {
                case UsbService.ACTION_USB_PERMISSION_GRANTED:
                    mensagem = "USB pronto";
                    break;
                case UsbService.ACTION_USB_PERMISSION_NOT_GRANTED:
                    mensagem = "Permissão de acesso ao USB não concedida";
                    break;
                case UsbService.ACTION_NO_USB:
                    mensagem = "Nenhum dispositivo USB conectado";
                    break;
                case UsbService.ACTION_USB_DISCONNECTED:
                    mensagem = "Dispositivo USB desconectado";
                    break;
                case UsbService.ACTION_USB_NOT_SUPPORTED:
                    mensagem = "Dispositivo USB não suportado";
                    break;
                default:
                    return;
            }
            Toast.makeText(context, mensagem, Toast.LENGTH_SHORT).show();
        }
    };

    public UsbSerialMasterCommunicationInterface() {
    }

    /**
     * Runs on UsbService's reading thread. Every reader receives the same array instance.
     */
    private void entregar(byte[] dados) {
        for (IDeviceReader reader : readers)
            reader.onReadData(dados, dados.length);
    }

    /** The service binding gives this link its port, so the context is not kept. */
    @Override
    public void setContext(Object context) {
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Opens the port if needed (the first time Android asks the user for permission, and the list
     * comes back empty until it is granted), then identifies the analyser on it off the UI thread
     * and publishes it in deviceList. With a deviceId, only an analyser of that id is listed.
     */
    public void readDevices(Integer deviceId) {
        // Only one identification runs at a time. A call made while one is running returns at once
        // and posts nothing.
        if (scanning) return;
        scanning = true;
        ThreadHandler.run(o -> {
            List<DeviceBase> encontrados = new ArrayList<>();
            try {
                UsbService service = usbService;
                // With no service bound yet, or with the permission still pending, the port is not
                // open and the posted list is empty.
                if (service != null && service.abrirPorta()) {
                    NewDevice dispositivo = new NewDevice(this);
                    dispositivo.connect();
                    DeviceProtocol.requestDeviceData(dispositivo, TEMPO_DE_IDENTIFICACAO_MS);
                    dispositivo.disconnect();
                    // A deviceID of 0 is taken as no analyser identified within the timeout. When
                    // deviceId is given, an analyser with another id is left out.
                    if (dispositivo.deviceID != 0 && (deviceId == null || deviceId == dispositivo.deviceID))
                        encontrados.add(dispositivo);
                }
            } finally {
                // Done in finally, so a failure during identification still clears scanning and
                // posts a list, possibly empty.
                scanning = false;
                deviceList.postValue(encontrados);
            }
        });
    }

    public boolean isConnected() {
        UsbService service = usbService;
        return service != null && service.isPortaAberta();
    }

    /** The parameter is not used: the port is the one UsbService holds. */
    @Override
    public void open(Object parameter) {
        UsbService service = usbService;
        if (service != null) service.abrirPorta();
    }

    @Override
    public void close() {
        UsbService service = usbService;
        if (service != null) service.fecharPorta();
    }

    @Override
    public int sendData(byte[] command) {
        UsbService service = usbService;
        // Returns 0 bytes written while the service is not bound.
        return service == null ? 0 : service.write(command);
    }

    @Override
    public boolean isActive() {
        return isConnected();
    }

    @Override
    public void registerReader(IDeviceReader reader) {
        // The duplicate check keeps a reader from receiving each block twice.
        if (!readers.contains(reader)) readers.add(reader);
    }

    @Override
    public void unregisterReader(IDeviceReader reader) {
        readers.remove(reader);
    }

    @Override
    public boolean isDeviceConnected() {
        return isConnected();
    }
}
