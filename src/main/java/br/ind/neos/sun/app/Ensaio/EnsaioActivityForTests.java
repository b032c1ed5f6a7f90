/*
 * Test-mode version of the analyzer selection screen, using CommunicationInterfaceForTests for
 * both transports. It follows the same path as the real activity: listarDispositivos starts a scan
 * or a read, the bluetoothDeviceList and usbDeviceList LiveData fill the spinner, the selecionar
 * methods resolve spinner positions, and a Bluetooth connection report runs realizarTeste. Unlike
 * the real activity, the list handlers apply no sigla filter, every observer is registered once in
 * onCreate, and no start validation is done.
 */
package br.ind.neos.sun.app.Ensaio;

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

public class EnsaioActivityForTests extends BaseEnsaioActivity<CommunicationInterfaceForTests, CommunicationInterfaceForTests> {

    public EnsaioActivityForTests(){
    }

    public CommunicationInterfaceForTests.BluetoothDeviceForTests dispositivoBluetoothSelecionado;
    public br.ind.neos.sun.devices.DeviceBase dispositivoUsbSelecionado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both interfaces share one class and differ only in the label given to the constructor.
        super.onCreate(savedInstanceState, new CommunicationInterfaceForTests("Bluetooth"), new CommunicationInterfaceForTests("USB"));

        // Because the connection observer is registered here, a connection report can start a
        // pending test even if listarDispositivos never ran.
        bluetoothCommunicationInterface.deviceIsConnected.observe(this, this::onDeviceConnectionStateChange);
        usbCommunicationInterface.usbDeviceList.observe(this, this::onUsbDeviceListChange);

        bluetoothCommunicationInterface.bluetoothDeviceList.observe(this, this::onBluetoothDeviceListChange);

    }

    @Override
    public void listarDispositivos() {
        btnIniciarTestes.setVisibility(View.GONE);

        if(isBluetooth()) {
            // A running scan returns from the whole method, so the USB branch is skipped too.
            if(bluetoothCommunicationInterface.isScanning()){
                return;
            }
            // The context is set just before each scan rather than once in onCreate.
            bluetoothCommunicationInterface.setContext(getBaseContext());
            // The sigla comes from itemDeOrdemDeServico.tipoDeEquipamento here, not from the
            // sequence.
            bluetoothCommunicationInterface.startScanning(itemDeOrdemDeServico.tipoDeEquipamento.sigla);
        }

        if(isUSB()) {
            if(usbCommunicationInterface.isScanning()){
                return;
            }
            usbCommunicationInterface.setContext(this);
            // Unlike the real activity's null, the equipment type's device id is passed to the
            // read.
            usbCommunicationInterface.readDevices(itemDeOrdemDeServico.tipoDeEquipamento.getDeviceId());
        }
    }

    @Override
    protected boolean selecionarDispositivoBluetooth(int posicao){
        // The position indexes the raw list with no placeholder offset: posicao 0 picks the first
        // device, and a posicao equal to the list size returns false.
        if(posicao >= 0
            && bluetoothCommunicationInterface
                .bluetoothDeviceList
                .getValue() != null
            && bluetoothCommunicationInterface
                    .bluetoothDeviceList
                    .getValue()
                    .size() > posicao){
            dispositivoBluetoothSelecionado = bluetoothCommunicationInterface
                    .bluetoothDeviceList
                    .getValue()
                    .get(posicao);
            return true;
        }
        return false;
    }

    @Override
    protected boolean selecionarDispositivoUsb(int posicao){
        // Position 0 is the spinner prompt, so posicao p picks element p - 1. For example, with 2
        // devices posicao 2 picks index 1 and posicao 3 fails.
        if(posicao >=1
            && usbCommunicationInterface.usbDeviceList.getValue() != null
            && usbCommunicationInterface.usbDeviceList.getValue().size() >= posicao) {
            dispositivoUsbSelecionado = usbCommunicationInterface
                    .usbDeviceList
                    .getValue()
                    .get(posicao - 1);
            return true;
        }
        return false;
    }

    @Override
    protected void validarInicioDoTeste(){
        // Sem validação no modo de testes
    }

    @Override
    protected boolean preparadoParaOteste() {
        // USB always counts as ready. Only an unconnected Bluetooth device clears the flag, shows
        // the connecting status and opens the selected device, after which
        // onDeviceConnectionStateChange may run the test.
        boolean preparado = true;
        // VALIDANDO A CONEXÃO COM O BLUETOOTH
        if (isBluetooth()) {
            if (!bluetoothCommunicationInterface.isDeviceConnected()) {
                preparado = false;
                btnIniciarTestes.setVisibility(View.GONE);
                esperandoConectarParaRealizarOTeste = true;
                txtStatus.setVisibility(View.VISIBLE);
                txtStatus.setText(getString(R.string.txt_conectando_analisador));

                bluetoothCommunicationInterface.open(dispositivoBluetoothSelecionado);
            }
        }
        return preparado;
    }

    public void onBluetoothDeviceListChange(List<CommunicationInterfaceForTests.BluetoothDeviceForTests> changedList){
        List<String> list = new ArrayList<>();
        // The prompt comes first only when the list is not empty, so spinner entry n+1 is device
        // n.
        if(changedList.size() > 0){
            list.add(getString(R.string.txt_selecione));
        }
        list.addAll(
                Arrays.asList(Convert.toArrayOfString(changedList, bluetoothDevice -> bluetoothDevice.getName()))
        );

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.fragment_spinner_item,
                list);

        cmbDispositivos.setAdapter(adapter);

        // An empty list is reported as an error only after scanning has stopped.
        if (bluetoothCommunicationInterface.isScanning()) {
            txtStatus.setVisibility(View.VISIBLE);
            txtStatus.setText(R.string.txt_buscando_analisador);
        } else {
            if(changedList.size() == 0) {
                ShowError.show(EnsaioActivityForTests.this, getString(R.string.txt_nenhum_analisador_encontrado));
            }
            txtStatus.setVisibility(View.GONE);
            txtStatus.setText("");
        }
    }

    public void onUsbDeviceListChange(List<CommunicationInterfaceForTests.UsbDeviceForTests> changedList){
        List<String> list = new ArrayList<>();
        if(changedList.size() > 0){
            list.add(getString(R.string.txt_selecione));
        }
        list.addAll(
                Arrays.asList(
                Convert.toArrayOfString(
                                changedList,
                                usbDeviceForTests ->
                                        usbDeviceForTests.deviceModel + "_" + usbDeviceForTests.deviceSerialNumber
                        )
                )
        );

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.fragment_spinner_item,
                list);

        cmbDispositivos.setAdapter(adapter);

        // USB lists have no scanning state, so an empty list is reported at once.
        if (changedList.size() == 0) {
            ShowError.show(EnsaioActivityForTests.this, getString(R.string.txt_nenhum_analisador_encontrado));
        }
        txtStatus.setVisibility(View.GONE);
        txtStatus.setText("");
    }

    public void onDeviceConnectionStateChange(Boolean deviceIsConnected){

        // Runs the test only when the device is connected and preparadoParaOteste left a test
        // waiting.
        if(deviceIsConnected && esperandoConectarParaRealizarOTeste){
            btnIniciarTestes.setVisibility(View.VISIBLE);
            realizarTeste();
        }
    }

}
