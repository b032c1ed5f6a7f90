package br.ind.neos.sun.devices.sop;

import br.ind.neos.sun.devices.Convert;

import java.util.ArrayList;
import java.util.List;

public class RTable {
    public List<Integer> ValoresR;
    public List<Integer> ValoresDAC;
    public int Ganho;
    public String NomeSensor;
    public int IndiceSensor;

    public RTable() {
        ValoresR = null;
        ValoresDAC = null;
        Ganho = 0;
        NomeSensor = null;
    }

    //Construtor1
    public RTable(int[] RTable) {
        int ValX256 = 0;
        ValoresR = new ArrayList<Integer>();
        int i;
        for (i = 3; i < 67; i++) {
            switch ((i - 3) % 4) {
                case 3:
                    // (i - 3) % 4 == 3 (i = 6, 10, ..., 66):
                    //Então quer dizer que terminou de montar um próximo parâmetro r
                    //então adiciona esse parâmetro em ValoresR
                    ValX256 = ValX256 + RTable[i];
                    ValoresR.add(ValX256);
                    //E zera ValX para montar outro próximo ValX
                    ValX256 = 0;
                    break;
                default:
                    // Shifts the byte by 24, 16 or 8 bits for positions 0 to 2 of each group of
                    // four. Example: 0x00, 0x01, 0x02, 0x03 gives 0x00010203.
                    ValX256 = ValX256 + (RTable[i] << (8 * Math.abs(((i - 3) % 4) - 3)));
                    break;
            }
        }
        //Ler o nome do sensor
        NomeSensor = "";
        // lendo caracteres (considera NomeSensor com no máximo 16 caracteres, terminando antes em \0)
        i = 67;
        while (i < 16 + 67 && Convert.toChar(RTable[i]) != '\0') {
            NomeSensor = NomeSensor + (Convert.toChar(RTable[i]));
            i = i + 1;
        }
        ValoresDAC = new ArrayList<Integer>();
        for (i = 83; i < 86; i++) {
            ValoresDAC.add(RTable[i]);
        }
        Ganho = RTable[86];
    }

    //Construtor 2
    public RTable(int[] RTable, int IndiceSensor) {
        int ValX256 = 0;
        int i;
        ValoresR = new ArrayList<Integer>();

        for (i = 3; i < 67; i++) {
            // 64 bytes, 4 por parâmetro R, formando 16 parâmetros

            switch ((i - 3) % 4) {
                //Se (i - 3) % 4 == 3 então quer dizer que terminou de montar um próximo parâmetro R
                case 3:
                    //então adiciona esse parâmetro em ValoresR
                    ValX256 = ValX256 + RTable[i];
                    ValoresR.add(ValX256);
                    //E zera ValX para montar outro próximo ValX
                    ValX256 = 0;
                    break;
                default:
                    ValX256 = ValX256 + (RTable[i] << (8 * Math.abs(((i - 3) % 4) - 3)));
                    break;
            }
        }
        //Ler o nome do sensor
        NomeSensor = "";
        // lendo caracteres (considera NomeSensor com no máximo 16 caracteres, terminando antes em \0)
        i = 67;
        while (i < 16 + 67 && Convert.toChar(RTable[i]) != '\0') {
            NomeSensor = NomeSensor + (Convert.toChar(RTable[i]));
            i = i + 1;
        }
        ValoresDAC = new ArrayList<Integer>();
        for (i = 83; i < 86; i++) {
            ValoresDAC.add(RTable[i]);
        }
        this.IndiceSensor = IndiceSensor;
        Ganho = RTable[86];
    }

    /**
     * Reads at most 15 characters, from bytes 3 to 17, and stops at the first zero.
     */
    public void setNomeSensor(int[] vetor) {
        int i;
        NomeSensor = "";
        for (i = 3; i < 18; i++) {
            if (Convert.toChar(vetor[i]) != '\0') {
                NomeSensor = NomeSensor + (Convert.toChar(vetor[i]));
            } else {
                return;
            }
        }
    }

    public void setIndice(int Indice) {
        IndiceSensor = Indice;
    }
}
