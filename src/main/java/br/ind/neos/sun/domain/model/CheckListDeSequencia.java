/*
 * Attaches a checklist to a sequence under its own id.
 */
package br.ind.neos.sun.domain.model;

public class CheckListDeSequencia {
    public int id;
    public CheckList checkList;
}
