/*
 * Small working replacement for SimpleCropView's CropImageView: it loads an image from a uri and
 * shows it, crops it (the centred square for CIRCLE_SQUARE, the whole image for FREE), scales the
 * crop down to the output size, and saves a bitmap to a uri.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Completable;
import io.reactivex.Single;

public class CropImageView extends AppCompatImageView {
    public enum CropMode { FREE, CIRCLE_SQUARE }

    public enum ShowMode { SHOW_ALWAYS, SHOW_ON_TOUCH, NOT_SHOW }

    private CropMode cropMode = CropMode.FREE;
    /**
     * Never read, as this view draws no crop frame or guides; in the library the mode decides when
     * guides show.
     */
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    private int outputMaxWidth;
    private int outputMaxHeight;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
    }

    public void setOutputMaxSize(int maxWidth, int maxHeight) {
        outputMaxWidth = maxWidth;
        outputMaxHeight = maxHeight;
    }

    public LoadRequest load(Uri uri) {
        return new LoadRequest(uri);
    }

    public CropRequest crop(Uri uri) {
        return new CropRequest(uri);
    }

    public SaveRequest save(Bitmap bitmap) {
        return new SaveRequest(bitmap);
    }

    private Bitmap decode(Uri uri) throws IOException {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Not an image: " + uri);
            }
            return bitmap;
        }
    }

    /** The crop of the source for the current mode, scaled down to fit the output size. */
    Bitmap cropped(Bitmap source) {
        Bitmap crop = source;
        // The region is fixed by the mode, since no frame can be dragged here; the library crops
        // the frame the user has set.
        if (cropMode == CropMode.CIRCLE_SQUARE) {
            int side = Math.min(source.getWidth(), source.getHeight());
            crop = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        }
        if (outputMaxWidth > 0 && outputMaxHeight > 0
                && (crop.getWidth() > outputMaxWidth || crop.getHeight() > outputMaxHeight)) {
            float scale = Math.min((float) outputMaxWidth / crop.getWidth(), (float) outputMaxHeight / crop.getHeight());
            crop = Bitmap.createScaledBitmap(crop, Math.max(1, Math.round(crop.getWidth() * scale)),
                    Math.max(1, Math.round(crop.getHeight() * scale)), true);
        }
        return crop;
    }

    public class LoadRequest {
        private final Uri uri;

        LoadRequest(Uri uri) {
            this.uri = uri;
        }

        /**
         * Ignored here; the library can show a thumbnail first while the full image loads.
         */
        public LoadRequest useThumbnail(boolean useThumbnail) {
            return this;
        }

        /**
         * Ignored here; the library starts the crop frame at this rect.
         */
        public LoadRequest initialFrameRect(RectF frameRect) {
            return this;
        }

        public Completable executeAsCompletable() {
            return Completable.fromAction(() -> {
                Bitmap bitmap = decode(uri);
                new Handler(Looper.getMainLooper()).post(() -> setImageBitmap(bitmap));
            });
        }
    }

    public class CropRequest {
        private final Uri uri;

        CropRequest(Uri uri) {
            this.uri = uri;
        }

        public Single<Bitmap> executeAsSingle() {
            return Single.fromCallable(() -> cropped(decode(uri)));
        }
    }

    public class SaveRequest {
        private final Bitmap bitmap;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

        SaveRequest(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public SaveRequest compressFormat(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        public Single<Uri> executeAsSingle(Uri saveUri) {
            return Single.fromCallable(() -> {
                try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                    bitmap.compress(format, 100, out);
                }
                return saveUri;
            });
        }
    }
}
