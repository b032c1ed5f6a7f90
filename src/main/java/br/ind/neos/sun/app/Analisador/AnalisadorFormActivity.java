/*
 * Shows one analyser record without letting it be edited. onCreate loads the layout and binds the
 * views in inicializarComponentes. iniciaTela then decodes the JSON passed in the launching intent
 * under "ITEM" into itemSelecionado and copies its fields into the text boxes. The save button is
 * hidden and the cancel button becomes a close button, so the only action left is finishing the
 * activity. Any exception while decoding or filling is reported through ShowError instead of
 * ending the activity.
 */
package br.ind.neos.sun.app.Analisador;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.ind.neos.sun.app.ActivitySettings;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.domain.model.Analisador;
import br.ind.neos.sun.framework.Formatter;
import br.ind.neos.sun.framework.IJsonSerializer;
import br.ind.neos.sun.framework.JsonSerializerFactory;

import com.fasterxml.jackson.core.type.TypeReference;

public class AnalisadorFormActivity extends AppCompatActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_analisador_form);
    ActivitySettings.configure(this);

    // Starts null, and iniciaTela fills the boxes only when decoding yields a non-null record.
    itemSelecionado = null;

    // Views must be bound before iniciaTela runs, because it writes into them.
    inicializarComponentes();

    res = getBaseContext().getResources();

    iniciaTela(getIntent());
    btnFechar.setOnClickListener(this.btnFecharClick);
  }

  public void inicializarComponentes() {
    title = (TextView) findViewById(R.id.analisadorFormActivity_title);

    btnFechar = (Button) findViewById(R.id.analisadorFormActivity_btnCancelar);
    btnFechar.setText(R.string.txt_fechar);
    ((Button) findViewById(R.id.analisadorFormActivity_btnSalvar)).setVisibility(View.GONE);

    edtTipoDeEquipamento = (EditText) findViewById(R.id.analisadorFormActivity_edtTipoDeEquipamento);
    edtNumeroDeSerie = (EditText) findViewById(R.id.analisadorFormActivity_edtNumeroDeSerie);
    // Caps the serial number at 11 characters. Input filters also apply to text set with setText,
    // so a longer stored serial is shown cut to its first 11 characters.
    edtNumeroDeSerie.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    edtNumeroDePatrimonio = (EditText) findViewById(R.id.analisadorFormActivity_edtNumeroDePatrimonio);
    edtFabricante = (EditText) findViewById(R.id.analisadorFormActivity_edtFabricante);
    edtModelo = (EditText) findViewById(R.id.analisadorFormActivity_edtModelo);
    edtDataDeFabricacao = (EditText) findViewById(R.id.analisadorFormActivity_edtDataDeFabricacao);
    edtDataDeCalibracao = (EditText) findViewById(R.id.analisadorFormActivity_edtDataDeCalibracao);
    edtTempoDeDuracaoDaCalibracao = (EditText) findViewById(R.id.analisadorFormActivity_edtTempoDeDuracaoDaCalibracao);
    edtCalibradoPor = (EditText) findViewById(R.id.analisadorFormActivity_edtCalibradoPor);
    edtCertificado = (EditText) findViewById(R.id.analisadorFormActivity_edtCertificado);
    edtDataDeValidadeDoCertificado = (EditText) findViewById(R.id.analisadorFormActivity_edtValidadeDoCertificado);
  }

  public void iniciaTela(Intent intent) {
    // Lets the window shrink when the keyboard opens, so the lower fields can still be reached.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    try {
      IJsonSerializer jsonSerializer = JsonSerializerFactory.createNew();
      // The anonymous subclass keeps the generic type Analisador at runtime, so Jackson knows
      // which class to build from the JSON.
      TypeReference<Analisador> trAnalisador = new TypeReference<Analisador>() {
      };

      itemSelecionado =
          (Analisador) jsonSerializer
              .deserialize(
                  intent.getStringExtra("ITEM"),
                  trAnalisador
              );

      title.setText(R.string.txt_analisador_simulador);

      // Without a record, every box stays empty and only the title is set.
      if (itemSelecionado != null) {
        edtTipoDeEquipamento.setText(itemSelecionado.tipoDeEquipamento.nome);
        edtNumeroDeSerie.setText(itemSelecionado.numeroDeSerie);
        edtNumeroDePatrimonio.setText(itemSelecionado.numeroDePatrimonio);
        edtFabricante.setText(itemSelecionado.fabricante);
        edtModelo.setText(itemSelecionado.modelo);
        // Dates and the calibration duration go through Formatter, so they appear in the app's
        // display format rather than as raw values.
        edtDataDeFabricacao.setText(Formatter.formatDate(itemSelecionado.dataDeFabricacao));
        edtDataDeCalibracao.setText(Formatter.formatDate(itemSelecionado.dataDeCalibracao));
        edtTempoDeDuracaoDaCalibracao
            .setText(Formatter.formatInt(itemSelecionado.tempoDeDuracaoDaCalibracao));
        edtCalibradoPor.setText(itemSelecionado.calibradoPor);
        // The certificate name and its expiry need both certificadoAtivo and its certificado to be
        // present. Otherwise each box gets an empty string.
        edtCertificado
            .setText(
                itemSelecionado.certificadoAtivo != null
                    && itemSelecionado.certificadoAtivo.certificado != null
                    ? itemSelecionado.certificadoAtivo.certificado.nome
                    : ""
            );
        edtDataDeValidadeDoCertificado
            .setText(itemSelecionado.certificadoAtivo != null
                && itemSelecionado.certificadoAtivo.certificado != null
                ?
                Formatter.formatDate(itemSelecionado.certificadoAtivo.certificado.dataDeValidade)
                :
                ""
            );
      }
    } catch (Exception e) {
      // Catches any failure during decoding or filling, such as a record without
      // tipoDeEquipamento. The message is the localized prefix followed by the exception's text.
      ShowError.show(getOuter(), getString(R.string.txt_erro_ao_preencher_a_tela) + ": " + e.toString());
    }
  }

  /**
   * Returns the activity itself, passed to ShowError as the screen that shows the error.
   */
  Activity getOuter() {
    return this;
  }

  /**
   * Closing just finishes the activity; nothing on this screen is edited, so there is nothing to
   * save.
   */
  View.OnClickListener btnFecharClick = view -> finish();

  Analisador itemSelecionado;
  Resources res;

  TextView title;

  EditText edtTipoDeEquipamento;
  EditText edtNumeroDeSerie;
  EditText edtNumeroDePatrimonio;
  EditText edtFabricante;
  EditText edtModelo;
  EditText edtDataDeFabricacao;
  EditText edtDataDeCalibracao;
  EditText edtTempoDeDuracaoDaCalibracao;
  EditText edtCalibradoPor;
  EditText edtCertificado;
  EditText edtDataDeValidadeDoCertificado;

  Button btnFechar;
}
