/*
 * Lets the user edit an existing question: the form is filled from the Question given to
 * newInstance, a category is picked from a three-column grid, and for the image category the
 * picture can be replaced before the edited fields go to CreateQuestionPresenter. A new image
 * travels from openMyCamera or openMyGallery through onActivityResult to CropImageFragment, then
 * onImageCropPath and compressImage, which sets imgAvatarFile for callApiEditQuestion to send as a
 * path. The presenter reports back through onEditSuccess, which passes the result to callBack and
 * leaves the screen. Selection state lives in the Category objects themselves, with categoryPos
 * marking the highlighted one.
 */
package com.lt.logicalreasoning.function.social.home.question_manager

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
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

class EditQuestionFragment : BaseFragment(),ICreateView,
    SelectCategoryAdapter.ISelectCateogory, CropImageCallBack,ReloadCallBack{
    companion object {
        /**
         * myQuestion is set straight on the new instance and must be present before onViewCreated,
         * because setUpQuestion reads it at once.
         */
        fun newInstance(question: Question): EditQuestionFragment = EditQuestionFragment().apply {
            this.myQuestion = question
        }

    }

    lateinit var myQuestion: Question
    /**
     * No code here assigns callBack, so the caller must set it before an edit succeeds, or
     * onEditSuccess throws UninitializedPropertyAccessException.
     */
    lateinit var callBack: CallBackUpdateQuestion

    var arrCat = arrayListOf<Category>()
    /**
     * Stays null until setUpQuestion finds the question's category or the user taps one;
     * validateUI and callApiEditQuestion dereference it with !!.
     */
    var category: Category? = null
    /**
     * Index in arrCat of the highlighted category; onCategorySelected clears the flag at this
     * index before setting the new one, so it must point at the item that is actually selected.
     */
    var categoryPos = 0
    private var imgAvatarFile: File? = null
    // The camera's output file, kept apart so a cancelled capture leaves imgAvatarFile as it was.
    private var cameraFile: File? = null
    /**
     * Holds the path of the latest crop; only onImageCropPath writes it.
     */
    var tempPath = ""
    override fun getLayoutId(): Int = R.layout.fragment_create_question

    override fun onViewCreated(savedInstanceState: Bundle?) {
        setUpToolbar()
        // UserManager.categories must already be loaded, since !! throws on null.
        arrCat.addAll(UserManager.categories!!)

        rcv_category.layoutManager = GridLayoutManager(parentActivity, 3)
        rcv_category.adapter = SelectCategoryAdapter(this, arrCat)
        // Changes only the keyboard's input type to plain text, leaving the view's own input type
        // as the layout declares it.
        edt_explanation.setRawInputType(InputType.TYPE_CLASS_TEXT)
        setUpQuestion()
    }


    private fun setUpQuestion() {
        edt_question.setText(myQuestion.question)
        edt_option_a.setText(myQuestion.option_a)
        edt_option_b.setText(myQuestion.option_b)
        edt_option_c.setText(myQuestion.option_c)
        edt_option_d.setText(myQuestion.option_d)
        edt_explanation.setText(myQuestion.explanation)



        // The stored answer is upper-cased, so "a" and "A" both check option A; any other value
        // leaves every radio unchecked, and submitting is refused until one is chosen.
        when (myQuestion.answer!!.toUpperCase()) {
            "A" -> option_a_correct.isChecked = true
            "B" -> option_b_correct.isChecked = true
            "C" -> option_c_correct.isChecked = true
            "D" -> option_d_correct.isChecked = true
        }

        // Linear search for the Category whose _id equals myQuestion.category; on a match it is
        // flagged, its index is recorded, the grid is redrawn and the image views are shown or
        // hidden. With no match, category stays null.
        for (mCategory in arrCat) {
            if (mCategory._id == myQuestion.category) {
                mCategory.isSelected = true
                this.category = mCategory
                this.categoryPos = arrCat.indexOf(mCategory)
                rcv_category.adapter?.notifyDataSetChanged()
                validateUI()
                break
            }
        }

        val image = myQuestion.image
        // Only a non-empty stored image is loaded here; a newly chosen picture is shown by
        // onImageCropPath instead.
        if (image != null && image.isNotEmpty()) {
            Utils.loadImage(image, img_question)
        }

        img_question.setOnClickListener {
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

    private fun setUpToolbar() {
        tv_title_name.text = getString(R.string.label_screen_edit_question)

        btn_action_left.setOnClickListener {
            parentActivity?.onBackPressed()
        }

        btn_post_question.setOnClickListener {
            callApiEditQuestion()
        }
    }

    override fun onCategorySelected(pos: Int) {
        // A question with a non-null stored image keeps its category; tapping another cell only
        // shows a toast.
        if (myQuestion.image != null) {
            Toast.makeText(
                parentActivity!!,
                "Sorry you can't change Category for \"ImageQuestion\" ",
                Toast.LENGTH_SHORT
            ).show()

        } else {
            category = arrCat[pos]


            // Example: with categoryPos 2 and a tap on 5, item 2 is unflagged and redrawn,
            // categoryPos becomes 5, and item 5 is flagged and redrawn, so only those two cells
            // rebind.
            arrCat[categoryPos].isSelected = false
            rcv_category.adapter?.notifyItemChanged(categoryPos)
            this.categoryPos = pos
            arrCat[categoryPos].isSelected = true
            rcv_category.adapter?.notifyItemChanged(categoryPos)

            validateUI()
        }

    }

    /**
     * Runs after every category change, so the image header and picker appear only while the image
     * category is selected.
     */
    private fun validateUI() {
        // Id of the category whose questions carry an image
        if (category!!._id == "5ceb5c46daa77414a78e1ced") {
            header_image.visibility = View.VISIBLE
            img_question.visibility = View.VISIBLE
        } else {
            header_image.visibility = View.GONE
            img_question.visibility = View.GONE
        }
    }


    /**
     * Called through ICreateView once the edit succeeds; the returned Question goes to callBack
     * before the screen is popped.
     */
    override fun onEditSuccess(question: Question) {
        callBack.updateQuestionEdit(question)
        parentActivity!!.onBackPressed()
    }

    /**
     * Required by ReloadCallBack; this screen does nothing on reload.
     */
    override fun reloadUI() {

    }

    /**
     * arrCat holds the same Category objects that UserManager.categories returned, so their
     * selection flags are reset here to keep them from carrying over to the next screen that uses
     * them.
     */
    override fun onDestroy() {
        for (i in arrCat) {
            i.isSelected = false
        }
        // Hides the keyboard if a view still has focus, so it does not stay open over the screen
        // shown next.
        val view = parentActivity!!.currentFocus
        if (view != null) {
            val imm = parentActivity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }
        super.onDestroy()
    }

    /**
     * Reads the form, validates it, then makes one of three presenter calls depending on the
     * category and whether a new image exists; each submit builds a fresh CreateQuestionPresenter
     * on the fragment's compositeDisposable.
     */
    private fun callApiEditQuestion() {
        val question = edt_question.text.toString()
        val a_content = edt_option_a.text.toString()
        val b_content = edt_option_b.text.toString()
        val c_content = edt_option_c.text.toString()
        val d_content = edt_option_d.text.toString()


        // Stays empty when no radio is checked, which the emptiness check below rejects.
        var answerID = ""
        when (group_correct.checkedRadioButtonId) {
            R.id.option_a_correct -> answerID = "A"
            R.id.option_b_correct -> answerID = "B"
            R.id.option_c_correct -> answerID = "C"
            R.id.option_d_correct -> answerID = "D"
        }

        val explanation = edt_explanation.text.toString()

        if (StringUtil.isEmpty(question) ||
            StringUtil.isEmpty(a_content) ||
            StringUtil.isEmpty(b_content) ||
            StringUtil.isEmpty(c_content) ||
            StringUtil.isEmpty(d_content) ||
            StringUtil.isEmpty(answerID) ||
            StringUtil.isEmpty(edt_explanation)
        ) {
            Toast.makeText(parentActivity, "Please input field require (*)!", Toast.LENGTH_SHORT).show()
            return
        }

        // Counted on the raw text: "What is x+y?" has 12 characters and is refused, while any
        // 15-character question passes.
        if (question.length < 15) {
            Toast.makeText(parentActivity, getString(R.string.min_length_15_character), Toast.LENGTH_SHORT)
                .show()
            return
        }
        // Id of the category whose questions carry an image
        if (category!!._id == "5ceb5c46daa77414a78e1ced") {
            // With no new image, the edit is sent without a path only if the question already has
            // one; otherwise the user is asked to add an image and nothing is sent.
            if (imgAvatarFile == null) {
                val image = myQuestion.image
                if (image != null && image.isNotEmpty()) {
                    CreateQuestionPresenter(this, compositeDisposable).editQuestion(
                        myQuestion._id, category!!._id, question, a_content, b_content, c_content, d_content,
                        answerID.toUpperCase(), explanation
                    )

                } else
                    Toast.makeText(parentActivity, getString(R.string.msg_add_image_question), Toast.LENGTH_SHORT)
                        .show()
            } else {
                // A new image is sent as a path: the compressed file once compression finishes,
                // or the one before it if compression has not finished yet.
                CreateQuestionPresenter(this, compositeDisposable).editQuestion(
                    myQuestion._id, category!!._id, question, a_content, b_content, c_content, d_content,
                    answerID.toUpperCase(), explanation, imgAvatarFile!!.absolutePath
                )
            }


        } else {
            // Other categories send no image path, even if a picture was chosen earlier.
            CreateQuestionPresenter(this, compositeDisposable).editQuestion(
                myQuestion._id, category!!._id, question, a_content, b_content, c_content, d_content,
                answerID.toUpperCase(), explanation
            )
        }
    }


    /**
     * Only RESULT_OK is handled, so a cancelled pick or capture leaves imgAvatarFile and
     * cameraFile unchanged; super still sees every result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (resultCode == Activity.RESULT_OK) {

            // 2: picked from gallery, 1: captured with camera
            if (requestCode == 2) {
                // A gallery result passes the picked Uri straight to the crop screen, which
                // reports back through onImageCropPath.
                parentActivity!!.addFragment(CropImageFragment().newInstance(intent!!.data!!, false).apply {
                    this.setCallBack(this@EditQuestionFragment)
                })
            } else if (requestCode == 1) {
                // openMyCamera() creates the target file before capture, on every API level.
                val path = cameraFile!!.absolutePath
                // Below API 23 the crop is given the capture's own URI, if the camera app returns
                // one, else the output file. From 23 on, it is given the pre-created file.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    parentActivity!!.addFragment(CropImageFragment().newInstance(intent?.data ?: Uri.fromFile(cameraFile), true).apply {
                        this.setCallBack(this@EditQuestionFragment)
                    })
                } else {

                    parentActivity!!.addFragment(
                        CropImageFragment().newInstance(Uri.fromFile(File(path)), true).apply {
                            this.setCallBack(this@EditQuestionFragment)
                        })
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * The crop is previewed at once from its path while compression runs in the background;
     * imgAvatarFile changes only when compression delivers.
     */
    override fun onImageCropPath(path: String) {
        tempPath = path
        Utils.loadImage(path, img_question)
        compressImage(path)
    }

    /**
     * Compression runs on the IO scheduler and its result is applied on the main thread. On
     * failure, imgAvatarFile keeps its previous value and the user is told.
     */
    private fun compressImage(filePath: String) {
        // Quality 70 is on Compressor's 0 to 100 scale; the compressed size is logged before the
        // file is stored.
        compositeDisposable.add(Compressor(parentActivity!!)
            .setQuality(70)
            .compressToFileAsFlowable(File(filePath))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ file ->
                AppLog.log("TempSize", file.length().toString())

                imgAvatarFile = file
            }, { throwable -> onRequestFailure(throwable) }))
    }


    fun openMyCamera() {
        // requestEachCombined emits one combined Permission that is granted only when both camera
        // and storage are granted; a denial does nothing and shows no message.
        RxPermissions(parentActivity!!)
            .requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe({ permission ->
                if (permission.granted) {
                    // A new target file is made for each granted attempt before the capture
                    // starts, so onActivityResult always reads the file of the latest capture.
                    cameraFile = IntentHelper.createImageFile(null, parentActivity)
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        // Without an output the capture returns only a thumbnail and no Uri.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile))
                        startActivityForResult(intent, 1)
                    } else {

                        // Request code 1 matches the camera branch in onActivityResult, which
                        // reads the same cameraFile.
                        IntentHelper.chooseFileIntent(
                            activity, 1, cameraFile, false
                        )
                    }
                }
            }, {
                it.printStackTrace()
            })
    }

    fun openMyGallery() {
        RxPermissions(parentActivity!!)
            .request(Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe({ granted ->
                if (granted) {
                    // Request code 2 matches the gallery branch in onActivityResult; if permission
                    // is denied, nothing happens.
                    IntentHelper.chooseFileIntent(activity, 2, null, false)
                }
            }, {
                it.printStackTrace()
            })
    }
}
