/*
 * Mirrors DownloadFragment for tests, driving the same base fragment with two
 * CommunicationInterfaceForTests instances, one made for Bluetooth and one for USB. Listing asks
 * the matching interface to scan, the list observers fill the spinner, and the selecting methods
 * map a spinner index back to a test device. For Bluetooth, preparadoParaBaixar opens the
 * connection and sets a waiting flag, after which the connection observer calls baixarTestes. No
 * permissions, Bluetooth enable request or USB service are involved.
 */
package br.ind.neos.sun.app.Download;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.config.CommunicationInterfaceForTests;
import br.ind.neos.sun.app.config.CommunicationInterfaceForTests.BluetoothDeviceForTests;
import br.ind.neos.sun.app.config.CommunicationInterfaceForTests.UsbDeviceForTests;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.framework.Convert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadFragmentForTests extends BaseDownloadFragment
{
    /**
     * Both fields hold the same test type; the string passed in onCreate is what sets them apart.
     */
    private CommunicationInterfaceForTests bluetoothCommunicationInterface;
    private CommunicationInterfaceForTests usbCommunicationInterface;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        bluetoothCommunicationInterface = new CommunicationInterfaceForTests("Bluetooth");
        usbCommunicationInterface = new CommunicationInterfaceForTests("USB");

        // The connection observer is registered once, for the fragment's lifetime, rather than
        // when a scan starts as in DownloadFragment.
        bluetoothCommunicationInterface.deviceIsConnected.observe(this, this::onDeviceConnectionStateChange);
        usbCommunicationInterface.usbDeviceList.observe(this, this::onUsbDeviceListChange);
        bluetoothCommunicationInterface.bluetoothDeviceList.observe(this, this::onBluetoothDeviceListChange);

        this.setCommunicationInterfaces(bluetoothCommunicationInterface, usbCommunicationInterface);
    }

    protected void listarDispositivos()
    {
        btnBaixar.setVisibility(View.GONE);

        if (isBluetooth())
        {
            // A running scan ends the whole method, skipping the USB branch too.
            if (bluetoothCommunicationInterface.isScanning())
                return;

            // The context is set just before each scan rather than in onCreate.
            bluetoothCommunicationInterface.setContext(getContext());
            bluetoothCommunicationInterface.startScanning("");
        }

        if (isUSB())
        {
            if (usbCommunicationInterface.isScanning())
                return;

            // USB receives the fragment itself as context, while Bluetooth receives the fragment's
            // Context.
            usbCommunicationInterface.setContext(this);
            usbCommunicationInterface.readDevices(-1);
        }
    }

    private BluetoothDeviceForTests dispositivoBluetoothSelecionado;
    private DeviceBase dispositivoUsbSelecionado;

    protected boolean selecionarDispositivoBluetooth(int indexSelecionado)
    {
        boolean dispositivoSelecionado = false;

        // No name filter is applied, so the index maps straight onto bluetoothDeviceList; a
        // negative index, a missing list or an index past the end returns false and keeps the
        // previous selection.
        if (indexSelecionado >= 0 && bluetoothCommunicationInterface.bluetoothDeviceList.getValue() != null
                && bluetoothCommunicationInterface.bluetoothDeviceList.getValue().size() > indexSelecionado)
        {
            dispositivoBluetoothSelecionado = bluetoothCommunicationInterface.bluetoothDeviceList.getValue().get(indexSelecionado);
            dispositivoSelecionado = true;
        }

        return dispositivoSelecionado;
    }

    protected boolean selecionarDispositivoUsb(int indexSelecionado)
    {
        boolean dispositivoSelecionado = false;

        if (indexSelecionado >= 0 && usbCommunicationInterface.usbDeviceList.getValue() != null
                && usbCommunicationInterface.usbDeviceList.getValue().size() > indexSelecionado)
        {
            dispositivoUsbSelecionado = usbCommunicationInterface.usbDeviceList.getValue().get(indexSelecionado);
            dispositivoSelecionado = true;
        }

        return dispositivoSelecionado;
    }

    public void onBluetoothDeviceListChange(List<BluetoothDeviceForTests> bluetoothDeviceList)
    {
        List<String> bluetoothDeviceNames = new ArrayList<>();
        // The prompt is added only for a non-empty list, so spinner position 1 shows the first
        // device.
        if (bluetoothDeviceList.size() > 0)
            bluetoothDeviceNames.add(getString(R.string.txt_selecione));

        bluetoothDeviceNames.addAll(Arrays.asList(
                Convert.toArrayOfString(bluetoothDeviceList, d -> d.getName())));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.fragment_spinner_item, bluetoothDeviceNames);
        cmbDispositivos.setAdapter(adapter);

        // An empty list raises the error only after scanning has stopped.
        if (bluetoothCommunicationInterface.isScanning())
        {
            txtStatus.setVisibility(View.VISIBLE);
            txtStatus.setText(R.string.txt_buscando_analisador);
        }
        else
        {
            if(bluetoothDeviceList.size() == 0)
                ShowError.show(getActivity(), getString(R.string.txt_nenhum_analisador_encontrado));

            txtStatus.setVisibility(View.GONE);
            txtStatus.setText("");
        }
    }

    public void onUsbDeviceListChange(List<UsbDeviceForTests> selectedUsbDeviceList)
    {
        List<String> usbDeviceModels = new ArrayList<>();
        if (selectedUsbDeviceList.size() > 0)
            usbDeviceModels.add(getString(R.string.txt_selecione));

        usbDeviceModels.addAll(Arrays.asList(
                Convert.toArrayOfString(selectedUsbDeviceList, d -> d.deviceModel + "_" + d.deviceSerialNumber)));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.fragment_spinner_item, usbDeviceModels);
        cmbDispositivos.setAdapter(adapter);
        // An empty USB list is reported at once, with no scanning check.
        if (selectedUsbDeviceList.size() == 0)
            ShowError.show(getActivity(), getString(R.string.txt_nenhum_analisador_encontrado));
        txtStatus.setVisibility(View.GONE);
        txtStatus.setText("");
    }

    protected boolean preparadoParaBaixar()
    {
        if( this.isBluetooth() && !bluetoothCommunicationInterface.isDeviceConnected() )
        {
            btnBaixar.setVisibility(View.GONE);
            // onDeviceConnectionStateChange reads this flag and starts baixarTestes once the test
            // interface reports a connection.
            esperandoConectarParaRealizarOTeste = true;
            txtStatus.setVisibility(View.VISIBLE);
            txtStatus.setText(getString(R.string.txt_conectando_analisador));
            bluetoothCommunicationInterface.open(dispositivoBluetoothSelecionado);
            return false;
        }
        return true;
    }

    public void onDeviceConnectionStateChange(Boolean isConnected)
    {
        if (isConnected)
        {
            btnListarDispositivos.setVisibility(View.GONE);
            btnInterromperEDesconectar.setVisibility(View.VISIBLE);
            if( esperandoConectarParaRealizarOTeste )
            {
                btnBaixar.setVisibility(View.VISIBLE);
                baixarTestes();
            }
        }
        else
        {
            // On disconnect this version shows no toast and leaves btnTentarNovamente as it is.
            btnListarDispositivos.setVisibility(View.VISIBLE);
            btnInterromperEDesconectar.setVisibility(View.GONE);
        }
    }
}
