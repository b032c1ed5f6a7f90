/*
 * Drives the same SIM300 screen against simulated Bluetooth and USB interfaces. onCreate only
 * wires observers of the simulated device lists and of the connection state. listarDispositivos
 * asks each interface for its devices, filtered by acronym or device id at the source, and the
 * observers put them in the spinner unchanged. Selection reads the list the LiveData currently
 * holds, and the Bluetooth connect-then-wait flow uses the same
 * esperandoConectarParaRealizarOTeste flag as the real screen. No permission request, Bluetooth
 * enabling or service binding takes place.
 */
package br.ind.neos.sun.app.Equipamento;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.config.CommunicationInterfaceForTests;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.framework.Convert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test-mode variant of the SIM300 screen, using CommunicationInterfaceForTests for both the
 * Bluetooth and USB sides, as EnsaioActivityForTests does for EnsaioActivity. The simulated link
 * lists only the analyzers of the analyser's acronym (Bluetooth) or device id (USB).
 */
public class ComunicacaoDiretaComSIM300ActivityForTests extends BaseComunicacaoDiretaComSIM300Activity<CommunicationInterfaceForTests, CommunicationInterfaceForTests> {

    public CommunicationInterfaceForTests.BluetoothDeviceForTests dispositivoBluetoothSelecionado;
    public DeviceBase dispositivoUsbSelecionado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, new CommunicationInterfaceForTests("Bluetooth"), new CommunicationInterfaceForTests("USB"));

        bluetoothCommunicationInterface.bluetoothDeviceList.observe(this, this::onBluetoothDeviceListChange);
        bluetoothCommunicationInterface.deviceIsConnected.observe(this, this::onDeviceConnectionStateChange);
        usbCommunicationInterface.usbDeviceList.observe(this, this::onUsbDeviceListChange);
    }

    @Override
    protected void listarDispositivos() {
        btnExecutar.setVisibility(View.GONE);

        if (isBluetooth()) {
            if (bluetoothCommunicationInterface.isScanning())
                return;
            // Filtering happens in the simulated interface: Bluetooth gets the acronym and USB the
            // equipment type's device id, whereas the real screen reads USB unfiltered and filters
            // afterwards.
            bluetoothCommunicationInterface.startScanning(analisador.tipoDeEquipamento.sigla);
        }

        if (isUSB()) {
            if (usbCommunicationInterface.isScanning())
                return;
            usbCommunicationInterface.readDevices(analisador.tipoDeEquipamento.getDeviceId());
        }
    }

    @Override
    protected void validarInicioDoTeste() {
        // Sem validação no modo de testes
    }

    /**
     * Same connect-then-wait flow as the real screen: over Bluetooth, returning false defers the
     * configuration to onDeviceConnectionStateChange.
     */
    @Override
    protected boolean preparadoParaOteste() {
        if (isBluetooth() && !bluetoothCommunicationInterface.isDeviceConnected()) {
            btnExecutar.setVisibility(View.GONE);
            // Raised before open, so the observer acts only on the state that follows this
            // request.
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
        // Reads the LiveData's current value, so the selection follows the latest published list.
        // It returns false without changing the selection when nothing has been published yet or
        // the position is out of range.
        List<CommunicationInterfaceForTests.BluetoothDeviceForTests> lista = bluetoothCommunicationInterface.bluetoothDeviceList.getValue();
        if (posicao < 0 || lista == null || posicao >= lista.size())
            return false;
        dispositivoBluetoothSelecionado = lista.get(posicao);
        return true;
    }

    @Override
    protected boolean selecionarDispositivoUsb(int posicao) {
        List<CommunicationInterfaceForTests.UsbDeviceForTests> lista = usbCommunicationInterface.usbDeviceList.getValue();
        if (posicao < 0 || lista == null || posicao >= lista.size())
            return false;
        dispositivoUsbSelecionado = lista.get(posicao);
        return true;
    }

    public void onBluetoothDeviceListChange(List<CommunicationInterfaceForTests.BluetoothDeviceForTests> changedList) {
        List<String> list = new ArrayList<>();
        // The list is shown as published, with no name filter; Selecione is added only when there
        // is at least one device.
        if (!changedList.isEmpty())
            list.add(getString(R.string.txt_selecione));
        list.addAll(Arrays.asList(Convert.toArrayOfString(changedList, CommunicationInterfaceForTests.BluetoothDeviceForTests::getName)));

        cmbDispositivos.setAdapter(new ArrayAdapter<>(this, R.layout.fragment_spinner_item, list));

        // No scanning state is checked, so an empty list shows the not-found error at once.
        if (changedList.isEmpty())
            ShowError.show(this, getString(R.string.txt_nenhum_analisador_encontrado));
        txtStatus.setVisibility(View.GONE);
        txtStatus.setText("");
    }

    public void onUsbDeviceListChange(List<CommunicationInterfaceForTests.UsbDeviceForTests> changedList) {
        List<String> list = new ArrayList<>();
        if (!changedList.isEmpty())
            list.add(getString(R.string.txt_selecione));
        // A device with model M and serial 7 shows as M_7.
        list.addAll(Arrays.asList(Convert.toArrayOfString(changedList,
                usbDevice -> usbDevice.deviceModel + "_" + usbDevice.deviceSerialNumber)));

        cmbDispositivos.setAdapter(new ArrayAdapter<>(this, R.layout.fragment_spinner_item, list));

        if (changedList.isEmpty())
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
        // Cleared before anything else, so a later disconnect does not run the test again;
        // realizarTeste runs only on a true state.
        esperandoConectarParaRealizarOTeste = false;
        btnExecutar.setVisibility(View.VISIBLE);
        txtStatus.setVisibility(View.GONE);
        if (deviceIsConnected)
            realizarTeste();
    }
}
