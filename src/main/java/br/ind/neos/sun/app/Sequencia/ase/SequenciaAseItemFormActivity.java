/*
 * Edits one SequenciaASE test step that belongs to a SequenciaAseGrupo received as JSON in the
 * "GRUPO" intent extra, and hands the whole group back in that same extra when the screen closes
 * or a cancel is confirmed. The inner controller binds text fields, spinners and check boxes to
 * itemSelecionado and keeps one MutableLiveData of SpinnerOptions per spinner. Observers install
 * each list as the spinner's adapter and then refill the fields. onChange rebuilds the lists and
 * shows or hides fields from tipoDeTeste, md1 and norma. Insert, replace and delete act on
 * grupo.itens directly, and grupo.sequenciaNeos makes the form read-only.
 */
package br.ind.neos.sun.app.Sequencia.ase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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
import br.ind.neos.sun.devices.DeviceConstants;
import br.ind.neos.sun.devices.ase.SequenciaASE;
import br.ind.neos.sun.domain.model.SequenciaAseGrupo;
import br.ind.neos.sun.framework.Formatter;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Activity shell that owns grupo and the tipoDeTeste spinner with its option list, builds the
 * controller in onCreate and routes the back key. getOuter gives the inner controller a way to
 * reach this activity, which the controller uses as dialog context and as lifecycle owner.
 */
public class SequenciaAseItemFormActivity extends FormularioPadraoActivity<SequenciaASE>
{
    /**
     * Layout, view and string resource ids. onCreate copies them into the inherited viewId,
     * titleId, btnSalvarId, btnCancelarId, titleInsertId and titleEditId fields before
     * super.onCreate runs. titleInsertId and titleEditId point at separate strings, one for
     * inserting a step and one for editing it.
     */
    static class ResourcesId
    {
        static final int viewId = R.layout.activity_sequencia_ase_item_form;
        static final int titleId = R.id.sequenciaAseItemFormActivity_title;
        static final int btnSalvarId = R.id.sequenciaAseItemFormActivity_btnSalvar;
        static final int btnCancelarId = R.id.sequenciaAseItemFormActivity_btnCancelar;
        static final int titleInsertId = R.string.txt_inserir_teste;
        static final int titleEditId = R.string.txt_alterar_teste;
    }

    /**
     * Jackson type token for a single SequenciaASE, which the controller constructor stores in the
     * inherited typeReference field. Because it is static, one anonymous subclass instance is
     * shared by every instance of this activity.
     */
    static final TypeReference<SequenciaASE> itemTypeReference = new TypeReference<SequenciaASE>() {};

    /**
     * Group being edited, filled in onCreate from the "GRUPO" extra. inserir, alterar and the
     * delete dialog change its itens list in place, and its sequenciaNeos flag hides save and
     * delete and makes the fields read-only. inicializarComponentes, preencherCampos, cancelar and
     * onBackPressed read grupo.sequenciaNeos without a null check, so grupo must be set before any
     * of them runs.
     */
    SequenciaAseGrupo grupo;
    /**
     * Type token passed to jsonSerializer.deserialize in onCreate to read the "GRUPO" extra as a
     * SequenciaAseGrupo.
     */
    TypeReference<SequenciaAseGrupo> grupoTypeReference = new TypeReference<SequenciaAseGrupo>() {};

    /**
     * Option list for the tipoDeTeste spinner. Unlike every other list, it lives on the activity
     * rather than on the controller. preencher_tipoDeTesteOptions(true) sets it, and the
     * controller's observer installs it on edt_tipoDeTeste. It starts as an empty SpinnerOptions,
     * so the bind supplier's getValue already has a list before the first fill.
     */
    MutableLiveData<SpinnerOptions> edt_tipoDeTesteOptions = new MutableLiveData<>(new SpinnerOptions());
    /**
     * tipoDeTeste spinner. The controller's bind lambda assigns it through
     * SequenciaAseItemFormActivity.this, and validar checks it through the same qualified name,
     * because a bare field name inside the controller would not reach it.
     */
    Spinner edt_tipoDeTeste;

    /**
     * Numeric codes for md1 and md2, the md2 label table used when tipoDeTeste is 2, and the
     * builder that picks which md2 entries go with a given md1.
     */
    static class Constants
    {
        /**
         * md1 codes 0 to 15. PA through PA10 take 0 to 10, so each also equals its own index in
         * ASE_CF_CONFIG_MD2. The same sixteen values are the ids of the md1 list that
         * preencher_md1Options offers when tipoDeTeste is 2, so a chosen md1 lands directly in one
         * case of getMd2CorrentDeFugaManual.
         */
        public static final int ASE_CF_MD_PA = 0;
        public static final int ASE_CF_MD_PA1 = 1;
        public static final int ASE_CF_MD_PA2 = 2;
        public static final int ASE_CF_MD_PA3 = 3;
        public static final int ASE_CF_MD_PA4 = 4;
        public static final int ASE_CF_MD_PA5 = 5;
        public static final int ASE_CF_MD_PA6 = 6;
        public static final int ASE_CF_MD_PA7 = 7;
        public static final int ASE_CF_MD_PA8 = 8;
        public static final int ASE_CF_MD_PA9 = 9;
        public static final int ASE_CF_MD_PA10 = 10;
        public static final int ASE_CF_MD1_PAALL = 11;
        public static final int ASE_CF_MD_BK = 12;
        public static final int ASE_CF_MD_PEDUT = 13;
        public static final int ASE_CF_MD1_PA_BK_DPE_AF = 14;
        public static final int ASE_CF_MD1_PA_BK_AF = 15;

        /**
         * md2 codes, which index ASE_CF_CONFIG_MD2 and continue after the PA indices 0 to 10. They
         * reuse numbers already taken by md1 codes: ASE_CF_MD2_AF and ASE_CF_MD1_PAALL are both
         * 11, and ASE_CF_MD2_PE and ASE_CF_MD1_PA_BK_DPE_AF are both 14. A value therefore means
         * different things in md1 and md2, and only the field it is stored in tells them apart.
         * Indices 12 and 13 have no named md2 code and are written ASE_CF_MD2_AF + 1 and + 2.
         */
        public static final int ASE_CF_MD2_AF = 11;
        public static final int ASE_CF_MD2_PE = 14;
        public static final int ASE_CF_MD2_FASE_NEUTRO = 15;
        public static final int ASE_CF_MD2_FN_BK_DPE_AF = 16;
        public static final int ASE_CF_MD2_BK_DPE_AF = 17;

        /**
         * Labels for md2 codes 0 to 17, indexed by code; the trailing comments give each position.
         * getMd2CorrentDeFugaManual reads a label here for every id it emits, so inserting or
         * reordering an entry shifts the label of every code after it.
         */
        public static String[] ASE_CF_CONFIG_MD2 =
                {
                        "PA - Parte Aplicada",            //0
                        "PA1 - Parte Aplicada",           //1
                        "PA2 - Parte Aplicada",           //2
                        "PA3 - Parte Aplicada",           //3
                        "PA4 - Parte Aplicada",           //4
                        "PA5 - Parte Aplicada",           //5
                        "PA6 - Parte Aplicada",           //6
                        "PA7 - Parte Aplicada",           //7
                        "PA8 - Parte Aplicada",           //8
                        "PA9 - Parte Aplicada",           //9
                        "PA10 - Parte Aplicada",          //10
                        "Aterramento Funcional (EST)",    //11
                        "Ponta Kelvin",                   //12
                        "Aterramento de Proteção (EST)",  //13
                        "Aterramento de Proteção (REDE)", //14
                        "Fase/Neutro (EST)",              //15
                        "Fase/Neutro/Kelvin/AP EST/Aterramento Funcional", //16
                        "Kelvin/AP EST/Aterramento Funcional",             //17
                };

        /**
         * Builds the md2 choices that go with a given md1 code when tipoDeTeste is 2. Each case
         * fills two parallel arrays, labels and ids, taking each label from ASE_CF_CONFIG_MD2 at
         * the same index as its id, then zips them into SpinnerOption objects in that order. For
         * md1 values 0 to 10 the list holds every md2 code from 0 to 17 except md1's own index,
         * which gives 17 options. md1 11 yields all 18, and the cases from 12 on are narrower.
         */
        public static SpinnerOption[] getMd2CorrentDeFugaManual(int md1)
        {
            // Empty defaults. An md1 value that matches no case, such as -1 or 16, falls through
            // the switch and yields an empty array, so the md2 spinner gets no options.
            String[] labels = {};
            Integer[] ids = {};

            switch(md1)
            {
                // md1 = 0: ids 1 to 10, then 11 to 17, skipping 0 itself. The first ten are
                // written as ASE_CF_MD_PA + n, which equals n because ASE_CF_MD_PA is 0.
                case Constants.ASE_CF_MD_PA:
                    labels = new String[]{
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 3],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 4],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 5],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 6],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 7],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 8],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 9],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 10],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_PE],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_FASE_NEUTRO],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_FN_BK_DPE_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_BK_DPE_AF],
                    };
                    // ids must list the same codes in the same order as labels, because the loop
                    // at the end pairs labels[i] with ids[i]. If ids were shorter than labels,
                    // that loop would throw ArrayIndexOutOfBoundsException.
                    ids = new Integer[]{
                            Constants.ASE_CF_MD_PA + 1,
                            Constants.ASE_CF_MD_PA + 2,
                            Constants.ASE_CF_MD_PA + 3,
                            Constants.ASE_CF_MD_PA + 4,
                            Constants.ASE_CF_MD_PA + 5,
                            Constants.ASE_CF_MD_PA + 6,
                            Constants.ASE_CF_MD_PA + 7,
                            Constants.ASE_CF_MD_PA + 8,
                            Constants.ASE_CF_MD_PA + 9,
                            Constants.ASE_CF_MD_PA + 10,
                            Constants.ASE_CF_MD2_AF,
                            Constants.ASE_CF_MD2_AF + 1,
                            Constants.ASE_CF_MD2_AF + 2,
                            Constants.ASE_CF_MD2_PE,
                            Constants.ASE_CF_MD2_FASE_NEUTRO,
                            Constants.ASE_CF_MD2_FN_BK_DPE_AF,
                            Constants.ASE_CF_MD2_BK_DPE_AF,
                    };
                break;

                // md1 = 1: the same 17-entry shape, this time leaving out index 1. The cases PA2
                // to PA9 below follow the same pattern and each drops only its own index. For md1
                // = 3 the ids are 0, 1, 2, then 4 to 10, then 11 to 17.
                case Constants.ASE_CF_MD_PA1:
                    labels = new String[]{
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 0],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 3],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 4],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 5],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 6],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 7],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 8],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 9],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 10],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_PE],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_FASE_NEUTRO],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_FN_BK_DPE_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_BK_DPE_AF],
                    };
                    ids = new Integer[]{
                            Constants.ASE_CF_MD_PA + 0,
                            Constants.ASE_CF_MD_PA + 2,
                            Constants.ASE_CF_MD_PA + 3,
                            Constants.ASE_CF_MD_PA + 4,
                            Constants.ASE_CF_MD_PA + 5,
                            Constants.ASE_CF_MD_PA + 6,
                            Constants.ASE_CF_MD_PA + 7,
                            Constants.ASE_CF_MD_PA + 8,
                            Constants.ASE_CF_MD_PA + 9,
                            Constants.ASE_CF_MD_PA + 10,
                            Constants.ASE_CF_MD2_AF,
                            Constants.ASE_CF_MD2_AF + 1,
                            Constants.ASE_CF_MD2_AF + 2,
                            Constants.ASE_CF_MD2_PE,
                            Constants.ASE_CF_MD2_FASE_NEUTRO,
                            Constants.ASE_CF_MD2_FN_BK_DPE_AF,
                            Constants.ASE_CF_MD2_BK_DPE_AF,
                    };
                    break;

                case Constants.ASE_CF_MD_PA2:
                    labels = new String[]{
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 0],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 3],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 4],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 5],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 6],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 7],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 8],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 9],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 10],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_PE],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_FASE_NEUTRO],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_FN_BK_DPE_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_BK_DPE_AF],
                    };
                    ids = new Integer[]{
                            Constants.ASE_CF_MD_PA + 0,
                            Constants.ASE_CF_MD_PA + 1,
                            Constants.ASE_CF_MD_PA + 3,
                            Constants.ASE_CF_MD_PA + 4,
                            Constants.ASE_CF_MD_PA + 5,
                            Constants.ASE_CF_MD_PA + 6,
                            Constants.ASE_CF_MD_PA + 7,
                            Constants.ASE_CF_MD_PA + 8,
                            Constants.ASE_CF_MD_PA + 9,
                            Constants.ASE_CF_MD_PA + 10,
                            Constants.ASE_CF_MD2_AF,
                            Constants.ASE_CF_MD2_AF + 1,
                            Constants.ASE_CF_MD2_AF + 2,
                            Constants.ASE_CF_MD2_PE,
                            Constants.ASE_CF_MD2_FASE_NEUTRO,
                            Constants.ASE_CF_MD2_FN_BK_DPE_AF,
                            Constants.ASE_CF_MD2_BK_DPE_AF,
                    };
                    break;

                case Constants.ASE_CF_MD_PA3:
                    labels = new String[]{
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 0],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 4],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 5],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 6],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 7],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 8],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 9],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 10],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_PE],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_FASE_NEUTRO],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_FN_BK_DPE_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_BK_DPE_AF],
                    };
                    ids = new Integer[]{
                            Constants.ASE_CF_MD_PA + 0,
                            Constants.ASE_CF_MD_PA + 1,
                            Constants.ASE_CF_MD_PA + 2,
                            Constants.ASE_CF_MD_PA + 4,
                            Constants.ASE_CF_MD_PA + 5,
                            Constants.ASE_CF_MD_PA + 6,
                            Constants.ASE_CF_MD_PA + 7,
                            Constants.ASE_CF_MD_PA + 8,
                            Constants.ASE_CF_MD_PA + 9,
                            Constants.ASE_CF_MD_PA + 10,
                            Constants.ASE_CF_MD2_AF,
                            Constants.ASE_CF_MD2_AF + 1,
                            Constants.ASE_CF_MD2_AF + 2,
                            Constants.ASE_CF_MD2_PE,
                            Constants.ASE_CF_MD2_FASE_NEUTRO,
                            Constants.ASE_CF_MD2_FN_BK_DPE_AF,
                            Constants.ASE_CF_MD2_BK_DPE_AF,
                    };
                    break;

                case Constants.ASE_CF_MD_PA4:
                    labels = new String[]{
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 0],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 3],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 5],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 6],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 7],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 8],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 9],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 10],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_PE],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_FASE_NEUTRO],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_FN_BK_DPE_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_BK_DPE_AF],
                    };
                    ids = new Integer[]{
                            Constants.ASE_CF_MD_PA + 0,
                            Constants.ASE_CF_MD_PA + 1,
                            Constants.ASE_CF_MD_PA + 2,
                            Constants.ASE_CF_MD_PA + 3,
                            Constants.ASE_CF_MD_PA + 5,
                            Constants.ASE_CF_MD_PA + 6,
                            Constants.ASE_CF_MD_PA + 7,
                            Constants.ASE_CF_MD_PA + 8,
                            Constants.ASE_CF_MD_PA + 9,
                            Constants.ASE_CF_MD_PA + 10,
                            Constants.ASE_CF_MD2_AF,
                            Constants.ASE_CF_MD2_AF + 1,
                            Constants.ASE_CF_MD2_AF + 2,
                            Constants.ASE_CF_MD2_PE,
                            Constants.ASE_CF_MD2_FASE_NEUTRO,
                            Constants.ASE_CF_MD2_FN_BK_DPE_AF,
                            Constants.ASE_CF_MD2_BK_DPE_AF,
                    };
                    break;

                case Constants.ASE_CF_MD_PA5:
                    labels = new String[]{
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 0],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 3],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 4],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 6],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 7],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 8],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 9],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 10],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_PE],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_FASE_NEUTRO],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_FN_BK_DPE_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_BK_DPE_AF],
                    };
                    ids = new Integer[]{
                            Constants.ASE_CF_MD_PA + 0,
                            Constants.ASE_CF_MD_PA + 1,
                            Constants.ASE_CF_MD_PA + 2,
                            Constants.ASE_CF_MD_PA + 3,
                            Constants.ASE_CF_MD_PA + 4,
                            Constants.ASE_CF_MD_PA + 6,
                            Constants.ASE_CF_MD_PA + 7,
                            Constants.ASE_CF_MD_PA + 8,
                            Constants.ASE_CF_MD_PA + 9,
                            Constants.ASE_CF_MD_PA + 10,
                            Constants.ASE_CF_MD2_AF,
                            Constants.ASE_CF_MD2_AF + 1,
                            Constants.ASE_CF_MD2_AF + 2,
                            Constants.ASE_CF_MD2_PE,
                            Constants.ASE_CF_MD2_FASE_NEUTRO,
                            Constants.ASE_CF_MD2_FN_BK_DPE_AF,
                            Constants.ASE_CF_MD2_BK_DPE_AF,
                    };
                    break;

                case Constants.ASE_CF_MD_PA6:
                    labels = new String[]{
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 0],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 3],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 4],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 5],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 7],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 8],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 9],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 10],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_PE],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_FASE_NEUTRO],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_FN_BK_DPE_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_BK_DPE_AF],
                    };
                    ids = new Integer[]{
                            Constants.ASE_CF_MD_PA + 0,
                            Constants.ASE_CF_MD_PA + 1,
                            Constants.ASE_CF_MD_PA + 2,
                            Constants.ASE_CF_MD_PA + 3,
                            Constants.ASE_CF_MD_PA + 4,
                            Constants.ASE_CF_MD_PA + 5,
                            Constants.ASE_CF_MD_PA + 7,
                            Constants.ASE_CF_MD_PA + 8,
                            Constants.ASE_CF_MD_PA + 9,
                            Constants.ASE_CF_MD_PA + 10,
                            Constants.ASE_CF_MD2_AF,
                            Constants.ASE_CF_MD2_AF + 1,
                            Constants.ASE_CF_MD2_AF + 2,
                            Constants.ASE_CF_MD2_PE,
                            Constants.ASE_CF_MD2_FASE_NEUTRO,
                            Constants.ASE_CF_MD2_FN_BK_DPE_AF,
                            Constants.ASE_CF_MD2_BK_DPE_AF,
                    };
                break;
                case Constants.ASE_CF_MD_PA7:
                    labels = new String[]{
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 0],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 3],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 4],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 5],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 6],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 8],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 9],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 10],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_PE],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_FASE_NEUTRO],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_FN_BK_DPE_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_BK_DPE_AF],
                    };
                    ids = new Integer[]{
                            Constants.ASE_CF_MD_PA + 0,
                            Constants.ASE_CF_MD_PA + 1,
                            Constants.ASE_CF_MD_PA + 2,
                            Constants.ASE_CF_MD_PA + 3,
                            Constants.ASE_CF_MD_PA + 4,
                            Constants.ASE_CF_MD_PA + 5,
                            Constants.ASE_CF_MD_PA + 6,
                            Constants.ASE_CF_MD_PA + 8,
                            Constants.ASE_CF_MD_PA + 9,
                            Constants.ASE_CF_MD_PA + 10,
                            Constants.ASE_CF_MD2_AF,
                            Constants.ASE_CF_MD2_AF + 1,
                            Constants.ASE_CF_MD2_AF + 2,
                            Constants.ASE_CF_MD2_PE,
                            Constants.ASE_CF_MD2_FASE_NEUTRO,
                            Constants.ASE_CF_MD2_FN_BK_DPE_AF,
                            Constants.ASE_CF_MD2_BK_DPE_AF,
                    };
                    break;

                case Constants.ASE_CF_MD_PA8:
                    labels = new String[]{
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 0],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 3],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 4],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 5],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 6],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 7],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 9],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 10],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_PE],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_FASE_NEUTRO],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_FN_BK_DPE_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_BK_DPE_AF],
                    };
                    ids = new Integer[]{
                            Constants.ASE_CF_MD_PA + 0,
                            Constants.ASE_CF_MD_PA + 1,
                            Constants.ASE_CF_MD_PA + 2,
                            Constants.ASE_CF_MD_PA + 3,
                            Constants.ASE_CF_MD_PA + 4,
                            Constants.ASE_CF_MD_PA + 5,
                            Constants.ASE_CF_MD_PA + 6,
                            Constants.ASE_CF_MD_PA + 7,
                            Constants.ASE_CF_MD_PA + 9,
                            Constants.ASE_CF_MD_PA + 10,
                            Constants.ASE_CF_MD2_AF,
                            Constants.ASE_CF_MD2_AF + 1,
                            Constants.ASE_CF_MD2_AF + 2,
                            Constants.ASE_CF_MD2_PE,
                            Constants.ASE_CF_MD2_FASE_NEUTRO,
                            Constants.ASE_CF_MD2_FN_BK_DPE_AF,
                            Constants.ASE_CF_MD2_BK_DPE_AF,
                    };
                    break;

                case Constants.ASE_CF_MD_PA9:
                    labels = new String[]{
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 0],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 3],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 4],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 5],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 6],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 7],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 8],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 10],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_PE],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_FASE_NEUTRO],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_FN_BK_DPE_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_BK_DPE_AF],
                    };
                    ids = new Integer[]{
                            Constants.ASE_CF_MD_PA + 0,
                            Constants.ASE_CF_MD_PA + 1,
                            Constants.ASE_CF_MD_PA + 2,
                            Constants.ASE_CF_MD_PA + 3,
                            Constants.ASE_CF_MD_PA + 4,
                            Constants.ASE_CF_MD_PA + 5,
                            Constants.ASE_CF_MD_PA + 6,
                            Constants.ASE_CF_MD_PA + 7,
                            Constants.ASE_CF_MD_PA + 8,
                            Constants.ASE_CF_MD_PA + 10,
                            Constants.ASE_CF_MD2_AF,
                            Constants.ASE_CF_MD2_AF + 1,
                            Constants.ASE_CF_MD2_AF + 2,
                            Constants.ASE_CF_MD2_PE,
                            Constants.ASE_CF_MD2_FASE_NEUTRO,
                            Constants.ASE_CF_MD2_FN_BK_DPE_AF,
                            Constants.ASE_CF_MD2_BK_DPE_AF,
                    };
                    break;

                // md1 = 10: indices 0 to 9 plus 11 to 17, still 17 options. Here the last PA entry
                // is the one dropped, not the first.
                case Constants.ASE_CF_MD_PA10:
                    labels = new String[]{
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 0],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 3],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 4],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 5],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 6],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 7],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 8],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 9],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_PE],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_FASE_NEUTRO],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_FN_BK_DPE_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_BK_DPE_AF],
                    };
                    ids = new Integer[]{
                            Constants.ASE_CF_MD_PA + 0,
                            Constants.ASE_CF_MD_PA + 1,
                            Constants.ASE_CF_MD_PA + 2,
                            Constants.ASE_CF_MD_PA + 3,
                            Constants.ASE_CF_MD_PA + 4,
                            Constants.ASE_CF_MD_PA + 5,
                            Constants.ASE_CF_MD_PA + 6,
                            Constants.ASE_CF_MD_PA + 7,
                            Constants.ASE_CF_MD_PA + 8,
                            Constants.ASE_CF_MD_PA + 9,
                            Constants.ASE_CF_MD2_AF,
                            Constants.ASE_CF_MD2_AF + 1,
                            Constants.ASE_CF_MD2_AF + 2,
                            Constants.ASE_CF_MD2_PE,
                            Constants.ASE_CF_MD2_FASE_NEUTRO,
                            Constants.ASE_CF_MD2_FN_BK_DPE_AF,
                            Constants.ASE_CF_MD2_BK_DPE_AF,
                    };
                    break;

                // md1 = 11 (ASE_CF_MD1_PAALL): no index is left out, giving all 18 codes from 0 to
                // 17. This is the only case with the full table.
                case Constants.ASE_CF_MD1_PAALL:
                    labels = new String[]{
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 0],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 3],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 4],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 5],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 6],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 7],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 8],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 9],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 10],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_PE],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_FASE_NEUTRO],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_FN_BK_DPE_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_BK_DPE_AF],
                    };
                    ids = new Integer[]{
                            Constants.ASE_CF_MD_PA + 0,
                            Constants.ASE_CF_MD_PA + 1,
                            Constants.ASE_CF_MD_PA + 2,
                            Constants.ASE_CF_MD_PA + 3,
                            Constants.ASE_CF_MD_PA + 4,
                            Constants.ASE_CF_MD_PA + 5,
                            Constants.ASE_CF_MD_PA + 6,
                            Constants.ASE_CF_MD_PA + 7,
                            Constants.ASE_CF_MD_PA + 8,
                            Constants.ASE_CF_MD_PA + 9,
                            Constants.ASE_CF_MD_PA + 10,
                            Constants.ASE_CF_MD2_AF,
                            Constants.ASE_CF_MD2_AF + 1,
                            Constants.ASE_CF_MD2_AF + 2,
                            Constants.ASE_CF_MD2_PE,
                            Constants.ASE_CF_MD2_FASE_NEUTRO,
                            Constants.ASE_CF_MD2_FN_BK_DPE_AF,
                            Constants.ASE_CF_MD2_BK_DPE_AF,
                    };
                    break;

                // md1 = 12 (ASE_CF_MD_BK): 14 options, the PA codes 0 to 10 plus 11, 13 and 14.
                // Index 12 ("Ponta Kelvin") and the combined codes 15, 16 and 17 are not offered.
                case Constants.ASE_CF_MD_BK:
                    labels = new String[]{
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 0],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 3],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 4],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 5],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 6],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 7],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 8],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 9],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 10],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_PE],
                    };
                    ids = new Integer[]{
                            Constants.ASE_CF_MD_PA + 0,
                            Constants.ASE_CF_MD_PA + 1,
                            Constants.ASE_CF_MD_PA + 2,
                            Constants.ASE_CF_MD_PA + 3,
                            Constants.ASE_CF_MD_PA + 4,
                            Constants.ASE_CF_MD_PA + 5,
                            Constants.ASE_CF_MD_PA + 6,
                            Constants.ASE_CF_MD_PA + 7,
                            Constants.ASE_CF_MD_PA + 8,
                            Constants.ASE_CF_MD_PA + 9,
                            Constants.ASE_CF_MD_PA + 10,
                            Constants.ASE_CF_MD2_AF,
                            Constants.ASE_CF_MD2_AF + 2,
                            Constants.ASE_CF_MD2_PE,
                    };
                    break;

                // md1 = 13 (ASE_CF_MD_PEDUT): 14 options, 0 to 10 plus 11, 12 and 14. Index 13 and
                // codes 15 to 17 are left out.
                case Constants.ASE_CF_MD_PEDUT:
                    labels = new String[]{
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 0],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 2],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 3],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 4],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 5],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 6],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 7],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 8],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 9],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD_PA + 10],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_AF + 1],
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_PE],
                    };
                    ids = new Integer[]{
                            Constants.ASE_CF_MD_PA + 0,
                            Constants.ASE_CF_MD_PA + 1,
                            Constants.ASE_CF_MD_PA + 2,
                            Constants.ASE_CF_MD_PA + 3,
                            Constants.ASE_CF_MD_PA + 4,
                            Constants.ASE_CF_MD_PA + 5,
                            Constants.ASE_CF_MD_PA + 6,
                            Constants.ASE_CF_MD_PA + 7,
                            Constants.ASE_CF_MD_PA + 8,
                            Constants.ASE_CF_MD_PA + 9,
                            Constants.ASE_CF_MD_PA + 10,
                            Constants.ASE_CF_MD2_AF,
                            Constants.ASE_CF_MD2_AF + 1,
                            Constants.ASE_CF_MD2_PE,
                    };
                    break;

                // md1 = 14: a single option, md2 code 15 ("Fase/Neutro (EST)"), so the spinner has
                // exactly one choice.
                case Constants.ASE_CF_MD1_PA_BK_DPE_AF:
                    labels = new String[]{
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_FASE_NEUTRO],
                    };
                    ids = new Integer[]{
                            Constants.ASE_CF_MD2_FASE_NEUTRO,
                    };
                    break;

                // md1 = 15: the mirror of the case above, offering only md2 code 14 ("Aterramento
                // de Proteção (REDE)").
                case Constants.ASE_CF_MD1_PA_BK_AF:
                    labels = new String[]{
                            Constants.ASE_CF_CONFIG_MD2[Constants.ASE_CF_MD2_PE],
                    };
                    ids = new Integer[]{
                            Constants.ASE_CF_MD2_PE,
                    };
                    break;

            }

            // Pairs the two arrays by position and keeps their order, which is the order the
            // spinner shows. The loop runs to labels.length, so ids must be at least as long as
            // labels.
            List<SpinnerOption> options = new ArrayList<>();
            for(int i = 0; i < labels.length; i++)
                options.add(new SpinnerOption(ids[i], labels[i]));

            // Passing a zero-length array lets toArray allocate a result of exactly the list's
            // size, so the returned array holds one SpinnerOption per label and is empty when no
            // case matched.
            return options.toArray(new SpinnerOption[0]);
        }
    }

    /**
     * Form controller for one SequenciaASE. Each preencher_*Options method computes a list from
     * the current itemSelecionado and, when asked, publishes it to its MutableLiveData. The
     * matching observer installs the list on its spinner and, when SpinnerOptions.setAdapter
     * returns true, calls preencherCampos to push itemSelecionado back into the views. The
     * inherited changing and preenchendoCampos flags stop these two refresh paths from re-entering
     * themselves.
     */
    public class SequenciaAseItemFormController extends FormularioPadraoController<SequenciaASE>
    {
        /**
         * Delete button, found in inicializarComponentes. It is hidden for sequenciaNeos groups
         * and disabled after a confirmed delete.
         */
        Button btnExcluir;
        /**
         * One holder per spinner, each starting with an empty SpinnerOptions. The
         * preencher_*Options methods fill them when called with execute = true, and
         * inicializarComponentes attaches their observers. The tipoDeTeste list is kept on the
         * activity instead.
         */
        MutableLiveData<SpinnerOptions> edt_unidadeLimitesOptions = new MutableLiveData<>(new SpinnerOptions());
        MutableLiveData<SpinnerOptions> edt_md1Options = new MutableLiveData<>(new SpinnerOptions());
        MutableLiveData<SpinnerOptions> edt_md2Options = new MutableLiveData<>(new SpinnerOptions());
        MutableLiveData<SpinnerOptions> edt_normaOptions = new MutableLiveData<>(new SpinnerOptions());
        MutableLiveData<SpinnerOptions> edt_figuraOptions = new MutableLiveData<>(new SpinnerOptions());
        MutableLiveData<SpinnerOptions> edt_paOptions = new MutableLiveData<>(new SpinnerOptions());
        MutableLiveData<SpinnerOptions> edt_fonteDeTensaoExtOptions = new MutableLiveData<>(new SpinnerOptions());
        MutableLiveData<SpinnerOptions> edt_fonteExtOptions = new MutableLiveData<>(new SpinnerOptions());
        MutableLiveData<SpinnerOptions> edt_afOptions = new MutableLiveData<>(new SpinnerOptions());
        MutableLiveData<SpinnerOptions> edt_kelvinOptions = new MutableLiveData<>(new SpinnerOptions());
        MutableLiveData<SpinnerOptions> edt_configPAOptions = new MutableLiveData<>(new SpinnerOptions());

        /**
         * The views are assigned by the bind calls in inicializarComponentes rather than here, so
         * they stay null until that method runs. preencherCampos and validar read them directly.
         */
        private EditText edt_numero;
        private EditText edt_repeticoes;
        EditText edt_referencia;
        EditText edt_limiteSuperior;
        EditText edt_limiteInferior;
        Spinner edt_unidadeLimites;
        Spinner edt_fonteDeTensaoExt;
        Spinner edt_fonteExt;
        Spinner edt_af;
        Spinner edt_kelvin;
        Spinner edt_configPA;
        Spinner edt_norma;
        Spinner edt_md1;
        Spinner edt_md2;
        Spinner edt_figura;
        Spinner edt_pa;

        /**
         * Check boxes backed by Integer flags on the item. Checking a box writes 1 and unchecking
         * it writes 0, and preencherCampos checks a box only when the stored value is non-null and
         * equal to 1.
         */
        private CheckBox chk_fase;
        private CheckBox chk_neutro;
        private CheckBox chk_terra;
        private CheckBox chk_reverso;

        /**
         * Passes the activity and the shared dependencies up, then sets the inherited
         * typeReference so that it describes SequenciaASE items.
         */
        public SequenciaAseItemFormController(AppCompatActivity activity, IFormularioPadraoDependencies dependencies)
        {
            super(activity, dependencies);

            typeReference = itemTypeReference;
        }

        /**
         * Observer for the tipoDeTeste list. When SpinnerOptions.setAdapter returns true for the
         * new list, preencherCampos runs so that the spinner's selection is set from
         * itemSelecionado.tipoDeTeste again. The handlers below repeat this pattern, each for its
         * own spinner and field.
         */
        void edt_tipoDeTesteOptionsChange(SpinnerOptions spinnerOptions)
        {
            if(SpinnerOptions.setAdapter(getOuter(), edt_tipoDeTeste, spinnerOptions))
                preencherCampos();
        }

        void edt_unidadeLimitesOptionsChange(SpinnerOptions spinnerOptions)
        {
            if(SpinnerOptions.setAdapter(getOuter(), edt_unidadeLimites, spinnerOptions))
                preencherCampos();
        }

        /**
         * Observer for the md1 list. That list changes with tipoDeTeste, so after a new adapter is
         * installed, preencherCampos runs to select itemSelecionado.md1 in it again.
         */
        void edt_md1OptionsChange(SpinnerOptions spinnerOptions)
        {
            if(SpinnerOptions.setAdapter(getOuter(), edt_md1, spinnerOptions))
                preencherCampos();
        }

        /**
         * Observer for the md2 list. That list depends on both tipoDeTeste and md1 and is
         * republished on every onChange.
         */
        void edt_md2OptionsChange(SpinnerOptions spinnerOptions)
        {
            if(SpinnerOptions.setAdapter(getOuter(), edt_md2, spinnerOptions))
                preencherCampos();
        }

        void edt_normaOptionsChange(SpinnerOptions spinnerOptions)
        {
            if(SpinnerOptions.setAdapter(getOuter(), edt_norma, spinnerOptions))
                preencherCampos();
        }

        /**
         * Observer for the figura list. figura ids are positions whose labels differ between norma
         * 1 and norma 2, so refilling after a norma change selects the same stored id under the
         * new labels.
         */
        void edt_figuraOptionsChange(SpinnerOptions spinnerOptions)
        {
            if(SpinnerOptions.setAdapter(getOuter(), edt_figura, spinnerOptions))
                preencherCampos();
        }

        void edt_paOptionsChange(SpinnerOptions spinnerOptions)
        {
            if(SpinnerOptions.setAdapter(getOuter(), edt_pa, spinnerOptions))
                preencherCampos();
        }

        void edt_fonteDeTensaoExtOptionsChange(SpinnerOptions spinnerOptions)
        {
            if(SpinnerOptions.setAdapter(getOuter(), edt_fonteDeTensaoExt, spinnerOptions))
                preencherCampos();
        }

        void edt_fonteExtOptionsChange(SpinnerOptions spinnerOptions)
        {
            if(SpinnerOptions.setAdapter(getOuter(), edt_fonteExt, spinnerOptions))
                preencherCampos();
        }

        void edt_afOptionsChange(SpinnerOptions spinnerOptions)
        {
            if(SpinnerOptions.setAdapter(getOuter(), edt_af, spinnerOptions))
                preencherCampos();
        }

        void edt_kelvinOptionsChange(SpinnerOptions spinnerOptions)
        {
            if(SpinnerOptions.setAdapter(getOuter(), edt_kelvin, spinnerOptions))
                preencherCampos();
        }

        void edt_configPAOptionsChange(SpinnerOptions spinnerOptions)
        {
            if(SpinnerOptions.setAdapter(getOuter(), edt_configPA, spinnerOptions))
                preencherCampos();
        }

        /**
         * Looks up and binds every view, attaches the option observers, then publishes the first
         * option lists. For a sequenciaNeos group, the cancel button is relabelled and save and
         * delete are hidden before any binding happens, and preencherCampos later makes the fields
         * read-only.
         */
        @Override
        public void inicializarComponentes()
        {
            // The delete button runs excluir, which asks for confirmation before it touches
            // grupo.itens.
            btnExcluir = findViewById(R.id.sequenciaAseItemFormActivity_btnExcluir);
            btnExcluir.setOnClickListener(v -> excluir());

            // grupo is read here without a null check; onCreate assigns it before it creates the
            // controller.
            if(grupo.sequenciaNeos)
            {
                btnCancelar.setText(R.string.txt_voltar);
                btnSalvar.setVisibility(View.GONE);
                btnExcluir.setVisibility(View.GONE);
            }

            // Each bind call receives the view id, a lambda that stores the found view in the
            // matching field, and a lambda that writes the entered value into itemSelecionado.
            // These lambdas read the itemSelecionado field when they run, so they act on whichever
            // item is current at that moment, not on the one present at binding time.
            bindRequiredIntegerTextField(R.id.sequenciaAseItemFormActivity_edt_numero, edt_numero -> this.edt_numero = edt_numero, value -> itemSelecionado.numero = value);
            bindRequiredIntegerTextField(R.id.sequenciaAseItemFormActivity_edt_repeticoes, edt_repeticoes -> this.edt_repeticoes = edt_repeticoes, value -> itemSelecionado.repeticoes = value);
            // The tipoDeTeste spinner is stored on the activity through
            // SequenciaAseItemFormActivity.this, because a plain this inside the controller refers
            // to the controller. Spinner binds also take a supplier that returns the current
            // option list from the LiveData.
            bindRequiredSpinner(R.id.sequenciaAseItemFormActivity_edt_tipoDeTeste, edt_tipoDeTeste -> SequenciaAseItemFormActivity.this.edt_tipoDeTeste = edt_tipoDeTeste, value -> itemSelecionado.tipoDeTeste = value, () -> edt_tipoDeTesteOptions.getValue());
            bindRequiredSpinner(R.id.sequenciaAseItemFormActivity_edt_norma, edt_norma -> this.edt_norma = edt_norma, value -> itemSelecionado.norma = value, () -> edt_normaOptions.getValue());
            bindRequiredSpinner(R.id.sequenciaAseItemFormActivity_edt_pa, edt_pa -> this.edt_pa = edt_pa, value -> itemSelecionado.pa = value, () -> edt_paOptions.getValue());
            bindRequiredSpinner(R.id.sequenciaAseItemFormActivity_edt_figura, edt_figura -> this.edt_figura = edt_figura, value -> itemSelecionado.figura = value, () -> edt_figuraOptions.getValue());
            bindRequiredSpinner(R.id.sequenciaAseItemFormActivity_edt_md1, edt_md1 -> this.edt_md1 = edt_md1, value -> itemSelecionado.md1 = value, () -> edt_md1Options.getValue());
            bindRequiredSpinner(R.id.sequenciaAseItemFormActivity_edt_md2, edt_md2 -> this.edt_md2 = edt_md2, value -> itemSelecionado.md2 = value, () -> edt_md2Options.getValue());
            bindRequiredIntegerTextField(R.id.sequenciaAseItemFormActivity_edt_limiteSuperior, edt_limiteSuperior -> this.edt_limiteSuperior = edt_limiteSuperior, value -> itemSelecionado.limiteSuperior = value);
            bindRequiredIntegerTextField(R.id.sequenciaAseItemFormActivity_edt_limiteInferior, edt_limiteInferior -> this.edt_limiteInferior = edt_limiteInferior, value -> itemSelecionado.limiteInferior = value);
            bindRequiredDoubleTextField(R.id.sequenciaAseItemFormActivity_edt_referencia, edt_referencia -> this.edt_referencia = edt_referencia, value -> itemSelecionado.referencia = value);
            bindRequiredSpinner(R.id.sequenciaAseItemFormActivity_edt_unidadeLimites, edt_unidadeLimites -> this.edt_unidadeLimites = edt_unidadeLimites, value -> itemSelecionado.unidadeLimites = value, () -> edt_unidadeLimitesOptions.getValue());
            // These value lambdas write into fields whose names differ from the spinners':
            // fonteDeTensaoExt goes to vext and fonteExt goes to vextRede.
            bindRequiredSpinner(R.id.sequenciaAseItemFormActivity_edt_fonteDeTensaoExt, edt_fonteDeTensaoExt -> this.edt_fonteDeTensaoExt = edt_fonteDeTensaoExt, vext -> itemSelecionado.vext = vext, () -> edt_fonteDeTensaoExtOptions.getValue());
            bindRequiredSpinner(R.id.sequenciaAseItemFormActivity_edt_fonteExt, edt_fonteExt -> this.edt_fonteExt = edt_fonteExt, vextRede -> itemSelecionado.vextRede = vextRede, () -> edt_fonteExtOptions.getValue());
            bindRequiredSpinner(R.id.sequenciaAseItemFormActivity_edt_af, edt_af -> this.edt_af = edt_af, af -> itemSelecionado.af = af, () -> edt_afOptions.getValue());
            bindRequiredSpinner(R.id.sequenciaAseItemFormActivity_edt_kelvin, edt_kelvin -> this.edt_kelvin = edt_kelvin, kelvin -> itemSelecionado.kelvin = kelvin, () -> edt_kelvinOptions.getValue());
            bindRequiredSpinner(R.id.sequenciaAseItemFormActivity_edt_configPA, edt_configPA -> this.edt_configPA = edt_configPA, configPA -> itemSelecionado.configPA = configPA, () -> edt_configPAOptions.getValue());
            // Check boxes store their boolean as 1 or 0 in the item's Integer fields.
            bindCheckBox(R.id.sequenciaAseItemFormActivity_chk_fase, chk_fase -> this.chk_fase = chk_fase, checked ->  itemSelecionado.fase = checked?1:0);
            bindCheckBox(R.id.sequenciaAseItemFormActivity_chk_neutro, chk_neutro -> this.chk_neutro = chk_neutro, checked ->  itemSelecionado.neutro = checked?1:0);
            bindCheckBox(R.id.sequenciaAseItemFormActivity_chk_terra, chk_terra -> this.chk_terra = chk_terra, checked ->  itemSelecionado.terra = checked?1:0);
            bindCheckBox(R.id.sequenciaAseItemFormActivity_chk_reverso, chk_reverso -> this.chk_reverso = chk_reverso, checked ->  itemSelecionado.reverso = checked?1:0);

            // Each list gets an observer tied to the activity's lifecycle. LiveData delivers to it
            // while the activity is active and removes it when the activity is destroyed. The
            // tipoDeTeste holder is reached through the outer class.
            SequenciaAseItemFormActivity.this.edt_tipoDeTesteOptions.observe(getOuter(), this::edt_tipoDeTesteOptionsChange);
            edt_normaOptions.observe(getOuter(), this::edt_normaOptionsChange);
            edt_paOptions.observe(getOuter(), this::edt_paOptionsChange);
            edt_figuraOptions.observe(getOuter(), this::edt_figuraOptionsChange);
            edt_md1Options.observe(getOuter(), this::edt_md1OptionsChange);
            edt_md2Options.observe(getOuter(), this::edt_md2OptionsChange);
            edt_unidadeLimitesOptions.observe(getOuter(), this::edt_unidadeLimitesOptionsChange);
            edt_fonteDeTensaoExtOptions.observe(getOuter(), this::edt_fonteDeTensaoExtOptionsChange);
            edt_fonteExtOptions.observe(getOuter(), this::edt_fonteExtOptionsChange);
            edt_afOptions.observe(getOuter(), this::edt_afOptionsChange);
            edt_kelvinOptions.observe(getOuter(), this::edt_kelvinOptionsChange);
            edt_configPAOptions.observe(getOuter(), this::edt_configPAOptionsChange);

            novo(null);

            // First publication of every list. preencher_md1Options reads
            // itemSelecionado.tipoDeTeste without a null check, so itemSelecionado must be set by
            // this point. The norma, md2 and figura builders return an empty list for a null item,
            // and the remaining builders do not read the item at all.
            preencher_tipoDeTesteOptions(true);
            preencher_unidadeLimitesOptions(true);
            preencher_paOptions(true);
            preencher_md1Options(true);
            preencher_md2Options(true);
            preencher_figuraOptions(true);
            preencher_normaOptions(true);
            preencher_fonteDeTensaoExtOptions(true);
            preencher_fonteExtOptions(true);
            preencher_afOptions(true);
            preencher_kelvinOptions(true);
            preencher_configPAOptions(true);
        }

        /**
         * Asks for confirmation, then removes the current item from grupo.itens, at the index the
         * list passed. For a new item, nothing changes.
         */
        private void excluir()
        {
            AlertDialog.Builder dialogo = new AlertDialog.Builder(getOuter());
            dialogo.setTitle(R.string.txt_aviso);
            dialogo.setMessage(R.string.txt_lista_padrao_confirmar_exclusao);
            dialogo.setPositiveButton(R.string.txt_sim,
                    (dialog, which) ->
                    {
                        // Unboxing a null itemSelecionadoIndex would throw, so null is mapped to
                        // -1 first and the guard below skips the removal.
                        int index = itemSelecionadoIndex == null ? -1 : itemSelecionadoIndex;
                        if(index >= 0)
                        {
                            // index is a primitive int, so this calls List.remove(int) and deletes
                            // by position rather than searching for an equal element.
                            grupo.itens.remove(index);
                            // After the removal, the old position may hold the item that followed.
                            // Clearing the index and disabling save and delete keeps the form from
                            // acting on that position again. The change to grupo.itens reaches the
                            // caller only through the "GRUPO" extra written by fechar or by a
                            // confirmed cancelar.
                            itemSelecionadoIndex = null;
                            btnExcluir.setEnabled(false);
                            btnSalvar.setEnabled(false);
                        }
                    });
            dialogo.setNegativeButton(R.string.txt_nao, (dialog, which) -> {});
            AlertDialog alerta = dialogo.create();
            alerta.show();
        }

        /**
         * Limit units for tipoDeTeste 5, the only test type that shows this spinner. The -1 entry
         * carries the txt_selecione string. With execute false the list is only built and
         * returned. That is how preencherCampos hands it to setSpinnerValue without publishing it,
         * so the observer is not triggered again.
         */
        protected SpinnerOptions preencher_unidadeLimitesOptions(boolean execute)
        {
            SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{
                    new SpinnerOption(-1, getString(R.string.txt_selecione)),
                    new SpinnerOption(0, "% - Porcentagem"),
                    new SpinnerOption(1, "V - Tensão")});
            if(execute)
                edt_unidadeLimitesOptions.setValue(options);
            return options;
        }

        protected SpinnerOptions preencher_tipoDeTesteOptions(boolean execute)
        {
            // Display order differs from id order: after the placeholder come ids 0, 5, 6, 1, 2
            // and 3, and no option uses 4. onChange and the norma, md1 and md2 builders key their
            // rules on these ids, so renumbering them would change which fields and lists appear.
            SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{
                    new SpinnerOption(-1, getString(R.string.txt_selecione)),
                    new SpinnerOption(0, "Resistência de Aterramento"),
                    new SpinnerOption(5, "Rede - Tensão"),
                    new SpinnerOption(6, "Rede - Corrente"),
                    new SpinnerOption(1, "Resistência de Isolação"),
                    new SpinnerOption(2, "Corrente de fuga - Manual"),
                    new SpinnerOption(3, "Corrente de fuga - Normas")});
            if(execute)
                edt_tipoDeTesteOptions.setValue(options);
            return options;
        }

        /**
         * PA choices, shown only for tipoDeTeste 3. Id 0 is labelled "Todas", and each id n from 1
         * to 10 labels a range whose last entry is PAn, so the id equals the highest PA index in
         * the range.
         */
        protected SpinnerOptions preencher_paOptions(boolean execute)
        {
            SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{
                    new SpinnerOption(-1, getString(R.string.txt_selecione)),
                    new SpinnerOption(0, "Todas"),
                    new SpinnerOption(1, "PA, PA1"),
                    new SpinnerOption(2, "PA, ..., PA2"),
                    new SpinnerOption(3, "PA, ..., PA3"),
                    new SpinnerOption(4, "PA, ..., PA4"),
                    new SpinnerOption(5, "PA, ..., PA5"),
                    new SpinnerOption(6, "PA, ..., PA6"),
                    new SpinnerOption(7, "PA, ..., PA7"),
                    new SpinnerOption(8, "PA, ..., PA8"),
                    new SpinnerOption(9, "PA, ..., PA9"),
                    new SpinnerOption(10, "PA, ..., PA10")});
            if(execute)
                edt_paOptions.setValue(options);
            return options;
        }

        /**
         * norma choices depend on tipoDeTeste. Type 0 gives the placeholder plus 1 and 2; type 1
         * gives the placeholder plus 1 only; types 2 and 3 give 1 and 2 with no placeholder. Any
         * other type, or a null item, gives an empty list. For example, switching from type 0 to
         * type 1 drops id 2, so a stored norma of 2 is no longer among the options.
         */
        protected SpinnerOptions preencher_normaOptions(boolean execute)
        {
            SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{});

            if(itemSelecionado != null)
            {
                if(itemSelecionado.tipoDeTeste == 0)
                    options = new SpinnerOptions(new SpinnerOption[]{
                        new SpinnerOption(-1, getString(R.string.txt_selecione)),
                        new SpinnerOption(1, "62353"),
                        new SpinnerOption(2, "60601")});
                else if(itemSelecionado.tipoDeTeste == 1)
                    options = new SpinnerOptions(new SpinnerOption[]{
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(1, "62353")});
                else if(itemSelecionado.tipoDeTeste == 2 || itemSelecionado.tipoDeTeste == 3)
                    options = new SpinnerOptions(new SpinnerOption[]{
                            new SpinnerOption(1, "62353"),
                            new SpinnerOption(2, "60601")});
            }

            if(execute)
                edt_normaOptions.setValue(options);
            return options;
        }

        /**
         * md1 choices. For tipoDeTeste 2 the list holds the 16 codes 0 to 15 that
         * getMd2CorrentDeFugaManual switches on. For any other type it holds just 0 and 1, with
         * labels different from the type-2 entries that share those ids. preencher_md2Options then
         * reads md1 against that set. Neither branch adds a placeholder entry.
         */
        protected SpinnerOptions preencher_md1Options(boolean execute)
        {
            SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{});

            if(itemSelecionado.tipoDeTeste == 2)
                options = new SpinnerOptions(new SpinnerOption[]{
                        new SpinnerOption(0, "PA - Parte Aplicada"),
                        new SpinnerOption(1, "PA1 - Parte Aplicada"),
                        new SpinnerOption(2, "PA2 - Parte Aplicada"),
                        new SpinnerOption(3, "PA3 - Parte Aplicada"),
                        new SpinnerOption(4, "PA4 - Parte Aplicada"),
                        new SpinnerOption(5, "PA5 - Parte Aplicada"),
                        new SpinnerOption(6, "PA6 - Parte Aplicada"),
                        new SpinnerOption(7, "PA7 - Parte Aplicada"),
                        new SpinnerOption(8, "PA8 - Parte Aplicada"),
                        new SpinnerOption(9, "PA9 - Parte Aplicada"),
                        new SpinnerOption(10, "PA10 - Parte Aplicada"),
                        new SpinnerOption(11, "Parte Aplicada (TODAS)"),
                        new SpinnerOption(12, "Ponta Kelvin"),
                        new SpinnerOption(13, "Aterramento de Proteção (EST)"),
                        new SpinnerOption(14, "PA/Kelvin/AP EST/Aterramento Funcional"),
                        new SpinnerOption(15, "PA/Kelvin/Aterramento Funcional")});
            else
                options = new SpinnerOptions(new SpinnerOption[]{
                        new SpinnerOption(0, "Fase/Neutro"),
                        new SpinnerOption(1, "Parte Aplicada (TODAS)"),
                        });
            if(execute)
                edt_md1Options.setValue(options);
            return options;
        }

        /**
         * md2 choices follow md1. For tipoDeTeste 2 the list comes from
         * Constants.getMd2CorrentDeFugaManual(md1); for example, md1 12 gives 14 options with ids
         * 0 to 11, 13 and 14. For any other type, md1 0 offers ids 2, 3 and 1 in that order and
         * md1 1 offers 2 and 3, with labels from DeviceConstants.ASE_ISO_CONFIG_MD at the same
         * index. Other md1 values, or a null item, give an empty list.
         */
        protected SpinnerOptions preencher_md2Options(boolean execute)
        {
            SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{});

            if(itemSelecionado != null)
            {
                if(itemSelecionado.tipoDeTeste == 2)
                    options = new SpinnerOptions(Constants.getMd2CorrentDeFugaManual(itemSelecionado.md1));
                else
                {
                    // Only md1 0 and md1 1 are handled here, matching the two ids that
                    // preencher_md1Options offers outside type 2.
                    if(itemSelecionado.md1 == 0)
                        options = new SpinnerOptions(new SpinnerOption[]{
                            new SpinnerOption(2, DeviceConstants.ASE_ISO_CONFIG_MD[2]),
                            new SpinnerOption(3, DeviceConstants.ASE_ISO_CONFIG_MD[3]),
                            new SpinnerOption(1, DeviceConstants.ASE_ISO_CONFIG_MD[1])});
                    else if(itemSelecionado.md1 == 1)
                        options = new SpinnerOptions(new SpinnerOption[]{
                                new SpinnerOption(2, DeviceConstants.ASE_ISO_CONFIG_MD[2]),
                                new SpinnerOption(3, DeviceConstants.ASE_ISO_CONFIG_MD[3]),
                        });
                }
            }

            if(execute)
                edt_md2Options.setValue(options);
            return options;
        }

        /**
         * figura choices depend on norma. norma 2 gives the placeholder and ids 0 to 7, labelled
         * "Figura 13" to "Figura 20". norma 1 gives the placeholder and ids 0 to 4, labelled
         * "Figura 6", "Figura 7", "Figura 9", "Figura 10" and "Figura 11". Anything else gives an
         * empty list. The ids are positions, not figure numbers: id 2 reads "Figura 15" under
         * norma 2 and "Figura 9" under norma 1.
         */
        protected SpinnerOptions preencher_figuraOptions(boolean execute)
        {
            SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{});

            if(itemSelecionado != null)
            {
                if(itemSelecionado.norma == 2)
                    options = new SpinnerOptions(new SpinnerOption[]{
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(0, "Figura 13"),
                            new SpinnerOption(1, "Figura 14"),
                            new SpinnerOption(2, "Figura 15"),
                            new SpinnerOption(3, "Figura 16"),
                            new SpinnerOption(4, "Figura 17"),
                            new SpinnerOption(5, "Figura 18"),
                            new SpinnerOption(6, "Figura 19"),
                            new SpinnerOption(7, "Figura 20")});
                else if(itemSelecionado.norma == 1)
                    options = new SpinnerOptions(new SpinnerOption[]{
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(0, "Figura 6"),
                            new SpinnerOption(1, "Figura 7"),
                            new SpinnerOption(2, "Figura 9"),
                            new SpinnerOption(3, "Figura 10"),
                            new SpinnerOption(4, "Figura 11")});
            }

            if(execute)
                edt_figuraOptions.setValue(options);
            return options;
        }

        /**
         * Fixed lists from here down: none of them reads itemSelecionado or has a -1 placeholder,
         * and onChange shows their spinners only when tipoDeTeste is 2.
         */
        protected SpinnerOptions preencher_fonteDeTensaoExtOptions(boolean execute)
        {
            SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{
                    new SpinnerOption(0, "Desligado"),
                    new SpinnerOption(1, "Ligado"),
                    new SpinnerOption(2, "Em série com MD")});
            if(execute)
                edt_fonteDeTensaoExtOptions.setValue(options);
            return options;
        }

        protected SpinnerOptions preencher_fonteExtOptions(boolean execute)
        {
            SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{
                    new SpinnerOption(0, "Direto"),
                    new SpinnerOption(1, "Reverso")});
            if(execute)
                edt_fonteExtOptions.setValue(options);
            return options;
        }

        /**
         * af, kelvin and configPA each use the same two entries, 0 "Aberto" and 1 "Ligado ao TE",
         * built as separate SpinnerOptions instances.
         */
        protected SpinnerOptions preencher_afOptions(boolean execute)
        {
            SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{
                    new SpinnerOption(0, "Aberto"),
                    new SpinnerOption(1, "Ligado ao TE")});
            if(execute)
                edt_afOptions.setValue(options);
            return options;
        }

        protected SpinnerOptions preencher_kelvinOptions(boolean execute)
        {
            SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{
                    new SpinnerOption(0, "Aberto"),
                    new SpinnerOption(1, "Ligado ao TE")});
            if(execute)
                edt_kelvinOptions.setValue(options);
            return options;
        }

        protected SpinnerOptions preencher_configPAOptions(boolean execute)
        {
            SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{
                    new SpinnerOption(0, "Aberto"),
                    new SpinnerOption(1, "Ligado ao TE")});
            if(execute)
                edt_configPAOptions.setValue(options);
            return options;
        }

        /**
         * Rebuilds and publishes every option list, then shows or hides fields and relabels the
         * reference field according to itemSelecionado.tipoDeTeste. For example, with tipoDeTeste
         * 3, norma, referencia, figura and pa are shown, while md1, md2, the limits and the type-2
         * controls are hidden, and the reference label reads txt_limite_maximo_ua.
         */
        @Override
        public void onChange()
        {
            // On the main thread, setValue runs an active observer at once, and that observer can
            // call preencherCampos. The changing flag makes any onChange call that arrives during
            // the refill return immediately, and such a nested call also skips the visibility
            // updates below.
            if(changing)
                return;

            // The finally block resets changing even if a builder throws, so one failure does not
            // leave onChange disabled for the rest of the screen's life.
            changing = true;
            try
            {
                preencher_tipoDeTesteOptions(true);
                preencher_unidadeLimitesOptions(true);
                preencher_normaOptions(true);
                preencher_md1Options(true);
                preencher_md2Options(true);
                preencher_figuraOptions(true);
                preencher_paOptions(true);
                preencher_fonteDeTensaoExtOptions(true);
                preencher_fonteExtOptions(true);
                preencher_afOptions(true);
                preencher_kelvinOptions(true);
                preencher_configPAOptions(true);
            }
            finally
            {
                changing = false;
            }

            // norma and its label show for tipoDeTeste 0, 1, 2 and 3, the same types for which
            // preencher_normaOptions returns a non-empty list.
            findViewById(R.id.sequenciaAseItemFormActivity_edt_norma).setVisibility(
                    itemSelecionado.tipoDeTeste == 0 ||
                    itemSelecionado.tipoDeTeste == 1 ||
                    itemSelecionado.tipoDeTeste == 3 ||
                    itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_lbl_norma).setVisibility(
                    itemSelecionado.tipoDeTeste == 0 ||
                    itemSelecionado.tipoDeTeste == 1 ||
                    itemSelecionado.tipoDeTeste == 3 ||
                    itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);

            // The upper and lower limit fields, like the unit spinner below, show only for
            // tipoDeTeste 5.
            findViewById(R.id.sequenciaAseItemFormActivity_lbl_limiteSuperior).setVisibility(itemSelecionado.tipoDeTeste == 5 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_edt_limiteSuperior).setVisibility(itemSelecionado.tipoDeTeste == 5 ? View.VISIBLE : View.GONE);

            findViewById(R.id.sequenciaAseItemFormActivity_lbl_limiteInferior).setVisibility(itemSelecionado.tipoDeTeste == 5 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_edt_limiteInferior).setVisibility(itemSelecionado.tipoDeTeste == 5 ? View.VISIBLE : View.GONE);

            // The reference field shows for types 0, 1, 2, 3, 5 and 6, so it is hidden only for
            // the -1 placeholder or a value that has no option.
            findViewById(R.id.sequenciaAseItemFormActivity_edt_referencia).setVisibility(
                    itemSelecionado.tipoDeTeste == 0 ||
                    itemSelecionado.tipoDeTeste == 5 ||
                    itemSelecionado.tipoDeTeste == 6 ||
                    itemSelecionado.tipoDeTeste == 1 ||
                    itemSelecionado.tipoDeTeste == 3 ||
                    itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);

            findViewById(R.id.sequenciaAseItemFormActivity_lbl_referencia).setVisibility(
                    itemSelecionado.tipoDeTeste == 1 ||
                    itemSelecionado.tipoDeTeste == 0 ||
                    itemSelecionado.tipoDeTeste == 5 ||
                    itemSelecionado.tipoDeTeste == 6 ||
                    itemSelecionado.tipoDeTeste == 3 ||
                    itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);

            findViewById(R.id.sequenciaAseItemFormActivity_edt_unidadeLimites).setVisibility(itemSelecionado.tipoDeTeste == 5 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_lbl_unidadeLimites).setVisibility(itemSelecionado.tipoDeTeste == 5 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_edt_unidadeLimites).setVisibility(itemSelecionado.tipoDeTeste == 5 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_lbl_unidadeLimites).setVisibility(itemSelecionado.tipoDeTeste == 5 ? View.VISIBLE : View.GONE);

            // md1 and md2 show only for types 1 and 2. For type 1 they hold the two-entry md1 list
            // and its DeviceConstants-based md2 list; for type 2 they hold the code tables in
            // Constants.
            findViewById(R.id.sequenciaAseItemFormActivity_edt_md1).setVisibility(itemSelecionado.tipoDeTeste == 1 || itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_lbl_md1).setVisibility(itemSelecionado.tipoDeTeste == 1 || itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_edt_md2).setVisibility(itemSelecionado.tipoDeTeste == 1 || itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_lbl_md2).setVisibility(itemSelecionado.tipoDeTeste == 1 || itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);

            // The fase, neutro, terra and reverso boxes and the fonteDeTensaoExt, fonteExt, af,
            // kelvin and configPA spinners belong to tipoDeTeste 2 only.
            findViewById(R.id.sequenciaAseItemFormActivity_lbl_fase).setVisibility(itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_chk_fase).setVisibility(itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_lbl_neutro).setVisibility(itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_chk_neutro).setVisibility(itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_lbl_terra).setVisibility(itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_chk_terra).setVisibility(itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_lbl_reverso).setVisibility(itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_chk_reverso).setVisibility(itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_lbl_fonteDeTensaoExt).setVisibility(itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_edt_fonteDeTensaoExt).setVisibility(itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_lbl_fonteExt).setVisibility(itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_edt_fonteExt).setVisibility(itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);

            findViewById(R.id.sequenciaAseItemFormActivity_lbl_af).setVisibility(itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_edt_af).setVisibility(itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_lbl_kelvin).setVisibility(itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_edt_kelvin).setVisibility(itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_lbl_configPA).setVisibility(itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_edt_configPA).setVisibility(itemSelecionado.tipoDeTeste == 2 ? View.VISIBLE : View.GONE);

            // figura and pa show only for tipoDeTeste 3, although preencher_figuraOptions also
            // builds a list from norma for other types.
            findViewById(R.id.sequenciaAseItemFormActivity_edt_figura).setVisibility(itemSelecionado.tipoDeTeste == 3 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_lbl_figura).setVisibility(itemSelecionado.tipoDeTeste == 3 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_edt_pa).setVisibility(itemSelecionado.tipoDeTeste == 3 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaAseItemFormActivity_lbl_pa).setVisibility(itemSelecionado.tipoDeTeste == 3 ? View.VISIBLE : View.GONE);

            // The reference label changes with the type: 0 and 6 use txt_referencia_a, 5 uses
            // txt_referencia_v, and 2 and 3 use txt_limite_maximo_ua. Type 1 shows the label but
            // sets no text here, so it keeps whatever text the label held before, whether from the
            // layout or from the last type shown.
            if(itemSelecionado.tipoDeTeste == 0)
                ((TextView)findViewById(R.id.sequenciaAseItemFormActivity_lbl_referencia)).setText(R.string.txt_referencia_a);

            if(itemSelecionado.tipoDeTeste == 5)
                ((TextView)findViewById(R.id.sequenciaAseItemFormActivity_lbl_referencia)).setText(R.string.txt_referencia_v);

            if(itemSelecionado.tipoDeTeste == 6)
                ((TextView)findViewById(R.id.sequenciaAseItemFormActivity_lbl_referencia)).setText(R.string.txt_referencia_a);

            if(itemSelecionado.tipoDeTeste == 2)
                ((TextView)findViewById(R.id.sequenciaAseItemFormActivity_lbl_referencia)).setText(R.string.txt_limite_maximo_ua);

            if(itemSelecionado.tipoDeTeste == 3)
                ((TextView)findViewById(R.id.sequenciaAseItemFormActivity_lbl_referencia)).setText(R.string.txt_limite_maximo_ua);
        }

        /**
         * Copies itemSelecionado into every view. Spinners are set through
         * SpinnerOptions.setSpinnerValue with a supplier that rebuilds the option list without
         * publishing it, so setting a value does not fire the observers. Any exception is shown
         * through ShowError with its message instead of being passed to the caller.
         */
        @Override
        public void preencherCampos()
        {
            // This check runs before the re-entry guard, so every call, nested or not, re-applies
            // the txt_testes title and the read-only state for sequenciaNeos groups.
            if(grupo.sequenciaNeos)
            {
                title.setText(R.string.txt_testes);
                setReadOnly(true);
            }
            // Observers call this method after installing an adapter. The preenchendoCampos flag
            // makes a call that arrives while fields are being set return at once, and the finally
            // block clears the flag even after an exception.
            if(preenchendoCampos)
                return;

            preenchendoCampos = true;
            try
            {
                // Convert.toString turns the numeric fields into text for the EditText views. The
                // reference value goes through Formatter.formatDouble with 2 as its second
                // argument.
                edt_numero.setText(Convert.toString(itemSelecionado.numero));
                edt_repeticoes.setText(Convert.toString(itemSelecionado.repeticoes));
                edt_referencia.setText(Formatter.formatDouble(itemSelecionado.referencia, 2));
                edt_limiteSuperior.setText(Convert.toString(itemSelecionado.limiteSuperior));
                edt_limiteInferior.setText(Convert.toString(itemSelecionado.limiteInferior));
                // Each supplier is called with execute false, so it only builds the list from the
                // current item and leaves the LiveData untouched.
                SpinnerOptions.setSpinnerValue(edt_tipoDeTeste,itemSelecionado.tipoDeTeste, () -> preencher_tipoDeTesteOptions(false));
                SpinnerOptions.setSpinnerValue(edt_unidadeLimites, itemSelecionado.unidadeLimites, () -> preencher_unidadeLimitesOptions(false));
                SpinnerOptions.setSpinnerValue(edt_norma, itemSelecionado.norma, () -> preencher_normaOptions(false));
                SpinnerOptions.setSpinnerValue(edt_md1, itemSelecionado.md1, () -> preencher_md1Options(false));
                SpinnerOptions.setSpinnerValue(edt_md2, itemSelecionado.md2, () -> preencher_md2Options(false));
                SpinnerOptions.setSpinnerValue(edt_figura, itemSelecionado.figura, () -> preencher_figuraOptions(false));
                SpinnerOptions.setSpinnerValue(edt_pa, itemSelecionado.pa, () -> preencher_paOptions(false));
                SpinnerOptions.setSpinnerValue(edt_fonteDeTensaoExt, itemSelecionado.vext, () -> preencher_fonteDeTensaoExtOptions(false));
                SpinnerOptions.setSpinnerValue(edt_fonteExt, itemSelecionado.vextRede, () -> preencher_fonteExtOptions(false));
                SpinnerOptions.setSpinnerValue(edt_af, itemSelecionado.af, () -> preencher_afOptions(false));
                SpinnerOptions.setSpinnerValue(edt_kelvin, itemSelecionado.kelvin, () -> preencher_kelvinOptions(false));
                SpinnerOptions.setSpinnerValue(edt_configPA, itemSelecionado.configPA, () -> preencher_configPAOptions(false));

                // The null check comes first because the flags are Integer objects. A null flag
                // leaves the box unchecked, and so does any value other than 1.
                chk_fase.setChecked(itemSelecionado.fase != null && itemSelecionado.fase == 1);
                chk_neutro.setChecked(itemSelecionado.neutro != null && itemSelecionado.neutro == 1);
                chk_terra.setChecked(itemSelecionado.terra != null && itemSelecionado.terra == 1);
                chk_reverso.setChecked(itemSelecionado.reverso != null && itemSelecionado.reverso == 1);
            }
            catch (Exception e)
            {
                ShowError.show(getOuter(), e.getMessage());
            }
            finally
            {
                preenchendoCampos = false;
            }
        }

        /**
         * Throws when hasError reports a problem on any of the listed views, using the
         * txt_preencha_corretamente_os_dados text as the message. numero, repeticoes, the four
         * check boxes and the five type-2 spinners are not in this list.
         */
        @Override
        public void validar() throws Exception
        {
            if(hasError(SequenciaAseItemFormActivity.this.edt_tipoDeTeste) ||
                hasError(edt_unidadeLimites) ||
                hasError(edt_referencia) ||
                hasError(edt_norma) ||
                hasError(edt_md1) ||
                hasError(edt_md2) ||
                hasError(edt_figura) ||
                hasError(edt_pa) ||
                hasError(edt_limiteSuperior) ||
                hasError(edt_limiteInferior))
                throw new Exception(getString(R.string.txt_preencha_corretamente_os_dados));
        }

        /**
         * Returns a fresh SequenciaASE with its default field values. The intent argument is not
         * read, which is why inicializarComponentes can pass null.
         */
        @Override
        public SequenciaASE novo(Intent intent)
        {
            return new SequenciaASE();
        }

        /**
         * Appends the current item to the end of grupo.itens and returns true. The caller sees the
         * new item only through the "GRUPO" extra.
         */
        @Override
        public boolean inserir()
        {
            grupo.itens.add(itemSelecionado);
            return true;
        }

        /**
         * Replaces the element at itemSelecionadoIndex. The Integer is unboxed for List.set, so it
         * must be non-null and within the list; after a confirmed delete it is null.
         */
        @Override
        public boolean alterar()
        {
            grupo.itens.set(itemSelecionadoIndex, itemSelecionado);
            return true;
        }

        /**
         * For sequenciaNeos groups this reports true at once and writes no "GRUPO" extra.
         * Otherwise a yes/no dialog decides: yes writes the current grupo into data and reports
         * true, and no reports false. The group written on yes includes any item saved or deleted
         * earlier on this screen, because those changes go straight into grupo.itens.
         */
        @Override
        public void cancelar(Intent data, Consumer<Boolean> onResult)
        {
            if(grupo.sequenciaNeos)
                onResult.accept(true);
            else
            {
                androidx.appcompat.app.AlertDialog.Builder dialogo = new androidx.appcompat.app.AlertDialog.Builder(getOuter());
                dialogo.setTitle(R.string.txt_aviso);
                dialogo.setMessage(R.string.txt_lista_padrao_confirmar_cancelamento);
                dialogo.setPositiveButton(R.string.txt_sim,
                        (dialog, which) ->
                        {
                            data.putExtra("GRUPO", jsonSerializer.serialize(grupo));
                            onResult.accept(true);
                        });
                dialogo.setNegativeButton(R.string.txt_nao, (dialog, which) -> onResult.accept(false));
                androidx.appcompat.app.AlertDialog alerta = dialogo.create();
                alerta.show();
            }
        }

        /**
         * Writes the current grupo as JSON into the "GRUPO" extra every time and allows closing.
         * This is how inserted, changed or deleted items reach the caller.
         */
        @Override
        public boolean fechar(Intent data)
        {
            data.putExtra("GRUPO", jsonSerializer.serialize(grupo));
            return true;
        }
    }

    /**
     * Inside the inner controller, this refers to the controller. This method returns the
     * enclosing activity, which the controller uses as dialog context, LiveData lifecycle owner
     * and ShowError target.
     */
    SequenciaAseItemFormActivity getOuter(){return this;}

    /**
     * Only delegates to the base class; this form handles no results of its own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For editable groups, the back key is sent to the inherited btnCancelarClick listener, with a
     * null view, instead of the default handling. For sequenciaNeos groups it falls through to the
     * default back behaviour with no dialog.
     */
    @Override
    public void onBackPressed()
    {
        if(!grupo.sequenciaNeos)
            formController.btnCancelarClick.onClick(null);
        else
            super.onBackPressed();
    }

    /**
     * Fills the inherited resource id fields, reads grupo and creates the controller, all before
     * super.onCreate, so they exist by the time the base class runs its own creation logic.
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

        //Recupera o grupo original
        grupo = jsonSerializer.deserialize(getIntent().getStringExtra("GRUPO"), grupoTypeReference);

        // The controller is built after grupo is deserialized, because its inicializarComponentes,
        // preencherCampos and cancelar read grupo.sequenciaNeos without a null check.
        formController = new SequenciaAseItemFormController(this, getFormularioPadraoDependencies());

        super.onCreate(savedInstanceState);
    }


}
