/*
 * Shows the image named by the "imagePath" extra in a GL preview, lets the user adjust brightness,
 * contrast, saturation or white balance with one shared seek bar, then saves the result and
 * returns its path. A radio group picks the adjustment. Switching first calls saveImage on the
 * display, then sets the filter type paired with that button, then restores the slider to the
 * value last kept for it. Slider moves go through convertToProgress, which records the raw value
 * and rescales it for adjustFilter. The display follows the activity's pause, resume and destroy,
 * and the first resume applies the brightness filter after a short delay.
 */
package com.telnetor.photographer.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.telnetor.common.util.MyLog;
import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.R;
import com.telnetor.photographer.base.AppBaseActivity;
import com.telnetor.photographer.util.FilesUtil;
import com.telnetor.photographer.util.ImagesUtil;
import com.telnetor.photographer.widget.TwoLineSeekBar;
import com.ixnono.magicfilter.display.MagicImageDisplay;
import com.ixnono.magicfilter.utils.SaveTask;

import java.io.File;

public class MagicImageActivity extends AppBaseActivity {

    private String imagePath;
    private MagicImageDisplay mMagicImageDisplay;
    private RadioGroup mRadioGroup;
    private TwoLineSeekBar mSeekBar;

    /**
     * Filter type passed to adjustFilter. It starts at 44, the type the brightness button sets,
     * which matches the slider set up for brightness in initMagicPreview.
     */
    private int type = 44;
    /**
     * Last raw slider values, each in -100..100, one per adjustment, so switching back to a button
     * restores its slider position.
     */
    private float contrast = 0;
    private float saturation = 0;
    private float whitebalance = 0;
    private float brightness = 0;
    /**
     * True until the first onResume has applied filter 44 through the delayed handler.
     */
    private boolean defaultFitler = true;
    /**
     * Each slider move is rescaled and applied with the current type. Nothing happens when the
     * drag stops.
     */
    private TwoLineSeekBar.OnSeekChangeListener mOnSeekChangeListener = new TwoLineSeekBar.OnSeekChangeListener() {

        @Override
        public void onSeekChanged(float value, float step) {
            MyLog.e("===value==" + value);
            mMagicImageDisplay.adjustFilter(convertToProgress(value),
                    type);
        }

        @Override
        public void onSeekStopped(float value, float step) {
        }
    };


    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    protected int getLayout() {
        return R.layout.magic_activity_image;
    }

    @Override
    public void initView() {
        // Must be read before initMagicPreview, which decodes the bitmap from this path.
        imagePath = getIntent().getStringExtra("imagePath");
        initRadioButtons();
        initMagicPreview();
        ImageView close_page = UIUtils.findView(this, R.id.close_page);
        close_page.setOnClickListener(this);
        ImageView save_Image = UIUtils.findView(this, R.id.save_Image);
        save_Image.setOnClickListener(this);
    }

    /**
     * Stores value in the field of the checked adjustment and maps the slider's -100..100 onto
     * 0..100: -100 → 0, 0 → 50, 37 → round(68.5) = 69, 100 → 100. If no listed button is checked,
     * nothing is stored and 0 is returned.
     */
    private int convertToProgress(float value) {
        int result = 0;
        switch (mRadioGroup.getCheckedRadioButtonId()) {
            case R.id.fragment_radio_bright:
                brightness = value;
                result = Math.round((value + 100) / 2.0f);
                break;
            case R.id.fragment_radio_contrast:
                contrast = value;
                result = Math.round((value + 100) / 2.0f);
                break;
            case R.id.fragment_radio_saturation:
                saturation = value;
                result = Math.round((value + 100) / 2.0f);
                break;
            case R.id.fragment_radio_whitebalance:
                whitebalance = value;
                result = Math.round((value + 100) / 2.0f);
                break;
        }
        return result;
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);

        switch (v.getId()) {
            case R.id.close_page:
                finish();
                break;
            case R.id.save_Image:
                MyLog.e("===save_Image===");
                // The output is <millis>.jpg in the thumbnail directory, so each save gets a new
                // file name.
                final long time = System.currentTimeMillis();
                // The activity finishes only inside the save callback, once the display reports
                // the saved path.
                mMagicImageDisplay.savaImage(new File(FilesUtil.getThumbDir(MagicImageActivity.this) + File.separator + time + ".jpg"), new SaveTask.onPictureSaveListener() {
                    @Override
                    public void onSaved(String result) {
                        Intent data = new Intent();
                        data.putExtra("imagePath",result);
                        // The saved path goes back under the same "imagePath" key the screen was
                        // opened with.
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
                break;
            default:
                break;
        }
    }


    private void initRadioButtons() {
        mRadioGroup = (RadioGroup) findViewById(R.id.image_edit_radiogroup);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every branch keeps the same order: saveImage on the display, then the new filter
                // type, then the slider is reset, given the -100..100 range with step 1, and set
                // to that adjustment's stored value.
                switch (checkedId) {
                    case R.id.fragment_radio_bright:
                        saveMagicBitmap();
                        type = 44;
                        mMagicImageDisplay.setFilter(type);
                        mSeekBar.reset();
                        mSeekBar.setSeekLength(-100, 100, 0, 1);
                        mSeekBar.setValue(brightness);
                        break;
                    case R.id.fragment_radio_contrast:
                        saveMagicBitmap();
                        type = 43;
                        mMagicImageDisplay.setFilter(type);
                        mSeekBar.reset();
                        mSeekBar.setSeekLength(-100, 100, 0, 1);
                        mSeekBar.setValue(contrast);
                        break;
                    case R.id.fragment_radio_saturation:
                        saveMagicBitmap();
                        type = 47;
                        mMagicImageDisplay.setFilter(type);
                        mSeekBar.reset();
                        mSeekBar.setSeekLength(-100, 100, 0, 1);
                        mSeekBar.setValue(saturation);
                        break;
                    case R.id.fragment_radio_whitebalance:
                        saveMagicBitmap();
                        type = 50;
                        mMagicImageDisplay.setFilter(type);
                        mSeekBar.reset();
                        mSeekBar.setSeekLength(-100, 100, 0, 1);
                        mSeekBar.setValue(whitebalance);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initMagicPreview() {
        GLSurfaceView mGlSurfaceView = (GLSurfaceView) UIUtils.findView(this, R.id.glsurfaceview_image);
        mMagicImageDisplay = new MagicImageDisplay(this, mGlSurfaceView);
        //载入图片
        Bitmap image_bitmap = ImagesUtil.getOptionsBitmap(imagePath);
        mMagicImageDisplay.setImageBitmap(image_bitmap);
        mSeekBar = (TwoLineSeekBar) UIUtils.findView(this, R.id.item_seek_bar);
        mSeekBar.setOnSeekChangeListener(mOnSeekChangeListener);
        // The initial range and value match the brightness button, the one paired with the
        // starting type 44.
        mSeekBar.setSeekLength(-100, 100, 0, 1);
        mSeekBar.setValue(brightness);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Null-guarded because the display exists only after initMagicPreview has run.
        if (mMagicImageDisplay != null)
            mMagicImageDisplay.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMagicImageDisplay != null) {
            mMagicImageDisplay.onResume();
            if (defaultFitler) {
                // The Handler is created on the main thread in onResume, so handleMessage runs
                // there about 100 ms later. It sets filter 44 and clears defaultFitler so that
                // later resumes skip this step.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        mMagicImageDisplay.setFilter(44);
                        defaultFitler = false;
                    }
                }.sendEmptyMessageDelayed(0, 100);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMagicImageDisplay != null) {
            mMagicImageDisplay.onDestroy();
        }
    }

    /**
     * Thin wrapper over the display's saveImage. Every radio branch calls it before the filter
     * type changes.
     */
    private void saveMagicBitmap() {
        mMagicImageDisplay.saveImage();
    }
}
