/*
 * Shows the photos saved in the app's output folder in a full-screen pager that can be swiped.
 * fetchImage clears the shared Constants.ImageGallery list and refills it from that folder through
 * Constants.listAllImages. onCreate then sorts the list in reverse path order and opens the pager
 * at the "ImagePosition" extra, which indexes the sorted list. Each page's bitmap is decoded only
 * when the pager creates that page.
 */
package com.av.photoresizer.Compress.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.av.photoresizer.Compress.mytouch.TouchImageView;
import com.av.photoresizer.Compress.utils.Constants;
import com.av.photoresizer.Glob;
import com.av.photoresizer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FullScreenViewActivity extends AppCompatActivity {

    /**
     * Pager adapter that decodes each file, reduced to about the screen's size, as its page is
     * created.
     */
    public class FullScreenImageAdapter extends PagerAdapter {
        private Activity _activity;
        private ArrayList<String> _imagePaths;
        private LayoutInflater inflater;

        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity alone matches a page to
            // its view.
            return view == object;
        }

        FullScreenImageAdapter(Activity activity, ArrayList<String> imagePaths) {
            this._activity = activity;
            this._imagePaths = imagePaths;
        }

        public int getCount() {
            return this._imagePaths.size();
        }

        public Object instantiateItem(ViewGroup container, int position) {


            this.inflater = (LayoutInflater) this._activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewLayout = this.inflater.inflate(R.layout.row_fullscreen_image, container, false);

            TouchImageView imgDisplay = viewLayout.findViewById(R.id.imgDisplay);


            BitmapFactory.Options options = new BitmapFactory.Options();
            // Full 32-bit colour, decoded at the largest power-of-two reduction that still fills the
            // screen's width or height, so a large photo takes about a screen's worth of pixels.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The first decode reads only the dimensions, without allocating pixels, so the sample
            // size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(this._imagePaths.get(position), options);
            DisplayMetrics screen = this._activity.getResources().getDisplayMetrics();
            options.inSampleSize = 1;
            // Doubles the sample size while halving once more would still reach the screen's width
            // or height. For a 4000x3000 photo on a 1080x1920 screen: at 1, 2000 ≥ 1080, so it
            // becomes 2; at 2, 1000 < 1080 and 750 < 1920, so it stops, giving a 2000x1500 bitmap.
            while (options.outWidth / (options.inSampleSize * 2) >= screen.widthPixels || options.outHeight / (options.inSampleSize * 2) >= screen.heightPixels) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(this._imagePaths.get(position), options);
            imgDisplay.setImageBitmap(bitmap);

            container.addView(viewLayout);

            return viewLayout;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, cast to the row layout's root
            // type.
            container.removeView((RelativeLayout) object);
        }
    }

    private FullScreenImageAdapter adapter;

    private ViewPager viewPager;

    public FullScreenViewActivity() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fullscreen_view);
        viewPager = findViewById(R.id.pager);
        fetchImage();
        // Defaults to the first page when no position is passed.
        int position = getIntent().getIntExtra("ImagePosition", 0);

        if (Constants.ImageGallery.size() != 0) {
            // Sorting then reversing puts paths in descending order; with an empty list, no
            // adapter is set and the pager stays blank.
            Collections.sort(Constants.ImageGallery);
            Collections.reverse(Constants.ImageGallery);
            adapter = new FullScreenImageAdapter(this, Constants.ImageGallery);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);
        }
    }

    private void fetchImage() {
        // The list is shared and static, so it is cleared before refilling to avoid duplicates
        // from earlier visits.
        Constants.ImageGallery.clear();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String name = Glob.app_name;

        File myDir = new File(root + "/" + name);

        Constants.listAllImages(myDir);
    }


}
