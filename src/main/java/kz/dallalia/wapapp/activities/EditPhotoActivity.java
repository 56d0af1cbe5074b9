/*
 * Shows, replaces or removes the account photo kept in the app's private "photo" directory. Change
 * runs two activities in turn: a system picker for any image, then the cropper. Only the cropper's
 * result ends this screen. Delete empties the directory itself, while a new crop only has its path
 * reported back; this screen writes nothing into the directory.
 */
package kz.dallalia.wapapp.activities;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

import kz.dallalia.wapapp.R;

/**
 * Shows the account's local photo; "change" picks and crops a new one and returns its path as
 * "uriPath", "delete" removes the local photo and returns DELETE_PHOTO_CODE.
 */
public class EditPhotoActivity extends BaseActivity {

    /**
     * Request code for the picker; the cropper replies under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE instead, so onActivityResult checks both codes.
     */
    private final int OPEN_GALLERY_CODE = 400;
    /**
     * Sent as the result code in place of RESULT_OK, so the caller can tell a deletion apart from
     * a new photo.
     */
    private final int DELETE_PHOTO_CODE = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo);

        // Every file in the directory is loaded into the same view, and the last request for that
        // view wins. NO_STORE keeps the bitmap out of Picasso's memory cache, so a file replaced
        // under the same name is read again.
        for (File file : photoDir().listFiles()) {
            Picasso.with(getApplicationContext()).load(file).fit().memoryPolicy(MemoryPolicy.NO_STORE)
                    .into((ImageView) findViewById(R.id.iv_avatar));
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), OPEN_GALLERY_CODE);
            }
        });
        findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (File file : photoDir().listFiles()) {
                    file.delete();
                }
                setResult(DELETE_PHOTO_CODE);
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OPEN_GALLERY_CODE && resultCode == RESULT_OK && data != null) {
            // The crop box is locked at 2 wide by 1 high, and the user cannot change that ratio.
            CropImage.activity(data.getData()).setAspectRatio(2, 1).setFixAspectRatio(true).start(this);
        }
        // A cancelled crop returns another result code and is ignored, so the screen stays open;
        // the returned value is the file path of the crop's URI.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            Intent result = new Intent();
            result.putExtra("uriPath", CropImage.getActivityResult(data).getUri().getPath());
            setResult(RESULT_OK, result);
            finish();
        }
    }

    private File photoDir() {
        return new ContextWrapper(getApplicationContext()).getDir("photo", Context.MODE_PRIVATE);
    }
}
