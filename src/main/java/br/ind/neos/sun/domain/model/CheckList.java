/*
 * Named checklist whose item list starts empty, ready to be filled.
 */
package br.ind.neos.sun.domain.model;

import java.util.ArrayList;
import java.util.List;

public class CheckList {
    public int id;
    public String descricao;
    public List<ItemDeCheckList> itens = new ArrayList<>();
}
