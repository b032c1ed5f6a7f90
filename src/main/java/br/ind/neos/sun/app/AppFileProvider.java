package br.ind.neos.sun.app;

import androidx.core.content.FileProvider;

/**
 * Shares the downloaded PDFs with the viewer app (authority br.ind.neos.sun.app.appfileprovider).
 */
public class AppFileProvider extends FileProvider {
}
