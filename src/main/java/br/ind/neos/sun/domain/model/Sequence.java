/*
 * Describes a test sequence with an id, name, numeric type, type description, planned test count
 * and running execution index, plus an untyped list for its tests. Every constructor resets
 * CurrentExecutionIndex to 0 and leaves Test as an empty list. The name-and-type constructor also
 * derives the description from the type code, while the five-argument one takes it as given.
 */
package br.ind.neos.sun.domain.model;

import java.util.ArrayList;
import java.util.List;

public class Sequence
{
    /**
     * With the no-argument constructor, Id stays 0, Name stays empty, SequenceType stays -1 and
     * SequenceTypeDesc stays null.
     */
    public int Id = 0;
    public int CurrentExecutionIndex;
    public int TestQuantity;
    public String Name = "";
    public String SequenceTypeDesc;
    public int SequenceType = -1;
    public List<Object> Test = new ArrayList<>();

    public Sequence() {
        CurrentExecutionIndex = 0;
    }

    public Sequence(int id, String name, int sequenceType, String sequenceTypeDesc, int testQuantity){
        Id             = id;
        Name           = name;
        SequenceType   = sequenceType;
        SequenceTypeDesc = sequenceTypeDesc;
        CurrentExecutionIndex = 0;
        Test = new ArrayList<>();
        TestQuantity = testQuantity;
    }

    /**
     * TestQuantity is not set here, so it keeps its default 0.
     */
    public Sequence(String name, int sequenceType) {
        Name = name;
        SequenceType = sequenceType;
        CurrentExecutionIndex = 0;

        // Maps the type code to a description; for example, 3 selects the SMP simulator text.
        // Codes 6, 7 and any other unlisted value leave SequenceTypeDesc null.
        switch (SequenceType) {
            case 0:
                SequenceTypeDesc = "Analisador de Unidade Eletrocirúrgica - ABI";
                break;
            case 1:
                SequenceTypeDesc = "Analisador de Desfibrilador - JAU";
                break;
            case 2:
                SequenceTypeDesc = "Analisador de Marca-Passo - JAUMP";
                break;
            case 3:
                SequenceTypeDesc = "Simulador Multiparamétrico - SMP";
                break;
            case 4:
                SequenceTypeDesc = "Simulador de ECG - SIM";
                break;
            case 5:
                SequenceTypeDesc = "Analisador de Segurança Elétrica - ASE";
                break;
            case 8:
                SequenceTypeDesc = "Testador de Oximetria de Pulso - SOP/MOX";
                break;
            case 9:
                SequenceTypeDesc = "Analisador de Ventilação Mecânica - AVM";
                break;
            case 10:
                SequenceTypeDesc = "Analisador de Esfimomanômetro - APE";
                break;
        }

        Test = new ArrayList<>();
    }
}
