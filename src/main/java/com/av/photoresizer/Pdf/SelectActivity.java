/*
 * Takes the image paths passed in the piclist extra and wraps each one in a select_tile marked as
 * selected. It then collects the paths of the selected tiles and hands them, in their original
 * order, to the prosus screen as the prosuslist extra. The screen shows nothing of its own:
 * onCreate forwards the list and finishes straight away.
 */
package com.av.photoresizer.Pdf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.av.photoresizer.R;

import java.util.ArrayList;
import java.util.List;

public class SelectActivity extends AppCompatActivity {
    private LinearLayoutManager gridLayoutManager;
    private Context context;
    /**
     * Filled by get_piclist from retriv_list and read only once, by the filter loop in onCreate.
     */
    private ArrayList<select_tile> piclisted = new ArrayList<select_tile>();
    private String i2pdfAppPrefs = "com.av.photoresizer";
    private SharedPreferences i2pdf_shared_prefs;
    private SharedPreferences.Editor i2pdf_app_pref_editor;
    private Vibrator vibrator;
    private List<String> prosus_list =new ArrayList<>();
    private List<String> retriv_list =new ArrayList<>();

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = SelectActivity.this;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The piclist extra must be present. Without it retriv_list is null, and get_piclist
        // throws when it calls size().
        retriv_list =getIntent().getStringArrayListExtra("piclist");
        i2pdf_shared_prefs = getSharedPreferences(i2pdfAppPrefs, Context.MODE_PRIVATE);
        i2pdf_app_pref_editor = i2pdf_shared_prefs.edit();

        get_piclist();
        for(int i=0;i<piclisted.size();i++)
        {
            select_tile temp = piclisted.get(i);
            if(temp.getSelectcheck())
            {
                prosus_list.add(temp.getPath());
            }
        }
        // prosus_list keeps the order of piclist, and prosus takes its page size from the first
        // path in it.
        Intent intent = new Intent(context,prosus.class);
        intent.putStringArrayListExtra("prosuslist",(ArrayList<String>)prosus_list);
        startActivity(intent);
        // Finishing right after starting prosus keeps back navigation from landing on this empty
        // screen.
        finish();


    }
    private void get_piclist()
    {
        int size = retriv_list.size();
        for(int i=0;i<size;i++)
        {
            select_tile temp =new select_tile();
            temp.setPath(retriv_list.get(i));
            temp.setSelectcheck(true);
            piclisted.add(temp);
        }
    }

}
