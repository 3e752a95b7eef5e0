/*
 * Callback an adapter uses to report a tapped item view and its position.
 */
package com.av.photoresizer.Compress.Interface;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
