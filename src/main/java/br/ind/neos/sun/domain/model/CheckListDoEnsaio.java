/*
 * Records the answer for one checklist item; ok is a Boolean object, so it can also be null.
 */
package br.ind.neos.sun.domain.model;

public class CheckListDoEnsaio {
    public int id;
    public ItemDeCheckList itemDeCheckList;
    public Boolean ok;
}
