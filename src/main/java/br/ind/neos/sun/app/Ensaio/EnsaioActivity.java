/*
 * Drives the analyzer selection step of a test over Bluetooth or USB. listarDispositivos starts a
 * scan or a read on the chosen transport. Each interface's deviceList LiveData then feeds
 * onBluetoothDeviceListChange or onUsbDeviceListChange, which keep devices whose name or sigla
 * starts with the equipment sigla (an MDC sequence also accepts SMP) and fill the cmbDispositivos
 * spinner. The chosen spinner position comes back through selecionarDispositivoBluetooth or
 * selecionarDispositivoUsb. For Bluetooth, preparadoParaOteste opens the connection, and the
 * deviceIsConnected observer calls realizarTeste once the device reports connected; onResume binds
 * UsbService and onPause unbinds it.
 */
package br.ind.neos.sun.app.Ensaio;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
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
import br.ind.neos.sun.domain.model.DeviceId;
import br.ind.neos.sun.framework.Convert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Fixes the generic base to the real Bluetooth and USB serial interfaces, so the inherited
 * bluetoothCommunicationInterface and usbCommunicationInterface fields have these types.
 */
public class EnsaioActivity extends BaseEnsaioActivity<BluetoothCommunicationInterface, UsbSerialMasterCommunicationInterface> {

    public EnsaioActivity(){
    }

    /**
     * Set only by selecionarDispositivoBluetooth and passed to open in preparadoParaOteste; it
     * stays null until a selection succeeds.
     */
    public BluetoothDevice dispositivoBluetoothSelecionado;
    /**
     * Devices from the latest USB list that matched the sigla, in spinner order without the
     * placeholder. Each onUsbDeviceListChange replaces it rather than appending, and
     * selecionarDispositivoUsb reads it.
     */
    private List<DeviceBase> dispositivosUsbFiltrados = new ArrayList<>();
    /**
     * Set by selecionarDispositivoUsb; no other code in this class reads it.
     */
    public br.ind.neos.sun.devices.DeviceBase dispositivoUsbSelecionado;
    /**
     * Held as one method reference, so every observe call in listarDispositivos passes the same
     * object.
     */
    private final Observer<Boolean> deviceConnectionObserver = this::onDeviceConnectionStateChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both interfaces are created here and handed to the base call; the observers below are
        // attached only after it returns.
        super.onCreate(savedInstanceState, new BluetoothCommunicationInterface(), new UsbSerialMasterCommunicationInterface());

        // Observing with the activity as lifecycle owner means LiveData delivers list changes only
        // while the activity is at least started.
        bluetoothCommunicationInterface.deviceList.observe(this, this::onBluetoothDeviceListChange);
        bluetoothCommunicationInterface.setContext(getBaseContext());

        usbCommunicationInterface.deviceList.observe(this, this::onUsbDeviceListChange);
        // The USB interface gets the activity itself as context, while the Bluetooth one above
        // gets the base context.
        usbCommunicationInterface.setContext(this);

    }

    @Override
    public void listarDispositivos() {
        // The start button is hidden before any search. In this class only
        // onDeviceConnectionStateChange shows it again.
        btnIniciarTestes.setVisibility(View.GONE);

        if(isBluetooth()) {
            // A running scan returns from the whole method, so the USB branch below is skipped as
            // well.
            if(bluetoothCommunicationInterface.isScanning()){
                return;
            }

            solicitarPermissao();

            bluetoothCommunicationInterface.getBluetoothAdapter();

            activeBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 1 prompts the user to turn Bluetooth on. The scan below starts at once,
            // without waiting for that result.
            startActivityForResult(activeBluetooth, 1);

            // This observer is registered on every call that gets past the scanning check;
            // registering the same instance again has no effect.
            bluetoothCommunicationInterface.deviceIsConnected.observe(this, deviceConnectionObserver);

            // Results come back through deviceList, which triggers onBluetoothDeviceListChange.
            bluetoothCommunicationInterface.startScanning(itemDeOrdemDeServico.sequencia.siglaDoTipoDeEquipamento);
        }

        if(isUSB()) {
            if(usbCommunicationInterface.isScanning()){
                return;
            }
            // onUsbDeviceListChange clears this status text when a list arrives.
            txtStatus.setVisibility(View.VISIBLE);
            txtStatus.setText("Buscando...");

            // A null argument is passed here, and filtering by sigla happens afterwards in
            // onUsbDeviceListChange.
            usbCommunicationInterface.readDevices(null);
        }
    }

    @Override
    protected void validarInicioDoTeste(){
        // For Bluetooth the warning shows only when no device is selected. For USB it shows when
        // the interface reports not connected.
        if (isBluetooth() &&
                (dispositivoBluetoothSelecionado == null))
            Toast.makeText(getBaseContext(), getString(R.string.txt_nenhum_anlisador_selecionado), Toast.LENGTH_LONG).show();
        else if(isUSB() && !usbCommunicationInterface.isConnected()){
            Toast.makeText(getBaseContext(), getString(R.string.txt_nenhum_anlisador_selecionado), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected boolean preparadoParaOteste() {
        // Starts as true, so USB always counts as ready; only the Bluetooth branch can clear it.
        boolean preparado = true;
        // VALIDANDO A CONEXÃO COM O BLUETOOTH
        if (isBluetooth()) {
            if (!bluetoothCommunicationInterface.isDeviceConnected()) {
                preparado = false;
                btnIniciarTestes.setVisibility(View.GONE);
                // This flag lets onDeviceConnectionStateChange start the test once the device
                // connects. That observer is registered only in listarDispositivos, so that method
                // must have run first.
                esperandoConectarParaRealizarOTeste = true;
                txtStatus.setVisibility(View.VISIBLE);
                txtStatus.setText(getString(R.string.txt_conectando_analisador));

                // The outcome of open is not awaited; this call still returns false, and the
                // connection observer takes over from here.
                bluetoothCommunicationInterface.open(dispositivoBluetoothSelecionado);
            }
        }
        return preparado;
    }


    @Override
    protected boolean selecionarDispositivoBluetooth(int posicao){
        // Negative positions and a missing list both give false.
        if(posicao >=0
            && bluetoothCommunicationInterface.deviceList.getValue() != null){

            // The position is looked up in a list filtered the same way as in
            // onBluetoothDeviceListChange, so for MDC the SMP devices are included too.
            List<BluetoothDevice> filteredList =
                    bluetoothCommunicationInterface
                            .deviceList
                            .getValue()
                            .stream().filter(i -> i.getName() != null && (i.getName().startsWith(itemDeOrdemDeServico.sequencia.siglaDoTipoDeEquipamento)
                                    || (itemDeOrdemDeServico.sequencia.siglaDoTipoDeEquipamento.startsWith("MDC") && i.getName().startsWith("SMP"))))
                            .collect(Collectors.toList());
            // Example: with filtered devices [MDC-A, SMP-B], posicao 1 picks SMP-B and posicao 2
            // returns false.
            if(filteredList.size() > posicao){
                dispositivoBluetoothSelecionado = filteredList.get(posicao);
            } else {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean selecionarDispositivoUsb(int posicao){
        // The USB selection indexes the filtered device list shown in the spinner, whose position
        // 0 is the placeholder.
        if(posicao >=1
            && usbCommunicationInterface.deviceList.getValue() != null
            && dispositivosUsbFiltrados.size() >= posicao) {
            // Example: filtered [d0, d1] gives a spinner of [prompt, d0, d1]. posicao 2 passes the
            // check 2 >= 2 and picks d1, while posicao 3 fails.
            dispositivoUsbSelecionado = dispositivosUsbFiltrados.get(posicao - 1);
            return true;
        }
        return false;
    }

    public void onBluetoothDeviceListChange(List<BluetoothDevice> changedList){
        List<BluetoothDevice> filteredList;

        // Devices with a null name are dropped in both branches before startsWith is called.
        if(itemDeOrdemDeServico.sequencia.siglaDoTipoDeEquipamento.startsWith("MDC")){
            // QUANDO FOR MDC TANTO A MDC QUANTO A SMP TEM QUE APARECER

            filteredList = changedList.stream()
                    .filter(i -> i.getName() != null && (i.getName().startsWith(itemDeOrdemDeServico.sequencia.siglaDoTipoDeEquipamento) || i.getName().startsWith("SMP")))
                    .collect(Collectors.toList());
        } else {
            filteredList = changedList.stream()
                    .filter(i -> i.getName() != null && i.getName().startsWith(itemDeOrdemDeServico.sequencia.siglaDoTipoDeEquipamento))
                    .collect(Collectors.toList());
        }

        List<String> list = new ArrayList<>();
        // The prompt is added only when devices exist, so an empty result gives an empty spinner.
        // Otherwise entry 0 is the prompt and entry n+1 is device n.
        if(filteredList.size() > 0){
            list.add(getString(R.string.txt_selecione));
        }
        list.addAll(Arrays.asList(Convert.toArrayOfString(filteredList, bluetoothDevice -> bluetoothDevice.getName())));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.fragment_spinner_item,
                list);

        cmbDispositivos.setAdapter(adapter);

        // While a scan is running, the status stays visible and an empty list is not reported. The
        // error appears only for a callback that arrives after scanning has stopped.
        if (bluetoothCommunicationInterface.isScanning()) {
            txtStatus.setVisibility(View.VISIBLE);
            txtStatus.setText(R.string.txt_buscando_analisador);
        } else {
            if(filteredList.size() == 0) {
                ShowError.show(EnsaioActivity.this, getString(R.string.txt_nenhum_analisador_encontrado));
            }
            txtStatus.setVisibility(View.GONE);
            txtStatus.setText("");
        }
    }

    public void onUsbDeviceListChange(List<DeviceBase> changedList){
        // Any list arrival ends the "Buscando..." state set in listarDispositivos, so the status
        // is cleared first.
        txtStatus.setVisibility(View.GONE);
        txtStatus.setText("");
        List<DeviceBase> filteredList = new ArrayList<>();
        for(DeviceBase device : changedList){
            // Devices whose deviceID maps to no sigla are skipped. The others match by prefix, and
            // for an MDC sequence an SMP sigla also matches.
            String siglaDoTipoDeEquipamento =  DeviceId.getSigla(device.deviceID);
            if(siglaDoTipoDeEquipamento != null) {
                if (siglaDoTipoDeEquipamento.startsWith(itemDeOrdemDeServico.sequencia.siglaDoTipoDeEquipamento)) {
                    filteredList.add(device);
                } else if (itemDeOrdemDeServico.sequencia.siglaDoTipoDeEquipamento.startsWith("MDC") &&
                        siglaDoTipoDeEquipamento.startsWith("SMP")) {
                    filteredList.add(device);
                }
            }
        }

        // Kept for selecionarDispositivoUsb, so spinner positions map to this same filtered order.
        dispositivosUsbFiltrados = filteredList;

        List<String> list = new ArrayList<>();
        if(!filteredList.isEmpty()){
            list.add(getString(R.string.txt_selecione));
            // Each label joins model and serial number with an underscore, so two devices of one
            // model show different labels.
            list.addAll(
                    Arrays.asList(
                            Convert.toArrayOfString(
                                    filteredList,
                                    usbDevice ->
                                            usbDevice.deviceModel + "_" + usbDevice.deviceSerialNumber
                            )
                    )
            );
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.fragment_spinner_item,
                list);

        cmbDispositivos.setAdapter(adapter);

        // The list is empty exactly when no device matched, since the prompt is added only
        // together with devices. Unlike the Bluetooth path, no scanning state delays this error.
        if (list.isEmpty()) {
            ShowError.show(EnsaioActivity.this, getString(R.string.txt_nenhum_analisador_encontrado));
        }
        txtStatus.setVisibility(View.GONE);
        txtStatus.setText("");

    }

    public void onDeviceConnectionStateChange(Boolean deviceIsConnected){

        // A test starts only on a true value while one is waiting for a connection. A false value,
        // or a connection with no pending test, is ignored.
        if(deviceIsConnected && esperandoConectarParaRealizarOTeste){
            btnIniciarTestes.setVisibility(View.VISIBLE);
            realizarTeste();
        }
    }

    public void solicitarPermissao(){
        // Only coarse location is checked; if it is already granted, nothing happens.
        if(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            // When the platform says a rationale should be shown, only a toast appears and no
            // request is made. Otherwise the system dialog opens with request code 0.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)){
                Toast.makeText(getBaseContext(),
                        getString(R.string.txt_permissao_ja_concedida),
                        Toast.LENGTH_LONG).show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
                        0);
            }
        }
    }

    UsbSerialMasterCommunicationInterface getUsbSerialMasterCommunicationInterface() {
        return usbCommunicationInterface;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unbind in onPause, so each resume binds once and each pause releases
        // that binding.
        startService(br.ind.neos.sun.app.config.UsbService.class,
                getUsbSerialMasterCommunicationInterface().usbConnection,
                null); // Start UsbService(if it was not started before) and Bind it
    }

    @Override
    public void onPause() {
        super.onPause();
        unbindService(getUsbSerialMasterCommunicationInterface().usbConnection);
    }

    private void startService(Class<?> service, ServiceConnection serviceConnection, Bundle extras) {
        // The static SERVICE_CONNECTED flag skips starting a service that is already connected,
        // but binding still happens on every call.
        if (!br.ind.neos.sun.app.config.UsbService.SERVICE_CONNECTED) {
            Intent startService = new Intent(this, service);
            if (extras != null && !extras.isEmpty()) {
                Set<String> keys = extras.keySet();
                for (String key : keys) {
                    // Bundle.getString returns null for values that are not Strings, so only
                    // String extras carry over. The only caller here passes null, which skips this
                    // loop.
                    String extra = extras.getString(key);
                    startService.putExtra(key, extra);
                }
            }
            startService(startService);
        }
        Intent bindingIntent = new Intent(this, service);
        // BIND_AUTO_CREATE creates the service for this binding if it is not already running.
        bindService(bindingIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

}
