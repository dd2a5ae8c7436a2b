/*
 * Abstract activity base that lets the user choose an image from the camera or the gallery, crop
 * it to a square with UCrop and hand the result to a subclass. picSelectSheet shows a bottom
 * sheet. The camera option goes through a runtime permission check before takePicture, and the
 * gallery option checks read permission before opening a content chooser. onActivityResult sends
 * both results into startCropActivity, and the crop result reaches handleCropResult, which
 * subclasses override. Permission results resume the step that was waiting for them.
 */
package com.telrolin.dtstory.base.activity.impl;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.utils.ToastUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * 对于拍照和选择照片以及裁切的activity,具备此基类
 */
public abstract class KSAbstractPhotoCaptureActivity extends KSAbstractActivity {

    /**
     * These codes tell the gallery result apart from the camera result in onActivityResult. The
     * crop result comes back under UCrop's own REQUEST_CROP code.
     */
    private static final int REQUEST_SELECT_PICTURE = 0x01;
    private static final int REQUEST_TAKE_PICTURE = 0x02;
    /**
     * Exposed to subclasses; onRequestPermissionsResult here opens the gallery picker for the read request code.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * onRequestPermissionsResult has no branch for this code, so a result carrying it takes the
     * camera path.
     */
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;
    /**
     * Replaced with a new file URI on every startCropActivity call.
     */
    private Uri mCropDestinationUri = null;
    /**
     * Set in takePicture before the camera starts, and read back when the camera result arrives,
     * because that result's intent is not used.
     */
    private Uri mTakePictureDestinationUri = null;
    private DialogPlus dialog;

    /**
     * 展示选图方式
     */
    protected void picSelectSheet(){
        // A new holder is made on every call, but it is used only when the dialog is first built.
        // Later calls reuse the dialog with its original content.
        ViewHolder holder = new ViewHolder(R.layout.dialog_icon_select);
        if (dialog == null) {
            dialog = DialogPlus.newDialog(this)
                    .setContentHolder(holder)
                    .setGravity(Gravity.BOTTOM)
                    .setOnDismissListener(null)
                    .setOnCancelListener(null)
                    .setExpanded(false)
                    .setCancelable(true)
                    .create();
        }
        // The listener is rebuilt and reattached on every call, replacing the earlier listener on
        // the same three views.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.view1:
                        // 232 is passed as the request code. On grant, onRequestPermissionsResult
                        // treats any code other than the read code as a camera request and calls
                        // takePicture.
                        requestCamara(232,Manifest.permission.CAMERA);

                        // The sheet is dismissed right after the permission prompt or the camera
                        // is requested.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;
                    case R.id.view2:
                        pickFromGallery();
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;
                    case R.id.view3:
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        View view1 = dialog.findViewById(R.id.view1);
        view1.setOnClickListener(listener);

        View view2 = dialog.findViewById(R.id.view2);
        view2.setOnClickListener(listener);

        View view3 = dialog.findViewById(R.id.view3);
        view3.setOnClickListener(listener);

        dialog.show();
    }


    /**
     * 开启裁切
     */
    void startCropActivity(@NonNull Uri uri) {
        // The name joins the master user id and the current milliseconds, so user 42 at 123456789
        // ms gets "42_123456789.png" in the external storage root.
        mCropDestinationUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), DiantiApplication.getMasterUserId() + "_" + System.currentTimeMillis() + ".png"));

        // A 1:1 aspect ratio makes the crop square.
        UCrop uCrop = UCrop.of(uri, mCropDestinationUri)
                .withAspectRatio(1f, 1f);

        advancedConfig(uCrop).start(getContext());
    }

    /**
     * 高级切图选项
     */
    UCrop advancedConfig(@NonNull UCrop uCrop) {

        UCrop.Options options = new UCrop.Options();

        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // The cropped output is encoded as JPEG at quality 60 on a 0 to 100 scale.
        options.setCompressionQuality(60);

        // Limits the size of the bitmap UCrop decodes for its crop screen to 1024 pixels.
        options.setMaxBitmapSize(1024);

        // The result is scaled to fit within 200 by 200, so with the square ratio it is at most
        // 200x200.
        uCrop.withMaxResultSize(200, 200);

        return uCrop.withOptions(options);
    }


    /**
     * 从图库选择
     */
    void pickFromGallery() {
        // On API 16 and above, reading external storage needs the permission; the picker opens
        // only when it is already granted, otherwise it opens once the permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(
                this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The answer returns to onRequestPermissionsResult with code 101, which calls
            // pickFromGallery again when the permission is granted.
            requestPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE, "Storage read permission is needed to pick files.",
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // CATEGORY_OPENABLE limits the choices to content that can be opened as a stream.
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_SELECT_PICTURE);
        }
    }

    /**
     * 启动相机
     */
    protected void requestCamara(int code,String permission) {
        //动态权限申请
        if (Build.VERSION.SDK_INT >= 23) {
            // Below API 23, permissions are granted at install time, so the camera is started
            // directly.
            if (ContextCompat.checkSelfPermission(this,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                // The user's answer arrives in onRequestPermissionsResult under the given code.
                ActivityCompat.requestPermissions(this,
                        new String[]{ permission},
                        code);
            } else {
                takePicture();
            }
        }else{
            takePicture();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 申请权限的返回值
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // If read permission is denied, the flow ends with no message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickFromGallery();
            }
            return;
        }
        // Any other request code counts as a camera request. A grant opens the camera, and a
        // denial or an empty result array shows the toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        } else {
            ToastUtil.showMessage("拍照授权被拒绝");
        }
    }


    @Override
    protected void initTitle() {
        super.initTitle();
    }

    /**
     * 拍照
     */
    private void takePicture() {
        Intent takePictureIntent = null;
        try {
            // The destination is kept in the field because the camera writes the photo to
            // EXTRA_OUTPUT, and onActivityResult reads it from there.
            mTakePictureDestinationUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), DiantiApplication.getMasterUserId() + "_" + System.currentTimeMillis() + ".png"));
            takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePictureDestinationUri);
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PICTURE);

        } catch (ActivityNotFoundException ex) {
            // When no app can handle the capture intent, the stack trace is printed and nothing
            // else happens.
            ex.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK ends the handling here.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_SELECT_PICTURE:
                // The gallery returns the chosen item's URI in the intent data, and the crop
                // starts from it directly.
                if (data.getData() != null) {
                    startCropActivity(data.getData());
                } else {
                    ToastUtil.showMessage("没有接受到图像");
                }
                break;
            case REQUEST_TAKE_PICTURE:
                if (mTakePictureDestinationUri != null) {
                    // The camera has written to the file prepared in takePicture, so the crop
                    // reads from that URI.
                    startCropActivity(mTakePictureDestinationUri);
                } else {
                    ToastUtil.showMessage("没有接受到图像");
                }
                break;
            case UCrop.REQUEST_CROP:
                // UCrop.getOutput reads the crop destination URI from the returned intent.
                handleCropResult(UCrop.getOutput(data));
                break;
            default:
                if (resultCode == UCrop.RESULT_ERROR) {
                    //handle error here
                    final Throwable cropError = UCrop.getError(data);
                    cropError.printStackTrace();
                }
                break;
        }
    }

    /**
     * Empty by default. Subclasses override it to use the cropped image URI.
     */
    protected void handleCropResult(@NonNull final Uri resultUri) {
    }
}
