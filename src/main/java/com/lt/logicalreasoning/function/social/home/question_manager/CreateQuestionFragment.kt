/*
 * Builds and submits a new multiple-choice question: the user types a question, four options and
 * an explanation, picks the correct option and a category from a three-column grid, and posting
 * passes these to CreateQuestionPresenter, which reports back through onCreateSuccess. For one
 * category the form also shows an image field. Picking an image starts a gallery or camera
 * request, then onActivityResult hands the Uri to CropImageFragment, whose onImageCropPath
 * callback shows the crop and starts background compression. The compressed file lands in
 * imgAvatarFile, which callApiCreate requires for that category, so posting before compression
 * finishes is refused with a toast. The selected category is tracked both by categoryPos and by
 * the isSelected flags of Category objects that arrCat shares with UserManager.categories.
 */
package com.lt.logicalreasoning.function.social.home.question_manager

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputType
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseFragment
import com.lt.logicalreasoning.common.baseclass.ReloadCallBack
import com.lt.logicalreasoning.common.utils.AppLog
import com.lt.logicalreasoning.common.utils.ISelectImageListener
import com.lt.logicalreasoning.common.utils.IntentHelper
import com.lt.logicalreasoning.common.utils.StringUtil
import com.lt.logicalreasoning.common.utils.Utils
import com.lt.logicalreasoning.function.social.models.Category
import com.lt.logicalreasoning.function.social.models.Question
import com.lt.logicalreasoning.function.social.models.UserManager
import com.lt.logicalreasoning.function.social.profile.CropImageCallBack
import com.lt.logicalreasoning.function.social.profile.CropImageFragment
import com.tbruyelle.rxpermissions2.RxPermissions
import id.zelory.compressor.Compressor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_create_question.*
import java.io.File

class CreateQuestionFragment : BaseFragment(), ICreateView,
    SelectCategoryAdapter.ISelectCateogory, CropImageCallBack, ReloadCallBack {
    /**
     * Holds the same Category objects as UserManager.categories, since addAll copies references,
     * so setting isSelected here also marks the shared list.
     */
    var arrCat: ArrayList<Category> = arrayListOf()
    /**
     * The compressed image to upload, set only in compressImage's success handler and read by
     * callApiCreate.
     */
    private var imgAvatarFile: File? = null
    // The camera's output file, kept apart so a cancelled capture leaves imgAvatarFile as it was.
    private var cameraFile: File? = null
    /**
     * Path of the most recent cropped image, set in onImageCropPath.
     */
    var tempPath: String = ""
    var category: Category? = null
    /**
     * Index into arrCat of the item whose flag is set; it starts at 0, so the first category is
     * selected when the screen opens.
     */
    var categoryPos = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_create_question
    }

    /**
     * The grid is built only when categories are loaded; if UserManager.categories is null, the
     * grid stays empty and category stays null. Marking arrCat[0] and setting category to it[0]
     * select the same item, and validateUI then shows or hides the image field for it.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        setUpToolbar()
        UserManager.categories?.let {
            arrCat.addAll(it)
            arrCat[categoryPos].isSelected = true
            rcv_category.layoutManager = GridLayoutManager(parentActivity, 3)
            rcv_category.adapter = SelectCategoryAdapter(this, arrCat)
            category = it[0]
            validateUI()
            edt_explanation.setRawInputType(InputType.TYPE_CLASS_TEXT)
        }
    }

    private fun setUpToolbar() {
        tv_title_name.text = getString(R.string.lable_screen_create_new_question)
        btn_action_left.setOnClickListener {
            parentActivity?.onBackPressed()
        }
        btn_post_question.setOnClickListener {
            callApiCreate()
        }
        img_question.setOnClickListener {
            // The chooser calls back into openMyGallery or openMyCamera, depending on the option
            // the user picks.
            Utils.showSelectImageOption(parentActivity!!, object : ISelectImageListener {
                override fun openGallery() {
                    openMyGallery()
                }

                override fun openCamera() {
                    openMyCamera()
                }
            })
        }
    }

    /**
     * Moves the single selection flag by clearing the old position and setting the new one,
     * notifying the adapter for each so only those two rows redraw. Example: with the selection at
     * 0, tapping item 4 clears arrCat[0], sets arrCat[4], and categoryPos becomes 4; validateUI
     * then toggles the image field for the new category.
     */
    override fun onCategorySelected(pos: Int) {
        category = arrCat[pos]
        arrCat[categoryPos].isSelected = false
        rcv_category.adapter?.notifyItemChanged(categoryPos)
        categoryPos = pos
        arrCat[categoryPos].isSelected = true
        rcv_category.adapter?.notifyItemChanged(categoryPos)
        validateUI()
    }

    /**
     * Requires category to be non-null; it is only called after category has been assigned.
     */
    private fun validateUI() {
        category!!.let { category ->
            // The image fields are only shown for this category
            if (category._id == "5ceb5c46daa77414a78e1ced") {
                header_image.visibility = View.VISIBLE
                img_question.visibility = View.VISIBLE
            } else {
                header_image.visibility = View.GONE
                img_question.visibility = View.GONE
            }
        }
    }

    override fun onEditSuccess(question: Question) {
        super.onEditSuccess(question)

    }

    /**
     * Presenter callback after a successful post; closes the screen by going back.
     */
    override fun onCreateSuccess() {
        parentActivity!!.onBackPressed()
    }

    /**
     * Reads every field and maps the checked radio button to a letter. It stops with a toast if
     * any field is blank or the question is too short. Otherwise it builds a presenter tied to
     * compositeDisposable and sends the request, adding a file path only for the image category.
     */
    private fun callApiCreate() {
        val question = edt_question.text.toString()
        val optionA = edt_option_a.text.toString()
        val optionB = edt_option_b.text.toString()
        val optionC = edt_option_c.text.toString()
        val optionD = edt_option_d.text.toString()
        // Stays empty when no radio button is checked, so the blank check below rejects that case.
        var correct = ""
        when (group_correct.checkedRadioButtonId) {
            R.id.option_a_correct -> {
                correct = "A"
            }
            R.id.option_b_correct -> {
                correct = "B"
            }
            R.id.option_c_correct -> {
                correct = "C"
            }
            R.id.option_d_correct -> {
                correct = "D"
            }
        }
        val explanation = edt_explanation.text.toString()
        if (StringUtil.isEmpty(question) ||
            StringUtil.isEmpty(optionA) ||
            StringUtil.isEmpty(optionB) ||
            StringUtil.isEmpty(optionC) ||
            StringUtil.isEmpty(optionD) ||
            StringUtil.isEmpty(correct) ||
            StringUtil.isEmpty(edt_explanation)
        ) {
            Toast.makeText(parentActivity, "Please input field require!", Toast.LENGTH_SHORT).show()
            return
        }
        // Counts characters as typed, spaces and punctuation included: "Is it true?" has 11 and is
        // rejected.
        if (question.length < 15) {
            Toast.makeText(parentActivity, getString(R.string.min_length_15_character), Toast.LENGTH_SHORT).show()
            return
        }
        category!!.let { category ->
            if (category._id == "5ceb5c46daa77414a78e1ced") {
                // An image is required for this category. imgAvatarFile is set to the compressed
                // file once compression of the cropped image finishes.
                imgAvatarFile?.let { file ->
                   val presenter = CreateQuestionPresenter(this, compositeDisposable)
                    presenter.createQuestion(
                        category = category._id,
                        question = question,
                        option_a = optionA,
                        option_b = optionB,
                        option_c = optionC,
                        option_d = optionD,
                        answer = correct.toUpperCase(),
                        explanation = explanation,
                        filePath = file.absolutePath
                    )
                } ?: run {
                    Toast.makeText(parentActivity, getString(R.string.msg_add_image_question), Toast.LENGTH_SHORT).show()
                }
            } else {
                // No image is sent for other categories even if one was picked earlier, because
                // imgAvatarFile is not read on this path.
                val presenter = CreateQuestionPresenter(this, compositeDisposable)
                presenter.createQuestion(
                    category = category._id,
                    question = question,
                    option_a = optionA,
                    option_b = optionB,
                    option_c = optionC,
                    option_d = optionD,
                    answer = correct.toUpperCase(),
                    explanation = explanation
                )
            }
        }
    }

    override fun reloadUI() {
    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick or capture does nothing and leaves
     * imgAvatarFile unchanged. Both branches open CropImageFragment with this fragment as its
     * callback, passing false for a gallery pick and true for a camera capture.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // 2: picked from gallery, 1: taken with camera
            if (requestCode == 2) {
                // A gallery result carries the picked image's Uri in data.
                CropImageFragment().newInstance(data!!.data!!, false).let {
                    it.setCallBack(this)
                    parentActivity!!.addFragment(it)
                }
            } else if (requestCode == 1) {
                // openMyCamera created the target file before capture, on every API level.
                val localPath = cameraFile!!.absolutePath
                // Below API 23 the crop reads the Uri returned in data, if the camera app gives
                // one, else the output file. From API 23 it reads the file created before capture.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                    CropImageFragment().newInstance(data?.data ?: Uri.fromFile(cameraFile), true).let {
                        it.setCallBack(this)
                        parentActivity!!.addFragment(it)
                    }
                } else {
                    CropImageFragment().newInstance(Uri.fromFile(File(localPath)), true).let {
                        it.setCallBack(this)
                        parentActivity!!.addFragment(it)
                    }
                }
            }
        }
        // Called for every result, handled or not, so the base class still receives it.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Crop callback: the preview appears at once, while the upload has to wait until compression
     * sets imgAvatarFile.
     */
    override fun onImageCropPath(path: String) {
        tempPath = path
        Utils.loadImage(path, img_question)
        compressImage(path)
    }

    private fun compressImage(filePath: String) {
        val localFile = File(filePath)
        // Quality is on a 0–100 scale. Until onNext arrives, imgAvatarFile still holds the
        // previous file or null.
        // Added to compositeDisposable, so leaving the screen cancels it.
        compositeDisposable.add(Compressor(parentActivity!!)
            .setQuality(70)
            .compressToFileAsFlowable(localFile)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { file ->
                    AppLog.log("TempSize", file.length().toString())
                    // Delivered on the main thread, which is also where callApiCreate runs from
                    // the post button's click.
                    imgAvatarFile = file
                },
                {
                    // On failure imgAvatarFile keeps its previous value, and the error goes to the
                    // base class's handler.
                    onRequestFailure(it)
                }
            ))
    }

    /**
     * requestEachCombined emits one combined result, which is granted only if both camera and
     * storage permission are granted; if either is denied, nothing is launched. Each launch
     * creates a fresh target file in cameraFile, which onActivityResult reads for request code 1.
     */
    fun openMyCamera() {
        RxPermissions(parentActivity!!)
            .requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(
                { permission ->
                    if (permission.granted) {
                        cameraFile = IntentHelper.createImageFile(null, parentActivity)
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            // The photo is saved to cameraFile, since a capture without an output
                            // returns only a thumbnail and no Uri.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile))
                            startActivityForResult(intent, 1)
                        } else {
                            // From API 23 the capture is started through IntentHelper with the
                            // same request code 1 and target file.
                            IntentHelper.chooseFileIntent(activity, 1, cameraFile, false)
                        }
                    }
                },
                {
                    it.printStackTrace()
                }
            )
    }

    /**
     * request emits a single Boolean for the one permission; when it is granted, the pick starts
     * with request code 2, which onActivityResult routes to the crop screen.
     */
    fun openMyGallery() {
        RxPermissions(parentActivity!!)
            .request(Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe(
                { permission ->
                    if (permission) {
                        IntentHelper.chooseFileIntent(activity, 2, null, false)
                    }
                },
                {
                    it.printStackTrace()
                }
            )
    }

    override fun onDestroy() {
        // Resets the shared selection flag so the next screen built from UserManager.categories
        // does not start with this item marked. The index matches because arrCat was filled from
        // the same list in the same order. With no categories loaded, nothing was marked.
        UserManager.categories?.get(categoryPos)?.isSelected = false
        // Hides the soft keyboard if a view still has focus, so it does not stay open after this
        // screen is gone.
        parentActivity!!.let { parentActivity ->
            parentActivity.currentFocus?.let { focus ->
                (parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(focus.windowToken, 0)
            }
        }
        super.onDestroy()
    }
}
