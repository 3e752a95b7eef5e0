/*
 * Builds one PDF from the image paths passed in the prosuslist extra, then opens the creations
 * list. A worker thread first decodes every image to find the average width and height. createpdf
 * then writes one page per image into base_dir, shrinking images larger than the average on either
 * side, asks the media scanner to index the result and deletes the source images. A failure at any
 * step removes the output file, keeps the sources and shows a toast. In either case the list
 * screen is opened on the main thread.
 */
package com.av.photoresizer.Pdf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.av.photoresizer.Glob;
import com.av.photoresizer.R;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class prosus extends AppCompatActivity {
    private Context context;
    private ProgressBar prosus_progres;
    private List<String> resiv_list = new ArrayList<String>();
    public String file_nam="temp";
    /**
     * The creations list scans this same folder, so PDFs written here show up there.
     */
    public static String base_dir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ Glob.app_name+"/Image Compressor/";
    /**
     * Set by the worker thread before createpdf runs; createpdf reads them to decide scaling.
     */
    private int avg_height;
    private int avg_width;
    private int tot_height;
    private int tot_width;
    private int num_items;
    private SharedPreferences.Editor i2pdf_app_pref_editor;
    private SharedPreferences i2pdf_shared_prefs;
    private String i2pdfAppPrefs = "com.av.photoresizer";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prosus);
        prosus_progres = findViewById(R.id.progres_prosus);
        prosus_progres.setVisibility(View.VISIBLE);
        context = prosus.this;
        i2pdf_shared_prefs = getSharedPreferences(i2pdfAppPrefs, Context.MODE_PRIVATE);
        i2pdf_app_pref_editor = i2pdf_shared_prefs.edit();
        resiv_list =getIntent().getStringArrayListExtra("prosuslist");
        // Decoding and writing run off the main thread, so the progress bar shows meanwhile; the
        // result is reported and the list opened back on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bit;
                // Totals are reset at the start of each run. An empty prosuslist makes num_items
                // zero, so the division below throws, and a missing one throws at size(); both
                // runs end in the catch as failures.
                tot_height=0;
                tot_width=0;
                num_items=0;
                String error = null;
                try{
                    // Only the sizes are needed, yet each bitmap is fully decoded; decodeFile
                    // returns null for an unreadable file, which throws here and fails the PDF.
                    for(int i=0;i<resiv_list.size();i++) {
                        bit = BitmapFactory.decodeFile(resiv_list.get(i));
                        int width = bit.getWidth();
                        int height = bit.getHeight();

                        tot_width += width;
                        tot_height += height;
                        num_items++;
                    }
                    // Integer averages: widths 1000 and 1201 give 2201/2 = 1100.
                    avg_height=tot_height/num_items;
                    avg_width=tot_width/num_items;

                    createpdf();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // No partial file is left for the creations list to show.
                    new File(base_dir+file_nam).delete();
                    error = "The PDF could not be created";
                }
                final String message = error;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prosus_progres.setVisibility(View.GONE);
                        if (message != null) {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }
                        Intent i = new Intent(prosus.this,My_Creation.class);
                        startActivity(i);
                    }
                });
            }
        }).start();

    }
    public void createpdf() throws Exception

    {
        Image image1;
        image1=Image.getInstance(resiv_list.get(0));
        image1.setCompressionLevel(9);

        // The page size comes from the first image's dimensions, since an iText Image is a
        // Rectangle; later pages keep that size.
        Document document =new Document(image1);
        // The name has to be set before the writer opens the output file below.
        date_nam();

        ByteArrayOutputStream bos =new ByteArrayOutputStream();

        // FileOutputStream throws if base_dir does not exist, which sends the run down the failure
        // path.
        PdfWriter writer = PdfWriter.getInstance(document ,new FileOutputStream(base_dir+file_nam));

        writer.setFullCompression();
        document.open();
        for(String i :resiv_list) {
            image1 = Image.getInstance(i);
            int case_value=0 ;// no scaling
            // With averages of 1000 by 800, a 1200 by 600 image is only wider, so it is case 1:
            // scaleToFit(1000, 600) keeps its ratio and gives 1000 by 500. A 900 by 700 image
            // stays case 0 and keeps its size.
            if(image1.getWidth()>avg_width && image1.getHeight()<=avg_height )
            {
                case_value = 1;// only wider than average
            }
            if(image1.getWidth()<=avg_width &&  image1.getHeight()>avg_height)
            {
                case_value =2;// only taller than average
            }
            if(image1.getWidth()>avg_width && image1.getHeight()>avg_height)
            {
                case_value=3;// wider and taller than average
            }
            switch (case_value)
            {
                case 1:image1.scaleToFit(avg_width,image1.getHeight());break;
                case 2:image1.scaleToFit(image1.getWidth(),avg_height);break;
                case 3:image1.scaleToFit(avg_width,avg_height );
            }

            document.newPage();
            image1.setAlignment(Image.ALIGN_CENTER );
            document.add(image1);
        }
        // The document is closed before the scan and the deletions, so the scanner sees the
        // finished file.
        document.close();
        writer.close();
        MediaScannerConnection.scanFile(this, new String[] {base_dir+file_nam}, new String[] { "application/pdf" },null);
        // Source images are removed only after the PDF has been written; an exception earlier
        // skips this call and leaves them in place.
        deleter();
    }
    private void date_nam()
    {
        // The name is Image2Pdf, then the current time in milliseconds, then .pdf, so separate
        // runs get distinct names.
        file_nam = "Image2Pdf"+new Date().getTime()+".pdf";
    }
    private void deleter()
    {
        for(int count=0;count<resiv_list.size();count++) {
            File del_item = new File(resiv_list.get(count));
            del_item.delete();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

}
