package shadows;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the host's PDF renderer, which Robolectric lacks: it plays PdfDocument's native
 * methods so that the app's export code runs in the host. Each page draws on a plain Robolectric
 * canvas, and writeTo puts a short text file in the stream, not a real PDF.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private int finishedPages;

    @Implementation
    protected long nativeCreateDocument() {
        return 1;
    }

    @Implementation
    protected static long nativeStartPage(long nativeDocument, int pageWidth, int pageHeight,
            int contentLeft, int contentTop, int contentRight, int contentBottom) {
        return new Canvas().getNativeCanvasWrapper();
    }

    @Implementation
    protected void nativeFinishPage(long nativeDocument) {
        finishedPages++;
    }

    @Implementation
    protected void nativeWriteTo(long nativeDocument, OutputStream out, byte[] chunk) throws IOException {
        out.write(("Stand-in for a PDF, not a real one: " + finishedPages + " page(s)\n")
                .getBytes(StandardCharsets.US_ASCII));
    }

    @Implementation
    protected void nativeClose(long nativeDocument) {
    }
}
