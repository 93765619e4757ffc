/*
 * Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), which is not served here and
 * renders through native pdfium. The app names the view only as a view manager's type.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.widget.RelativeLayout;

/** The view a PDF would render into. */
public class PDFView extends RelativeLayout {
    public PDFView(Context context) {
        super(context);
    }
}
