/*
 * Lets the user crop an image from a source URI and passes the saved result's file path to a
 * registered callback. newInstance sets the source URI and crop shape before the fragment is
 * shown. onViewCreated then configures the crop view and starts loading once storage permission is
 * granted. Tapping the right action button crops the image, saves it as JPEG to a fresh media
 * store URI from createNewUri, navigates back and reports the path through CropImageCallBack.
 * mDisposable holds the latest running load or crop, so onDestroy can stop it.
 */
package com.lt.logicalreasoning.function.social.profile

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View


import com.isseiaoki.simplecropview.CropImageView
import com.isseiaoki.simplecropview.util.Logger
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseFragment
import com.lt.logicalreasoning.common.utils.ImageFilePath
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_crop_image.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class CropImageFragment : BaseFragment() {
    /**
     * Set only through newInstance and used both to load the image and as the crop source.
     */
    private var mSourceUri: Uri? = null
    /**
     * Passed as the initial crop frame on load; only its declaration assigns it, so it stays null
     * here.
     */
    private var mFrameRect: RectF? = null
    private var mDisposable: Disposable = CompositeDisposable()
    /**
     * getMimeType turns JPEG into "jpeg", so saved files get a ".jpeg" name and the "image/jpeg"
     * type.
     */
    private val mCompressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    private var isCircleSquare: Boolean = false
    /**
     * Set through setCallBack and invoked with the file path only after a crop has been saved
     * successfully.
     */
    private var cropImageCallBack: CropImageCallBack? = null

    fun setCallBack(cropImageCallBack: CropImageCallBack?) {
        this.cropImageCallBack = cropImageCallBack
    }

    /**
     * Builds a separate fragment and writes its private fields directly; the returned instance,
     * not the receiver, carries the URI and mode.
     */
    fun newInstance(uri: Uri, isCircleSquare: Boolean): CropImageFragment {
        val fragment = CropImageFragment()
        fragment.mSourceUri = uri
        fragment.isCircleSquare = isCircleSquare
        return fragment
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(savedInstanceState: Bundle?) {
        // Circle-square mode also caps the output at 350 by 350 pixels, while free mode leaves the
        // size uncapped.
        if (isCircleSquare) {
            cropImageView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE)
            cropImageView.setOutputMaxSize(350, 350)
        } else {
            cropImageView.setCropMode(CropImageView.CropMode.FREE)
        }
        cropImageView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW)
        mDisposable = loadImage(mSourceUri)
        btn_action_right.visibility = View.VISIBLE
        btn_action_right.setImageResource(R.drawable.ic_check_crop_image)
        // Each tap starts a new crop and replaces the held disposable with it.
        btn_action_right.setOnClickListener {
            mDisposable = cropImage()
        }
        btn_action_left.setOnClickListener {
            parentActivity!!.onBackPressed()
        }
    }


    /**
     * The filter passes only a granted permission, so a denial completes the chain without loading
     * the image and without raising an error.
     */
    private fun loadImage(sourceUri: Uri?): Disposable {
        return RxPermissions(parentActivity!!)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .filter { granted -> granted }
                .flatMapCompletable {
                    cropImageView.load(sourceUri)
                            .useThumbnail(true)
                            .initialFrameRect(mFrameRect)
                            .executeAsCompletable()
                }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { e -> onRequestFailure(e) })
    }


    /**
     * flatMap starts the save only after the crop yields a bitmap; an error in either step goes to
     * onRequestFailure.
     */
    private fun cropImage(): Disposable {
        return cropImageView.crop(mSourceUri).executeAsSingle()
                .flatMap { bitmap ->
                    cropImageView.save(bitmap).compressFormat(mCompressFormat)
                            .executeAsSingle(createNewUri(parentActivity!!, mCompressFormat))
                }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ uri ->
                    parentActivity!!.onBackPressed()
                    // The saved content URI is resolved to a file path through ImageFilePath
                    // before it is handed to the callback.
                    val filePath = ImageFilePath.getPath(parentActivity, uri)
                    cropImageCallBack!!.onImageCropPath(filePath)
                }, { e -> onRequestFailure(e) })
    }

    override fun onDestroy() {
        // A load or crop still running is stopped, so no callback reaches the destroyed views.
        mDisposable.dispose()
        super.onDestroy()
    }

    // Registers a new image entry in the media store for the cropped output
    fun createNewUri(context: Context, format: Bitmap.CompressFormat): Uri {
        // One timestamp feeds the title and both date columns, so they always agree.
        val currentTimeMillis = System.currentTimeMillis()
        val today = Date(currentTimeMillis)
        val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss")
        val title = dateFormat.format(today)
        val dirPath = getDirPath()
        // With the pattern above, the name is "image_logical", then eight date digits, an
        // underscore, six time digits, then ".jpeg".
        val fileName = "image_logical" + title + "." + getMimeType(format)
        val path = "$dirPath/$fileName"
        val file = File(path)
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, title)
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + getMimeType(format))
        values.put(MediaStore.Images.ImageColumns.DATA, path)
        // The date columns take seconds, so milliseconds are divided by 1000; for example, 5500 ms
        // becomes 5.
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, currentTimeMillis / 1000)
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, currentTimeMillis / 1000)
        // The size is recorded only if a file already exists at that path when the entry is
        // created.
        if (file.exists()) {
            values.put(MediaStore.Images.ImageColumns.SIZE, file.length())
        }

        // The returned URI is the target that the save step writes the compressed bitmap into.
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        Logger.i("SaveUri = " + uri!!)
        return uri
    }

    /**
     * Only JPEG maps to "jpeg"; every other format yields "png".
     */
    fun getMimeType(format: Bitmap.CompressFormat): String {
        return when (format) {
            Bitmap.CompressFormat.JPEG -> "jpeg"
            else -> "png"
        }
    }

    // Returns a writable temp directory on external storage, or "" if none is available
    fun getDirPath(): String {
        var file: File? = null
        val externalStorageDirectory = Environment.getExternalStorageDirectory()
        // The directory is placed under the external storage root only when that root is writable.
        if (externalStorageDirectory.canWrite()) {
            val dirPath = externalStorageDirectory.path + "/logical_temp"
            file = File(dirPath)
        }
        if (file != null) {
            if (!file.exists()) {
                // The directory is created if missing, and its path is returned only if it is
                // writable afterwards.
                file.mkdirs()
            }
            if (file.canWrite()) {
                return file.path
            }
        }
        return ""
    }

    override fun getLayoutId() = R.layout.fragment_crop_image

}
