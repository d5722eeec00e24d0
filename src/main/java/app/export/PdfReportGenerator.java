/*
 * Renders task details into a multi-page PDF sized to the screen in portrait and writes it to an
 * AdvancedTodo folder on external storage. generateReport draws a header, then passes each task's
 * lines to drawWrappedText. That method tracks the vertical position in currentY and moves the
 * canvas origin down; on overflow it finishes the page, opens another through startNewPage and
 * recurses on the rest. All state lives on the shared singleton, so only one report may run at a
 * time. Because generateReport closes the document, resetDocument must be called before the next
 * report.
 */
package app.export;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import app.database.TaskDetail;

import com.zenvevia.advancedtodo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PdfReportGenerator {

    public static final PdfReportGenerator INSTANCE = new PdfReportGenerator();

    /**
     * Static, reset to 0 by generateReport and incremented by drawWrappedText for each new page.
     */
    public static int pageNumber = 0;
    public PdfDocument.Page currentPage;
    public Canvas canvas;
    public Paint paint;
    public int pageWidth;
    public int pageHeight;
    public PdfDocument document = new PdfDocument();
    /**
     * Bottom of the drawn content in page pixels; it starts at 280 because the header fills the
     * top and the canvas is shifted down by 280 before the first task.
     */
    public int currentY = 280;

    public boolean generateReport(Context context,ArrayList<TaskDetail> taskList,String fileName){

        pageNumber = 0;
        currentY = 280;

        // The context must be an Activity or this cast fails.
        DisplayMetrics displayMetrics  = new DisplayMetrics();
        ((Activity)context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        pageWidth = displayMetrics.widthPixels;
        pageHeight = displayMetrics.heightPixels;

        // Must follow reading the sizes, since startNewPage swaps them to portrait and creates the
        // paint used below.
        startNewPage(pageNumber);

        paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawPaint(paint);
        Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_foreground), 200,200, true);

        paint.setColor(Color.BLUE);
        canvas.drawBitmap(bitmap, 0,0 , null);
        paint.setTextSize(60);
        paint.setColor(Color.BLUE);
        canvas.drawText("Advanced Todo", 202,140, paint);

        // Paint date
        paint.setTextSize(30);
        paint.setColor(Color.BLACK);
        canvas.drawText("Date: "+new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime()), pageWidth-250,180, paint);

        paint.setColor(Color.BLACK);
        canvas.drawLine(0,200,pageWidth-10,200, paint);
        // From here the origin sits 10 pixels in and 280 down, and drawWrappedText moves it
        // further per block, so lines drawn at y=10 follow the current text position.
        canvas.translate(10,280);
        for (TaskDetail taskDetail: taskList) {
            canvas.drawLine(0,10,pageWidth-10,10, paint);
            drawWrappedText(taskDetail.taskInfo.title);
            if (taskDetail.taskInfo.description != null) {
                drawWrappedText(taskDetail.taskInfo.description);
            }
            // Status marks other than 0–2 draw no status line. A task without a status row counts
            // as 0, as loadStatus gives it.
            switch (taskDetail.status == null ? 0 : taskDetail.status.statusMark){
                case 0:
                    drawWrappedText("Status: Not Started");
                    break;
                case 1:
                    drawWrappedText("Started on: "+taskDetail.taskInfo.startDate);
                    drawWrappedText("Completed On: "+taskDetail.taskInfo.endDate);
                    drawWrappedText("Status: Finished");
                    break;
                case 2:
                    drawWrappedText("Started on: "+taskDetail.taskInfo.startDate);
                    drawWrappedText("Status: In Progress");
                    break;

            }
            canvas.drawLine(0,10,pageWidth-10,10, paint);
            // A blank line adds a gap between tasks through the same height bookkeeping.
            drawWrappedText("\n");

        }
        // Only the last page is finished here; drawWrappedText finishes the earlier ones when it
        // breaks.
        document.finishPage(currentPage);

        String targetPdf = "/"+fileName+".pdf";
        File filePath = new File(Environment.getExternalStorageDirectory(), "AdvancedTodo");
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        File myPDFfile = new File(Environment.getExternalStorageDirectory()+"/AdvancedTodo/" + targetPdf );
        boolean isSaved = false;
        try (FileOutputStream out = new FileOutputStream(myPDFfile)) {
            document.writeTo(out);
            isSaved = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Closed whether or not writing succeeded.
        document.close();
        return isSaved;
    }

    public void resetDocument(){
        document = new PdfDocument();
    }

    public void startNewPage(int pageNumber) {
        int width = this.pageWidth;
        int height = this.pageHeight;
        // Swap so the page is always portrait, whatever the screen orientation. The text is then
        // wrapped and broken into pages by the same, swapped sizes.
        if (width > height){
            int tmp = height;
            height =width;
            width=tmp;
        }
        this.pageWidth = width;
        this.pageHeight = height;
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width,height,pageNumber).create();
        currentPage = document.startPage(pageInfo);
        canvas = currentPage.getCanvas();
        // A fresh Paint for each page, so colour and size set earlier do not carry over.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public final void drawWrappedText(String text){
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(40);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.BLACK);

        paint.setTextSize(40);
        paint.setColor(Color.BLACK);
        StaticLayout staticLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint,pageWidth).build();

        int viewHeight = staticLayout.getHeight();

        currentY+= viewHeight;
        // The block fits if its new bottom stays above a 50-pixel bottom margin.
        if (currentY<pageHeight-50) {
            staticLayout.draw(canvas);
            canvas.translate(0, viewHeight);
        }else{
            // Draw the share of the text whose lines still fit, continue the rest on a new page
            int noOfLines = staticLayout.getLineCount();
            int remainingHeight = (pageHeight-50)- (currentY-viewHeight);
            float lineCount = noOfLines;
            // All lines are taken as equal height. Example: pageHeight 2000, prior currentY 1800,
            // a 4-line block 400 high: remainingHeight is 1950 minus 1800, which is 150; each line
            // is 100 high, so 1.5 lines fit.
            float noOfLinesThatFit = remainingHeight / (viewHeight / lineCount);
            if (noOfLinesThatFit > 1){
                // Characters are split in proportion to lines: 1.5 of 4 lines with 200 characters
                // gives (int)(1.5*100/4/100*200) = 75, so the cut can fall mid-word.
                int noOfCharsThatFit = (int) (noOfLinesThatFit * 100 / lineCount / 100 * text.length());
                String currentText = text.substring(0, noOfCharsThatFit);
                StaticLayout  fittingLayout = StaticLayout.Builder.obtain(currentText, 0, currentText.length(), textPaint,pageWidth).build();
                fittingLayout.draw(canvas);
                document.finishPage(currentPage);
                // The new canvas starts untranslated, so the 280-pixel top offset is applied again
                // before the remainder is drawn recursively; the remainder may break again.
                startNewPage(++pageNumber);
                currentY = 280;
                canvas.translate(0, 280);
                text = text.substring(noOfCharsThatFit,text.length());
                drawWrappedText(text);
            }else{
                // With one line or less of room, the whole block moves to the new page.
                document.finishPage(currentPage);
                startNewPage(++pageNumber);
                currentY = 280;
                canvas.translate(0, 280);
                drawWrappedText(text);
            }
        }

    }
}
