/*
 * Holds a client that may be filled in either of two field sets and picks between them by
 * tipoDePessoa. Each of the three Ou getters returns razaoSocial, nomeFantasia or cnpj when
 * tipoDePessoa.id is 2, and nomeCompleto, apelido or cpf otherwise, including when tipoDePessoa is
 * null. ValidaCPF and ValidaCNPJ check the stored number's check digits after stripping
 * punctuation, returning false for null or wrong-length input.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.framework.data.IEntity;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class Cliente implements IEntity
{
    public int id;
    public String nomeCompleto;
    public Date dataDeCadastro;
    public String nomeCompletoOuRazaoSocial;
    public String apelidoOuNomeFantasia;
    public String nomeFantasia;
    public String razaoSocial;
    public String enderecoCompleto;
    public String cnpj;
    public String cpf;
    public String telefone1;
    public String telefone2;
    public String apelido;
    public String email;
    public Tipo tipoDePessoa;

    public List<EquipmentEntity> Equipments = new ArrayList<>();
    public List<Telefone> telefones = new ArrayList<>();
    public List<EnderecoDePessoa> enderecos = new ArrayList<>();

    /**
     * Computed from razaoSocial or nomeCompleto; it does not read the field with the same name.
     */
    public String getNomeCompletoOuRazaoSocial()
    {
        if (tipoDePessoa != null && tipoDePessoa.id == 2)
            return razaoSocial;

        return nomeCompleto;
    }

    public String getApelidoOuNomeFantasia()
    {
        if (tipoDePessoa != null && tipoDePessoa.id == 2)
            return nomeFantasia;

        return apelido;
    }

    public String getCpfCnpj()
    {
        if (tipoDePessoa != null && tipoDePessoa.id == 2)
            return cnpj;

        return cpf;
    }

    @Override
    public int getId()
    {
        return id;
    }

    @Override
    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * Strips dots, dashes and commas, then requires exactly 11 characters that are not all the
     * same and are not 12345678909. A non-digit left after stripping makes Integer.parseInt throw
     * NumberFormatException.
     */
    public boolean ValidaCPF()
    {
        String cpf = this.cpf;

        if (cpf == null)
            return false;

        cpf = cpf.replace(".", "");
        cpf = cpf.replace("-", "");
        cpf = cpf.replace(",", "");

        if (cpf.length() != 11)
            return false;

        boolean digitosIguais = true;

        for (int d = 1; d < 11 && digitosIguais; d++)
        {
            if (cpf.charAt(d) != cpf.charAt(0))
                digitosIguais = false;
        }

        if (digitosIguais || "12345678909".equals(cpf))
            return false;

        int[] numCPF = new int[11];

        for (int i = 0; i < 11; i++)
        {
            numCPF[i] = Integer.parseInt(Character.toString(cpf.charAt(i)));
        }

        int soma = 0;

        // First check digit uses weights 10 down to 2 over the first nine digits. For 111444777
        // the sum is 162, and 162 % 11 = 8, so the tenth digit must be 11 - 8 = 3; a remainder of
        // 0 or 1 requires 0.
        for (int i = 0; i < 9; i++)
        {
            soma = soma + (10 - i) * numCPF[i];
        }

        int resto = soma % 11;
        if (resto == 1 || resto == 0)
        {
            if (numCPF[9] != 0)
            {
                return false;
            }
        } else if (numCPF[9] != 11 - resto)
        {
            return false;
        }

        soma = 0;

        // Second check digit uses weights 11 down to 2 over the first ten digits, including the
        // first check digit. For 1114447773 the sum is 204, the remainder is 6, so the last digit
        // must be 5.
        for (int i = 0; i < 10; i++)
        {
            soma = soma + (11 - i) * numCPF[i];
        }

        resto = soma % 11;

        if (resto == 1 || resto == 0)
        {
            int a = numCPF[10];
            if (a != 0)
            {
                return false;
            }
        } else if (numCPF[10] != 11 - resto)
        {
            return false;
        }


        return true;
    }

    /**
     * Strips dots, slashes, dashes and commas, then requires 14 characters. Character.digit gives
     * -1 for a non-digit, and that value enters the sums instead of throwing.
     */
    public boolean ValidaCNPJ()
    {
        String cnpj = this.cnpj;

        if (cnpj == null)
            return false;
        Boolean CNPJ_Status = false;
        boolean[] digitosVerificadores = {false, false};


        cnpj = cnpj.replace(".", "");
        cnpj = cnpj.replace("/", "");
        cnpj = cnpj.replace("-", "");
        cnpj = cnpj.replace(",", "");


        if (cnpj.length() != 14)
            return false;

        int[] n = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};
        int[] CNPJ = new int[14];
        int[] SOMA = {0, 0};
        int[] RESTO = {0, 0};


        // One pass fills both sums. The first uses weights 5,4,3,2,9..2 on digits 0 to 11 through
        // n[d + 1], and the second uses 6..2,9..2 on digits 0 to 12 through n[d]. For 112223330001
        // the first sum is 102 with remainder 3, so digit 13 must be 8. With that 8 included, the
        // second sum is 120 with remainder 10, so digit 14 must be 1.
        for (int d = 0; d < cnpj.length(); d++)
        {
            CNPJ[d] = Character.digit(cnpj.charAt(d), 10);

            if (d <= 11) SOMA[0] += (CNPJ[d] * n[d + 1]);
            if (d <= 12) SOMA[1] += (CNPJ[d] * n[d]);
        }


        // A remainder of 0 or 1 requires a check digit of 0; any other remainder requires 11 minus
        // that remainder.
        for (int i = 0; i < 2; i++)
        {

            RESTO[i] = (SOMA[i] % 11);
            if ((RESTO[i] == 0) || (RESTO[i] == 1))
                digitosVerificadores[i] = (CNPJ[i + 12] == 0);
            else
                digitosVerificadores[i] = (CNPJ[i + 12] == (11 - (RESTO[i])));
        }

        if (digitosVerificadores[0] && digitosVerificadores[1])
            CNPJ_Status = true;

        return CNPJ_Status;

    }

    /**
     * Decomposes the text to NFD and removes combining marks, so ã becomes a; null gives an empty
     * string.
     */
    private String RemoveDiacritics(String text)
    {
        if (text == null)
            return "";

        String normalized = Normalizer.normalize(text, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]");

        return pattern.matcher(normalized).replaceAll("");
    }
}
