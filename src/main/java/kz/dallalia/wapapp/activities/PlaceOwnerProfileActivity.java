/*
 * Shows a place owner's own profile, rendering every text field from default SharedPreferences
 * through getFromMemory. When the "big_avatar" key is absent, onCreate first fetches the profile
 * with a Volley POST, caches every field in preferences, and then renders. The avatar follows a
 * parallel path: Picasso downloads it into the private "photo" directory, and
 * setAvatarImgFromMemory, run on every onStart and after each download, shows whatever file is
 * there. Clickable rows open the browser, the dialer or an email chooser using their displayed
 * text. A RESULT_OK from the edit screen re-renders the profile from preferences.
 */
package kz.dallalia.wapapp.activities;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kz.dallalia.wapapp.R;
import kz.dallalia.wapapp.utils.Constants;
import kz.dallalia.wapapp.utils.LocationListenerService;
import kz.dallalia.wapapp.utils.Utils;
import kz.dallalia.wapapp.volley.PostRequest;
import kz.dallalia.wapapp.volley.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceOwnerProfileActivity extends BaseActivity {
    /**
     * The bound fields are package-private because the binder in this package assigns and clears
     * them directly. They stay null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.tv_place_name)
    TextView tvPlaceName;
    @BindView(R.id.tv_categories)
    TextView tvCategories;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_tel)
    TextView tvTel;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_facebook)
    TextView tvFacebook;
    @BindView(R.id.tv_insta)
    TextView tvInsta;
    @BindView(R.id.tv_tripadvisor)
    TextView tvTripadvisor;
    @BindView(R.id.tv_pinterest)
    TextView tvPinterest;
    @BindView(R.id.tv_twitter)
    TextView tvTwitter;
    @BindView(R.id.tv_vk)
    TextView tvVk;
    @BindView(R.id.tv_website)
    TextView tvWebsite;
    @BindView(R.id.tv_other_link1)
    TextView tvOtherLink1;
    @BindView(R.id.tv_other_link2)
    TextView tvOtherLink2;
    @BindView(R.id.tv_from_mon)
    TextView tvFromMon;
    @BindView(R.id.tv_to_mon)
    TextView tvToMon;
    @BindView(R.id.tv_from_tue)
    TextView tvFromTue;
    @BindView(R.id.tv_to_tue)
    TextView tvToTue;
    @BindView(R.id.tv_from_wed)
    TextView tvFromWed;
    @BindView(R.id.tv_to_wed)
    TextView tvToWed;
    @BindView(R.id.tv_from_thu)
    TextView tvFromThu;
    @BindView(R.id.tv_to_thu)
    TextView tvToThu;
    @BindView(R.id.tv_from_fri)
    TextView tvFromFri;
    @BindView(R.id.tv_to_fri)
    TextView tvToFri;
    @BindView(R.id.tv_from_sat)
    TextView tvFromSat;
    @BindView(R.id.tv_to_sat)
    TextView tvToSat;
    @BindView(R.id.tv_from_sun)
    TextView tvFromSun;
    @BindView(R.id.tv_to_sun)
    TextView tvToSun;
    @BindView(R.id.tv_note)
    TextView tvNote;
    @BindView(R.id.tv_payment)
    TextView tvPayment;
    @BindView(R.id.tv_tel2)
    TextView tvTel2;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    /**
     * Row containers: getFromMemory toggles these between VISIBLE and GONE, so an empty value
     * hides the whole row, not just its text.
     */
    @BindView(R.id.llt_other_link1)
    LinearLayout lltOtherLink1;
    @BindView(R.id.llt_other_link2)
    LinearLayout lltOtherLink2;
    @BindView(R.id.llt_facebook)
    LinearLayout lltFacebook;
    @BindView(R.id.llt_insta)
    LinearLayout lltInsta;
    @BindView(R.id.llt_tripadvisor)
    LinearLayout lltTripadvisor;
    @BindView(R.id.llt_pinterest)
    LinearLayout lltPinterest;
    @BindView(R.id.llt_twitter)
    LinearLayout lltTwitter;
    @BindView(R.id.llt_vk)
    LinearLayout lltVk;
    @BindView(R.id.llt_website)
    LinearLayout lltWebsite;
    @BindView(R.id.llt_tel1)
    LinearLayout lltTel1;
    @BindView(R.id.llt_tel2)
    LinearLayout lltTel2;
    @BindView(R.id.llt_payment)
    LinearLayout lltPayment;
    /**
     * Acts as the profile cache: the response handler in getInfoRequest writes the keys and
     * getFromMemory reads them back, so both must use identical key names.
     */
    private SharedPreferences shared;
    /**
     * Assigned only inside the server response handler, just before the cache is written.
     */
    private SharedPreferences.Editor editor;
    /**
     * Request code for the edit screen; onActivityResult reacts only to this code paired with
     * RESULT_OK.
     */
    private final int EDIT_INFO_CODE = 100;
    /**
     * Each Target is removed again in onBitmapLoaded or onBitmapFailed, so the list holds only
     * downloads that are still in flight.
     */
    private final List<Target> targets = new ArrayList<>();

    /**
     * setContentView must come before ButterKnife.bind, because the binder looks the views up in
     * the inflated layout and fails on any missing id. "big_avatar" is written only by a
     * successful server response, so its presence means the cache was filled at least once. After
     * that, opening this screen shows cached data and does not refresh from the server.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_owner_profile);
        ButterKnife.bind(this);
        shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if(shared.getString("big_avatar",null)==null){
                getInfo();
        }
        else {
            getFromMemory();
        }
    }

    /**
     * onStart runs every time the screen becomes visible, including after the edit screen closes,
     * so the avatar is re-read from disk on each return.
     */
    @Override
    protected void onStart(){
        super.onStart();
        setAvatarImgFromMemory();
    }

    /**
     * Only a successful edit re-renders the screen, and it re-reads preferences rather than the
     * server. Any other result or request code leaves the shown data untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == EDIT_INFO_CODE && resultCode == RESULT_OK){
            Log.e("aa", "bb");
            getFromMemory();
        }
    }

    /**
     * Renders everything from the preference cache, where missing keys read as empty strings. The
     * address joins city and address with a comma: city "A" and address "B" give "A, B", while two
     * empty values leave just ", " on screen. Optional rows are set to VISIBLE or GONE on both
     * branches because this method also runs after an edit, when a value shown earlier may since
     * have been cleared.
     */
    private void getFromMemory(){
        String address = shared.getString("city","")+", "
                +shared.getString("address","");
        tvAddress.setText(address);
        tvEmail.setText(shared.getString("email",""));

        // "mobile" fills the first phone row and "phone" the second; either row disappears when
        // its number is empty.
        if(!TextUtils.isEmpty(shared.getString("mobile",""))){
            lltTel1.setVisibility(View.VISIBLE);
            tvTel.setText(shared.getString("mobile",""));
        }
        else{
            lltTel1.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(shared.getString("phone",""))){
            lltTel2.setVisibility(View.VISIBLE);
            tvTel2.setText(shared.getString("phone",""));
        }
        else{
            lltTel2.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(shared.getString("url_facebook",""))){
            tvFacebook.setText(shared.getString("url_facebook",""));
            lltFacebook.setVisibility(View.VISIBLE);
        }
        else{
            lltFacebook.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(shared.getString("url_insta",""))){
            tvInsta.setText(shared.getString("url_insta",""));
            lltInsta.setVisibility(View.VISIBLE);
        }
        else{
            lltInsta.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(shared.getString("url_tripadvisor",""))){
            tvTripadvisor.setText(shared.getString("url_tripadvisor",""));
            lltTripadvisor.setVisibility(View.VISIBLE);
        }
        else{
            lltTripadvisor.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(shared.getString("url_vk",""))){
            tvVk.setText(shared.getString("url_vk",""));
            lltVk.setVisibility(View.VISIBLE);
        }
        else{
            lltVk.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(shared.getString("url_website",""))){
            tvWebsite.setText(shared.getString("url_website",""));
            lltWebsite.setVisibility(View.VISIBLE);
        }
        else{
            lltWebsite.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(shared.getString("url_twitter",""))){
            tvTwitter.setText(shared.getString("url_twitter",""));
            lltTwitter.setVisibility(View.VISIBLE);
        }
        else{
            lltTwitter.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(shared.getString("url_pinterest",""))){
            tvPinterest.setText(shared.getString("url_pinterest",""));
            lltPinterest.setVisibility(View.VISIBLE);
        }
        else{
            lltPinterest.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(shared.getString("payment",""))){
            tvPayment.setText(shared.getString("payment",""));
            lltPayment.setVisibility(View.VISIBLE);
        }
        else{
            lltPayment.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(shared.getString("other_link1",""))){
            tvOtherLink1.setText(shared.getString("other_link1",""));
            lltOtherLink1.setVisibility(View.VISIBLE);
        }
        else{
            lltOtherLink1.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(shared.getString("other_link2",""))){
            tvOtherLink2.setText(shared.getString("other_link2",""));
            lltOtherLink2.setVisibility(View.VISIBLE);
        }
        else{
            lltOtherLink2.setVisibility(View.GONE);
        }
        // Note, name, categories and the hours are set unconditionally, so an empty value shows as
        // a blank field rather than hiding anything.
        tvNote.setText(shared.getString("info",""));
        tvPlaceName.setText(shared.getString("name", ""));
        tvCategories.setText(shared.getString("categories",""));
        // Day keys 1 to 7 map Monday through Sunday, the same numbering the response handler
        // copies from the server's working_hours object.
        tvFromMon.setText(shared.getString("1_open",""));
        tvToMon.setText(shared.getString("1_close",""));
        tvFromTue.setText(shared.getString("2_open",""));
        tvToTue.setText(shared.getString("2_close",""));
        tvFromWed.setText(shared.getString("3_open",""));
        tvToWed.setText(shared.getString("3_close",""));
        tvFromThu.setText(shared.getString("4_open",""));
        tvToThu.setText(shared.getString("4_close",""));
        tvFromFri.setText(shared.getString("5_open",""));
        tvToFri.setText(shared.getString("5_close",""));
        tvFromSat.setText(shared.getString("6_open",""));
        tvToSat.setText(shared.getString("6_close",""));
        tvFromSun.setText(shared.getString("7_open",""));
        tvToSun.setText(shared.getString("7_close",""));
    }

    @OnClick(R.id.iv_back)
    public void goBack(){
        super.onBackPressed();
    }

    /**
     * Started without a result, so returning from the options screen does not trigger a re-render.
     */
    @OnClick(R.id.iv_plus)
    public void openOptions(){
        Intent intent = new Intent(PlaceOwnerProfileActivity.this, PlaceOwnerOptionsActivity.class);
        startActivity(intent);
    }

    /**
     * Link handlers read the URL from the displayed text, not from preferences, so they open
     * exactly what getFromMemory last rendered. The text is passed through Utils.getCorrectLink
     * and parsed into a view intent for a browser or a matching app. The other link handlers below
     * repeat this shape for their own row.
     */
    @OnClick(R.id.tv_facebook)
    public void openFacebook(){
        String url = tvFacebook.getText().toString();
        url = Utils.getCorrectLink(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    @OnClick(R.id.tv_insta)
    public void openInsta(){
        String url = tvInsta.getText().toString();
        url = Utils.getCorrectLink(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    @OnClick(R.id.tv_tripadvisor)
    public void openTrip(){
        String url = tvTripadvisor.getText().toString();
        url = Utils.getCorrectLink(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    @OnClick(R.id.tv_pinterest)
    public void openPinterest(){
        String url = tvPinterest.getText().toString();
        url = Utils.getCorrectLink(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    @OnClick(R.id.tv_vk)
    public void openVk(){
        String url = tvVk.getText().toString();
        url = Utils.getCorrectLink(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    @OnClick(R.id.tv_twitter)
    public void openTwitter(){
        String url = tvTwitter.getText().toString();
        url = Utils.getCorrectLink(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    @OnClick(R.id.tv_website)
    public void openWeb(){
        String url = tvWebsite.getText().toString();
        url = Utils.getCorrectLink(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    @OnClick(R.id.tv_other_link1)
    public void openOther1(){
        String url = tvOtherLink1.getText().toString();
        url = Utils.getCorrectLink(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    @OnClick(R.id.tv_other_link2)
    public void openOther2(){
        String url = tvOtherLink2.getText().toString();
        url = Utils.getCorrectLink(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Opens a chooser of apps that handle ACTION_SEND with text/plain. EXTRA_EMAIL takes a String
     * array, hence the one-element array holding the displayed address. The subject and body are
     * fixed strings, and the chooser appears every time, even when one app is the default.
     */
    @OnClick(R.id.tv_email)
    public void openEmail(){
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {tvEmail.getText().toString()}); // recipients
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Text");
        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and leaves placing the call to
     * the user, so no call permission is needed. trim drops surrounding spaces that would
     * otherwise end up in the tel: URI.
     */
    @OnClick(R.id.tv_tel)
    public void openTel(){
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + tvTel.getText().toString().trim()));
        startActivity(callIntent);
    }
    @OnClick(R.id.tv_tel2)
    public void openTel2(){
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + tvTel2.getText().toString().trim()));
        startActivity(callIntent);
    }

    /**
     * Started for a result with EDIT_INFO_CODE so that onActivityResult can redraw the profile
     * when the edit screen returns RESULT_OK.
     */
    @OnClick(R.id.iv_edit)
    public void editInfo(){
        Intent intent = new Intent(PlaceOwnerProfileActivity.this, PlaceEditProfileActivity.class);
        startActivityForResult(intent, EDIT_INFO_CODE);
    }

    /**
     * Writes bmp as a PNG named filename inside the app-private directory path, creating the
     * directory if needed and replacing any earlier file of that name. PNG is lossless, so the
     * quality value 100 has no effect. If the file cannot be opened, the error is only logged and
     * any earlier file stays.
     */
    private void saveBitmapLocally(String filename, String path, Bitmap bmp){
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir(path, Context.MODE_PRIVATE);
        File imagePath = new File(directory, filename);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            try {
                fos.close();
            }
            catch (IOException e){
                e.printStackTrace();
            }
        }
        catch (FileNotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the avatar from the private "photo" directory, or the no-photo drawable when that
     * directory is empty. Every regular file is loaded into the same ImageView, so with several
     * files each request replaces the previous one and only the last one listed ends up shown;
     * this class writes only image.png there. NO_CACHE keeps Picasso from serving a stale bitmap
     * from memory after image.png is overwritten under the same path.
     */
    private void setAvatarImgFromMemory(){
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File parentDir = cw.getDir("photo", Context.MODE_PRIVATE);
        File[] files = parentDir.listFiles();
        if(files.length > 0){

            for(File file:files){
                if(!file.isDirectory()){
                    Picasso.with(getApplicationContext())
                            .load(file)
                            .fit()
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .into(ivAvatar);
                }
            }
        }
        else {
            ivAvatar.setImageResource(R.drawable.ic_no_photo_big);
        }
    }

    /**
     * Downloads url with Picasso into an anonymous Target that saves the bitmap under
     * path/fileName and then refreshes the avatar.
     */
    private void downloadImage(final String url, final String fileName, final String path){
        final Target saveTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Saving must finish before setAvatarImgFromMemory runs, because that method reads
                // the file back from disk rather than using the downloaded bitmap.
                saveBitmapLocally(fileName,path,bitmap);
                setAvatarImgFromMemory();
                targets.remove(this);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // On failure nothing is written, so the avatar stays whatever file was there
                // before, or the no-photo drawable.
                targets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // keep a strong reference so the target is not collected before loading finishes
        targets.add(saveTarget);
        Picasso.with(getApplicationContext())
                .load(url)
                .into(saveTarget);
    }

    /**
     * Starts the avatar download first and independently of the profile request, so the image is
     * fetched even if building the JSON body below fails. The body carries the place id from
     * "userId" plus the device's current latitude and longitude.
     */
    private void getInfo(){
        getAvatarFromServer();
        JSONObject allInfo = new JSONObject();
        try{
            allInfo.put("place_id",shared.getString("userId",""));
            allInfo.put("user_lat", LocationListenerService.currentLocation.getLatitude());
            allInfo.put("user_lng", LocationListenerService.currentLocation.getLongitude());
        }
        catch (Exception e){
            Toast.makeText(getApplicationContext(),"Incorrect data",Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }
        String url = Constants.PLACE_INFO;

        PostRequest request = getInfoRequest(url);
        // Credentials come from the "email_login" and "pass" keys and are attached before queuing;
        // the JSON body is sent as a string.
        request.setCredentials(shared.getString("email_login",""),shared.getString("pass",""));
        request.setData(allInfo.toString());
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Builds the image URL by appending the user id as the query parameter l: userId "42" gives
     * IMAGE_DOWNLOAD + "?l=42". The result is saved as photo/image.png, overwriting the previous
     * avatar file.
     */
    private void getAvatarFromServer(){
        String imageUrl = Constants.IMAGE_DOWNLOAD + "?l=" +
                shared.getString("userId","");
        downloadImage(imageUrl,"image.png","photo");
    }

    /**
     * Volley delivers both callbacks on the main thread, so they can update views and show toasts
     * directly.
     */
    private PostRequest getInfoRequest(String url){
        return new PostRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("response",response);
                            JSONObject jsonObject = new JSONObject(response);
                            // place_categories arrives as a string holding a JSON array and is
                            // parsed a second time. The loop builds two parallel lists with
                            // separators only between items. Ids ["3","7"] give categoryIds "3,7",
                            // and categories holds the two names from Utils.categoryName joined by
                            // ", ". An empty array leaves both strings empty.
                            JSONArray categoriesArray = new JSONArray(jsonObject.getString("place_categories"));
                            String categories = "";
                            String categoryIds="";
                            for(int j=0; j<categoriesArray.length();j++){
                                if(j!=0){
                                    categories+=", ";
                                    categoryIds+=",";
                                }
                                categories+= Utils.categoryName(categoriesArray.getString(j));
                                categoryIds+=categoriesArray.getString(j);
                            }
                            // working_hours is likewise a JSON object encoded as a string, with
                            // keys 1_open through 7_close.
                            JSONObject hours = new JSONObject(jsonObject.getString("working_hours"));
                            // Every getString here throws JSONException if its key is missing,
                            // which jumps to the catch before apply. A response lacking any field
                            // therefore caches nothing and leaves the screen as it was.
                            editor = shared.edit();
                            // The "big_avatar" marker is what makes later onCreate calls skip the
                            // network and render from this cache.
                            editor.putString("big_avatar", "set");
                            // userId is replaced with the id the server returns; the avatar URL
                            // and later requests read this stored value.
                            editor.putString("userId", jsonObject.getString("id"));
                            editor.putString("name", jsonObject.getString("place_name"));
                            editor.putString("categories",categories);//categories - names of category
                            editor.putString("categoryIds",categoryIds);//category ids
                            editor.putString("colour", jsonObject.getString("colour"));
                            editor.putString("email", jsonObject.getString("email"));
                            editor.putString("mobile", jsonObject.getString("mobile"));
                            editor.putString("phone", jsonObject.getString("phone"));
                            editor.putString("city", jsonObject.getString("city"));
                            editor.putString("address", jsonObject.getString("address"));
                            editor.putString("info", jsonObject.getString("info"));
                            editor.putString("loc_lat", jsonObject.getString("loc_lat"));
                            editor.putString("loc_lng", jsonObject.getString("loc_lng"));
                            editor.putString("payment", jsonObject.getString("payment"));
                            editor.putString("country", jsonObject.getString("country"));
                            editor.putString("tags", jsonObject.getString("tags"));
                            editor.putString("url_facebook", jsonObject.getString("url_facebook"));
                            editor.putString("url_insta", jsonObject.getString("url_insta"));
                            editor.putString("url_tripadvisor", jsonObject.getString("url_tripadvisor"));
                            editor.putString("url_vk", jsonObject.getString("url_vk"));
                            editor.putString("url_website", jsonObject.getString("url_website"));
                            editor.putString("url_twitter", jsonObject.getString("url_twitter"));
                            editor.putString("url_pinterest", jsonObject.getString("url_pinterest"));
                            // The server keys otherlink_1 and otherlink_2 are stored under
                            // other_link1 and other_link2, the names getFromMemory reads.
                            editor.putString("other_link1", jsonObject.getString("otherlink_1"));
                            editor.putString("other_link2", jsonObject.getString("otherlink_2"));
                            editor.putString("1_open", hours.getString("1_open"));
                            editor.putString("1_close", hours.getString("1_close"));
                            editor.putString("2_open", hours.getString("2_open"));
                            editor.putString("2_close", hours.getString("2_close"));
                            editor.putString("3_open", hours.getString("3_open"));
                            editor.putString("3_close", hours.getString("3_close"));
                            editor.putString("4_open", hours.getString("4_open"));
                            editor.putString("4_close", hours.getString("4_close"));
                            editor.putString("5_open", hours.getString("5_open"));
                            editor.putString("5_close", hours.getString("5_close"));
                            editor.putString("6_open", hours.getString("6_open"));
                            editor.putString("6_close", hours.getString("6_close"));
                            editor.putString("7_open", hours.getString("7_open"));
                            editor.putString("7_close", hours.getString("7_close"));
                            // apply writes to disk in the background but updates the in-memory
                            // preferences at once, so getFromMemory on the next line already sees
                            // the new values.
                            editor.apply();
                            getFromMemory();
                        }
                        catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Nothing is cached on a network error, so "big_avatar" stays unset and the
                    // next onCreate requests the profile again.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(),"Network error",Toast.LENGTH_LONG).show();
                        if(error.getMessage()!=null){
                            Log.e("registration",error.getMessage());
                        }
                    }
                }
        );
    }
}
