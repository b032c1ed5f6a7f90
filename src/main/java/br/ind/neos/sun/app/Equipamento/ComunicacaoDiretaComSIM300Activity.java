/*
 * Lists the SIM300 analysers reachable over the current link, lets the user pick one and starts
 * the test through the base screen. listarDispositivos starts a Bluetooth scan or a USB read, and
 * the interfaces publish device lists through LiveData. The observers filter those lists by the
 * acronym, rebuild the spinner and show the status or a not-found error. Over Bluetooth the test
 * waits for the connection: preparadoParaOteste sets esperandoConectarParaRealizarOTeste and opens
 * the link, and onDeviceConnectionStateChange runs realizarTeste when the connection state
 * arrives. The USB service is bound in onResume and unbound in onPause, so the two calls stay
 * paired.
 */
package br.ind.neos.sun.app.Equipamento;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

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
import java.util.stream.Collectors;

/**
 * Direct communication with a real SIM300 found over Bluetooth or USB serial, as EnsaioActivity
 * does for the tests. Devices are listed by the acronym of the analyser's equipment type; the
 * spinner shows "Selecione" first and then the devices of the lists kept here.
 */
public class ComunicacaoDiretaComSIM300Activity extends BaseComunicacaoDiretaComSIM300Activity<BluetoothCommunicationInterface, UsbSerialMasterCommunicationInterface> {

    /**
     * Chosen device of each link, set by the selecionar methods from the filtered lists below; the
     * Bluetooth one is what preparadoParaOteste opens.
     */
    public BluetoothDevice dispositivoBluetoothSelecionado;
    public DeviceBase dispositivoUsbSelecionado;

    /**
     * Devices kept after filtering by acronym, in the same order as the spinner rows that follow
     * the Selecione row; each device-list change replaces the whole list.
     */
    private List<BluetoothDevice> dispositivosBluetooth = new ArrayList<>();
    private List<DeviceBase> dispositivosUsb = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, new BluetoothCommunicationInterface(), new UsbSerialMasterCommunicationInterface());

        bluetoothCommunicationInterface.deviceList.observe(this, this::onBluetoothDeviceListChange);
        bluetoothCommunicationInterface.deviceIsConnected.observe(this, this::onDeviceConnectionStateChange);
        bluetoothCommunicationInterface.setContext(getBaseContext());

        usbCommunicationInterface.deviceList.observe(this, this::onUsbDeviceListChange);
        usbCommunicationInterface.setContext(this);
    }

    /**
     * Acronym of the analyser's equipment type; Bluetooth names and USB device acronyms must start
     * with it to be listed.
     */
    private String getSigla() {
        return analisador.tipoDeEquipamento.sigla;
    }

    @Override
    protected void listarDispositivos() {
        btnExecutar.setVisibility(View.GONE);

        // A running scan makes the call return at once, so repeated taps don't start a second
        // scan. The permission request and the enable-Bluetooth prompt (request code 1) are not
        // awaited; the scan starts right after them.
        if (isBluetooth()) {
            if (bluetoothCommunicationInterface.isScanning())
                return;

            solicitarPermissao();

            BluetoothAdapter adapter = bluetoothCommunicationInterface.getBluetoothAdapter();
            if (adapter != null && !adapter.isEnabled()) {
                activeBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(activeBluetooth, 1);
            }

            bluetoothCommunicationInterface.startScanning(getSigla());
        }

        if (isUSB()) {
            if (usbCommunicationInterface.isScanning())
                return;
            txtStatus.setVisibility(View.VISIBLE);
            txtStatus.setText(R.string.txt_buscando_analisador);

            // No filter is passed, so every USB device is read; onUsbDeviceListChange keeps only
            // those whose id acronym matches.
            usbCommunicationInterface.readDevices(null);
        }
    }

    @Override
    protected void validarInicioDoTeste() {
        // Only warns with a toast, when no device of the active link has been chosen.
        if ((isBluetooth() && dispositivoBluetoothSelecionado == null)
                || (isUSB() && dispositivoUsbSelecionado == null))
            Toast.makeText(getBaseContext(), getString(R.string.txt_nenhum_anlisador_selecionado), Toast.LENGTH_LONG).show();
    }

    /**
     * Over Bluetooth, when not yet connected, opens the connection and returns false; the
     * configuration is then sent from onDeviceConnectionStateChange.
     */
    @Override
    protected boolean preparadoParaOteste() {
        if (isBluetooth() && !bluetoothCommunicationInterface.isDeviceConnected()) {
            btnExecutar.setVisibility(View.GONE);
            // Set before open so that the connection-state observer, which ignores changes while
            // the flag is false, reacts to the result of this connection.
            esperandoConectarParaRealizarOTeste = true;
            txtStatus.setVisibility(View.VISIBLE);
            txtStatus.setText(getString(R.string.txt_conectando_analisador));

            bluetoothCommunicationInterface.open(dispositivoBluetoothSelecionado);
            return false;
        }
        return true;
    }

    @Override
    protected boolean selecionarDispositivoBluetooth(int posicao) {
        // posicao indexes dispositivosBluetooth directly; out-of-range values, including -1, leave
        // the previous selection in place and return false.
        if (posicao < 0 || posicao >= dispositivosBluetooth.size())
            return false;
        dispositivoBluetoothSelecionado = dispositivosBluetooth.get(posicao);
        return true;
    }

    @Override
    protected boolean selecionarDispositivoUsb(int posicao) {
        if (posicao < 0 || posicao >= dispositivosUsb.size())
            return false;
        dispositivoUsbSelecionado = dispositivosUsb.get(posicao);
        return true;
    }

    public void onBluetoothDeviceListChange(List<BluetoothDevice> changedList) {
        // Devices without a name are dropped. With acronym AB, a device named AB-01 is kept and
        // one named XY-01 is not; the spinner then gets Selecione plus the kept names, or nothing
        // when none match.
        dispositivosBluetooth = changedList.stream()
                .filter(i -> i.getName() != null && i.getName().startsWith(getSigla()))
                .collect(Collectors.toList());

        List<String> list = new ArrayList<>();
        if (!dispositivosBluetooth.isEmpty())
            list.add(getString(R.string.txt_selecione));
        list.addAll(Arrays.asList(Convert.toArrayOfString(dispositivosBluetooth, BluetoothDevice::getName)));

        cmbDispositivos.setAdapter(new ArrayAdapter<>(this, R.layout.fragment_spinner_item, list));

        // The "none found" error waits for the end of the scan.
        if (bluetoothCommunicationInterface.isScanning()) {
            txtStatus.setVisibility(View.VISIBLE);
            txtStatus.setText(R.string.txt_buscando_analisador);
        } else {
            if (dispositivosBluetooth.isEmpty())
                ShowError.show(this, getString(R.string.txt_nenhum_analisador_encontrado));
            txtStatus.setVisibility(View.GONE);
            txtStatus.setText("");
        }
    }

    public void onUsbDeviceListChange(List<DeviceBase> changedList) {
        dispositivosUsb = new ArrayList<>();
        for (DeviceBase device : changedList) {
            // Devices whose id yields no acronym (null) are skipped.
            String sigla = DeviceId.getSigla(device.deviceID);
            if (sigla != null && sigla.startsWith(getSigla()))
                dispositivosUsb.add(device);
        }

        List<String> list = new ArrayList<>();
        if (!dispositivosUsb.isEmpty()) {
            list.add(getString(R.string.txt_selecione));
            list.addAll(Arrays.asList(Convert.toArrayOfString(dispositivosUsb,
                    usbDevice -> usbDevice.deviceModel + "_" + usbDevice.deviceSerialNumber)));
        }

        cmbDispositivos.setAdapter(new ArrayAdapter<>(this, R.layout.fragment_spinner_item, list));

        // Unlike the Bluetooth list, no in-progress state is checked here, so an empty USB result
        // shows the error at once and the searching status is cleared.
        if (list.isEmpty())
            ShowError.show(this, getString(R.string.txt_nenhum_analisador_encontrado));
        txtStatus.setVisibility(View.GONE);
        txtStatus.setText("");
    }

    /**
     * Sends the configuration once the connection asked for by preparadoParaOteste is up; a failed
     * connection gives the execute button back.
     */
    public void onDeviceConnectionStateChange(Boolean deviceIsConnected) {
        if (!esperandoConectarParaRealizarOTeste)
            return;
        // Cleared first, so later connection changes such as a disconnect do nothing here; the
        // execute button comes back whether or not the connection succeeded.
        esperandoConectarParaRealizarOTeste = false;
        btnExecutar.setVisibility(View.VISIBLE);
        txtStatus.setVisibility(View.GONE);
        if (deviceIsConnected)
            realizarTeste();
    }

    public void solicitarPermissao() {
        // When Android suggests a rationale, only a toast is shown and no request is made;
        // otherwise the permission is requested with code MY_LOCATION.
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Toast.makeText(getBaseContext(),
                        getString(R.string.txt_permissao_ja_concedida),
                        Toast.LENGTH_LONG).show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        MY_LOCATION);
            }
        }
    }

    /**
     * Starts UsbService once and binds it on every resume; onPause unbinds it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!UsbService.SERVICE_CONNECTED)
            startService(new Intent(this, UsbService.class));
        // The binding uses the interface's own connection object, which onPause must pass back to
        // unbindService.
        bindService(new Intent(this, UsbService.class), usbCommunicationInterface.usbConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unbindService(usbCommunicationInterface.usbConnection);
    }
}
