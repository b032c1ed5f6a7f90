package br.ind.neos.sun.app.config;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.function.Consumer;

/**
 * Keeps the serial port of the analyser plugged into the USB host port, using android.hardware.usb
 * directly: bulk transfers on the CDC data interface (or, for a vendor serial chip, on its first
 * interface with a bulk IN and a bulk OUT endpoint). Started and bound by the screens through
 * UsbSerialMasterCommunicationInterface.usbConnection; reports its state with the broadcasts below,
 * which UsbSerialMasterCommunicationInterface.mUsbReceiver listens to.
 */
public class UsbService extends Service {

    /**
     * These actions are matched by value in UsbSerialMasterCommunicationInterface.mUsbReceiver, so
     * both places must keep the same strings. enviar sends them only to this package.
     */
    public static final String ACTION_USB_PERMISSION_GRANTED = "com.felhr.usbservice.USB_PERMISSION_GRANTED";
    public static final String ACTION_NO_USB = "com.felhr.usbservice.NO_USB";
    public static final String ACTION_USB_DISCONNECTED = "com.felhr.usbservice.USB_DISCONNECTED";
    public static final String ACTION_USB_NOT_SUPPORTED = "com.felhr.usbservice.USB_NOT_SUPPORTED";
    public static final String ACTION_USB_PERMISSION_NOT_GRANTED = "com.felhr.usbservice.USB_PERMISSION_NOT_GRANTED";
    /**
     * This is the private action of the permission reply. The PendingIntent built in
     * procurarDispositivo carries it.
     */
    private static final String ACTION_USB_PERMISSION = "br.ind.neos.sun.app.USB_PERMISSION";

    /** Line coding sent to CDC devices (9600 8N1); an analyser with native USB ignores it. */
    private static final int BAUD_RATE = 9600;
    /**
     * Timeout for writes and for the CDC control transfers. Reads use their own 200 ms timeout in
     * ler.
     */
    private static final int TIMEOUT_MS = 1000;

    /** True while the service runs, so the screens start it only once and then just bind. */
    public static boolean SERVICE_CONNECTED = false;

    public class UsbBinder extends Binder {
        public UsbService getService() {
            return UsbService.this;
        }
    }

    private final IBinder binder = new UsbBinder();
    private UsbManager usbManager;
    private UsbDevice device;
    /**
     * Volatile because ler reads it without the lock on the reading thread. It also serves as that
     * thread's stop signal.
     */
    private volatile UsbDeviceConnection conexao;
    private UsbInterface interfaceDeDados;
    private UsbEndpoint entrada;
    private UsbEndpoint saida;
    private volatile Consumer<byte[]> leitor;

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                UsbDevice permitido = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && permitido != null) {
                    enviar(ACTION_USB_PERMISSION_GRANTED);
                    abrir(permitido);
                } else {
                    enviar(ACTION_USB_PERMISSION_NOT_GRANTED);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                // A device is only looked for when no port is open, so plugging in a second device
                // does not replace the current one.
                if (!isPortaAberta()) procurarDispositivo();
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice removido = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // Detaching some other device leaves the open port alone.
                if (removido != null && removido.equals(device)) {
                    fecharPorta();
                    enviar(ACTION_USB_DISCONNECTED);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        SERVICE_CONNECTED = true;
        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Not exported, so other apps cannot send these actions to this receiver.
        ContextCompat.registerReceiver(this, usbReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Picks up a device that was already plugged in before the service started. If nothing is
        // attached, this broadcasts ACTION_NO_USB.
        procurarDispositivo();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the service, it is not recreated.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The port is closed before the receiver goes away, so a late detach broadcast cannot
        // reach a half-destroyed service.
        fecharPorta();
        unregisterReceiver(usbReceiver);
        SERVICE_CONNECTED = false;
    }

    /** Receives every block of bytes read from the port, on the reading thread. */
    public void setLeitor(Consumer<byte[]> leitor) {
        this.leitor = leitor;
    }

    public synchronized boolean isPortaAberta() {
        return conexao != null;
    }

    /**
     * Opens the port now when the app already has the permission; otherwise asks for it and the
     * port opens when it is granted. Returns whether the port is open.
     */
    public synchronized boolean abrirPorta() {
        // While a permission request is pending, this returns false. The port opens later, in
        // usbReceiver, once the user grants it.
        if (conexao == null) procurarDispositivo();
        return conexao != null;
    }

    /** Takes the first attached device that has a serial data interface. */
    private synchronized void procurarDispositivo() {
        if (usbManager == null) return;
        for (UsbDevice candidato : usbManager.getDeviceList().values()) {
            if (acharInterfaceDeDados(candidato) == null) continue;
            if (usbManager.hasPermission(candidato)) {
                abrir(candidato);
            } else {
                // On API 31 and later a mutability flag is required. The system adds the device
                // and grant extras to this intent, so it has to be mutable.
                int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
                Intent pedido = new Intent(ACTION_USB_PERMISSION).setPackage(getPackageName());
                usbManager.requestPermission(candidato, PendingIntent.getBroadcast(this, 0, pedido, flags));
            }
            // Only the first candidate is tried, even when its permission is still pending. In
            // that case ACTION_NO_USB is not sent.
            return;
        }
        enviar(ACTION_NO_USB);
    }

    /** The CDC data interface if there is one, else the first with bulk IN and OUT endpoints. */
    private static UsbInterface acharInterfaceDeDados(UsbDevice candidato) {
        UsbInterface encontrada = null;
        for (int i = 0; i < candidato.getInterfaceCount(); i++) {
            UsbInterface intf = candidato.getInterface(i);
            if (endpoint(intf, UsbConstants.USB_DIR_IN) == null || endpoint(intf, UsbConstants.USB_DIR_OUT) == null)
                continue;
            // A CDC data interface wins even over a vendor interface found earlier.
            if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) return intf;
            if (encontrada == null) encontrada = intf;
        }
        return encontrada;
    }

    private static UsbEndpoint endpoint(UsbInterface intf, int direcao) {
        for (int i = 0; i < intf.getEndpointCount(); i++) {
            UsbEndpoint ep = intf.getEndpoint(i);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == direcao) return ep;
        }
        return null;
    }

    private synchronized void abrir(UsbDevice novo) {
        // When a port is already open, it is kept and the new device is ignored.
        if (conexao != null) return;
        UsbInterface dados = acharInterfaceDeDados(novo);
        UsbDeviceConnection c = dados == null ? null : usbManager.openDevice(novo);
        // With force set to true, claimInterface detaches a kernel driver bound to the interface.
        // A failed open or claim closes the connection and reports ACTION_USB_NOT_SUPPORTED.
        if (c == null || !c.claimInterface(dados, true)) {
            if (c != null) c.close();
            enviar(ACTION_USB_NOT_SUPPORTED);
            return;
        }
        // Only CDC devices get a line coding. A vendor serial chip is used with no configuration.
        if (dados.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) configurarLinhaCdc(novo, c);

        device = novo;
        conexao = c;
        interfaceDeDados = dados;
        entrada = endpoint(dados, UsbConstants.USB_DIR_IN);
        saida = endpoint(dados, UsbConstants.USB_DIR_OUT);
        // The thread gets local copies, so it keeps working on this connection and endpoint even
        // if the fields change.
        UsbEndpoint in = entrada;
        // One reading thread per opened connection. It ends once conexao no longer refers to c.
        new Thread(() -> ler(c, in), "UsbService").start();
    }

    /**
     * SET_LINE_CODING and SET_CONTROL_LINE_STATE (DTR and RTS on) on the CDC communication
     * interface.
     */
    private static void configurarLinhaCdc(UsbDevice dispositivo, UsbDeviceConnection c) {
        for (int i = 0; i < dispositivo.getInterfaceCount(); i++) {
            UsbInterface intf = dispositivo.getInterface(i);
            if (intf.getInterfaceClass() != UsbConstants.USB_CLASS_COMM) continue;
            // The baud rate goes little-endian in 4 bytes. For example, 9600 = 0x2580 is sent as
            // 0x80, 0x25, 0x00, 0x00.
            byte[] lineCoding = {
                    (byte) BAUD_RATE, (byte) (BAUD_RATE >> 8), (byte) (BAUD_RATE >> 16), (byte) (BAUD_RATE >> 24),
                    0, // 1 stop bit
                    0, // no parity
                    8  // data bits
            };
            // 0x21 is a host-to-device class request to the interface. 0x20 is SET_LINE_CODING;
            // 0x22 with value 0x03 sets DTR (bit 0) and RTS (bit 1).
            c.controlTransfer(0x21, 0x20, 0, intf.getId(), lineCoding, lineCoding.length, TIMEOUT_MS);
            c.controlTransfer(0x21, 0x22, 0x03, intf.getId(), null, 0, TIMEOUT_MS);
            return;
        }
    }

    /**
     * Reads one packet at a time (the endpoint's packet size), so a full packet completes the
     * transfer and no data is lost to the timeout; runs until the connection is replaced or closed.
     */
    private void ler(UsbDeviceConnection c, UsbEndpoint in) {
        byte[] buffer = new byte[in.getMaxPacketSize()];
        while (c == conexao) {
            // The 200 ms timeout makes the loop recheck conexao at least that often, so a closed
            // port stops the thread quickly. A timeout or error returns a value of 0 or less, and
            // that block is skipped.
            int lidos = c.bulkTransfer(in, buffer, buffer.length, 200);
            Consumer<byte[]> l = leitor;
            // Each block is a fresh copy, because buffer is reused by the next transfer.
            if (lidos > 0 && l != null) l.accept(Arrays.copyOf(buffer, lidos));
        }
    }

    public synchronized int write(byte[] data) {
        if (conexao == null) return 0;
        // A negative result (failure or timeout) is reported as 0 bytes written.
        int escritos = conexao.bulkTransfer(saida, data, data.length, TIMEOUT_MS);
        return Math.max(escritos, 0);
    }

    public synchronized void fecharPorta() {
        if (conexao == null) return;
        UsbDeviceConnection c = conexao;
        // Cleared before releasing and closing, so ler stops on its next check. The lock keeps
        // write from using a connection that is being closed.
        conexao = null;
        c.releaseInterface(interfaceDeDados);
        c.close();
        device = null;
    }

    private void enviar(String action) {
        // setPackage keeps these broadcasts inside the app.
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
    }
}
