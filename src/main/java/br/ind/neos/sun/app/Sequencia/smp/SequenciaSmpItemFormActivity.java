/*
 * Edits one test step of an SMP sequence inside a group that arrives as JSON in the "GRUPO" intent
 * extra, and hands the whole group back, serialized under the same key, when the form closes or a
 * cancel is confirmed. The activity owns the group, the spinners and one LiveData option list per
 * spinner. The inner controller binds each control to a field of itemSelecionado, rebuilds option
 * lists from the chosen test type, shows only the controls that test type uses, and copies stored
 * values back into the controls. Insert, edit and delete change grupo.itens in memory only. A
 * group flagged sequenciaNeos opens read-only.
 */
package br.ind.neos.sun.app.Sequencia.smp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import br.ind.neos.sun.app.FormularioPadraoActivity;
import br.ind.neos.sun.app.FormularioPadraoController;
import br.ind.neos.sun.app.IFormularioPadraoDependencies;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.SpinnerOption;
import br.ind.neos.sun.app.SpinnerOptions;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.smp.SequenciaSMP;
import br.ind.neos.sun.domain.model.SequenciaSmpGrupo;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.function.Consumer;

/**
 * Holds the state shared with the inner controller: the group, the spinner controls and their
 * option lists. It sets up resources and the controller in onCreate and decides how the back key
 * is handled.
 */
public class SequenciaSmpItemFormActivity extends FormularioPadraoActivity<SequenciaSMP>{
	/**
	 * Layout, view and string ids that onCreate copies into the base form's fields before
	 * super.onCreate is called.
	 */
	static class ResourcesId {
		static final int viewId = R.layout.activity_sequencia_smp_item_form;
		static final int titleId = R.id.sequenciaSmpItemFormActivity_title;
		static final int btnSalvarId = R.id.sequenciaSmpItemFormActivity_btnSalvar;
		static final int btnCancelarId = R.id.sequenciaSmpItemFormActivity_btnCancelar;
		static final int titleInsertId = R.string.txt_inserir_teste;
		static final int titleEditId = R.string.txt_alterar_teste;
	}
	
	/**
	 * Anonymous TypeReference subclasses keep the generic type at runtime, which Jackson needs to
	 * deserialize to a concrete class; this one becomes the controller's item type, and the one
	 * below decodes the incoming group.
	 */
	final static TypeReference<SequenciaSMP> itemTypeReference = new TypeReference<SequenciaSMP>() {};
	TypeReference<SequenciaSmpGrupo> grupoTypeReference = new TypeReference<SequenciaSmpGrupo>() {};
	
	/**
	 * The group being edited. Its itens list is what inserir, alterar and excluir change, and its
	 * sequenciaNeos flag switches the form to read-only; fechar and cancelar serialize it back
	 * into the intent they receive.
	 */
	SequenciaSmpGrupo grupo;
	/**
	 * Spinner controls, assigned by the bind callbacks in inicializarComponentes. edt_sinal and
	 * edt_frequenciaCardiaca both write the same field, itemSelecionado.sinal.
	 */
	Spinner edt_tipoDeTeste, edt_sinal, edt_tipoDeSinal, edt_amplitude, 
	edt_respiracaoAmplitude, edt_unidadeLimites,
	edt_respiracaoTaxa, edt_tipoDeSimulacao, edt_sensibilidade, edt_canal, edt_faixaEtaria,
	edt_respiracao_Frequencia, edt_frequenciaCardiaca;
	/**
	 * One option list per spinner, each starting empty. The preencher_* builders publish new lists
	 * here when called with atualizarOpcoes true, and the observers registered in
	 * inicializarComponentes push each published list into its spinner's adapter.
	 */
	MutableLiveData<SpinnerOptions> edt_tipoDeTesteOptions = new MutableLiveData<>(new SpinnerOptions());
	MutableLiveData<SpinnerOptions> edt_sinalOptions = new MutableLiveData<>(new SpinnerOptions());
	MutableLiveData<SpinnerOptions> edt_tipoDeSinalOptions = new MutableLiveData<>(new SpinnerOptions());
	MutableLiveData<SpinnerOptions> edt_amplitudeOptions = new MutableLiveData<>(new SpinnerOptions());
	MutableLiveData<SpinnerOptions> edt_unidadeLimitesOptions = new MutableLiveData<>(new SpinnerOptions());
	MutableLiveData<SpinnerOptions> edt_respiracaoTaxaOptions = new MutableLiveData<>(new SpinnerOptions());
	MutableLiveData<SpinnerOptions> edt_respiracaoAmplitudeOptions = new MutableLiveData<>(new SpinnerOptions());
	MutableLiveData<SpinnerOptions> edt_tipoDeSimulacaoOptions = new MutableLiveData<>(new SpinnerOptions());
	MutableLiveData<SpinnerOptions> edt_sensibilidadeOptions = new MutableLiveData<>(new SpinnerOptions());
	MutableLiveData<SpinnerOptions> edt_canalOptions = new MutableLiveData<>(new SpinnerOptions());
	MutableLiveData<SpinnerOptions> edt_faixaEtariaOptions = new MutableLiveData<>(new SpinnerOptions());
	MutableLiveData<SpinnerOptions> edt_respiracao_FrequenciaOptions = new MutableLiveData<>(new SpinnerOptions());
	MutableLiveData<SpinnerOptions> edt_frequenciaCardiacaOptions = new MutableLiveData<>(new SpinnerOptions());
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Read-only groups leave with the default back behaviour. Editable groups go through the
	 * cancel button's click handler, passing a null view, so the back key takes the same path as
	 * the cancel button instead of closing straight away.
	 */
	@Override
	public void onBackPressed() {
		if(!grupo.sequenciaNeos) {
			formController.btnCancelarClick.onClick(null);
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Everything here runs before super.onCreate: the resource ids, the group and the controller.
	 * inicializarComponentes, preencherCampos, cancelar and onBackPressed all read
	 * grupo.sequenciaNeos, so grupo has to be assigned before any of them runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		viewId = ResourcesId.viewId;
		titleId = ResourcesId.titleId;
		btnSalvarId = ResourcesId.btnSalvarId;
		btnCancelarId = ResourcesId.btnCancelarId;
		titleInsertId = ResourcesId.titleInsertId;
		titleEditId = ResourcesId.titleEditId;
		// The group arrives as JSON text under "GRUPO", the same key fechar and cancelar use when
		// they put it back into an intent.
		grupo = jsonSerializer.deserialize(this.getIntent().getStringExtra("GRUPO"), grupoTypeReference);
		formController = new SequenciaSmpItemFormController(this, getFormularioPadraoDependencies());
		super.onCreate(savedInstanceState);
	}

	
	/**
	 * Returns the activity itself, so code inside the inner controller, where this is the
	 * controller, can pass the activity as the Context for dialogs and as the LifecycleOwner for
	 * the LiveData observers.
	 */
	SequenciaSmpItemFormActivity getOuter() {
		return this;
	}
	/**
	 * Non-static inner class, so it reads and changes the activity's grupo and option lists
	 * directly. The EditText fields below are assigned by the bind callbacks, and btnExcluir is
	 * looked up in inicializarComponentes.
	 */
	public class SequenciaSmpItemFormController extends FormularioPadraoController<SequenciaSMP> {
		Button btnExcluir;
		EditText edt_numero, edt_repeticoes, edt_desvioInferior, edt_desvioSuperior, 
		edt_respiracao_TempoApneia, edt_pressaoDiastolicaPNI, 
		edt_pressaoSistolicaPNI, edt_temperatura, edt_pressaoSistolicaPI,
		edt_pressaoDiastolicaPI, edt_volumePulsoPNI, edt_vazamento_PressaoInicial,
		edt_vazamento_Tempo, edt_vazamento, edt_pressaoEstatica;
		/**
		 * Passes construction to the base controller, then sets typeReference to the shared
		 * SequenciaSMP reference.
		 */
		public SequenciaSmpItemFormController(
				AppCompatActivity parent, 
				IFormularioPadraoDependencies formularioPadraoDependencies) {
			super(parent, formularioPadraoDependencies);
			typeReference = itemTypeReference;
		}
		/**
		 * Wires the form in a fixed order: delete button, read-only adjustments, field bindings,
		 * observers, then the first option lists. Each bind call takes a view id, a callback that
		 * stores the found control in a field, and a callback that writes the parsed value into
		 * itemSelecionado. Observers are registered before any list is published. LiveData
		 * delivers a value only to observers whose owner is at least started, so if this runs
		 * during onCreate the lists reach the spinners once the activity starts.
		 */
		@Override
		public void inicializarComponentes() {
			btnExcluir = findViewById(R.id.sequenciaSmpItemFormActivity_btnExcluir);
			btnExcluir.setOnClickListener(p -> excluir());
			// Read-only groups: the cancel button is relabelled as a back button, and the save and
			// delete buttons are removed from the layout.
			if(grupo.sequenciaNeos) {
				btnCancelar.setText(R.string.txt_voltar);
				btnSalvar.setVisibility(View.GONE);
				btnExcluir.setVisibility(View.GONE);
			}
			bindRequiredIntegerTextField(R.id.sequenciaSmpItemFormActivity_edt_numero, c -> edt_numero = c, v -> itemSelecionado.numero = v);
			bindRequiredIntegerTextField(R.id.sequenciaSmpItemFormActivity_edt_repeticoes, c -> edt_repeticoes = c, v -> itemSelecionado.repeticoes = v);
			// Spinner bindings also take a supplier that reads the current LiveData list each time
			// it is called, so a binding always sees the latest published options.
			bindRequiredSpinner(R.id.sequenciaSmpItemFormActivity_edt_tipoDeTeste, c -> edt_tipoDeTeste = c, v -> itemSelecionado.tipoDeTeste = v, () -> edt_tipoDeTesteOptions.getValue());
			bindRequiredSpinner(R.id.sequenciaSmpItemFormActivity_edt_tipoDeSinal, c -> edt_tipoDeSinal = c, v -> itemSelecionado.tipoDeSinal = v, () -> edt_tipoDeSinalOptions.getValue());
			bindRequiredSpinner(R.id.sequenciaSmpItemFormActivity_edt_sinal, c -> edt_sinal = c, v -> itemSelecionado.sinal = v, () -> edt_sinalOptions.getValue());
			bindRequiredSpinner(R.id.sequenciaSmpItemFormActivity_edt_amplitude, c -> edt_amplitude = c, v -> itemSelecionado.amplitude = v, () -> edt_amplitudeOptions.getValue());
			bindRequiredSpinner(R.id.sequenciaSmpItemFormActivity_edt_unidadeLimites, c -> edt_unidadeLimites = c, v -> itemSelecionado.unidadeLimites = v, () -> edt_unidadeLimitesOptions.getValue());
			bindRequiredSpinner(R.id.sequenciaSmpItemFormActivity_edt_respiracaoTaxa, c -> edt_respiracaoTaxa = c, v -> itemSelecionado.respiracao_Taxa = v, () -> edt_respiracaoTaxaOptions.getValue());
			bindRequiredSpinner(R.id.sequenciaSmpItemFormActivity_edt_respiracaoAmplitude, c -> edt_respiracaoAmplitude = c, v -> itemSelecionado.respiracao_Amplitude = v, () -> edt_respiracaoAmplitudeOptions.getValue());
			bindRequiredSpinner(R.id.sequenciaSmpItemFormActivity_edt_tipoDeSimulacaoPI, c -> edt_tipoDeSimulacao = c, v -> itemSelecionado.tipoDeSimulacaoPI = v, () -> edt_tipoDeSimulacaoOptions.getValue());
			bindRequiredSpinner(R.id.sequenciaSmpItemFormActivity_edt_sensibilidadePI, c -> edt_sensibilidade = c, v -> itemSelecionado.sensibilidadePI = v, () -> edt_sensibilidadeOptions.getValue());
			bindRequiredSpinner(R.id.sequenciaSmpItemFormActivity_edt_canalPI, c -> edt_canal = c, v -> itemSelecionado.canalPI = v, () -> edt_canalOptions.getValue());
			bindRequiredSpinner(R.id.sequenciaSmpItemFormActivity_edt_faixaEtariaPNI, c -> edt_faixaEtaria = c, v -> itemSelecionado.faixaEtariaPNI = v, () -> edt_faixaEtariaOptions.getValue());
			
			bindRequiredIntegerTextField(R.id.sequenciaSmpItemFormActivity_edt_desvioSuperior, c -> edt_desvioSuperior = c, v -> itemSelecionado.limiteSuperior = v);
			bindRequiredIntegerTextField(R.id.sequenciaSmpItemFormActivity_edt_desvioInferior, c -> edt_desvioInferior = c, v -> itemSelecionado.limiteInferior = v);
			
			bindRequiredSpinner(R.id.sequenciaSmpItemFormActivity_edt_respiracao_Frequencia, c -> edt_respiracao_Frequencia = c, v -> itemSelecionado.respiracao_Frequencia = v, () -> edt_respiracao_FrequenciaOptions.getValue());
			bindRequiredIntegerTextField(R.id.sequenciaSmpItemFormActivity_edt_apneia, c -> edt_respiracao_TempoApneia = c, v -> itemSelecionado.respiracao_TempoApneia = v);
			
			bindRequiredIntegerTextField(R.id.sequenciaSmpItemFormActivity_edt_temperatura, c -> edt_temperatura = c, v -> itemSelecionado.temperatura = v);
			
			bindRequiredIntegerTextField(R.id.sequenciaSmpItemFormActivity_edt_pressaoSistolicaPI, c -> edt_pressaoSistolicaPI = c, v -> itemSelecionado.pressao1PI = v);
			bindRequiredIntegerTextField(R.id.sequenciaSmpItemFormActivity_edt_pressaoDiastolicaPI, c -> edt_pressaoDiastolicaPI = c, v -> itemSelecionado.pressao2PI = v);
			
			// a frequência cardíaca é gravada no campo sinal
			bindRequiredSpinner(R.id.sequenciaSmpItemFormActivity_edt_frequenciaCardiaca, c -> edt_frequenciaCardiaca = c, v -> itemSelecionado.sinal = v, () -> edt_frequenciaCardiacaOptions.getValue());
			bindRequiredIntegerTextField(R.id.sequenciaSmpItemFormActivity_edt_volumeDePulso, c -> edt_volumePulsoPNI = c, v -> itemSelecionado.volumePulsoPNI = v);
			bindRequiredIntegerTextField(R.id.sequenciaSmpItemFormActivity_edt_pressaoSistolicaPNI, c -> edt_pressaoSistolicaPNI = c, v -> itemSelecionado.pressaoSistolicaPNI = v);
			bindRequiredIntegerTextField(R.id.sequenciaSmpItemFormActivity_edt_pressaoDiastolicaPNI, c -> edt_pressaoDiastolicaPNI = c, v -> itemSelecionado.pressaoDiastolicaPNI = v);
			
			bindRequiredIntegerTextField(R.id.sequenciaSmpItemFormActivity_edt_vazamento_PressaoInicial, c -> edt_vazamento_PressaoInicial = c, v -> itemSelecionado.vazamento_PressaoInicial = v);
			bindRequiredIntegerTextField(R.id.sequenciaSmpItemFormActivity_edt_vazamento_Tempo, c -> edt_vazamento_Tempo = c, v -> itemSelecionado.vazamento_Tempo = v);
			// vazamento is the only field bound as a double; every other text field is bound as an
			// integer.
			bindRequiredDoubleTextField(R.id.sequenciaSmpItemFormActivity_edt_vazamento, c -> edt_vazamento = c, v -> itemSelecionado.vazamento = v);
			
			bindRequiredIntegerTextField(R.id.sequenciaSmpItemFormActivity_edt_pressaoEstatica, c -> edt_pressaoEstatica = c, v -> itemSelecionado.pressaoPE = v);
			

			// The activity is the lifecycle owner, so LiveData removes these observers on its own
			// when the activity is destroyed.
			edt_tipoDeTesteOptions.observe(getOuter(), this::edt_tipoDeTesteOptionsChange);
			edt_tipoDeSinalOptions.observe(getOuter(), this::edt_tipoDeSinalOptionsChange);
			edt_sinalOptions.observe(getOuter(), this::edt_sinalOptionsChange);
			edt_amplitudeOptions.observe(getOuter(), this::edt_amplitudeOptionsChange);
			edt_respiracaoTaxaOptions.observe(getOuter(), this::edt_respiracaoTaxaOptionsChange);
			edt_respiracaoAmplitudeOptions.observe(getOuter(), this::edt_respiracaoAmplitudeOptionsChange);
			edt_tipoDeSimulacaoOptions.observe(getOuter(), this::edt_tipoDeSimulacaoOptionsChange);
			edt_sensibilidadeOptions.observe(getOuter(), this::edt_sensibilidadeOptionsChange);
			edt_canalOptions.observe(getOuter(), this::edt_canalOptionsChange);
			edt_faixaEtariaOptions.observe(getOuter(), this::edt_faixaEtariaOptionsChange);
			edt_unidadeLimitesOptions.observe(getOuter(), this::edt_unidadeLimitesOptionsChange);
			edt_respiracao_FrequenciaOptions.observe(getOuter(), this::edt_respiracao_FrequenciaOptionsChange);
			edt_frequenciaCardiacaOptions.observe(getOuter(), this::edt_frequenciaCardiacaOptionsChange);
			
			novo(null);
			// Ten lists are published here. respiracaoTaxa and respiracaoAmplitude keep their
			// empty lists until onChange publishes them, and frequenciaCardiaca until a
			// preencherCampos supplier does.
			preencher_tipoDeTesteOptions(true);
			preencher_tipoDeSinalOptions(true);
			preencher_sinalOptions(true);
			preencher_amplitudeOptions(true);
			preencher_tipoDeSimulacaoOptions(true);
			preencher_sensibilidadeOptions(true);
			preencher_canalOptions(true);
			preencher_faixaEtariaOptions(true);
			preencher_respiracaoFrequenciaOptions(true);
			preencher_unidadeLimitesOptions(true);
		}
		
		
		/**
		 * Asks for confirmation before deleting the item the form was opened with; the change
		 * stays in grupo.itens and leaves the activity only through fechar or cancelar.
		 */
		private void excluir() {
			AlertDialog.Builder builder = new AlertDialog.Builder(getOuter());
			builder.setTitle(R.string.txt_aviso);
			builder.setMessage(R.string.txt_lista_padrao_confirmar_exclusao);
			builder.setPositiveButton(R.string.txt_sim, (DialogInterface dialog, int arg1) -> {
				// The index is the one the list passed. For a new item (index -1), nothing
				// is removed. Confirming only changes the list; the form stays open.
				int index = itemSelecionadoIndex == null ? -1 : itemSelecionadoIndex;
				if(index >= 0) {
					// Because index is a primitive int, the List.remove(int) overload is chosen,
					// so the item is removed by position rather than by equality.
					grupo.itens.remove(index);
					// Save and delete are hidden because itemSelecionadoIndex still points at the
					// old position, which now holds a different item or lies past the end of the
					// list.
					btnSalvar.setVisibility(View.GONE);
					btnExcluir.setVisibility(View.GONE);
				}
				});
			// Declining closes the dialog and changes nothing.
			builder.setNegativeButton(R.string.txt_nao, (DialogInterface dialog, int arg1) -> {
				
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		
		/**
		 * Each *OptionsChange observer installs the published list in its spinner. Only when
		 * SpinnerOptions.setAdapter returns true is preencherCampos run, re-selecting every
		 * control from itemSelecionado against the current lists.
		 */
		void edt_tipoDeTesteOptionsChange(SpinnerOptions options) {
			if(SpinnerOptions.setAdapter(getOuter(), edt_tipoDeTeste, options)) {
				preencherCampos();
			}
		}
		
		void edt_sinalOptionsChange(SpinnerOptions options) {
			if(SpinnerOptions.setAdapter(getOuter(), edt_sinal, options)) {
				preencherCampos();
			}
		}
		
		void edt_tipoDeSinalOptionsChange(SpinnerOptions options) {
			if(SpinnerOptions.setAdapter(getOuter(), edt_tipoDeSinal, options)) {
				preencherCampos();
			}
		}
		
		void edt_amplitudeOptionsChange(SpinnerOptions options) {
			if(SpinnerOptions.setAdapter(getOuter(), edt_amplitude, options)) {
				preencherCampos();
			}
		}
		
		void edt_unidadeLimitesOptionsChange(SpinnerOptions options) {
			if(SpinnerOptions.setAdapter(getOuter(), edt_unidadeLimites, options)) {
				preencherCampos();
			}
		}
		
		void edt_respiracaoTaxaOptionsChange(SpinnerOptions options) {
			if(SpinnerOptions.setAdapter(getOuter(), edt_respiracaoTaxa, options)) {
				preencherCampos();
			}
		}
		
		
		void edt_respiracaoAmplitudeOptionsChange(SpinnerOptions options) {
			if(SpinnerOptions.setAdapter(getOuter(), edt_respiracaoAmplitude, options)) {
				preencherCampos();
			}
		}
		
		void edt_tipoDeSimulacaoOptionsChange(SpinnerOptions options) {
			if(SpinnerOptions.setAdapter(getOuter(), edt_tipoDeSimulacao, options)) {
				preencherCampos();
			}
		}
		
		void edt_sensibilidadeOptionsChange(SpinnerOptions options) {
			if(SpinnerOptions.setAdapter(getOuter(), edt_sensibilidade, options)) {
				preencherCampos();
			}
		}
		
		void edt_canalOptionsChange(SpinnerOptions options) {
			if(SpinnerOptions.setAdapter(getOuter(), edt_canal, options)) {
				preencherCampos();
			}
		}
		
		void edt_faixaEtariaOptionsChange(SpinnerOptions options) {
			if(SpinnerOptions.setAdapter(getOuter(), edt_faixaEtaria, options)) {
				preencherCampos();
			}
		}
		
		void edt_respiracao_FrequenciaOptionsChange(SpinnerOptions options) {
			if(SpinnerOptions.setAdapter(getOuter(), edt_respiracao_Frequencia, options)) {
				preencherCampos();
			}
		}
		
		/**
		 * Same pattern; this spinner is then re-selected from itemSelecionado.sinal, the field it
		 * shares with edt_sinal.
		 */
		void edt_frequenciaCardiacaOptionsChange(SpinnerOptions options) {
			if(SpinnerOptions.setAdapter(getOuter(), edt_frequenciaCardiaca, options)) {
				preencherCampos();
			}
		}
		
		/**
		 * Every builder follows one contract: build the list for the current item, publish it
		 * through the LiveData when atualizarOpcoes is true, which runs the observer and may
		 * refill the controls, and always return it, so preencherCampos can pass a non-publishing
		 * call as a supplier. Every non-empty list starts with the -1 placeholder. The test type
		 * codes 0 to 11 defined here drive the other item-dependent builders and the visibility
		 * rules in onChange.
		 */
		protected SpinnerOptions preencher_tipoDeTesteOptions(boolean atualizarOpcoes) {
			SpinnerOptions opcoes = new SpinnerOptions(new SpinnerOption[] {
					new SpinnerOption(-1, getString(R.string.txt_selecione)),
					new SpinnerOption(0, "ECG (Frequência)"),
					new SpinnerOption(1, "ECG (Amplitude)"),
					new SpinnerOption(2, "Arritmias (Performance)"),
					new SpinnerOption(3, "Respiração (Frequência)"),
					new SpinnerOption(4, "Respiração (Amplitude)"),
					new SpinnerOption(5, "Respiração (Apnéia)"),
					new SpinnerOption(6, "Temperatura"),
					new SpinnerOption(7, "Pressão Invasiva"),
					new SpinnerOption(8, "Pressão Não-Invasiva"),
					new SpinnerOption(9, "Vazamento"),
					new SpinnerOption(10, "Pressão Estática"),
					new SpinnerOption(11, "Manômetro"),
			});
			if(atualizarOpcoes) {
				edt_tipoDeTesteOptions.setValue(opcoes);
			}
			return opcoes;
		}
		
		/**
		 * Chooses the signal list from tipoDeTeste and tipoDeSinal. With no item, or a test other
		 * than 0, 1 or 2, the list stays empty, without even the placeholder. Branches are checked
		 * top to bottom, so the pair 2 and 2 takes the first waveform branch. For tests 0 and 1
		 * the codes run from 200 to 228, each step adding 10 BPM, so 204 is 60 BPM. Test 2 with
		 * tipoDeSinal 1 yields codes 32 to 54, and test 2 with any other tipoDeSinal yields an
		 * empty list.
		 */
		protected SpinnerOptions preencher_sinalOptions(boolean atualizarOpcoes) {
			SpinnerOptions opcoes = new SpinnerOptions(new SpinnerOption[] {});
			if(itemSelecionado == null) {
			} else if(itemSelecionado.tipoDeTeste == 2 && itemSelecionado.tipoDeSinal == 2) {
				opcoes = new SpinnerOptions(new SpinnerOption[] {
						new SpinnerOption(-1, getString(R.string.txt_selecione)),
						new SpinnerOption(100, "OFF"),
						new SpinnerOption(101, "Senoide 0,25Hz"),
						new SpinnerOption(102, "Senoide 0,05Hz"),
						new SpinnerOption(103, "Senoide 1Hz"),
						new SpinnerOption(104, "Senoide 1,25Hz"),
						new SpinnerOption(105, "Senoide 2Hz"),
						new SpinnerOption(106, "Senoide 2,5Hz"),
						new SpinnerOption(107, "Senoide 5Hz"),
						new SpinnerOption(108, "Senoide 10Hz"),
						new SpinnerOption(109, "Senoide 15Hz"),
						new SpinnerOption(110, "Senoide 20Hz"),
						new SpinnerOption(111, "Senoide 25Hz"),
						new SpinnerOption(112, "Senoide 30Hz"),
						new SpinnerOption(113, "Senoide 35Hz"),
						new SpinnerOption(114, "Senoide 50Hz"),
						new SpinnerOption(115, "Senoide 60Hz"),
						new SpinnerOption(116, "Senoide 100Hz"),
						new SpinnerOption(117, "Quadrada 2Hz"),
						new SpinnerOption(118, "Quadrada 10Hz"),
						new SpinnerOption(119, "Triangular 2Hz"),
						new SpinnerOption(120, "Triangular 10Hz"),
				});
			} else if (itemSelecionado.tipoDeTeste == 0 ||itemSelecionado.tipoDeTeste == 1) {
				opcoes = new SpinnerOptions(new SpinnerOption[] {
						new SpinnerOption(-1, getString(R.string.txt_selecione)),
						new SpinnerOption(200, "20 BPM"),
						new SpinnerOption(201, "30 BPM"),
						new SpinnerOption(202, "40 BPM"),
						new SpinnerOption(203, "50 BPM"),
						new SpinnerOption(204, "60 BPM"),
						new SpinnerOption(205, "70 BPM"),
						new SpinnerOption(206, "80 BPM"),
						new SpinnerOption(207, "90 BPM"),
						new SpinnerOption(208, "100 BPM"),
						new SpinnerOption(209, "110 BPM"),
						new SpinnerOption(210, "120 BPM"),
						new SpinnerOption(211, "130 BPM"),
						new SpinnerOption(212, "140 BPM"),
						new SpinnerOption(213, "150 BPM"),
						new SpinnerOption(214, "160 BPM"),
						new SpinnerOption(215, "170 BPM"),
						new SpinnerOption(216, "180 BPM"),
						new SpinnerOption(217, "190 BPM"),
						new SpinnerOption(218, "200 BPM"),
						new SpinnerOption(219, "210 BPM"),
						new SpinnerOption(220, "220 BPM"),
						new SpinnerOption(221, "230 BPM"),
						new SpinnerOption(222, "240 BPM"),
						new SpinnerOption(223, "250 BPM"),
						new SpinnerOption(224, "260 BPM"),
						new SpinnerOption(225, "270 BPM"),
						new SpinnerOption(226, "280 BPM"),
						new SpinnerOption(227, "290 BPM"),
						new SpinnerOption(228, "300 BPM"),
				});
			} else if(itemSelecionado.tipoDeTeste == 2 && itemSelecionado.tipoDeSinal == 1) {
				opcoes = new SpinnerOptions(new SpinnerOption[] {
						new SpinnerOption(-1, getString(R.string.txt_selecione)),
						new SpinnerOption(32, "vfib"),
						new SpinnerOption(33, "FVF"),
						new SpinnerOption(34, "vtach"),
						new SpinnerOption(35, "BV"),
						new SpinnerOption(36, "BVL"),
						new SpinnerOption(37, "BVR"),
						new SpinnerOption(38, "SBID"),
						new SpinnerOption(39, "TV1"),
						new SpinnerOption(40, "TV2"),
						new SpinnerOption(41, "BV2"),
						new SpinnerOption(42, "PAC"),
						new SpinnerOption(43, "BLKII"),
						new SpinnerOption(44, "PVC STD"),
						new SpinnerOption(45, "EPVC"),
						new SpinnerOption(46, "PVCRonT"),
						new SpinnerOption(47, "RUNSPVC"),
						new SpinnerOption(48, "mfPVC"),
						new SpinnerOption(49, "SVTA90"),
						new SpinnerOption(50, "MTV140"),
						new SpinnerOption(51, "MTV160"),
						new SpinnerOption(52, "PTV140"),
						new SpinnerOption(53, "PTV160"),
						new SpinnerOption(54, "BRD"),
				});
			} else if(itemSelecionado.tipoDeTeste == 2 && itemSelecionado.tipoDeSinal == 2) {
				opcoes = new SpinnerOptions(new SpinnerOption[] {
						new SpinnerOption(-1, getString(R.string.txt_selecione)),
						new SpinnerOption(100, "OFF"),
						new SpinnerOption(101, "Senoide 0,25Hz"),
						new SpinnerOption(102, "Senoide 0,05Hz"),
						new SpinnerOption(103, "Senoide 1Hz"),
						new SpinnerOption(104, "Senoide 1,25Hz"),
						new SpinnerOption(105, "Senoide 2Hz"),
						new SpinnerOption(106, "Senoide 2,5Hz"),
						new SpinnerOption(107, "Senoide 5Hz"),
						new SpinnerOption(108, "Senoide 10Hz"),
						new SpinnerOption(109, "Senoide 15Hz"),
						new SpinnerOption(110, "Senoide 20Hz"),
						new SpinnerOption(111, "Senoide 25Hz"),
						new SpinnerOption(112, "Senoide 30Hz"),
						new SpinnerOption(113, "Senoide 35Hz"),
						new SpinnerOption(114, "Senoide 50Hz"),
						new SpinnerOption(115, "Senoide 60Hz"),
						new SpinnerOption(116, "Senoide 100Hz"),
						new SpinnerOption(117, "Quadrada 2Hz"),
						new SpinnerOption(118, "Quadrada 10Hz"),
						new SpinnerOption(119, "Triangular 2Hz"),
						new SpinnerOption(120, "Triangular 10Hz"),
				});
			}
			if(atualizarOpcoes) {
				edt_sinalOptions.setValue(opcoes);
			}
			return opcoes;
		}
		
		/**
		 * Reads itemSelecionado without a null check, so an item must be present before this runs,
		 * including the call in inicializarComponentes. Test 2 with tipoDeSinal 2 offers codes 0
		 * to 4, from 0,5 to 2,5 mVpp in steps of 0,5. Every other case offers only code 1. The
		 * empty list built first is replaced on both paths.
		 */
		protected SpinnerOptions preencher_amplitudeOptions(boolean atualizarOpcoes) {
			SpinnerOptions opcoes = new SpinnerOptions(new SpinnerOption[] {});
			if(itemSelecionado.tipoDeTeste == 2 && itemSelecionado.tipoDeSinal == 2) {
				opcoes = new SpinnerOptions(new SpinnerOption[] {
						new SpinnerOption(-1, getString(R.string.txt_selecione)),
						new SpinnerOption(0, "0,5 mVpp"),
						new SpinnerOption(1, "1,0 mVpp"),						
						new SpinnerOption(2, "1,5 mVpp"),
						new SpinnerOption(3, "2,0 mVpp"),
						new SpinnerOption(4, "2,5 mVpp"),
				});
			} else {
				opcoes = new SpinnerOptions(new SpinnerOption[] {
						new SpinnerOption(-1, getString(R.string.txt_selecione)),
						new SpinnerOption(1, "1,0 mVpp"),
				});
			}
			if(atualizarOpcoes) {
				edt_amplitudeOptions.setValue(opcoes);
			}
			return opcoes;
		}
		
		/**
		 * Tests 0 and 1 offer only code 5. Test 2 offers codes 1 and 2, which are the tipoDeSinal
		 * values that preencher_sinalOptions and preencher_amplitudeOptions branch on. Any other
		 * test, or no item, gives an empty list.
		 */
		protected SpinnerOptions preencher_tipoDeSinalOptions(boolean atualizarOpcoes) {
			SpinnerOptions opcoes = new SpinnerOptions(new SpinnerOption[] {});
			if(itemSelecionado == null) {
			} else if(itemSelecionado.tipoDeTeste == 0 ||itemSelecionado.tipoDeTeste == 1) {
				opcoes = new SpinnerOptions(new SpinnerOption[] {
						new SpinnerOption(-1, getString(R.string.txt_selecione)),
						new SpinnerOption(5, "ECG"),
				});
			} else if(itemSelecionado.tipoDeTeste == 2) {
				opcoes = new SpinnerOptions(new SpinnerOption[] {
						new SpinnerOption(-1, getString(R.string.txt_selecione)),
						new SpinnerOption(1, "Arritmias"),
						new SpinnerOption(2, "Performance"),
				});
			}
			if(atualizarOpcoes) {
				edt_tipoDeSinalOptions.setValue(opcoes);
			}
			return opcoes;
		}
		
		
		/**
		 * Code 0 is the percent unit for every listed test, while code 1 changes meaning with the
		 * test: BPM for test 0, mV for 1, ohms for 4, and mmHg for 7, 8, 10 and 11. Test 3 uses
		 * code 2 instead, and test 6 offers percent only. Tests 2, 5 and 9 get an empty list, and
		 * onChange hides the limit fields for those same tests.
		 */
		protected SpinnerOptions preencher_unidadeLimitesOptions(boolean atualizarOpcoes) {
			SpinnerOptions opcoes = new SpinnerOptions(new SpinnerOption[] {});
			if(itemSelecionado == null) {
			} else if(itemSelecionado.tipoDeTeste == 0) {
				opcoes = new SpinnerOptions(new SpinnerOption[] {
						new SpinnerOption(-1, getString(R.string.txt_selecione)),
						new SpinnerOption(0, "% - Porcentagem"),
						new SpinnerOption(1, "BPM - batimentos por minutos"),
				});
			} else if(itemSelecionado.tipoDeTeste == 1) {
				opcoes = new SpinnerOptions(new SpinnerOption[] {
						new SpinnerOption(-1, getString(R.string.txt_selecione)),
						new SpinnerOption(0, "% - Porcentagem"),
						new SpinnerOption(1, "mV-mili volts"),
				});
			} else if(itemSelecionado.tipoDeTeste == 3) {
				opcoes = new SpinnerOptions(new SpinnerOption[] {
						new SpinnerOption(-1, getString(R.string.txt_selecione)),
						new SpinnerOption(0, "% - Porcentagem"),
						new SpinnerOption(2, "BrPM - Respiração por minuto"),
				});
			} else if(itemSelecionado.tipoDeTeste == 4) {
				opcoes = new SpinnerOptions(new SpinnerOption[] {
						new SpinnerOption(-1, getString(R.string.txt_selecione)),
						new SpinnerOption(0, "% - Porcentagem"),
						new SpinnerOption(1, "Ω - Ohms"),
				});
			} else if(itemSelecionado.tipoDeTeste == 6) {
				opcoes = new SpinnerOptions(new SpinnerOption[] {
						new SpinnerOption(-1, getString(R.string.txt_selecione)),
						new SpinnerOption(0, "% - Porcentagem"),
				});
			} else if(itemSelecionado.tipoDeTeste == 7) {
				opcoes = new SpinnerOptions(new SpinnerOption[] {
						new SpinnerOption(-1, getString(R.string.txt_selecione)),
						new SpinnerOption(0, "% - Porcentagem"),
						new SpinnerOption(1, "mmHg - Milímetros de Mercúrio"),
				});
			} else if(itemSelecionado.tipoDeTeste == 8) {
				opcoes = new SpinnerOptions(new SpinnerOption[] {
						new SpinnerOption(-1, getString(R.string.txt_selecione)),
						new SpinnerOption(0, "% - Porcentagem"),
						new SpinnerOption(1, "mmHg - Milímetros de Mercúrio"),
				});
			} else if(itemSelecionado.tipoDeTeste == 10) {
				opcoes = new SpinnerOptions(new SpinnerOption[] {
						new SpinnerOption(-1, getString(R.string.txt_selecione)),
						new SpinnerOption(0, "% - Porcentagem"),
						new SpinnerOption(1, "mmHg - Milímetros de Mercúrio"),
				});
			} else if(itemSelecionado.tipoDeTeste == 11) {
				opcoes = new SpinnerOptions(new SpinnerOption[] {
						new SpinnerOption(-1, getString(R.string.txt_selecione)),
						new SpinnerOption(0, "% - Porcentagem"),
						new SpinnerOption(1, "mmHg - Milímetros de Mercúrio"),
				});
			}
			if(atualizarOpcoes) {
				edt_unidadeLimitesOptions.setValue(opcoes);
			}
			return opcoes;
		}
		
		/**
		 * Fixed lists that do not depend on the item. This one and the respiration amplitude list
		 * are published only by onChange.
		 */
		protected SpinnerOptions preencher_respiracaoTaxaOptions(boolean atualizarOpcoes) {
			SpinnerOptions opcoes = new SpinnerOptions(new SpinnerOption[] {
					new SpinnerOption(-1, getString(R.string.txt_selecione)),
					new SpinnerOption(0, "1:1"),
					new SpinnerOption(1, "1:2"),
					new SpinnerOption(2, "1:3"),
					new SpinnerOption(3, "1:4"),
					new SpinnerOption(4, "1:5"),
			});
			if(atualizarOpcoes) {
				edt_respiracaoTaxaOptions.setValue(opcoes);
			}
			return opcoes;
		}
		
		protected SpinnerOptions preencher_respiracaoAmplitudeOptions(boolean atualizarOpcoes) {
			SpinnerOptions opcoes = new SpinnerOptions(new SpinnerOption[] { 
					new SpinnerOption(-1, getString(R.string.txt_selecione)),
					new SpinnerOption(1, "1 Ω"),
					new SpinnerOption(2, "2 Ω"),
					new SpinnerOption(3, "3 Ω"),
			});
			if(atualizarOpcoes) {
				edt_respiracaoAmplitudeOptions.setValue(opcoes);
			}
			return opcoes;
		}
		
		/**
		 * Fixed codes 1 to 9. onChange shows this spinner, along with the sensitivity and channel
		 * spinners, only for test 7.
		 */
		protected SpinnerOptions preencher_tipoDeSimulacaoOptions(boolean atualizarOpcoes) {
			SpinnerOptions opcoes = new SpinnerOptions(new SpinnerOption[] {
					new SpinnerOption(-1, getString(R.string.txt_selecione)),
					new SpinnerOption(1, "Dinâmica (Arterial)"),
					new SpinnerOption(2, "Dinâmica (Artéria Radial)"),
					new SpinnerOption(3, "Dinâmica (Ventrículo Esquerdo)"),
					new SpinnerOption(4, "Dinâmica (Átrio Esquerdo)"),
					new SpinnerOption(5, "Dinâmica (Ventrículo Direito)"),
					new SpinnerOption(6, "Dinâmica (Átrio Direito)"),
					new SpinnerOption(7, "Dinâmica (Artéria Pulmonar)"),
					new SpinnerOption(8, "Dinâmica (Cunha da Artéria Pulmonar)"),
					new SpinnerOption(9, "Estática"),
			});
			if(atualizarOpcoes) {
				edt_tipoDeSimulacaoOptions.setValue(opcoes);
			}
			return opcoes;
		}
		
		protected SpinnerOptions preencher_sensibilidadeOptions(boolean atualizarOpcoes) {
			SpinnerOptions opcoes = new SpinnerOptions(new SpinnerOption[] {
					new SpinnerOption(-1, getString(R.string.txt_selecione)),
					new SpinnerOption(1, "5 µp"),
					new SpinnerOption(2, "6 µp"),
			});
			if(atualizarOpcoes) {
				edt_sensibilidadeOptions.setValue(opcoes);
			}
			return opcoes;
		}
		
		protected SpinnerOptions preencher_canalOptions(boolean atualizarOpcoes) {
			SpinnerOptions opcoes = new SpinnerOptions(new SpinnerOption[] {
					new SpinnerOption(-1, getString(R.string.txt_selecione)),
					new SpinnerOption(1, "1"),
					new SpinnerOption(2, "2"),
			});
			if(atualizarOpcoes) {
				edt_canalOptions.setValue(opcoes);
			}
			return opcoes;
		}
		
		/**
		 * Fixed list; onChange shows this spinner only for test 8.
		 */
		protected SpinnerOptions preencher_faixaEtariaOptions(boolean atualizarOpcoes) {
			SpinnerOptions opcoes = new SpinnerOptions(new SpinnerOption[] {
					new SpinnerOption(-1, getString(R.string.txt_selecione)),
					new SpinnerOption(1, "Adulto"),
					new SpinnerOption(2, "Neonatal"),
			});
			if(atualizarOpcoes) {
				edt_faixaEtariaOptions.setValue(opcoes);
			}
			return opcoes;
		}
		
		
		/**
		 * Each option's code equals its number, so the stored value is the rate itself. Stepping
		 * from 10 to 150 by 5 gives 29 values after the placeholder. preencherCampos calls this
		 * with true, so filling the controls can also republish the list.
		 */
		protected SpinnerOptions preencher_respiracaoFrequenciaOptions(boolean atualizarOpcoes) {
			SpinnerOptions opcoes = new SpinnerOptions(new SpinnerOption[] {});
			opcoes.add(new SpinnerOption(-1, getString(R.string.txt_selecione)));
			for (int i = 10; i <= 150; i += 5) {
				opcoes.add(new SpinnerOption(i, Convert.toString(i)));
			}
			if(atualizarOpcoes) {
				edt_respiracao_FrequenciaOptions.setValue(opcoes);
			}
			return opcoes;
		}
		
		/**
		 * The range depends on the test: 10 to 150 in steps of 5 (29 values) for test 7, and 20 to
		 * 300 in steps of 5 (57 values) for test 8. Any other test gets only the placeholder. Like
		 * the amplitude builder, this reads itemSelecionado without a null check. Because the code
		 * equals the number, the chosen rate itself is what lands in itemSelecionado.sinal.
		 */
		protected SpinnerOptions preencher_frequenciaCardiacaOptions(boolean atualizarOpcoes){
			SpinnerOptions opcoes = new SpinnerOptions(new SpinnerOption[] {});
			opcoes.add(new SpinnerOption(-1, getString(R.string.txt_selecione)));
			if(itemSelecionado.tipoDeTeste == 7) {
				for (int i = 10; i <= 150; i += 5) {
					opcoes.add(new SpinnerOption(i, Convert.toString(i)));
				}
			} else if(itemSelecionado.tipoDeTeste == 8) {
				for (int i = 20; i <= 300; i += 5) {
					opcoes.add(new SpinnerOption(i, Convert.toString(i)));
				}
			}
			if(atualizarOpcoes) {
				edt_frequenciaCardiacaOptions.setValue(opcoes);
			}
			return opcoes;
		}
		
		/**
		 * Rebuilds and publishes the option lists, then shows or hides groups of controls by
		 * tipoDeTeste. The changing flag stops re-entry: publishing a list runs its observer,
		 * which can refill the controls, and any change that routes back here returns at once. The
		 * finally block clears the flag even if a builder throws; otherwise every later change
		 * would be ignored.
		 */
		@Override
		public void onChange() {
			if(changing)
				return;
			changing = true;
			try {
				preencher_tipoDeTesteOptions(true);
				preencher_tipoDeSinalOptions(true);
				preencher_sinalOptions(true);
				preencher_amplitudeOptions(true);
				preencher_respiracaoAmplitudeOptions(true);
				preencher_respiracaoTaxaOptions(true);
				preencher_tipoDeSimulacaoOptions(true);
				preencher_sensibilidadeOptions(true);
				preencher_canalOptions(true);
				preencher_faixaEtariaOptions(true);
				preencher_unidadeLimitesOptions(true);
			} finally {
				changing = false;
			}
			// The visibility rules below depend on tipoDeTeste alone. For example, test 8 shows
			// the PNI fields, the heart-rate spinner and the limit fields, and hides the signal,
			// respiration, apnea, temperature, PI, leak, static-pressure and pressaoDeEntrada
			// groups. With the placeholder -1, none of these groups is shown.
			int visibility = View.VISIBLE;
			// The signal, signal type and amplitude controls show only for tests 0, 1 and 2.
			if(itemSelecionado.tipoDeTeste != 0 && itemSelecionado.tipoDeTeste != 1 && itemSelecionado.tipoDeTeste != 2) {
				visibility = View.GONE;
			}
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_sinal).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_sinal).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_tipoDeSinal).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_tipoDeSinal).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_amplitude).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_amplitude).setVisibility(visibility);
			
			// The apnea field shows only for test 5, while the three respiration spinners below
			// show for tests 3, 4 and 5.
			visibility = itemSelecionado.tipoDeTeste == 5 ? View.VISIBLE : View.GONE;
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_apneia).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_apneia).setVisibility(visibility);
			
			visibility = View.VISIBLE;
			if(itemSelecionado.tipoDeTeste != 5 && itemSelecionado.tipoDeTeste != 3 && itemSelecionado.tipoDeTeste != 4) {
				visibility = View.GONE;
			}
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_respiracao_Frequencia).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_respiracaoTaxa).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_respiracaoAmplitude).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_respiracao_Frequencia).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_respiracaoTaxa).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_respiracaoAmplitude).setVisibility(visibility);
			
			visibility = View.VISIBLE;
			if(itemSelecionado.tipoDeTeste != 0 && itemSelecionado.tipoDeTeste != 1 && itemSelecionado.tipoDeTeste != 2) {
				visibility = View.GONE;
			}
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_tipoDeSinal).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_tipoDeSinal).setVisibility(visibility);
			
			visibility = itemSelecionado.tipoDeTeste == 6 ? View.VISIBLE : View.GONE;
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_temperatura).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_temperatura).setVisibility(visibility);
			
			visibility = itemSelecionado.tipoDeTeste == 7 ? View.VISIBLE : View.GONE;
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_tipoDeSimulacaoPI).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_sensibilidadePI).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_canalPI).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_pressaoSistolicaPI).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_pressaoDiastolicaPI).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_tipoDeSimulacaoPI).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_sensibilidadePI).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_canalPI).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_pressaoSistolicaPI).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_pressaoDiastolicaPI).setVisibility(visibility);
			
			visibility = itemSelecionado.tipoDeTeste == 8 ? View.VISIBLE : View.GONE;
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_volumeDePulso).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_faixaEtariaPNI).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_volumeDePulso).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_faixaEtariaPNI).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_pressaoSistolicaPNI).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_pressaoDiastolicaPNI).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_pressaoSistolicaPNI).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_pressaoDiastolicaPNI).setVisibility(visibility);
			
			// The heart-rate spinner is shared by tests 7 and 8; its range is chosen in
			// preencher_frequenciaCardiacaOptions.
			visibility = itemSelecionado.tipoDeTeste == 7 || itemSelecionado.tipoDeTeste == 8 ? View.VISIBLE : View.GONE;
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_frequenciaCardiaca).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_frequenciaCardiaca).setVisibility(visibility);
			
			visibility = itemSelecionado.tipoDeTeste == 9 ? View.VISIBLE : View.GONE;
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_vazamento_PressaoInicial).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_vazamento_Tempo).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_vazamento).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_vazamento_PressaoInicial).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_vazamento_Tempo).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_vazamento).setVisibility(visibility);
			
			visibility = itemSelecionado.tipoDeTeste == 10 ? View.VISIBLE : View.GONE;
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_pressaoEstatica).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_pressaoEstatica).setVisibility(visibility);
			
			visibility = itemSelecionado.tipoDeTeste == 11 ? View.VISIBLE : View.GONE;
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_pressaoDeEntrada).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_pressaoDeEntrada).setVisibility(visibility);
			
			// The limit fields and their unit spinner show for tests 0, 1, 3, 4, 6, 7, 8, 10 and
			// 11, the same tests for which preencher_unidadeLimitesOptions builds a non-empty unit
			// list.
			visibility = itemSelecionado.tipoDeTeste == 0 || itemSelecionado.tipoDeTeste == 1 || itemSelecionado.tipoDeTeste == 10 || itemSelecionado.tipoDeTeste == 3 || itemSelecionado.tipoDeTeste == 4
					|| itemSelecionado.tipoDeTeste == 7 || itemSelecionado.tipoDeTeste == 8
					|| itemSelecionado.tipoDeTeste == 6 || itemSelecionado.tipoDeTeste == 11
					? View.VISIBLE : View.GONE;
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_desvioSuperior).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_desvioInferior).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_edt_unidadeLimites).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_desvioSuperior).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_desvioInferior).setVisibility(visibility);
			findViewById(R.id.sequenciaSmpItemFormActivity_lbl_unidadeLimites).setVisibility(visibility);
		}
		
		/**
		 * Copies itemSelecionado into every control. The read-only step comes before the guard, so
		 * it is applied on nested calls too. preenchendoCampos blocks re-entry, because setting
		 * spinner values or republishing lists can run observers that call back here. Any
		 * exception is shown to the user through ShowError instead of propagating, and the finally
		 * block clears the flag.
		 */
		@Override
		public void preencherCampos() {
			if(grupo.sequenciaNeos) {
				title.setText(R.string.txt_testes);
				setReadOnly(true);
			}
			if(preenchendoCampos) {
				return;
			}
			preenchendoCampos = true;;
			try {
				// setSpinnerValue receives the stored code plus a supplier of the matching list.
				// These suppliers pass false, so building a list here does not publish it and
				// start another observer cycle.
				SpinnerOptions.setSpinnerValue(
					edt_tipoDeTeste, 
					itemSelecionado.tipoDeTeste, 
					() -> preencher_tipoDeTesteOptions(false));
				
				SpinnerOptions.setSpinnerValue(
						edt_tipoDeSinal, 
						itemSelecionado.tipoDeSinal, 
						() -> preencher_tipoDeSinalOptions(false));
					
				SpinnerOptions.setSpinnerValue(
						edt_sinal, 
						itemSelecionado.sinal, 
						() -> preencher_sinalOptions(false));
			
				SpinnerOptions.setSpinnerValue(
						edt_amplitude, 
						itemSelecionado.amplitude, 
						() -> preencher_amplitudeOptions(false));

				SpinnerOptions.setSpinnerValue(
						edt_respiracaoAmplitude, 
						itemSelecionado.respiracao_Amplitude, 
						() -> preencher_respiracaoAmplitudeOptions(false));
				
				SpinnerOptions.setSpinnerValue(
						edt_respiracaoTaxa, 
						itemSelecionado.respiracao_Taxa, 
						() -> preencher_respiracaoTaxaOptions(false));

				SpinnerOptions.setSpinnerValue(
						edt_tipoDeSimulacao, 
						itemSelecionado.tipoDeSimulacaoPI, 
						() -> preencher_tipoDeSimulacaoOptions(false));

				SpinnerOptions.setSpinnerValue(
						edt_sensibilidade, 
						itemSelecionado.sensibilidadePI, 
						() -> preencher_sensibilidadeOptions(false));
				
				SpinnerOptions.setSpinnerValue(
						edt_canal, 
						itemSelecionado.canalPI, 
						() -> preencher_canalOptions(false));
				
				SpinnerOptions.setSpinnerValue(
						edt_faixaEtaria, 
						itemSelecionado.faixaEtariaPNI, 
						() -> preencher_faixaEtariaOptions(false));
				
				SpinnerOptions.setSpinnerValue(
						edt_unidadeLimites, 
						itemSelecionado.unidadeLimites, 
						() -> preencher_unidadeLimitesOptions(false));
								
				// These two suppliers pass true, so if setSpinnerValue asks for the list it is
				// also published; the observer's own preencherCampos call then returns at once
				// because preenchendoCampos is set.
				SpinnerOptions.setSpinnerValue(
						edt_respiracao_Frequencia, 
						itemSelecionado.respiracao_Frequencia,
						() -> preencher_respiracaoFrequenciaOptions(true));
				
				// The heart-rate spinner is filled from itemSelecionado.sinal, the field its
				// binding writes to.
				SpinnerOptions.setSpinnerValue(
						edt_frequenciaCardiaca, 
						itemSelecionado.sinal,
						() -> preencher_frequenciaCardiacaOptions(true));
				
				// Convert.toString turns each stored number into the text shown in its field.
				edt_numero.setText(Convert.toString(itemSelecionado.numero));
				edt_repeticoes.setText(Convert.toString(itemSelecionado.repeticoes));
				edt_respiracao_TempoApneia.setText(Convert.toString(itemSelecionado.respiracao_TempoApneia));
				edt_pressaoSistolicaPI.setText(Convert.toString(itemSelecionado.pressao1PI));
				edt_pressaoDiastolicaPI.setText(Convert.toString(itemSelecionado.pressao2PI));
				edt_pressaoDiastolicaPNI.setText(Convert.toString(itemSelecionado.pressaoDiastolicaPNI));
				edt_pressaoSistolicaPNI.setText(Convert.toString(itemSelecionado.pressaoSistolicaPNI));
				edt_volumePulsoPNI.setText(Convert.toString(itemSelecionado.volumePulsoPNI));
				edt_temperatura.setText(Convert.toString(itemSelecionado.temperatura));
				edt_vazamento_PressaoInicial.setText(Convert.toString(itemSelecionado.vazamento_PressaoInicial));
				edt_vazamento_Tempo.setText(Convert.toString(itemSelecionado.vazamento_Tempo));
				edt_vazamento.setText(Convert.toString(itemSelecionado.vazamento));
				edt_pressaoEstatica.setText(Convert.toString(itemSelecionado.pressaoPE));
				edt_desvioSuperior.setText(Convert.toString(itemSelecionado.limiteSuperior));
				edt_desvioInferior.setText(Convert.toString(itemSelecionado.limiteInferior));
			} catch (Exception ex) {
				ShowError.show(getOuter(), ex.getMessage());
			} finally {
				preenchendoCampos = false;
			}
		}
		
		/**
		 * Checks every bound control, including those onChange has hidden for the current test;
		 * the leading false lets each check begin with ||. Evaluation stops at the first control
		 * with an error, and a single exception carrying txt_preencha_corretamente_os_dados is
		 * thrown, so the caller does not learn which field failed.
		 */
		@Override
		public void validar() throws Exception {
			if(false
					|| hasError(edt_tipoDeTeste)
					|| hasError(edt_sinal)
					|| hasError(edt_tipoDeSinal)
					|| hasError(edt_amplitude)
					|| hasError(edt_respiracaoAmplitude)
					|| hasError(edt_unidadeLimites)
					|| hasError(edt_respiracaoTaxa)
					|| hasError(edt_tipoDeSimulacao)
					|| hasError(edt_sensibilidade)
					|| hasError(edt_canal)
					|| hasError(edt_faixaEtaria)
					|| hasError(edt_desvioSuperior)
					|| hasError(edt_desvioInferior)
					|| hasError(edt_respiracao_Frequencia)
					|| hasError(edt_respiracao_TempoApneia)
					|| hasError(edt_temperatura)
					|| hasError(edt_pressaoSistolicaPI)
					|| hasError(edt_pressaoDiastolicaPI)
					|| hasError(edt_frequenciaCardiaca)
					|| hasError(edt_volumePulsoPNI)
					|| hasError(edt_pressaoSistolicaPNI)
					|| hasError(edt_pressaoDiastolicaPNI)
					|| hasError(edt_vazamento_PressaoInicial)
					|| hasError(edt_vazamento_Tempo)
					|| hasError(edt_vazamento)
					|| hasError(edt_pressaoEstatica)
					) {
				throw new Exception(getString(R.string.txt_preencha_corretamente_os_dados));
			}
		}
		
		/**
		 * A new item always starts as a fresh SequenciaSMP; the intent is not read.
		 */
		@Override
		public SequenciaSMP novo(Intent intent) {
			return new SequenciaSMP();
		}

		
		
		/**
		 * Appends the edited item to the end of grupo.itens. The change leaves the activity only
		 * when fechar or cancelar serializes grupo into an intent.
		 */
		@Override
		public boolean inserir()
		{
			grupo.itens.add(itemSelecionado);
			return true;
		}
		/**
		 * Replaces the item at itemSelecionadoIndex in place. The index is a reference type here,
		 * since excluir compares it with null, so a null index fails with NullPointerException on
		 * unboxing, and an index outside the list fails in List.set.
		 */
		@Override
		public boolean alterar()
		{
			grupo.itens.set(itemSelecionadoIndex, itemSelecionado);
			return true;
		}
		
		/**
		 * For read-only groups the cancel is accepted at once, and grupo is not written to dados.
		 * Otherwise the user confirms first: yes serializes grupo into dados under "GRUPO" and
		 * accepts, and no passes false. excluir has already changed grupo.itens, so after a
		 * deletion followed by a confirmed cancel, the group in dados no longer contains the
		 * deleted item.
		 */
		@Override
		public void cancelar(Intent dados, Consumer<Boolean> consumer) {
			if(grupo.sequenciaNeos) {
				consumer.accept(true);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getOuter());;
				builder.setTitle(R.string.txt_aviso);
				builder.setMessage(R.string.txt_lista_padrao_confirmar_cancelamento);
				builder.setPositiveButton(R.string.txt_sim, (DialogInterface dialog, int arg1) -> {
					dados.putExtra("GRUPO", jsonSerializer.serialize(grupo));
					consumer.accept(true);
				});
				builder.setNegativeButton(R.string.txt_nao, (DialogInterface dialog, int arg1) -> {
					consumer.accept(false);
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}
		/**
		 * Writes the current group, with every insert, edit and delete made in this form, into
		 * dados under "GRUPO" and returns true to allow closing.
		 */
		@Override
		public boolean fechar(Intent dados) {
			dados.putExtra("GRUPO", jsonSerializer.serialize(grupo));
			return true;
		}
	}
}
