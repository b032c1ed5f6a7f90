/*
 * Base for a test run with a public id: configurarTeste binds a sequence, a device and a result
 * callback, and iniciarTeste starts a numbered test.
 */
package br.ind.neos.sun.devices;

import java.util.function.Consumer;

public abstract class Ensaio<Dispositivo, Sequencia, ResultadoDoTeste> {
    public int id;

    public abstract void configurarTeste(Sequencia sequencia, Dispositivo dispositivo, Consumer<ResultadoDoTeste> finalizarTeste);
    public abstract void iniciarTeste(int numeroDoTeste);
}
