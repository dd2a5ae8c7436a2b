/*
 * Base fragment that lets the user pick a photo from the gallery or take one with the camera,
 * crops it square with UCrop, and passes the result to handleCropResult. picSelectSheet shows a
 * bottom sheet whose options call requestCamara or pickFromGallery. Each of these first asks for a
 * runtime permission when needed, and onRequestPermissionsResult resumes the same action once it
 * is granted. In onActivityResult, a gallery URI or the camera file stored in
 * mTakePictureDestinationUri goes to startCropActivity, which names a new output file in
 * mCropDestinationUri.
 */
package com.telrolin.dtstory.base.fragment.impl;

import android.Manifest;
import android.app.Activity;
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.base.fragment.AbstractFatherFragment;
import com.telrolin.dtstory.utils.ToastUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public abstract class AbstractPhotoCaptureFragment extends AbstractFatherFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code for gallery picks; onActivityResult tells it apart from REQUEST_TAKE_PICTURE,
     * which marks camera shots.
     */
    private static final int REQUEST_SELECT_PICTURE = 0x01;
    /**
     * Passed to requestPermission for storage reads; onRequestPermissionsResult retries
     * pickFromGallery for this code and treats every other code as the camera request.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;
    private static final int REQUEST_TAKE_PICTURE = 0x02;
    /**
     * Bottom sheet from the latest picSelectSheet call; each option dismisses it if it is still
     * showing.
     */
    private DialogPlus dialog;

    private Uri mCropDestinationUri = null;
    /**
     * Set by takePicture before the camera starts and read back in onActivityResult, because the
     * camera writes to this file and its result intent need not carry a URI.
     */
    private Uri mTakePictureDestinationUri = null;


    /**
     * Builds a new cancelable bottom sheet from dialog_icon_select on every call; view1 starts the
     * camera path, view2 the gallery path, and view3 only closes the sheet.
     */
    protected void picSelectSheet() {
        ViewHolder viewHolder = new ViewHolder(R.layout.dialog_icon_select);
        dialog = DialogPlus.newDialog(this.getActivity())
                .setContentHolder(viewHolder)
                .setGravity(Gravity.BOTTOM)
                .setOnDismissListener(null)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .create();
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    default: {
                        break;
                    }
                    case R.id.view1: {
                        // The camera permission uses request code 0xe8; onRequestPermissionsResult
                        // opens the gallery for the storage-read request and the camera otherwise.
                        requestCamara(0xe8,Manifest.permission.CAMERA);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;
                    }
                    case R.id.view2: {
                        pickFromGallery();
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;
                    }
                    case R.id.view3: {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;
                    }
                }
            }
        };
        dialog.findViewById(R.id.view1).setOnClickListener(click);
        dialog.findViewById(R.id.view2).setOnClickListener(click);
        dialog.findViewById(R.id.view3).setOnClickListener(click);

        dialog.show();
    }

    /**
     * The output file sits in the external storage root, named with the user id and the current
     * millis; for example, user 7 at 5000 ms gives 7_5000.png. The crop is started from the host
     * activity, so the REQUEST_CROP result reaches this fragment's onActivityResult only if that
     * activity passes it on.
     */
    void startCropActivity(@NonNull Uri uri) {
        mCropDestinationUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),DiantiApplication.getMasterUserId() + "_"+ System.currentTimeMillis() + ".png"));
        UCrop uCrop = UCrop.of(uri, mCropDestinationUri)
                .withAspectRatio(1, 1);

        uCrop = advancedConfig(uCrop);

        uCrop.start((Activity) getContext());
    }


    /**
     * Output is JPEG at quality 60, decoded from a bitmap of at most 1024 px and scaled to at most
     * 200 by 200. With the 1:1 ratio, every crop is a square of no more than 200 px.
     */
    UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(60);

        options.setMaxBitmapSize(1024);

        uCrop.withMaxResultSize(200, 200);
        return uCrop.withOptions(options);
    }

    void pickFromGallery() {

        // On API 16 and up, reading storage needs READ_EXTERNAL_STORAGE. Without it, the code asks
        // for it and returns; the picker opens once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission(this.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "Storage read permission is needed to pick files.", REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                return;
            }
        }
        // The chooser lists apps that return an openable image; the pick comes back under
        // REQUEST_SELECT_PICTURE with the image's URI in the result data.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_SELECT_PICTURE);
    }

    /**
     * Below Android M, permissions are granted at install, so the camera opens directly. From M
     * on, it opens only if the permission is already held; otherwise the answer arrives in
     * onRequestPermissionsResult under requestCode.
     */
    protected void requestCamara(int requestCode, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this.getActivity(),
                    permission) != PackageManager.PERMISSION_GRANTED) {
                // The fragment's own requestPermissions is used, so the result is delivered to
                // this fragment's onRequestPermissionsResult.
                requestPermissions(new String[]{permission}, requestCode);
            } else {
                takePicture();
            }
        } else {
            takePicture();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, counts as denied in both
        // branches. A denied storage request returns silently, while a denied camera request shows
        // a toast.
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickFromGallery();
            }
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
            takePicture();
        }else {
            ToastUtil.showMessage("拍照授权被拒绝");
        }
    }

    private void takePicture() {
        try {
            // Each shot gets a fresh file named like the crop output; EXTRA_OUTPUT tells the
            // camera app to save the full image there. If no app handles the capture intent, the
            // exception is only printed and nothing starts.
            mTakePictureDestinationUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),DiantiApplication.getMasterUserId() + "_"+ System.currentTimeMillis() + ".png"));
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePictureDestinationUri);
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * No view setup here; subclasses override it as needed.
     */
    @Override
    protected void initView(View view) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick, shot or crop is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PICTURE) {
                // A gallery result carries the picked image's URI in data; without one, a toast is
                // shown and no crop starts.
                if (data.getData() != null) {
                    final Uri selectedUri = data.getData();
                    startCropActivity(selectedUri);
                } else {
                    ToastUtil.showMessage("没有接受到图像");
                }
            } else if (requestCode == REQUEST_TAKE_PICTURE) {
                // Camera results are read from the stored destination file, not from data.
                if (mTakePictureDestinationUri != null) {
                    startCropActivity(mTakePictureDestinationUri);
                } else {
                    ToastUtil.showMessage("没有接受到图像");
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);
                handleCropResult(resultUri);
            } else if (resultCode == UCrop.RESULT_ERROR) {
                final Throwable cropError = UCrop.getError(data);
                cropError.printStackTrace();
            }
        }
    }

    /**
     * Empty hook; override it to receive the URI of the cropped image.
     */
    protected void handleCropResult(@NonNull Uri result) {}
}
