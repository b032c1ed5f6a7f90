/*
 * Lets the user find a device over Bluetooth or USB, pick it in the spinner and start a download
 * through the base fragment. Each communication interface publishes a LiveData device list, the
 * observers here turn that list into spinner labels, and the selecting methods map a chosen index
 * back to a device. For Bluetooth, preparadoParaBaixar first opens the connection and sets a
 * waiting flag, and the connection observer then calls baixarTestes. The USB service receiver and
 * binding are set up in onResume and released in onPause, so those two callbacks must stay paired.
 */
package br.ind.neos.sun.app.Download;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;

import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.config.BluetoothCommunicationInterface;
import br.ind.neos.sun.app.config.UsbSerialMasterCommunicationInterface;
import br.ind.neos.sun.app.config.UsbService;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.framework.Convert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class DownloadFragment extends BaseDownloadFragment
{
    /**
     * Created in onCreate and handed to the base fragment; its deviceList and deviceIsConnected
     * LiveData drive the spinner and the buttons.
     */
    BluetoothCommunicationInterface bluetoothCommunicationInterface;
    UsbSerialMasterCommunicationInterface usbCommunicationInterface;
    /**
     * Kept in a field so that each listarDispositivos call passes the same observer instance to
     * deviceIsConnected.
     */
    private final Observer<Boolean> deviceConnectionObserver = this::onDeviceConnectionStateChange;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        bluetoothCommunicationInterface = new BluetoothCommunicationInterface();
        usbCommunicationInterface = new UsbSerialMasterCommunicationInterface();
        // Both list observers are bound to the fragment lifecycle, so updates arrive only while it
        // is started and are removed when it is destroyed.
        bluetoothCommunicationInterface.deviceList.observe(this, this::onBluetoothDeviceListChange);
        bluetoothCommunicationInterface.setContext(getContext());

        usbCommunicationInterface.deviceList.observe(this, this::onUsbDeviceListChange);
        usbCommunicationInterface.setContext(getContext());

        // Hands both interfaces to the base fragment only after their observers and contexts are
        // in place.
        this.setCommunicationInterfaces(bluetoothCommunicationInterface, usbCommunicationInterface);
    }

    protected boolean selecionarDispositivoBluetooth(int indexSelecionado)
    {
        // A negative index, or a list that has not been posted yet, selects nothing and leaves
        // dispositivoBluetoothSelecionado unchanged.
        if(indexSelecionado < 0 || bluetoothCommunicationInterface.deviceList.getValue() == null)
            return false;

        // The device list is filtered the same way as in onBluetoothDeviceListChange, so the index
        // taken from the spinner points at the same device in both lists. If either filter
        // changes, the other must change with it. A device whose getName() returns null is left
        // out.
        List<BluetoothDevice> bluetoothDeviceList =
                bluetoothCommunicationInterface.deviceList.getValue().stream()
                        .filter(d -> d.getName() != null && d.getName().startsWith("")).collect(Collectors.toList());

        boolean dispositivoSelecionado = false;

        // An index past the end of the filtered list also returns false; with three devices, index
        // 2 picks the last one and index 3 fails.
        if (bluetoothDeviceList.size() > indexSelecionado)
        {
            dispositivoSelecionado = true;
            this.dispositivoBluetoothSelecionado = bluetoothDeviceList.get(indexSelecionado);
        }

        return dispositivoSelecionado;
    }

    protected boolean selecionarDispositivoUsb(int indexSelecionado)
    {
        boolean dispositivoSelecionado = false;

        // There is no filter here, so the index is used directly on deviceList; with two devices
        // only 0 or 1 selects, and any other value returns false without touching
        // dispositivoUsbSelecionado.
        if (indexSelecionado >= 0 && usbCommunicationInterface.deviceList.getValue() != null && usbCommunicationInterface.deviceList.getValue().size() > indexSelecionado)
        {
            dispositivoUsbSelecionado = usbCommunicationInterface.deviceList.getValue().get(indexSelecionado);
            dispositivoSelecionado = true;
        }

        return dispositivoSelecionado;
    }

    /**
     * Set only by the selecting methods; preparadoParaBaixar opens the connection with this
     * device.
     */
    public BluetoothDevice dispositivoBluetoothSelecionado;
    public DeviceBase dispositivoUsbSelecionado;

    public void listarDispositivos()
    {
        // Hidden while listing; onDeviceConnectionStateChange shows it again only when a
        // connection opens while a download is waiting.
        btnBaixar.setVisibility(View.GONE);

        if (isBluetooth())
        {
            // A scan already in progress ends the whole method, so the USB branch below is not
            // reached either.
            if (bluetoothCommunicationInterface.isScanning())
                return;

            // Without both location permissions no scan starts, and listarDispositivos has to be
            // called again once they are granted.
            if(this.solicitarPermissaoBluetooth())
            {
                bluetoothCommunicationInterface.getBluetoothAdapter();
                activeBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Asks the system to turn Bluetooth on with request code 1; the scan below starts
                // without waiting for the answer.
                startActivityForResult(activeBluetooth, 1);
                // The connection observer is registered when scanning starts; registering the same
                // instance again has no effect. preparadoParaBaixar relies on it to resume the
                // download once the connection opens.
                bluetoothCommunicationInterface.deviceIsConnected.observe(this, deviceConnectionObserver);
                bluetoothCommunicationInterface.startScanning("");
            }
        }

        if (isUSB())
        {
            if (usbCommunicationInterface.isScanning())
                return;
            usbCommunicationInterface.readDevices(null);
        }
    }

    public void onBluetoothDeviceListChange(List<BluetoothDevice> bluetoothDeviceList)
    {
        List<BluetoothDevice> listaFiltrada =
                bluetoothDeviceList.stream().filter(d -> d.getName() != null && d.getName().startsWith("")).collect(Collectors.toList());

        List<String> bluetoothDeviceNames = new ArrayList<>();
        // The prompt entry is added only when devices exist, which shifts the labels by one
        // against the device list; two devices A and B give the labels prompt, A, B.
        if (listaFiltrada.size() > 0)
            bluetoothDeviceNames.add(getString(R.string.txt_selecione));

        bluetoothDeviceNames.addAll(Arrays.asList(
                Convert.toArrayOfString(listaFiltrada, d -> d.getName())));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.fragment_spinner_item, bluetoothDeviceNames);
        cmbDispositivos.setAdapter(adapter);

        // Each list delivered during a scan keeps the searching status visible; only a list
        // delivered after scanning stops can raise the no-device error.
        if (bluetoothCommunicationInterface.isScanning())
        {
            txtStatus.setVisibility(View.VISIBLE);
            txtStatus.setText(R.string.txt_buscando_analisador);
        }
        else
        {
            if(listaFiltrada.size() == 0)
                ShowError.show(getActivity(), getString(R.string.txt_nenhum_analisador_encontrado));

            txtStatus.setVisibility(View.GONE);
            txtStatus.setText("");
        }
    }

    public void onUsbDeviceListChange(List<DeviceBase> selectedUsbDeviceList)
    {
        List<String> usbDeviceModels = new ArrayList<>();
        if (selectedUsbDeviceList.size() > 0)
            usbDeviceModels.add(getString(R.string.txt_selecione));

        // Each label joins model and serial number with an underscore, so model X with serial 42
        // is shown as X_42.
        usbDeviceModels.addAll(Arrays.asList(
                Convert.toArrayOfString(selectedUsbDeviceList, d -> d.deviceModel + "_" + d.deviceSerialNumber)));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.fragment_spinner_item, usbDeviceModels);
        cmbDispositivos.setAdapter(adapter);
        // No scanning check here, so an empty list reports the error at once.
        if (selectedUsbDeviceList.size() == 0)
            ShowError.show(getActivity(), getString(R.string.txt_nenhum_analisador_encontrado));
        txtStatus.setVisibility(View.GONE);
        txtStatus.setText("");
    }

    public void onDeviceConnectionStateChange(Boolean isConnected)
    {
        if(isConnected)
        {
            btnListarDispositivos.setVisibility(View.GONE);
            btnInterromperEDesconectar.setVisibility(View.VISIBLE);
            // Set by preparadoParaBaixar when it had to open the connection first; the download it
            // held back starts now.
            if( esperandoConectarParaRealizarOTeste )
            {
                btnBaixar.setVisibility(View.VISIBLE);
                baixarTestes();
            }
        }
        else{
            // The toast appears only when the base fragment holds an analisador; otherwise a
            // disconnect just resets the buttons.
            if(analisador != null)
                Toast.makeText(getActivity(), getString(R.string.txt_analisador_desconectado),Toast.LENGTH_LONG).show();
            btnListarDispositivos.setVisibility(View.VISIBLE);
            btnInterromperEDesconectar.setVisibility(View.GONE);
            btnTentarNovamente.setVisibility(View.GONE);
        }
    }

    public boolean solicitarPermissaoBluetooth()
    {
        // Coarse location is checked before fine and only one is requested per call, so getting
        // both can take two calls; true means both are granted.
        if( getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            // When no rationale is due, the permission is requested. When a rationale is due, only
            // a toast is shown and the method returns false without requesting again.
            if(!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION))
            {
                // Request code 0; the outcome arrives later, so this call still returns false.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                return false;
            }
            else
            {
                Toast.makeText(getActivity(), getString(R.string.txt_permissao_ja_concedida),Toast.LENGTH_LONG).show();
                return false;
            }
        }

        if( getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            if(!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION))
            {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                return false;
            }
            else
            {
                Toast.makeText(getActivity(), getString(R.string.txt_permissao_ja_concedida),Toast.LENGTH_LONG).show();
                return false;
            }
        }

        return true;
    }

    protected boolean preparadoParaBaixar()
    {
        // Only Bluetooth needs a connection first; for USB, or when already connected, the caller
        // may download at once.
        if( this.isBluetooth() && !bluetoothCommunicationInterface.isDeviceConnected() )
        {
            btnBaixar.setVisibility(View.GONE);
            // onDeviceConnectionStateChange reads this flag and calls baixarTestes once
            // deviceIsConnected reports true, so returning false here hands the download over to
            // that observer.
            esperandoConectarParaRealizarOTeste = true;
            txtStatus.setVisibility(View.VISIBLE);
            txtStatus.setText(getString(R.string.txt_conectando_analisador));
            bluetoothCommunicationInterface.open(dispositivoBluetoothSelecionado);
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        // The receiver and binding set up here are undone in onPause, so each resume must register
        // them exactly once.
        super.onResume();
        setFilters();  // Start listening notifications from UsbService
        startService(UsbService.class, usbCommunicationInterface.usbConnection, null); // Start UsbService(if it was not started before) and Bind it
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases what onResume set up and closes the interface, so the next onResume must
        // register and bind again.
        getActivity().unregisterReceiver(usbCommunicationInterface.mUsbReceiver);
        getActivity().unbindService(usbCommunicationInterface.usbConnection);
        usbCommunicationInterface.close();
    }

    private void setFilters() {
        IntentFilter filter = new IntentFilter();
        // These broadcast actions are status messages of the USB service; they go to the
        // interface's receiver, not to this fragment.
        filter.addAction("com.felhr.usbservice.USB_PERMISSION_GRANTED");
        filter.addAction("com.felhr.usbservice.NO_USB");
        filter.addAction("com.felhr.usbservice.USB_DISCONNECTED");
        filter.addAction("com.felhr.usbservice.USB_NOT_SUPPORTED");
        filter.addAction("com.felhr.usbservice.USB_PERMISSION_NOT_GRANTED");
        getActivity().registerReceiver(usbCommunicationInterface.mUsbReceiver, filter);
    }

    private void startService(Class<?> service, ServiceConnection serviceConnection, Bundle extras) {
        // The service is started only while UsbService.SERVICE_CONNECTED is false, but it is bound
        // on every call, and BIND_AUTO_CREATE creates it if needed.
        if (!UsbService.SERVICE_CONNECTED) {
            Intent startService = new Intent(getActivity(), service);
            if (extras != null && !extras.isEmpty()) {
                Set<String> keys = extras.keySet();
                for (String key : keys) {
                    // Bundle.getString returns null for a value that is not a string, so such
                    // extras are copied as null.
                    String extra = extras.getString(key);
                    startService.putExtra(key, extra);
                }
            }
            getActivity().startService(startService);
        }
        Intent bindingIntent = new Intent(getActivity(), service);
        getActivity().bindService(bindingIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
}
