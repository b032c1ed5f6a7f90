package br.ind.neos.sun.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.core.type.TypeReference;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import br.ind.neos.sun.app.config.JacksonJsonSerializer;
import br.ind.neos.sun.domain.model.Analisador;
import br.ind.neos.sun.domain.model.LoginResponse;

/** The rules the start rests on: Result, Formatter with Convert, and the JSON serializer. */
public class RegrasTest {

    @Test
    public void resultDistingueSucessoDeErro() {
        Result<Integer> sucesso = new Result.Success<>(5, "aviso");
        assertFalse(sucesso.isError());
        assertEquals(5, (int) sucesso.getData());
        // Success may carry a message and still not be an error.
        assertEquals("aviso", ((Result.Success<Integer>) sucesso).errorMessage);
        Result<Integer> erro = new Result.Error<>("falhou");
        assertTrue(erro.isError());
        assertEquals("falhou", erro.toError().getError().getMessage());
        assertNull(erro.getData());
    }

    @Test
    public void formatterEscreveNumerosEDatasQueConvertLeDeVolta() {
        // Dot groups thousands, comma marks decimals, and 1234.567 rounds to "1.234,57".
        assertEquals("1.234,57", Formatter.formatDouble(1234.567, 2));
        Date data = new GregorianCalendar(2024, Calendar.MAY, 10).getTime();
        assertEquals("10/05/2024", Formatter.formatDate(data));
        // The round trip holds here because the date is at midnight; the text keeps no time of
        // day.
        assertEquals(data, Convert.toDate(Formatter.formatDate(data)));
    }

    @Test
    public void jacksonLeComTypeReferenceOuClasseEIgnoraPropriedadesDesconhecidas() {
        JacksonJsonSerializer json = new JacksonJsonSerializer();
        // The generic GetResponse needs a TypeReference; the unknown "desconhecida" is skipped
        // without failing.
        GetResponse<Analisador> lista = json.deserialize(
                "{\"items\":[{\"id\":7,\"numeroDeSerie\":\"ASE12345678\",\"desconhecida\":1}],\"pageSize\":1,\"count\":3}",
                new TypeReference<GetResponse<Analisador>>() {});
        assertEquals("ASE12345678", lista.items[0].numeroDeSerie);
        assertEquals(3, lista.count);
        LoginResponse resposta = json.deserialize("{\"token\":\"abc\",\"outra\":true}", LoginResponse.class);
        assertEquals("abc", resposta.token);
    }
}
