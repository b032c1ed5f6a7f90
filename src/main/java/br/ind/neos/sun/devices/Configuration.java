package br.ind.neos.sun.devices;

/*
    Permite armazenar e ler configurações.

    Problema: A classe para armazenamento de configurações pode variar dependendo do sistema operacional em que o SDK está sendo utilizado.
    Por exemplo, em Windows poderia ser o arquivo de registros, em Android poderia ser as configurações do programa e em WindowsForms utiliza-se Settings.Default.
    Como normalmente o usuário escreve alguma coisa na tela de configuração e clica no botão salvar, é possível usar uma abstração de leitura e escrita que seja implementada
    de acordo com o sistema operacional em que o SDK esteja sendo utilizado.
    Utilizando padrão de projeto Strategy é possível definir uma interface e implementa-la de acordo com o sistema operacional em que
    foi o SDK foi carregado.
    Para tanto, chama-se o método setConfiguration() para definir a implementação/strategy de acordo com o sistema atual.
 */
public class Configuration {
    /**
     * A single static strategy shared by the whole process; the last call to setConfiguration
     * wins.
     */
    private static IConfiguration _configuration;
    public static void setConfiguration(IConfiguration configuration) {
        _configuration = configuration;
    }
    /**
     * Returns null until setConfiguration has been called, so callers must handle a missing value
     * the same as an unset key.
     */
    public static String read(String key) {
        if(_configuration != null)
            return _configuration.read(key);
        else
            return null;
    }

}
