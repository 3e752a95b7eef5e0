// Stand-in for the image picker launcher: settings become extras.
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {
    public static final String TOOLBAR_COLOR = "toolbarColor", STATUS_BAR_COLOR = "statusBarColor",
            TOOLBAR_TEXT_COLOR = "toolbarTextColor", TOOLBAR_ICON_COLOR = "toolbarIconColor",
            PROGRESS_BAR_COLOR = "progressBarColor", BACKGROUND_COLOR = "backgroundColor",
            MULTIPLE_MODE = "multipleMode", FOLDER_MODE = "folderMode", SHOW_CAMERA = "showCamera",
            FOLDER_TITLE = "folderTitle", IMAGE_TITLE = "imageTitle", DONE_TITLE = "doneTitle",
            LIMIT_MESSAGE = "limitMessage", MAX_SIZE = "maxSize", SAVE_PATH = "savePath",
            ALWAYS_SHOW_DONE = "alwaysShowDone", REQUEST_CODE = "requestCode",
            KEEP_SCREEN_ON = "keepScreenOn", RESULT_IMAGES = "ImagePickerImages";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private final Intent intent;

        Builder(Activity activity) {
            this.activity = activity;
            intent = new Intent(activity, ImagePickerActivity.class);
        }

        private Builder put(String key, String value) {
            intent.putExtra(key, value);
            return this;
        }

        private Builder put(String key, boolean value) {
            intent.putExtra(key, value);
            return this;
        }

        public Builder setToolbarColor(String v) {
            return put(TOOLBAR_COLOR, v);
        }

        public Builder setStatusBarColor(String v) {
            return put(STATUS_BAR_COLOR, v);
        }

        public Builder setToolbarTextColor(String v) {
            return put(TOOLBAR_TEXT_COLOR, v);
        }

        public Builder setToolbarIconColor(String v) {
            return put(TOOLBAR_ICON_COLOR, v);
        }

        public Builder setProgressBarColor(String v) {
            return put(PROGRESS_BAR_COLOR, v);
        }

        public Builder setBackgroundColor(String v) {
            return put(BACKGROUND_COLOR, v);
        }

        /**
         * Stored but never read by the stub's picker screen, which always allows several ticks,
         * unlike the library, where false limits the pick to one image.
         */
        public Builder setMultipleMode(boolean v) {
            return put(MULTIPLE_MODE, v);
        }

        /**
         * This, the camera, save path and always-show-done settings are stored but unread here, so
         * the stub lists all images flat, with no folder view or camera entry as in the library.
         */
        public Builder setFolderMode(boolean v) {
            return put(FOLDER_MODE, v);
        }

        public Builder setShowCamera(boolean v) {
            return put(SHOW_CAMERA, v);
        }

        public Builder setFolderTitle(String v) {
            return put(FOLDER_TITLE, v);
        }

        public Builder setImageTitle(String v) {
            return put(IMAGE_TITLE, v);
        }

        public Builder setDoneTitle(String v) {
            return put(DONE_TITLE, v);
        }

        public Builder setLimitMessage(String v) {
            return put(LIMIT_MESSAGE, v);
        }

        public Builder setMaxSize(int v) {
            intent.putExtra(MAX_SIZE, v);
            return this;
        }

        public Builder setSavePath(String v) {
            return put(SAVE_PATH, v);
        }

        public Builder setAlwaysShowDoneButton(boolean v) {
            return put(ALWAYS_SHOW_DONE, v);
        }

        public Builder setRequestCode(int v) {
            intent.putExtra(REQUEST_CODE, v);
            return this;
        }

        public Builder setKeepScreenOn(boolean v) {
            return put(KEEP_SCREEN_ON, v);
        }

        public void start() {
            activity.startActivityForResult(intent, intent.getIntExtra(REQUEST_CODE, 0));
        }
    }
}
