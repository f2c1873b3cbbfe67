/*
 * Stand-in for Croppy's crop screen (not served; declare it in the manifest). It shows the image with one button
 * for each offered aspect ratio, centre-crops the image to the chosen ratio, writes it as JPEG to the cache dir
 * (StorageType.CACHE) and returns it: RESULT_OK with the file Uri as the Intent's data, or RESULT_CANCELED.
 */
package com.lyrebirdstudio.croppylib.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lyrebirdstudio.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class CroppyActivity extends Activity {

    public static final String EXTRA_RATIOS = "croppy.ratios";
    public static final String EXTRA_ACCENT_COLOR = "croppy.accentColor";

    /** Longest side the source is decoded at. */
    private static final int MAX_SIDE = 4096;

    private Bitmap source;
    private AspectRatio selected;
    private ImageView preview;
    private final List<Button> ratioButtons = new ArrayList<>();
    private final List<AspectRatio> ratios = new ArrayList<>();
    private int accent = Color.BLACK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            source = decode(getIntent().getData());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String[] names = getIntent().getStringArrayExtra(EXTRA_RATIOS);
        if (names != null) {
            for (String name : names) {
                ratios.add(AspectRatio.valueOf(name));
            }
        }
        if (ratios.isEmpty()) {
            ratios.add(AspectRatio.ASPECT_FREE);
        }
        int accentRes = getIntent().getIntExtra(EXTRA_ACCENT_COLOR, 0);
        if (accentRes != 0) {
            accent = getColor(accentRes);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout ratioRow = new LinearLayout(this);
        for (AspectRatio ratio : ratios) {
            Button button = new Button(this);
            button.setText(ratio.label);
            button.setOnClickListener(v -> select(ratio));
            ratioButtons.add(button);
            ratioRow.addView(button);
        }
        HorizontalScrollView scroll = new HorizontalScrollView(this);
        scroll.addView(ratioRow);
        root.addView(scroll);

        LinearLayout actions = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setTextColor(accent);
        done.setOnClickListener(v -> save());
        actions.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        actions.addView(done, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(actions);

        setContentView(root);
        select(ratios.get(0));
    }

    private void select(AspectRatio ratio) {
        selected = ratio;
        preview.setImageBitmap(crop(source, ratio));
        for (int i = 0; i < ratioButtons.size(); i++) {
            ratioButtons.get(i).setTextColor(ratios.get(i) == ratio ? accent : Color.GRAY);
        }
    }

    private void save() {
        // This stub always writes under the cache dir, because the request's storage type is never
        // passed to this activity.
        File dir = new File(getCacheDir(), "croppy");
        File out = new File(dir, System.currentTimeMillis() + "_crop.jpg");
        dir.mkdirs();
        try (OutputStream stream = new FileOutputStream(out)) {
            if (!crop(source, selected).compress(Bitmap.CompressFormat.JPEG, 95, stream)) {
                throw new IOException("cannot encode " + out);
            }
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(out)));
        finish();
    }

    /** The largest centred part of the bitmap that has the ratio's proportions; the whole bitmap for the free ratio. */
    static Bitmap crop(Bitmap bitmap, AspectRatio ratio) {
        // This stub always keeps the largest centred area, set by the ratio alone, and returns the
        // whole image for the free ratio; Croppy's own crop screen lets the user move and resize
        // the crop frame.
        if (ratio.widthRatio <= 0 || ratio.heightRatio <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float target = (float) ratio.widthRatio / ratio.heightRatio;
        if ((float) width / height > target) {
            width = Math.max(1, Math.round(height * target));
        } else {
            height = Math.max(1, Math.round(width / target));
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        try (InputStream in = open(uri)) {
            BitmapFactory.decodeStream(in, null, opts);
        }
        opts.inSampleSize = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        try (InputStream in = open(uri)) {
            return BitmapFactory.decodeStream(in, null, opts);
        }
    }

    private InputStream open(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }
}
