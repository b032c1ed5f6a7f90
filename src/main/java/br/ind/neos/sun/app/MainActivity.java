/*
 * Walks the user from login to the terms of use to the main screen, all within this one activity
 * by swapping its content view. Each server call in LoginController runs through ThreadHandler,
 * and its Result comes back on the UI thread to choose the next screen. A failed terms check
 * returns to the login form showing the error. The main screen pages four fragments, and its two
 * buttons open the analyser and equipment lists.
 */
package br.ind.neos.sun.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.ind.neos.sun.app.Analisador.AnalisadorListActivity;
import br.ind.neos.sun.app.Cliente.ClienteListFragment;
import br.ind.neos.sun.app.Download.DownloadFragment;
import br.ind.neos.sun.app.Download.DownloadFragmentForTests;
import br.ind.neos.sun.app.Equipamento.EquipamentoListActivity;
import br.ind.neos.sun.app.OrdemDeServico.OrdemDeServicoListFragment;
import br.ind.neos.sun.app.config.AndroidResourceConfiguration;
import br.ind.neos.sun.app.controller.LoginController;
import br.ind.neos.sun.app.view.nav.neos.NeosFragment;
import br.ind.neos.sun.domain.model.Login;
import br.ind.neos.sun.domain.model.TermoDeUsoDoUsuario;
import br.ind.neos.sun.framework.Configuration;
import br.ind.neos.sun.framework.Result;
import br.ind.neos.sun.framework.ThreadHandler;

/**
 * The app's start: the login form while no login is stored, then the terms of use until they are
 * accepted, then the main screen, which pages the top-level fragments.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Shared by the login, terms check and acceptance steps, which call it in that order.
     */
    private LoginController loginController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screens call the server on the UI thread, which Android refuses by default.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        // Installed before the pager later calls Configuration.read("ConexaoParaSimulacao"), so
        // that key resolves from the app's resources or a system property.
        AndroidResourceConfiguration.build(getApplicationContext());
        AppContext appContext = AppContext.getInstance(getApplicationContext());
        loginController = new LoginController(appContext);
        // A stored login skips the form and goes straight to the terms check.
        if (appContext.getLogin() == null)
            exibirLogin(null);
        else
            verificarTermoDeUso();
    }

    /**
     * erro is shown under the form; null leaves the error text empty on first display.
     */
    private void exibirLogin(String erro) {
        setContentView(R.layout.activity_login);
        EditText edtIdentificacao = findViewById(R.id.ActivityLogin_edtIdentificacaoComplementar);
        EditText edtUsuario = findViewById(R.id.ActivityLogin_edtUsuario);
        EditText edtSenha = findViewById(R.id.ActivityLogin_edtSenha);
        TextView txtErro = findViewById(R.id.ActivityLogin_txtErro);
        txtErro.setText(erro);
        // The fields are read on the UI thread and only the strings cross to the worker thread.
        findViewById(R.id.ActivityLogin_btnEntrar).setOnClickListener(v -> {
            String identificacao = edtIdentificacao.getText().toString();
            String usuario = edtUsuario.getText().toString();
            String senha = edtSenha.getText().toString();
            ThreadHandler.run(() -> {
                Result<Login> result = loginController.login(identificacao, usuario, senha);
                // Views may be touched only on the UI thread, so the result is handled inside
                // runOnUiThread.
                runOnUiThread(() -> {
                    // A failed login keeps the form open with the message, and a successful one
                    // moves on to the terms check.
                    if (result.isError())
                        txtErro.setText(result.toError().getError().getMessage());
                    else
                        verificarTermoDeUso();
                });
            });
        });
    }

    private void verificarTermoDeUso() {
        ThreadHandler.run(() -> {
            Result<TermoDeUsoDoUsuario> result = loginController.getTermoDeUso();
            runOnUiThread(() -> {
                // Any error, including one with a stored login, drops back to the login form with
                // the message. Otherwise an accepted term opens the main screen and a pending one
                // shows its text.
                if (result.isError())
                    exibirLogin(result.toError().getError().getMessage());
                else if (result.getData().jaAceitou)
                    exibirPrincipal();
                else
                    exibirTermo(result.getData().termo);
            });
        });
    }

    private void exibirTermo(String termo) {
        setContentView(R.layout.activity_termo_de_uso);
        TextView txtErro = findViewById(R.id.ActivityTermoDeUso_txtErro);
        ((TextView) findViewById(R.id.ActivityTermoDeUso_txtTermo)).setText(termo);
        // Acceptance runs on a worker thread; on error the terms screen stays open with the
        // message.
        findViewById(R.id.ActivityTermoDeUso_btnAceitar).setOnClickListener(v -> ThreadHandler.run(() -> {
            Result<Boolean> result = loginController.aceitarTermosDeUso();
            runOnUiThread(() -> {
                if (result.isError())
                    txtErro.setText(result.toError().getError().getMessage());
                else
                    exibirPrincipal();
            });
        }));
    }

    private void exibirPrincipal() {
        // Replaces whatever screen was showing, login or terms, with the pager layout.
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.ActivityMain_pager);
        viewPager.setAdapter(new CollectionPagerAdapter(getSupportFragmentManager()));
        findViewById(R.id.ActivityMain_btnAnalisadores).setOnClickListener(v -> startActivity(new Intent(this, AnalisadorListActivity.class)));
        findViewById(R.id.ActivityMain_btnEquipamentos).setOnClickListener(v -> startActivity(new Intent(this, EquipamentoListActivity.class)));
    }

    /**
     * Pages 0 to 2 are fixed fragments, and every other position falls through to the download
     * page.
     */
    public class CollectionPagerAdapter extends FragmentStatePagerAdapter {

        public CollectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0: return new OrdemDeServicoListFragment();
                case 1: return new ClienteListFragment();
                case 2: return new NeosFragment();
            }
            // With ConexaoParaSimulacao set to "T" the test variant of the download page is used;
            // any other value or no value gives the normal one.
            return "T".equals(Configuration.read("ConexaoParaSimulacao")) ? new DownloadFragmentForTests() : new DownloadFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0: return getString(R.string.txt_ordens_de_servico);
                case 1: return getString(R.string.txt_clientes);
                case 2: return getString(R.string.txt_neos);
            }
            // Position 3, the only other position getCount allows, is titled as the download page.
            return getString(R.string.txt_download);
        }

        @Override
        public int getCount() {
            // Must match the three explicit cases plus the download fallback in getItem and
            // getPageTitle.
            return 4;
        }
    }
}
