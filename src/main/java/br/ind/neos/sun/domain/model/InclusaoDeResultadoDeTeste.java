/*
 * Generic payload holding test results of type T, checklist answers and an observation text.
 */
package br.ind.neos.sun.domain.model;

public class InclusaoDeResultadoDeTeste<T>
{
    public T[] testes;
    public String observacaoDoCheckList;
    public CheckListDoEnsaio[] checkList;
}
