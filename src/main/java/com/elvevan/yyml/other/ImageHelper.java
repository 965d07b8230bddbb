package com.elvevan.yyml.other;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public final class ImageHelper {

    private ImageHelper() {}

    /**
     * Opens the system picker for one image; the choice comes back to the activity's
     * onActivityResult under requestCode, its uri in the result intent's data.
     */
    public static void openPictureChoosePage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
