/*
 * Lets the user edit profile fields and the avatar while keeping a local copy of both. onCreate
 * binds the views, fills the fields from the default SharedPreferences and shows any avatar stored
 * in the private "photo" directory. Tapping the avatar opens EditPhotoActivity when a stored image
 * exists; otherwise it opens a picker, and the picked image passes through a 2:1 crop. The chosen
 * or cropped file is uploaded, then the server copy is downloaded, saved as image.png and shown.
 * Save sends the fields as JSON and writes them to preferences only after the server accepts, then
 * finishes with RESULT_OK.
 */
package kz.dallalia.wapapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kz.dallalia.wapapp.R;
import kz.dallalia.wapapp.fragments.DatePickerFragment;
import kz.dallalia.wapapp.utils.Constants;
import kz.dallalia.wapapp.utils.Utils;
import kz.dallalia.wapapp.volley.PostImageRequest;
import kz.dallalia.wapapp.volley.PostRequest;
import kz.dallalia.wapapp.volley.VolleySingleton;

import org.json.JSONObject;

/**
 * Implements DatePickerFragment.TheListener so that the picker shown by setEngineDate can hand the
 * chosen date back through returnDate.
 */
public class UserEditProfileActivity extends BaseActivity implements DatePickerFragment.TheListener {

    @BindView(R.id.edt_city)
    EditText edtCity;
    @BindView(R.id.edt_country)
    EditText edtCountry;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_tel)
    EditText edtTel;
    @BindView(R.id.edt_job)
    EditText edtJob;
    @BindView(R.id.edt_date)
    EditText edtBirthDate;
    @BindView(R.id.edt_facebook)
    EditText edtFacebook;
    @BindView(R.id.edt_insta)
    EditText edtInsta;
    @BindView(R.id.edt_gender)
    EditText edtGender;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.pb_progress)
    ProgressBar pbProgress;
    @BindView(R.id.btn_save)
    Button btnSave;

    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
    
    /**
     * Gender code as sent and stored: "-1" not selected, "0" female, "1" male, "2" other. It stays
     * a string because it goes into preferences and the JSON body unchanged.
     */
    private String gender = "-1";

    /**
     * Keeps a strong reference to each pending Picasso download target until it reports loaded or
     * failed, so the target cannot be dropped mid-download.
     */
    private final List<Target> targets = new ArrayList<>();

    /**
     * Snapshot of the field texts taken in saveInfo. The success callback persists these values,
     * not the live fields, so edits made while the request is pending are not stored.
     */
    private String city;
    private String country;
    private String tel;
    private String workplace;
    private String facebook;
    private String insta;
    private String date;
    private String name;

    /**
     * Request codes for startActivityForResult. DELETE_PHOTO_CODE is compared against a result
     * code, not a request code.
     */
    private final int OPEN_GALLERY_CODE =400;
    private final int EDIT_PHOTO_CODE =500;
    private final int DELETE_PHOTO_CODE =600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit_profile);
        ButterKnife.bind(this);

        shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        ivAvatar.setOnClickListener(avatarImageListener);

        // retrieveInfo must run after ButterKnife.bind and after shared is set, because it reads
        // preferences into the bound EditTexts.
        retrieveInfo();
        setAvatarImgFromMemory();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An EditPhotoActivity result counts only when it is RESULT_OK. The edited file's path
        // comes back in the "uriPath" extra and is uploaded under the part name "file".
        if(requestCode == EDIT_PHOTO_CODE &&
                resultCode != DELETE_PHOTO_CODE  &&
                resultCode == Activity.RESULT_OK) {
            File image = new File(data.getStringExtra("uriPath"));
            Log.e("uri",data.getStringExtra("uriPath"));
            uploadAvatarPhoto(image,"file");
        }

        // A picked gallery image is not uploaded directly. It goes to the cropper with a fixed 2:1
        // aspect, and the crop result comes back below under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        if(requestCode == OPEN_GALLERY_CODE && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImageUri = data.getData();

            CropImage.activity(selectedImageUri).setAspectRatio(2,1).setFixAspectRatio(true).start(this);
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            final CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                // On a successful crop, the file at the returned Uri's path is what gets uploaded.
                Uri resultUri = result.getUri();

                File image = new File(resultUri.getPath());
                uploadAvatarPhoto(image,"file");

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    /**
     * Leaves through onBackPressed without saving and without setting a result, so any field edits
     * since the last save are discarded.
     */
    @OnClick(R.id.iv_back) public void goBack(){
        super.onBackPressed();
    }

    /**
     * Called by DatePickerFragment. The text is shown exactly as given and is later sent as
     * "birthdate" unchanged.
     */
    @Override
    public void returnDate(String date) {
        edtBirthDate.setText(date);
    }

    @OnClick(R.id.edt_gender) public void setGender() {
        showGenderTypeDialog();
    }

    /**
     * The view argument is unused. The keyboard is hidden only when some view holds focus, which
     * keeps it from covering the picker.
     */
    @OnClick(R.id.edt_date) public void setEngineDate(View view) {
        View mView = UserEditProfileActivity.this.getCurrentFocus();

        if (mView != null) {
            Utils.hideSoftKeyboard(this);
        }

        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Reads the same keys that the save callback writes, so a successful save shows up the next
     * time this screen opens. A missing gender key yields "-1", shown as "not selected", and any
     * code other than -1, 0 or 1 shows "other".
     */
    private void retrieveInfo(){
        gender = shared.getString("gender","-1");
        edtCity.setText(shared.getString("city",""));
        edtName.setText(shared.getString("name",""));
        edtCountry.setText(shared.getString("country",""));
        edtTel.setText(shared.getString("mobile",""));
        edtJob.setText(shared.getString("workplace",""));
        edtFacebook.setText(shared.getString("url_facebook",""));
        edtInsta.setText(shared.getString("url_insta",""));
        edtBirthDate.setText(shared.getString("birthdate",""));
        if( gender.equalsIgnoreCase("-1")) edtGender.setText("not selected");
        else if( gender.equalsIgnoreCase("0")) edtGender.setText("female");
        else if( gender.equalsIgnoreCase("1")) edtGender.setText("male");
        else edtGender.setText("other");
    }

    /**
     * Copies the field texts into the snapshot members and builds the JSON body. It then swaps the
     * button for the spinner and queues a POST that carries the stored login email and password as
     * credentials. The outcome arrives in the callbacks built by saveUserInfoRequest.
     */
    @OnClick(R.id.btn_save) public void saveInfo(){


            city = edtCity.getText().toString();
            country = edtCountry.getText().toString();
            tel = edtTel.getText().toString();
            workplace = edtJob.getText().toString();
            facebook = edtFacebook.getText().toString();
            insta = edtInsta.getText().toString();
            date = edtBirthDate.getText().toString();
            name = edtName.getText().toString();


        // If building the body fails, a toast is shown and the method returns before the spinner
        // appears or any request is queued.
        JSONObject allInfo = new JSONObject();
        try{

            allInfo.put("name",name);
            allInfo.put("birthdate",date);
            allInfo.put("city",city);
            allInfo.put("country",country);
            allInfo.put("mobile",tel);
            allInfo.put("workplace",workplace);
            allInfo.put("url_facebook",facebook);
            allInfo.put("url_insta",insta);
            allInfo.put("gender",gender);

        }catch (Exception e){
            Toast.makeText(getApplicationContext(),"Incorrect data",Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }
        showProgress();

        PostRequest request = saveUserInfoRequest(Constants.UPDATE_USER);
        request.setCredentials(shared.getString("email_login",""),shared.getString("pass",""));
        request.setData(allInfo.toString());
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }


    /**
     * The item index maps to a gender code one lower: 0 gives "-1", 1 gives "0", 2 gives "1", 3
     * gives "2". Only the in-memory gender and the label change until a save succeeds.
     */
    private void showGenderTypeDialog(){
        final String[] items = {"do not select","female","male","other"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose gender:");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                if(item == 0){
                    gender ="-1";
                    edtGender.setText("not selected");
                }else if(item == 1){
                    gender = "0";
                    edtGender.setText("female");
                }else if(item == 2){
                    gender = "1";
                    edtGender.setText("male");
                }else {
                    gender = "2";
                    edtGender.setText("other");

                }

            }
        }).show();
    }

    /**
     * Chooses between editing the existing avatar and picking a new one, based on whether the
     * private "photo" directory holds any entry.
     */
    View.OnClickListener avatarImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(hasAvatar()) {
                Intent intent = new Intent(UserEditProfileActivity.this, EditPhotoActivity.class);
                startActivityForResult(intent, EDIT_PHOTO_CODE);
            } else {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"),OPEN_GALLERY_CODE);
            }

        }
    };

    /**
     * True when the private "photo" directory has at least one entry. getDir creates the directory
     * if it is absent, so on first use it is simply empty.
     */
    private boolean hasAvatar() {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("photo", Context.MODE_PRIVATE);
        File[] files = directory.listFiles();

        if (files.length > 0) return true;
        else return  false;
    }
    /**
     * Queues an upload of the file under the given part name with the stored credentials. On
     * success the avatar shown is the server's copy fetched by downloadImage, not the local file.
     */
    private void uploadAvatarPhoto(File file,String parameter){
        PostImageRequest request = postImageRequest(Constants.IMAGE_UPLOAD,file,parameter);
        request.setCredentials(shared.getString("email_login",""),shared.getString("pass",""));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Writes the bitmap as a full-quality PNG named imageName inside the private directory path,
     * replacing any earlier file with that name. A failure to open or close the stream is only
     * logged.
     */
    private void saveBitmapLocally(String imageName, String path, Bitmap bitmap) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir(path, Context.MODE_PRIVATE);

        File imagePath = new File(directory, imageName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads each regular file in "photo" into the avatar view. invalidate plus NO_STORE force
     * Picasso to read the file again, because the name image.png is reused after every upload.
     * Each load into the same view replaces the previous one, so with several files the last in
     * the listing is what shows.
     */
    private void setAvatarImgFromMemory(){
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("photo", Context.MODE_PRIVATE);
        File[] files = directory.listFiles();
        if (files.length > 0) {
            for (File ifile : files) {
                if (!ifile.isDirectory()) {
                    Picasso picasso = Picasso.with(getApplicationContext());
                    picasso.invalidate(ifile);
                    picasso.load(ifile).fit().memoryPolicy(MemoryPolicy.NO_STORE).into(ivAvatar);
                }
            }
        } else {
            ivAvatar.setImageResource(R.drawable.ic_no_photo_big);
        }
    }

    /**
     * Fetches url with NO_CACHE so a freshly uploaded avatar is not served from memory, then saves
     * it under path/fileName and redisplays it. The target removes itself from targets on both
     * success and failure.
     */
    private void downloadImage(String url, final String fileName, final String path) {
        final Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                saveBitmapLocally(fileName, path, bitmap);
                setAvatarImgFromMemory();
                targets.remove(this);
            }

            @Override
            public void onBitmapFailed(final Drawable drawable) {
                targets.remove(this);
            }

            @Override
            public void onPrepareLoad(final Drawable drawable) {
            }
        };
        targets.add(target);
        Picasso.with(getApplicationContext()).load(url).memoryPolicy(MemoryPolicy.NO_CACHE).into(target);
    }

    /**
     * The upload response body is ignored. The avatar is always fetched again from IMAGE_DOWNLOAD
     * with the stored userId as "l"; for example, userId 42 gives IMAGE_DOWNLOAD + "?l=42". On
     * error a toast is shown and the message is logged.
     */
    private PostImageRequest postImageRequest(String url, File file, String parameter) {
        return new PostImageRequest(Request.Method.POST, url,file,parameter,shared.getString("userId",""),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        downloadImage(Constants.IMAGE_DOWNLOAD + "?l="+shared.getString("userId","") ,"image.png","photo");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "network error", Toast.LENGTH_LONG).show();
                if (error.getMessage() != null) {
                    Log.e("Profile", error.getMessage());
                }
            }
        }
        );
    }

    /**
     * On success it hides the spinner and writes the snapshot values and the current gender under
     * the keys retrieveInfo reads. It then finishes with RESULT_OK and an empty intent. On error
     * it hides the spinner and keeps the screen open, so the user can press Save again.
     */
    private PostRequest saveUserInfoRequest(String url) {
        return new PostRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgress();

                        editor = shared.edit();
                        editor.putString("name",name);
                        editor.putString("mobile",tel);
                        editor.putString("city",city);
                        editor.putString("country",country);
                        editor.putString("workplace",workplace);
                        editor.putString("birthdate",date);
                        editor.putString("url_facebook",facebook);
                        editor.putString("url_insta",insta);
                        editor.putString("gender",gender);
                        editor.apply();
                        Intent returnIntent = new Intent();
                        setResult(Activity.RESULT_OK,returnIntent);
                        finish();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_LONG).show();
                if (error.getMessage() != null) {
                    Log.e("registration", error.getMessage());
                }
            }
        }
        );
    }

    /**
     * The button and the spinner always swap visibility, so only one is on screen at a time.
     */
    private void hideProgress(){
        btnSave.setVisibility(View.VISIBLE);
        pbProgress.setVisibility(View.GONE);
    }
    private void showProgress(){
        btnSave.setVisibility(View.GONE);
        pbProgress.setVisibility(View.VISIBLE);

    }
}
