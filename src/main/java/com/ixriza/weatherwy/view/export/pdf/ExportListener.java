package com.ixriza.weatherwy.view.export.pdf;

/**
 * How PdfExporter reports the end of an export to ExportPDFService: a written PDF, a failure, and
 * then, after either, that the export has stopped.
 */
interface ExportListener {

    void onExportSuccess();

    void onExportFailed();

    /**
     * Called last, once per export, after success or failure.
     */
    void onExportStopped();
}
