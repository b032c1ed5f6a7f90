/*
 * Fragment form of the analyser list, built on ListaPadraoFragment, with its new and delete
 * buttons hidden. Each group row shows the internal name, the equipment type and the asset number,
 * and its child row shows calibration and certificate data. Expanding a row of the SIM300 type
 * enables the tools button. A tools click starts a direct-communication activity with the selected
 * record as JSON. Editing opens AnalisadorFormActivity with the same JSON. The inner view model
 * fetches pages of records from AnalisadorController, newest id first, and deletes by id.
 */
package br.ind.neos.sun.app.Analisador;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.Equipamento.ComunicacaoDiretaComSIM300Activity;
import br.ind.neos.sun.app.Equipamento.ComunicacaoDiretaComSIM300ActivityForTests;
import br.ind.neos.sun.app.ListaPadraoFragment;
import br.ind.neos.sun.app.ListaPadraoState;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.domain.controller.AnalisadorController;
import br.ind.neos.sun.domain.model.Analisador;
import br.ind.neos.sun.domain.model.DeviceId;
import br.ind.neos.sun.framework.Configuration;
import br.ind.neos.sun.framework.Formatter;
import br.ind.neos.sun.framework.IJsonSerializer;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;

import java.util.List;

public class AnalisadorListFragment extends ListaPadraoFragment<Analisador> {
  private Context context = null;

  @Override
  public void aoInserir() {

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Stored first, because the view model, the row builders and the intents all use it.
    context = getContext();

    // View model and adapter are assigned before super.onCreateView, so they are in place when the
    // base runs. The title and button setup come after it.
    this.viewModel = new AnalisadorViewModel(AppContext.getInstance(context));
    this.itemsAdapter = new EntityAdapter<>(this);

    View view = super.onCreateView(inflater, container, savedInstanceState);

    this.titulo = getString(R.string.txt_analisadores);

    this.setViews();

    return view;
  }

  @Override
  public void setViews() {
    super.setViews();

    // New and delete stay hidden; this list only lets records be viewed, edited or handed to the
    // tools.
    this.btnNovo.setVisibility(View.GONE);
    this.btnExcluir.setVisibility(View.GONE);

    // The tools button's visibility is decided per row in aoExpandirItem, so only the click
    // handler is set here.
    this.btnFerramentas.setOnClickListener(btnFerramentasOnClickListener);
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
    Analisador item = null;

    TextView txtLinha1;
    TextView txtLinha2;

    if (convertView == null) {
      LayoutInflater inflater =
          (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.fragment_analisador_lista_grupo, null);
    }

    txtLinha1 = (TextView) convertView.findViewById(R.id.AnalisadorListActivity_txtGrupoLinha1);
    txtLinha2 = (TextView) convertView.findViewById(R.id.AnalisadorListActivity_txtGrupoLinha2);

    // Positions past the loaded items return the row without new text.
    if (groupPosition < this.viewModel.items.size()) {
      item = this.viewModel.items.get(groupPosition);
    }

    if (item != null) {
      txtLinha1.setText(item.getNomeInterno());
      // Puts the equipment type and the asset number on separate lines. A null asset number leaves
      // the second line blank.
      txtLinha2.setText(
          item.tipoDeEquipamento.nome + '\n' +
              (item.numeroDePatrimonio != null ? item.numeroDePatrimonio : "")
      );
    }
    return convertView;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
    Analisador item = null;

    TextView txtCalibradoPor;
    TextView txtCertificado;
    TextView txtValidade;

    if (convertView == null) {
      LayoutInflater inflater =
          (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.fragment_analisador_lista_detalhe, null);
    }

    txtCalibradoPor = (TextView) convertView.findViewById(R.id.txt_pattern_caliabradopor);
    txtCertificado = (TextView) convertView.findViewById(R.id.txt_pattern_certificado);
    txtValidade = (TextView) convertView.findViewById(R.id.txt_pattern_validade);

    // The detail row is filled from its group's record; childPosition is not read.
    if (groupPosition < this.viewModel.items.size()) {
      item = this.viewModel.items.get(groupPosition);
    }

    if (item != null) {
      // Each label is always shown, followed by an empty value when the calibrator or the
      // certificate is missing.
      txtCalibradoPor.setText(res.getString(R.string.txt_newpattern_calibradoPor) + " " + (item.calibradoPor != null ? item.calibradoPor : ""));
      txtCertificado.setText(res.getString(R.string.txt_newpattern_certificado) + " " + (item.certificadoAtivo != null && item.certificadoAtivo.certificado != null ? item.certificadoAtivo.certificado.nome : ""));
      txtValidade.setText(res.getString(R.string.txt_newpattern_validadedocertificado) + " " + (item.certificadoAtivo != null && item.certificadoAtivo.certificado != null ? Formatter.formatDate(item.certificadoAtivo.certificado.dataDeValidade) : ""));
    }

    return convertView;
  }

  @Override
  public void aoEditar() {
    // Does nothing until a row is selected; the form decodes the JSON sent under "ITEM".
    if (itemSelecionado != null) {
      IJsonSerializer jsonSerializer = JsonSerializerFactory.createNew();
      String json = jsonSerializer.serialize(itemSelecionado);

      Intent intent = new Intent(context, AnalisadorFormActivity.class);
      intent.putExtra("CONTEXT_SCREEN", 1);

      intent.putExtra("ITEM", json);

      startActivity(intent);
    }
  }

  private View.OnClickListener btnFerramentasOnClickListener = view -> {
    if (itemSelecionado != null) {
      // A setting of exactly "T" selects the test activity. Any other value, including null,
      // selects the real one, since "T".equals(null) is false.
      String conexaoParaSimulacao = Configuration.read("ConexaoParaSimulacao");

      Class<?> cls = "T".equals(conexaoParaSimulacao) ? ComunicacaoDiretaComSIM300ActivityForTests.class : ComunicacaoDiretaComSIM300Activity.class;

      Intent intent = new Intent(context, cls);
      intent.putExtra("ITEM", this.jsonSerializer.serialize(itemSelecionado));

      // Started with request code 1, so a returned result can be matched to this launch.
      startActivityForResult(intent, 1);
    }
  };

  @Override
  public void aoExpandirItem(Analisador item, int grupo) {
    // Delete is hidden again on every expand. The tools button is shown and enabled only when the
    // type id matches the SIM300 id; for other types this method leaves it as it was.
    btnExcluir.setVisibility(View.GONE);

    if (item.tipoDeEquipamento.id == DeviceId.getId("SIM300")) {
      btnFerramentas.setVisibility(View.VISIBLE);
      btnFerramentas.setEnabled(true);
    }
  }

  class AnalisadorListState extends ListaPadraoState<Analisador> {
  }

  class AnalisadorViewModel extends ListaPadraoFragment<Analisador>.EntityViewModel<Analisador> {
    public AnalisadorViewModel(AppContext appContext) {
      super(appContext);
      orderBy = "id desc";
    }

    @Override
    public Result<List<Analisador>> getItems(ListaPadraoState<Analisador> state, String filtro) {
      // Builds the query string for one page. With a page size of 10, preservarDados unset and a
      // null filter, the request is ?pagesize=10&orderby=id desc&query=searchable%3D. When
      // preservarDados is set, skip equals the number of items already loaded. A filter is
      // upper-cased and URI-encoded first.
      return new AnalisadorController(appContext)
          .getAll("?pagesize=" + tamanhoDaPagina +
              (state.preservarDados ? "&skip=" + items.size() : "") +
              "&orderby=" + orderBy +
              "&query=searchable%3D" + (filtro != null ? Uri.encode(filtro.toUpperCase()) : ""));
    }

    @Override
    public ListaPadraoState<Analisador> createNewState() {
      return new AnalisadorListState();
    }

    @Override
    public Result<Boolean> excluir(Analisador item) {
      // Deletes by id through the controller and returns its Result unchanged.
      return new AnalisadorController(appContext).delete(item.id);
    }
  }

  class AnalisadorViewModelFactory extends ListaPadraoFragment<Analisador>.EntityViewModelFactory<Analisador> {
    public AnalisadorViewModelFactory(Context context) {
      super(context);
    }
  }
}
