/*
 * Test runner for MMD built on the SIM sequence, device and result types. configurarTeste stores
 * them and routes the device's incoming data to executarComando. iniciarTeste only marks the run
 * active and records the test number; it sends nothing to the device.
 */
package br.ind.neos.sun.devices.mmd;

import br.ind.neos.sun.devices.Ensaio;
import br.ind.neos.sun.devices.sim.DispositivoSIM;
import br.ind.neos.sun.devices.sim.SequenciaSIM;
import br.ind.neos.sun.devices.sim.TesteSIM;

import java.util.function.Consumer;

public class EnsaioMMD extends Ensaio<SequenciaSIM, DispositivoSIM, TesteSIM> {

    private SequenciaSIM sequencia;
    private DispositivoSIM dispositivo;
    public boolean Executando = false;
    private Consumer<TesteSIM> finalizarTeste;

    private int numeroDoTeste;

    @Override
    public void configurarTeste (DispositivoSIM dispositivo, SequenciaSIM sequencia, Consumer<TesteSIM> finalizarTeste) {
        this.sequencia = sequencia;
        this.dispositivo = dispositivo;
        this.finalizarTeste = finalizarTeste;

        if (this.dispositivo != null) {
            this.dispositivo.setOnReceiveData((dados, count) -> executarComando(dados, count));
        }
    }

    @Override
    public void iniciarTeste(int numeroDoTeste) {
        Executando = true;
        this.numeroDoTeste = numeroDoTeste;
    }

    public void executarComando(int[] dados, int count) {
        // Needs at least one element; an empty array throws ArrayIndexOutOfBoundsException.
        int command = dados[0];
    }

    protected void lerResultadoDoTeste(int [] dados)
    {

    }
    
}
