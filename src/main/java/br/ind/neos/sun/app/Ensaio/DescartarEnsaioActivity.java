/*
 * Screen for discarding an ensaio. It reads the ItemDeOrdemDeServico from the JSON extra ITEM, and
 * on confirm asks OrdemDeServicoController to discard it with the typed reason. Confirm closes
 * with RESULT_OK only when the call succeeds, and Cancel always closes with RESULT_CANCELED.
 */
package br.ind.neos.sun.app.Ensaio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import br.ind.neos.sun.app.ActivitySettings;
import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.data.EnsaioOfflineRepository;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.domain.controller.OrdemDeServicoController;
import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.domain.model.ItemDeOrdemDeServico;
import br.ind.neos.sun.framework.IJsonSerializer;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

public class DescartarEnsaioActivity extends AppCompatActivity {
	private Button btnConfirmar, btnCancelar;
	private EditText edtMotivo;
	private ItemDeOrdemDeServico itemDeOrdemDeServico;
	private OrdemDeServicoController controller;
	private EnsaioOfflineRepository ordemDeServicoRepository;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_descartar_ensaio);
		ActivitySettings.configure(this);
		btnConfirmar = findViewById(R.id.descartarEnsaioActivity_btnConfirmar);
		btnCancelar = findViewById(R.id.descartarEnsaioActivity_btnCancelar);
		edtMotivo = (EditText) findViewById(R.id.descartarEnsaioActivity_edtMotivo);
		btnConfirmar.setOnClickListener(btnConfirmarOnClick);
		btnCancelar.setOnClickListener(btnCancelarOnClick);

		// The controller is built with the offline repository, so the discard goes through the
		// same local store the other ensaio screens read.
		ordemDeServicoRepository = new EnsaioOfflineRepository(
			AppContext.getInstance(getBaseContext()), EnsaioOffline.class);
		controller =
			new OrdemDeServicoController(
				AppContext.getInstance(getBaseContext()),
				ordemDeServicoRepository);

		IJsonSerializer serializer = JsonSerializerFactory.createNew();
		Intent myIntent = getIntent();
		TypeReference<ItemDeOrdemDeServico> itemType = new TypeReference<ItemDeOrdemDeServico>() {};

		itemDeOrdemDeServico =
			(ItemDeOrdemDeServico) serializer.deserialize(
				myIntent.getStringExtra("ITEM"),
				itemType);
	}

	private View.OnClickListener btnCancelarOnClick = (v) -> {
		setResult(RESULT_CANCELED);
		finish();
	};

	/**
	 * On error the activity stays open and shows the message so the user can retry. The reason
	 * text is sent as typed, even when it is empty.
	 */
	private View.OnClickListener btnConfirmarOnClick = (v) -> {
		Result result =
			controller.descartarEnsaio(
				itemDeOrdemDeServico.id,
				edtMotivo.getText().toString());
		if (result.isError()) {
			ShowError.show(DescartarEnsaioActivity.this, getString(R.string.txt_ocorreu_um_erro_ao_descartar_o_ensaio) + ": \n" + ((Result.Error) result).getError().getMessage());
		} else {
			setResult(RESULT_OK);
			finish();
		}
	};
}
