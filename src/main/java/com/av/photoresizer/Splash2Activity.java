/*
 * Wires two buttons on the home layout: one starts MainActivity, the other
 * MyCreationSelectionActivity. Neither tap finishes this screen, so back returns here.
 * AfterCompressActivity's home button reaches this screen by starting a new instance.
 */
package com.av.photoresizer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home screen: one button starts the tools, the other opens the saved creations.
 */
public class Splash2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Splash2Activity.this, MainActivity.class));
            }
        });
        findViewById(R.id.btn_my_creation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Splash2Activity.this, MyCreationSelectionActivity.class));
            }
        });
    }
}
