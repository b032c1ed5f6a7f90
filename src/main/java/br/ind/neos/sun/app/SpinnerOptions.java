package br.ind.neos.sun.app;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

/**
 * Lista de opções de um campo do tipo Spinner, com os métodos que ligam essa lista ao Spinner.
 * A posição de cada opção na lista é a posição do item no Spinner.
 */
public class SpinnerOptions {

    /**
     * Entries may be null; they show as a null description and never match an id.
     */
    private final List<SpinnerOption> options = new ArrayList<>();

    /**
     * Construtor.
     * @param options Opções iniciais, na ordem em que aparecem no Spinner.
     */
    public SpinnerOptions(SpinnerOption... options) {
        // A null varargs array leaves the list empty.
        if (options != null)
            this.options.addAll(Arrays.asList(options));
    }

    public void add(SpinnerOption option) {
        options.add(option);
    }

    /**
     * Substitui a opção da posição informada; na posição logo após a última, acrescenta a opção,
     * de modo que set(0, ...) funciona também numa lista vazia.
     */
    public void set(int index, SpinnerOption option) {
        // Only the next free position appends. Past that, ArrayList.set throws, e.g. with 2
        // options set(2, x) appends and set(3, x) throws.
        if (index == options.size())
            options.add(option);
        else
            options.set(index, option);
    }

    public int size() {
        return options.size();
    }

    public SpinnerOption get(int index) {
        return options.get(index);
    }

    /**
     * Posição da opção cujo id é igual ao valor informado, ou -1 se não houver.
     */
    private int indexOf(Integer id) {
        // A null id gives -1. With duplicate ids the first position wins, and null entries are
        // skipped.
        if (id != null)
            for (int i = 0; i < options.size(); i++)
                if (options.get(i) != null && options.get(i).id == id)
                    return i;
        return -1;
    }

    public static boolean setAdapter(Context context, Spinner spinner, SpinnerOptions options) {
        return setAdapter(context, spinner, options, R.layout.fragment_spinner_item);
    }

    /**
     * Mostra as descrições das opções no Spinner, usando o layout informado para cada item.
     * @return true se o adapter do Spinner foi trocado; false se o Spinner já mostrava as mesmas
     * descrições, caso em que nada muda e a seleção atual é mantida.
     */
    public static boolean setAdapter(Context context, Spinner spinner, SpinnerOptions options, int layoutId) {
        // Null options give an empty adapter.
        List<String> descricoes = new ArrayList<>();
        if (options != null)
            for (SpinnerOption option : options.options)
                descricoes.add(option != null ? option.description : null);

        SpinnerAdapter atual = spinner.getAdapter();
        int quantidadeAtual = atual != null ? atual.getCount() : 0;
        // Equal count and equal descriptions in order mean nothing changed.
        if (quantidadeAtual == descricoes.size()) {
            boolean iguais = true;
            for (int i = 0; i < quantidadeAtual && iguais; i++) {
                Object item = atual.getItem(i);
                String descricao = descricoes.get(i);
                iguais = descricao == null ? item == null : descricao.equals(item);
            }
            if (iguais)
                return false;
        }

        // The adapter is replaced only when the count or some description differs.
        spinner.setAdapter(new ArrayAdapter<>(context, layoutId, descricoes));
        return true;
    }

    /**
     * Seleciona no Spinner a opção cujo id é igual ao valor. A lista de opções vem do supplier e
     * deve ter a mesma ordem das opções mostradas pelo Spinner. Sem opção correspondente, a seleção
     * não muda.
     */
    public static void setSpinnerValue(Spinner spinner, Integer value, Supplier<SpinnerOptions> options) {
        // The supplier is called once per call. A null list leaves the selection alone.
        SpinnerOptions lista = options.get();
        int index = lista != null ? lista.indexOf(value) : -1;
        // The index is also checked against the Spinner's count, since the list may be longer than
        // what the Spinner shows.
        if (index >= 0 && index < spinner.getCount())
            spinner.setSelection(index);
    }

    /**
     * A cada seleção, informa ao listener o id e o valor da opção selecionada (a opção é buscada
     * pela posição na lista que o supplier devolve nesse momento). Sem opção naquela posição, ou
     * quando nada fica selecionado, informa null e null.
     */
    public static void setOnItemSelectedListener(Spinner spinner, Supplier<SpinnerOptions> options, BiConsumer<Integer, Object> listener) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The list is taken at selection time, so a list replaced after binding is the one
                // used.
                SpinnerOptions lista = options.get();
                SpinnerOption option = lista != null && position >= 0 && position < lista.size() ? lista.get(position) : null;
                if (option != null)
                    listener.accept(option.id, option.value);
                else
                    listener.accept(null, null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.accept(null, null);
            }
        });
    }
}
