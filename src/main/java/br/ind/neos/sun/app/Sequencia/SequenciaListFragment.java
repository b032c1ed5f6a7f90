/*
 * Shows a menu of buttons, each opening the list screen for one sequence family, and limits them
 * to the families the company has available. onViewCreated first asks SequenciaController for the
 * list of available integer codes. It then finds every button, hides it and wires its click to
 * start the matching list activity. Finally it shows each button whose code is in that list. If
 * the query fails, an error is shown and every button stays hidden.
 */
package br.ind.neos.sun.app.Sequencia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.Sequencia.abi.SequenciaAbiListActivity;
import br.ind.neos.sun.app.Sequencia.ape.SequenciaApeListActivity;
import br.ind.neos.sun.app.Sequencia.ase.SequenciaAseListActivity;
import br.ind.neos.sun.app.Sequencia.avm.SequenciaAvmListActivity;
import br.ind.neos.sun.app.Sequencia.jau.SequenciaJauListActivity;
import br.ind.neos.sun.app.Sequencia.jaump.SequenciaJaumpListActivity;
import br.ind.neos.sun.app.Sequencia.mdc.SequenciaMdcListActivity;
import br.ind.neos.sun.app.Sequencia.sim.SequenciaSimListActivity;
import br.ind.neos.sun.app.Sequencia.smp.SequenciaSmpListActivity;
import br.ind.neos.sun.app.Sequencia.sop.SequenciaSopListActivity;
import br.ind.neos.sun.app.Sequencia.spk.SequenciaSpkListActivity;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.domain.controller.SequenciaController;
import br.ind.neos.sun.framework.Result;

import java.util.List;

public class SequenciaListFragment extends androidx.fragment.app.Fragment {
    /**
     * Captured in onViewCreated; the click lambdas build their intents from this field, so they
     * depend on that method having run.
     */
    private Context context = null;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, for
     * example after a configuration change.
     */
    public SequenciaListFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_lista_sequencia, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        context = getContext();

        // The query runs directly on the calling thread before any view setup, and its outcome
        // alone decides which buttons appear below.
        Result<List<Integer>> resultSequenciasDisponiveisParaEmpresa =
                new SequenciaController(AppContext.getInstance(context)).getSequenciasDisponiveisParaEmpresa();

        Button btnAbi = view.findViewById(R.id.ActivityListaSequencia_btnSequenciaABI);
        // Every button starts hidden, so on the error path, or when the list lacks a code, the
        // button never appears.
        btnAbi.setVisibility(View.GONE);
        btnAbi.setOnClickListener(v -> startActivity(new Intent(context, SequenciaAbiListActivity.class)));

        Button btnAse = view.findViewById(R.id.ActivityListaSequencia_btnSequenciaASE);
        btnAse.setVisibility(View.GONE);
        btnAse.setOnClickListener(v -> startActivity(new Intent(context, SequenciaAseListActivity.class)));

        Button btnApe = view.findViewById(R.id.ActivityListaSequencia_btnSequenciaAPE);
        btnApe.setVisibility(View.GONE);
        btnApe.setOnClickListener(v -> startActivity(new Intent(context, SequenciaApeListActivity.class)));

        Button btnAvm = view.findViewById(R.id.ActivityListaSequencia_btnSequenciaAVM);
        btnAvm.setVisibility(View.GONE);
        btnAvm.setOnClickListener(v -> startActivity(new Intent(context, SequenciaAvmListActivity.class)));

        Button btnSim = view.findViewById(R.id.ActivityListaSequencia_btnSequenciaSIM);
        btnSim.setVisibility(View.GONE);
        btnSim.setOnClickListener(v -> startActivity(new Intent(context, SequenciaSimListActivity.class)));

        Button btnSop = view.findViewById(R.id.ActivityListaSequencia_btnSequenciaSOP);
        btnSop.setVisibility(View.GONE);
        btnSop.setOnClickListener(v -> startActivity(new Intent(context, SequenciaSopListActivity.class)));

        Button btnJau = view.findViewById(R.id.ActivityListaSequencia_btnSequenciaJAU);
        btnJau.setVisibility(View.GONE);
        btnJau.setOnClickListener(v -> startActivity(new Intent(context, SequenciaJauListActivity.class)));

        Button btnJaump = view.findViewById(R.id.ActivityListaSequencia_btnSequenciaJAUMP);
        btnJaump.setVisibility(View.GONE);
        btnJaump.setOnClickListener(v -> startActivity(new Intent(context, SequenciaJaumpListActivity.class)));

        Button btnSmp = view.findViewById(R.id.ActivityListaSequencia_btnSequenciaSMP);
        btnSmp.setVisibility(View.GONE);
        btnSmp.setOnClickListener(v -> startActivity(new Intent(context, SequenciaSmpListActivity.class)));

        Button btnSpk = view.findViewById(R.id.ActivityListaSequencia_btnSequenciaSPK);
        btnSpk.setVisibility(View.GONE);
        btnSpk.setOnClickListener(v -> startActivity(new Intent(context, SequenciaSpkListActivity.class)));

        Button btnMdc = view.findViewById(R.id.ActivityListaSequencia_btnSequenciaMDC);
        btnMdc.setVisibility(View.GONE);
        btnMdc.setOnClickListener(v -> startActivity(new Intent(context, SequenciaMdcListActivity.class)));

        // On failure no visibility is changed, leaving the screen with no navigation buttons and
        // only the error message.
        if (resultSequenciasDisponiveisParaEmpresa.isError()) {
            ShowError.show(getActivity(), resultSequenciasDisponiveisParaEmpresa.toError());
        } else {
            // Show only the buttons whose sequence type codes are available
            List<Integer> data = resultSequenciasDisponiveisParaEmpresa.getData();
            // Each button maps to exactly one code, and the codes do not follow the button order.
            // For example, a list of [0, 5, 13] shows only the ABI, ASE and SPK buttons. Codes
            // with no button are ignored, and an empty list shows nothing. Adding a family needs a
            // new button here and a new line pairing it with its code.
            btnAbi.setVisibility(data.contains(0) ? View.VISIBLE : View.GONE);
            btnAse.setVisibility(data.contains(5) ? View.VISIBLE : View.GONE);
            btnApe.setVisibility(data.contains(10) ? View.VISIBLE : View.GONE);
            btnAvm.setVisibility(data.contains(9) ? View.VISIBLE : View.GONE);
            btnSim.setVisibility(data.contains(4) ? View.VISIBLE : View.GONE);
            btnSop.setVisibility(data.contains(8) ? View.VISIBLE : View.GONE);
            btnJau.setVisibility(data.contains(1) ? View.VISIBLE : View.GONE);
            btnJaump.setVisibility(data.contains(2) ? View.VISIBLE : View.GONE);
            btnSmp.setVisibility(data.contains(3) ? View.VISIBLE : View.GONE);
            btnSpk.setVisibility(data.contains(13) ? View.VISIBLE : View.GONE);
            btnMdc.setVisibility(data.contains(14) ? View.VISIBLE : View.GONE);
        }
    }

}
