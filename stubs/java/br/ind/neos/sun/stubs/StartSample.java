package br.ind.neos.sun.stubs;

import static br.ind.neos.sun.stubs.StartApp.esperar;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.sample.SampleMainActivity;

/**
 * Stand-in for the Android device, for the app's second launcher entry: the sample start command
 * of the README. With the permissions granted and Bluetooth on, as a user leaves them, and the
 * stand-in's AVM100 and ASE100 (AnalisadorBluetooth) within reach, opens SampleMainActivity in
 * Robolectric, taps "Solicitar permissão" and the Bluetooth listing, which finds both analyzers,
 * then saves a PNG of the screen to target/sample.png and prints the texts on it and the devices
 * listed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartSample {

    @Test
    public void start() throws Exception {
        AnalisadorBluetooth.permitir();
        AnalisadorBluetooth[] analisadores = {
                new AnalisadorBluetooth("AVM100", "AVM10000001", 160, "00:11:22:33:44:A0"),
                new AnalisadorBluetooth("ASE100", "ASE10000001", 144, "00:11:22:33:44:90")};
        Intent lancador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SampleMainActivity.class);
        SampleMainActivity activity = Robolectric.buildActivity(SampleMainActivity.class, lancador).setup().get();
        activity.findViewById(R.id.btnSampleMainSolicitarPermissao).performClick();
        activity.findViewById(R.id.btnSampleMainListarDispositivosBluetooth).performClick();
        AnalisadorBluetooth.encontrar(analisadores);
        esperar(() -> false, 2000);
        StartApp.mostrar(activity.getWindow().getDecorView(), "target/sample.png");
        Spinner dispositivos = activity.findViewById(R.id.cmbSampleMainDispositivos);
        System.out.println("== dispositivos encontrados");
        for (int i = 0; i < dispositivos.getCount(); i++)
            System.out.println(dispositivos.getItemAtPosition(i));
    }
}
