/*
 * Reads file metadata from the API and hands file downloads to Android's DownloadManager. get
 * fetches /file/info as plain text and deserializes the JSON, returning a Result that carries the
 * API's error message on failure. Both download overloads build an absolute URL from the API base,
 * attach the logged-in user's token and id as request headers, and enqueue the request, which the
 * system then carries out in the background into the public Downloads folder.
 */
package br.ind.neos.sun.app.controller;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.domain.model.Arquivo;
import br.ind.neos.sun.framework.ApiResult;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.IApi;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

public class ArquivoController {

    private AppContext appContext = null;

    public ArquivoController(AppContext appContext) {
        this.appContext = appContext;
    }

    public Result<Arquivo> get(String id) {
        // A null or empty id leaves the path ending in "/file/info/", so the request is still sent
        // rather than rejected here.
        ApiResult apiResult = appContext.getApi().getAsPlainText("/file/info/" + (id != null && id.length() > 0 ? id : ""));
        if (apiResult.isError())
            return new Result.Error(apiResult.errorMessage);

        String response = apiResult.data;
        TypeReference type = new TypeReference<Arquivo>() {
        };
        GetResponse entity = (GetResponse) JsonSerializerFactory.createNew().deserialize(response, type);
        return new Result.Success<>(entity);
    }

    public void download(Arquivo arquivo) {
        // Files are addressed by id here, e.g. id 42 gives <apiUrl>/file/42, whereas the String
        // overload goes through /file/download/ by name.
        String url = this.appContext.getApi().getApiUrl() + "/file/" + Convert.toString(arquivo.id);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.addRequestHeader("Authorization", this.appContext.getLogin().getToken());
        request.addRequestHeader("UserId", this.appContext.getLogin().getIdDoUsuario().toString());

        request.setDescription(arquivo.descricao);
        // Media scanning and the completion notification are only requested on API level 11 or
        // later; older devices keep the request defaults.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        // The description doubles as the saved file name inside the public Downloads directory.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, arquivo.descricao);

        DownloadManager dm = (DownloadManager) this.appContext.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once; the download id it gives back is not kept, so nothing here
        // tracks progress or completion.
        dm.enqueue(request);
    }

    public void download(String arquivo) {
        IApi api = this.appContext.getApi();
        // The string is both the path segment and the saved file name; null or empty yields a URL
        // ending in /file/download/.
        String url = api.getApiUrl() + "/file/download/" + (arquivo != null && arquivo.length() > 0 ? arquivo : "");

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.addRequestHeader("Authorization", this.appContext.getLogin().getToken());
        request.addRequestHeader("UserId", this.appContext.getLogin().getIdDoUsuario().toString());

        request.setDescription(arquivo);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, arquivo);

        DownloadManager dm = (DownloadManager) this.appContext.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);
    }
}
