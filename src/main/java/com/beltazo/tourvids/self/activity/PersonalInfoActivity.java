/*
 * Lets the user view and edit their avatar, nickname and gender. loadUserInfo fills the views from
 * the session account and keeps the original nickname and gender. Edits change newGender, the
 * nickname text or headImagePath, and updateSaveButton enables saving while any of them differs
 * from the originals. A new avatar is taken from the gallery (2500) or the camera (2502), cropped
 * in ClipImageActivity (2501) and then shown. Saving uploads the avatar if one was chosen and
 * otherwise sends the changed nickname and gender. While the progress bar is visible, gender taps,
 * both dialogs and the back key are ignored.
 */
package com.beltazo.tourvids.self.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.network.RequestManager;
import com.beltazo.tourvids.self.b.NickNameDialog;
import com.beltazo.tourvids.self.sysinfo.SysInfoManager;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.thirdparty.LoginAccount;
import com.beltazo.tourvids.thirdparty.cloud.CloudManager;
import com.beltazo.tourvids.thirdparty.api.ThirdPartyKeys;
import com.beltazo.tourvids.util.BitmapUtil;
import com.beltazo.tourvids.util.Logger;
import com.beltazo.tourvids.util.PreDefineValues;
import com.beltazo.tourvids.util.ToastHelper;

import java.io.File;

public class PersonalInfoActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView headImage;
    TextView nicknameText;
    private TextView saveButton;
    private ImageView maleButton;
    private ImageView femaleButton;
    /**
     * Its visibility doubles as the busy flag: VISIBLE means a save or upload is running.
     */
    ProgressBar progressBar;

    private RelativeLayout headLayout;
    private RelativeLayout nicknameLayout;

    private HeadSelectDialog headSelectDialog;

    SessionManager sessionManager;

    /**
     * When true, exitWithResult reports SELF_INFO_CHANGED to the caller.
     */
    boolean infoChanged;

    // origin info
    String gender = "1";
    /**
     * Nickname as loaded; it is compared with the trimmed text view to detect an edit.
     */
    String nickname = "";
    // current info
    boolean headChanged;
    /**
     * Path of the cropped avatar set by setHeadImage; an empty path makes uploadHeadImage do
     * nothing.
     */
    private String headImagePath;
    /**
     * Selected gender, "1" for male and "0" for female, as written by setGender.
     */
    String newGender = "1";

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.activity_personal_info_back);
        headImage = (ImageView) findViewById(R.id.activity_personal_info_head_img);
        nicknameText = (TextView) findViewById(R.id.activity_personal_info_nickname);
        saveButton = (TextView) findViewById(R.id.activity_personal_info_save);
        maleButton = (ImageView) findViewById(R.id.activity_personal_info_male);
        femaleButton = (ImageView) findViewById(R.id.activity_personal_info_female);
        progressBar = (ProgressBar) findViewById(R.id.processing);

        headLayout = (RelativeLayout) findViewById(R.id.activity_personal_info_layout_head_image);
        nicknameLayout = (RelativeLayout) findViewById(R.id.activity_personal_info_layout_nickname);

        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);
        headImage.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
    }

    private void loadUserInfo() {
        sessionManager = SessionManager.getInstance();
        LoginAccount account = sessionManager.getAccount();

        // The anonymous case takes its nickname from the displayed string, so the original and
        // current text match and no nickname change is seen.
        if (account.getLoginType() == LoginType.ANONYMOUS) {
            // 游客资料都一样
            headImage.setImageResource(R.drawable.male_head_big);
            nicknameText.setText(R.string.not_login);
            nickname = nicknameText.getText().toString().trim();
            setGender(true);
        } else {
            nickname = account.getNickname();
            nicknameText.setText(nickname);
            gender = account.getGender();
            // An empty gender is treated as "1", so gender and newGender start equal and the save
            // button starts disabled.
            if (TextUtils.isEmpty(gender)) {
                gender = "1";
            }
            setGender(gender.equals("1"));

            if (TextUtils.isEmpty(account.getHeadUrl())) {
                headImage.setImageResource(R.drawable.male_head_big);
            } else {
                // The avatar loads asynchronously with the shared display options, and the
                // listener is handed this activity.
                ImageLoader.getInstance().displayImage(account.getHeadUrl(), headImage, RequestManager.getDisplayOptions(),
                        new AvatarLoadListener(this));
            }
        }
    }

    private void setGender(boolean male) {
        // Ignored during a save so the choice being sent cannot change under it.
        if (progressBar.getVisibility() != View.VISIBLE) {
            newGender = male ? "1" : "0";
            // newGender is written before updateSaveButton so the comparison sees the new value.
            updateSaveButton();
            maleButton.setImageResource(male ? R.drawable.gender_selected
                    : R.drawable.gender_unselected);
            femaleButton.setImageResource(male ? R.drawable.gender_unselected
                    : R.drawable.gender_selected);
        }
    }

    private void setHeadImage(String imagePath) {
        headImagePath = imagePath;
        headChanged = true;
        updateSaveButton();
        headImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
    }

    final void updateSaveButton() {
        // Any one difference enables saving. For example, with original "Ann", the text " Ann "
        // trims to "Ann" and counts as unchanged, while "Bob" enables the button.
        saveButton.setEnabled(headChanged || !nickname.equals(nicknameText.getText().toString().trim())
                || !gender.equals(newGender));
    }

    final void exitWithResult() {
        if (infoChanged) {
            Intent intent = new Intent();
            intent.putExtra("SELF_INFO_CHANGED", true);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private String getImagePathFromUri(Uri uri) {
        // Content URIs are resolved by reading the DATA column of the first row, file URIs yield
        // their path directly, and any other scheme gives null.
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;

            try {
                cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA},
                        null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);

                // An empty cursor or any query error gives null, and the cursor is closed on every
                // path.
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                Logger.error("PersonalInfoActivity", e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return null;
        } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }

    /**
     * The crop screen answers on request code 2501 with the cropped file under CLIPPED_IMAGE_PATH.
     */
    private void cropImage(String path) {
        Intent intent = new Intent(this, ClipImageActivity.class);
        intent.putExtra("ORIGIN_IMAGE_PATH", path);
        startActivityForResult(intent, 2501);
    }

    final void uploadHeadImage() {
        if (TextUtils.isEmpty(headImagePath)) {
            return;
        }

        // Showing the bar here also blocks further edits and the back key until the upload
        // callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        CloudManager.getInstance().uploadPhoto(headImagePath, new AvatarUploadListener(this));
    }

    final void saveProfile() {
        // Sends an empty string when the nickname is unchanged. For example, original "Ann" and
        // text "Bob" sends "Bob", while text "Ann" sends "". The gender is sent in either case.
        String newNickname = nickname.equals(nicknameText.getText().toString().trim()) ? "" : nicknameText.getText().toString().trim();

        progressBar.setVisibility(View.VISIBLE);
        SysInfoManager.getInstance().requestPair(newNickname, newGender, new ProfileUpdateCallback(this));
    }

    private void saveChanges() {
        // A new avatar takes priority: in this branch only the avatar is uploaded. The route
        // depends on ThirdPartyKeys.packageName, with an empty value going through the session
        // manager and any other value through the cloud upload.
        if (headChanged) {
            if (!TextUtils.isEmpty(headImagePath)) {
                if (TextUtils.isEmpty(ThirdPartyKeys.packageName)) {
                    progressBar.setVisibility(View.VISIBLE);
                    sessionManager.uploadAvatar(new AvatarUploadCallback(this));
                } else {
                    uploadHeadImage();
                }
            }
        } else if (!nickname.equals(nicknameText.getText().toString().trim())
                || !gender.equals(newGender)) {
            // 只改了昵称和性别
            saveProfile();
        }
    }

    private void showHeadSelectDialog() {
        if (progressBar.getVisibility() != View.VISIBLE) {
            // The dialog is built once on first use and reused afterwards.
            if (headSelectDialog == null) {
                headSelectDialog = new HeadSelectDialog(this);
            }
            headSelectDialog.show();
        }
    }

    private void pickFromGallery() {
        try {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Intent intent = new Intent(Intent.ACTION_PICK, uri);

            // An ActivityNotFoundException from a missing gallery app is logged and nothing else
            // happens.
            startActivityForResult(intent, 2500);
        } catch (ActivityNotFoundException e) {
            Logger.error("PersonalInfoActivity", e.getMessage());
        }
    }

    private void takePhoto() {
        // 判断存储卡是否可以用，可用进行存储操作
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            startActivityForResult(intent, 2502);
        } else {
            // With storage not mounted, no camera intent is sent and only a toast is shown.
            ToastHelper.showShortToastById(this, R.string.sd_unavailable);
        }
    }

    private void showNicknameDialog() {
        if (progressBar.getVisibility() != View.VISIBLE) {
            // The dialog opens with the current trimmed nickname; the entered value comes back
            // through NicknameCallback.
            NickNameDialog nickNameDialog = new NickNameDialog(this, nicknameText.getText().toString().trim());
            nickNameDialog.setCallback(new NicknameCallback(this));
            nickNameDialog.setCancelable(true);
            nickNameDialog.setCanceledOnTouchOutside(true);
            nickNameDialog.show();
        }
    }

    void updateNickname(String nickname) {
        // Sends only the nickname, and the callback also receives that name.
        SysInfoManager.getInstance().requestByString(nickname, new ProfileSaveCallback(this, nickname));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 2500:
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        // A path that cannot be resolved is passed on as null; any exception here
                        // is logged and the pick is dropped.
                        cropImage(getImagePathFromUri(data.getData()));
                    } catch (Exception e) {
                        Logger.error("PersonalInfoActivity", "choose file error!" + e);
                    }
                }
                break;

            case 2501:
                if (resultCode == RESULT_OK && data != null) {
                    setHeadImage(data.getStringExtra("CLIPPED_IMAGE_PATH"));
                }
                break;

            case 2502:
                if (resultCode == RESULT_OK && data != null) {
                    // The camera result may carry a URI or only a small bitmap in the "data"
                    // extra. The bitmap case is written to head_tmp.png in the cache directory and
                    // cropped from there.
                    if (data.getData() != null) {
                        cropImage(getImagePathFromUri(data.getData()));
                    } else {
                        Bundle bundle = data.getExtras();
                        if (bundle != null && bundle.get("data") != null) {
                            Bitmap bitmap = (Bitmap) bundle.get("data");
                            String path = getCacheDir() + File.separator + "head_tmp.png";

                            if (BitmapUtil.saveBitmap(bitmap, path) != null) {
                                cropImage(path);
                            }
                            // Once saved, only the file is used, so the bitmap is recycled whether
                            // or not the save succeeded.
                            bitmap.recycle();
                        } else {
                            // Neither a URI nor a bitmap came back, so the user is told the image
                            // could not be obtained.
                            ToastHelper.showShortToastById(this, R.string.failed_get_image);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_personal_info_back:
                exitWithResult();
                break;

            case R.id.activity_personal_info_save:
                saveChanges();
                break;

            case R.id.activity_personal_info_layout_head_image:
            case R.id.activity_personal_info_head_img:
                showHeadSelectDialog();
                break;

            case R.id.activity_personal_info_layout_nickname:
                showNicknameDialog();
                break;

            case R.id.activity_personal_info_female:
                setGender(false);
                break;

            case R.id.activity_personal_info_male:
                setGender(true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);

        initViews();
        loadUserInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while a request is running; otherwise the superclass handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && progressBar.getVisibility() == View.VISIBLE) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Offers take-photo, gallery and cancel choices, and closes after any tap.
     */
    private class HeadSelectDialog extends Dialog implements View.OnClickListener {
        private TextView takePhotoButton;
        private TextView galleryButton;
        private TextView cancelButton;

        public HeadSelectDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 将默认的对话框背景去除
            getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            setContentView(R.layout.popup_window_head_img_select);
            setCancelable(true);
            setCanceledOnTouchOutside(true);

            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is two thirds of the screen width, so a 1080-pixel screen gives 720.
            lp.width = PreDefineValues.screenWidth * 2 / 3;
            window.setAttributes(lp);

            takePhotoButton = (TextView) findViewById(R.id.head_take_photo);
            galleryButton = (TextView) findViewById(R.id.head_from_gallery);
            cancelButton = (TextView) findViewById(R.id.head_cancel);

            takePhotoButton.setOnClickListener(this);
            galleryButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.head_take_photo:
                    takePhoto();
                    break;

                case R.id.head_from_gallery:
                    pickFromGallery();
                    break;

                case R.id.head_cancel:
                default:
                    break;
            }

            // Dismisses after every choice, including after launching the camera or gallery.
            dismiss();
        }
    }
}
