/*
 * Lets the user cut a region out of an image and save it as a sticker. onCreate takes the image
 * Uri from a shared image or a "uri" string extra, and onResume loads it into the crop view. Crop
 * mode switches the window between rectangle and oval, and shape mode adds a picker that loads an
 * XML outline into the crop view. Save asks for an async crop; handleCropResult masks the bitmap
 * to the current shape, writes a PNG on a worker thread, wraps it in an ImgStickerRes and hands it
 * back through StickerSwap.resList before finishing.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import shape.path.xml.loader.ShapePath;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.cutoutlayout.view.CropImage;
import mobi.alriro.cutoutlayout.view.CropImageView;
import mobi.alriro.cutoutlayout.widget.CutoutShapeLayout;
import mobi.alriro.ffplayerlib.player.PlayerConfig;
import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.sysutillib.DisplayUtil;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.utils.StickerSwap;

public class CutoutActivity extends FragmentActivityTemplate {


    /**
     * Result code given to setResult; the returned Intent carries no extras, so the caller must
     * read the sticker from StickerSwap.resList.
     */
    public static final int DIY_STICKER_RESULT = 0x1001;


    private FrameLayout cutoutContent;
    private FrameLayout btnShape;
    private FrameLayout btnCrop;
    private CropImageView mCropImageView;
    /**
     * Non-null only while shape mode shows the picker; addCutoutShape checks for null so that a
     * second tap does not add a second picker.
     */
    private CutoutShapeLayout shapeLayout;
    /**
     * Assigned on the worker thread in handleCropResult to the absolute path of the last PNG
     * saved.
     */
    private String stickerPath;

    /**
     * Stays null if the intent carried no usable image, and then onResume loads nothing.
     */
    private Uri imageUri;

    private void addCutoutShape() {
        if (shapeLayout == null) {
            shapeLayout = new CutoutShapeLayout(this);
            cutoutContent.addView(shapeLayout);
            shapeLayout.setOnShapeSelectListener((v, position, resource) -> {
                // shape outlines are stored as numbered XML assets starting at 1
                String path = "shape/path/" + (position + 1) + ".xml";
                ShapePath shapePath = new ShapePath(this, path);
                shapePath.load();
                mCropImageView.setShapePath(shapePath);
            });
        }
    }

    /**
     * The window goes back to a rectangle only if a picker was showing; nulling the field lets the
     * next shape tap build a fresh picker.
     */
    private void delCutoutShape() {
        if (shapeLayout != null) {
            cutoutContent.removeView(shapeLayout);
            mCropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
        }
        shapeLayout = null;
    }

    /**
     * Built on the thread that creates the activity, so posts from the save thread run on the UI
     * thread.
     */
    private Handler handler=new Handler();
    /**
     * Holds at most one sticker, because it is cleared before each add.
     */
    private List<ImgStickerRes> list=new ArrayList<>();

    private void handleCropResult(CropImageView.CropResult result) {
        if (result.getError() == null) {
            Bitmap cropBitmap = null;
            // Only an in-memory bitmap is masked; a result that comes back as a Uri leaves
            // cropBitmap null, and the method returns without saving or showing a message.
            if (result.getUri() == null) {
                switch (mCropImageView.getCropShape()) {
                    case RECTANGLE:
                        cropBitmap = result.getBitmap();
                        break;
                    case OVAL:
                        cropBitmap = CropImage.cropToOval(result.getBitmap());
                        break;
                    case SHAPE:
                        cropBitmap = CropImage.cropToShape(this, result.getBitmap(), mCropImageView.getShapePath());
                        break;
                }
            }
            if (cropBitmap == null) return;
            final Bitmap finalCropBitmap = cropBitmap;
            new Thread(()->{

                String fileDir= PlayerConfig.DIR_NAME;
                // For example, this gives the external storage root + "/" + DIR_NAME +
                // "/diySticker".
                String stickerDirPath = Environment.getExternalStorageDirectory().getPath() + "/" + fileDir+"/diySticker";

                File stickerDir=new File(stickerDirPath);
                if(!stickerDir.exists()){
                    stickerDir.mkdirs();
                }
                // One timestamp names the file (diy_<millis>.png) and is also used as the
                // sticker's add time.
                long currentTime=System.currentTimeMillis();
                String bitName="diy_"+currentTime+ ".png";
                stickerPath = stickerDirPath+"/"+bitName;

                boolean saved = putBitmapToPath(stickerPath, finalCropBitmap);
                // The bitmap is freed once it has been written, because the sticker refers only to
                // the file path.
                finalCropBitmap.recycle();
                // A failed write makes no sticker; the activity stays open and says so.
                if (!saved) {
                    handler.post(() -> Toast.makeText(this, "Image save failed", Toast.LENGTH_LONG).show());
                    return;
                }

                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(Uri.fromFile(stickerDir));
                getApplicationContext().sendBroadcast(scanIntent);


                ImgStickerRes stickerRes=new ImgStickerRes();
                stickerRes.setContext(getApplicationContext());
                stickerRes.setName(bitName);
                stickerRes.setImageType(WBRes.LocationType.CACHE);
                stickerRes.setIconType(WBRes.LocationType.CACHE);
                stickerRes.setImageFileName(stickerPath);
                stickerRes.setIconFileName(stickerPath);
                stickerRes.setGroupName("diySticker");
                // The sticker is shown at half the screen width, for example 540 px on a 1080 px
                // screen.
                stickerRes.setShowWidth(Math.round(DisplayUtil.getScreenWidth(getApplicationContext())*0.5f));
                stickerRes.setAddTime(currentTime);

                list.clear();
                list.add(stickerRes);

                // openActivity calls setResult and finish, so it is posted back to the UI thread.
                handler.post(()->{
                    openActivity();
                });

            }).start();

        } else {
            Log.e("AIC", "Failed to crop image", result.getError());
            Toast.makeText(
                    this,
                    "Image crop failed: " + result.getError().getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void initView() {
        cutoutContent = findViewById(R.id.cutout_content);
        mCropImageView = findViewById(R.id.ens_crop_image);
        FrameLayout back = findViewById(R.id.ibtn_back);
        FrameLayout ibtnSave = findViewById(R.id.ibtn_save);
        btnCrop = findViewById(R.id.btn_crop);
        btnShape = findViewById(R.id.btn_shape);

        // The activity starts in crop mode with a rectangular window.
        btnCrop.setSelected(true);
        btnCrop.setOnClickListener(v -> {
            // A tap while crop mode is on switches the window between rectangle and oval.
            if (btnCrop.isSelected()) mCropImageView.setCropShape(mCropImageView.getCropShape() == CropImageView.CropShape.RECTANGLE ? CropImageView.CropShape.OVAL : CropImageView.CropShape.RECTANGLE);
            // Coming from shape mode, the crop button is not selected, so there is no toggle;
            // delCutoutShape then restores the rectangle.
            delCutoutShape();
            btnShape.setSelected(false);
            btnCrop.setSelected(true);
        });
        btnShape.setOnClickListener(v -> {
            addCutoutShape();
            btnShape.setSelected(true);
            btnCrop.setSelected(false);
        });
        back.setOnClickListener(v -> finish());
        ibtnSave.setOnClickListener(v -> {
            // The crop fits a square target of 60% of screen width, e.g. 1080 px gives 648×648;
            // it comes back through the crop-complete listener.
            int targetSize=(int)(DisplayUtil.getScreenWidth(this)*0.6f);
            mCropImageView.setTargetSize(targetSize,targetSize);
            mCropImageView.getCroppedImageAsync();
        });
        // The crop listeners are registered here, before onResume first loads the image.
        iniCropImage();
    }

    /** True when the whole PNG was written. */
    private boolean putBitmapToPath(String path, Bitmap bitmap) {
        try {
            // If compress or the stream throws, the method returns false and handleCropResult
            // shows the save-failed toast.
            synchronized (bitmap) {
                FileOutputStream fos = new FileOutputStream(path);
                // The quality value has no effect for lossless PNG output.
                boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                return written;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void iniCropImage() {
        // Completion of the image load is ignored.
        mCropImageView.setOnSetImageUriCompleteListener((view, uri, error) -> {
        });
        mCropImageView.setOnCropImageCompleteListener((view, result) -> {
            handleCropResult(result);

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cutout);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // A shared image reads EXTRA_STREAM, and a missing stream finishes with a warning.
        // initView still runs after finish() because the method does not return. A shared
        // non-image type leaves imageUri null.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri == null) {
                    Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else {
            // Any other launch reads the Uri from the "uri" string extra.
            if (intent != null) {
                String uri = intent.getStringExtra("uri");
                if (uri != null) {
                    imageUri = Uri.parse(uri);
                }
            }
        }
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The image is loaded on every resume, so returning to the activity reloads it and resets
        // the crop.
        if (imageUri != null) {
            mCropImageView.setImageUriAsync(imageUri);
        }
    }

    public void openActivity() {
        final Intent intent = new Intent();
        // A copy of the one-item list is published in a static field, because the result Intent
        // carries no data.
        StickerSwap.resList = new ArrayList<>(list);
        setResult(DIY_STICKER_RESULT,intent);
        finish();
    }
}
