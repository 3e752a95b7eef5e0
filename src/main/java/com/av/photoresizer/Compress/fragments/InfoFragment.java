/*
 * Dialog fragment that builds its view from its arguments and reads the file length from disk each
 * time the view is created. It must be shown from a CompressorActivity, whose fileSize formats the
 * byte count; any other host fails the cast.
 */
package com.av.photoresizer.Compress.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.av.photoresizer.Compress.activities.CompressorActivity;
import com.av.photoresizer.R;

import java.io.File;

/**
 * Shows the name, location and size of the file given in the "fileName" and "fileLocation"
 * arguments.
 */
public class InfoFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        // Arguments are required; a null fileLocation makes the File constructor throw.
        String location = getArguments().getString("fileLocation");
        // length() gives 0 for a missing file, so the dialog then shows the formatting of zero.
        long size = new File(location).length();
        ((TextView) view.findViewById(R.id.txt_info_name)).setText("Name : " + getArguments().getString("fileName"));
        ((TextView) view.findViewById(R.id.txt_info_location)).setText("Location : " + location);
        ((TextView) view.findViewById(R.id.txt_info_size)).setText("Size : " + ((CompressorActivity) requireActivity()).fileSize(size));
        return view;
    }
}
