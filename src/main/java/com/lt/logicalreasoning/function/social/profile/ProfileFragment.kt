/*
 * Shows the signed-in user's profile and lets the user change the avatar and nickname, or open
 * other screens from it. All data comes from UserManager.master, which must be non-null while the
 * fragment is shown. ProfilePresenter does the network work and reports back through the
 * IProfileView callbacks onSummaryUser, onUpdateProfileSuccess and onUpdateAvatarSuccess. An
 * avatar change passes through these steps: camera or gallery intent, onActivityResult,
 * CropImageFragment, onImageCropPath, compression, upload, and finally onUpdateAvatarSuccess.
 * imgAvatarFile and tempPath carry the file paths between those steps.
 */
package com.lt.logicalreasoning.function.social.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Toast
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseFragment
import com.lt.logicalreasoning.common.baseclass.ReloadCallBack
import com.lt.logicalreasoning.common.utils.AppLog
import com.lt.logicalreasoning.common.utils.IntentHelper
import com.lt.logicalreasoning.common.utils.ISelectImageListener
import com.lt.logicalreasoning.common.utils.Utils
import com.lt.logicalreasoning.function.social.changepass.ChangePassFragment
import com.lt.logicalreasoning.function.social.home.follow.FollowFragment
import com.lt.logicalreasoning.function.social.home.question_favorite.MyFavoriteFragment
import com.lt.logicalreasoning.function.social.home.question_manager.MyQuestionFragment
import com.lt.logicalreasoning.function.social.models.SummaryModel
import com.lt.logicalreasoning.function.social.models.UserManager
import com.tbruyelle.rxpermissions2.RxPermissions
import id.zelory.compressor.Compressor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_my_profile.*
import java.io.File

class ProfileFragment : BaseFragment(), IProfileView, CropImageCallBack, ReloadCallBack {
    /**
     * Holds the file the camera writes to, from openMyCamera until onActivityResult. Once
     * compression finishes, it is replaced by the compressed file.
     */
    private var imgAvatarFile: File? = null
    /**
     * Set in onViewCreated, so any presenter call made before that point throws.
     */
    lateinit var profilePresenter: ProfilePresenter
    override fun getLayoutId() = R.layout.fragment_my_profile


    /**
     * The presenter is created first because showData calls getSummaryUser at once.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        profilePresenter = ProfilePresenter(this, compositeDisposable)
        setUpToolbar()
        showData()
    }

    /**
     * Fills the views from the cached user right away. The counts arrive later through
     * onSummaryUser.
     */
    private fun showData() {
        profilePresenter.getSummaryUser(UserManager.master!!._id)
        Utils.loadAvatar(UserManager.master!!.avatar, img_avatar_user)
        tv_email.text = UserManager.master!!.account
        tv_full_name.setText(UserManager.master!!.nickName)
        btn_logout.setOnClickListener { logout() }
        btn_change_pass.setOnClickListener { parentActivity!!.addFragment(ChangePassFragment()) }
        // Nothing is sent when the nickname is unchanged. A changed value needs at least 6
        // characters: "abcde" (5) only shows the toast, while "abcdef" (6) is sent.
        btn_update_profile.setOnClickListener {
            val nickName = tv_full_name.text.toString()
            if (nickName != UserManager.master!!.nickName) {
                if (nickName.length >= 6) {
                    profilePresenter.updateProfile(nickName)
                } else
                    Toast.makeText(parentActivity, "Nick name min length 6 character!", Toast.LENGTH_SHORT).show()
            }
        }

        // Uses a mailto SENDTO intent behind a chooser so that only mail apps are offered.
        btn_send_feed_back.setOnClickListener {
            val feedback = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null))
            feedback.putExtra(Intent.EXTRA_SUBJECT, "Feedback Logical Reasoning")
            feedback.putExtra(Intent.EXTRA_TEXT, "Your feedback...")
            startActivity(Intent.createChooser(feedback, "Send mail using..."))
        }

        btn_view_favorite.setOnClickListener {
            parentActivity!!.addFragment(MyFavoriteFragment())
        }
    }

    /**
     * Only RESULT_OK is handled. A cancelled picker or camera, or an unknown request code, goes
     * straight to super with no change.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                // Request code 1 is the camera capture from openMyCamera. imgAvatarFile was
                // created before capture, so the photo is read from that file; below M a data URI
                // that the camera app returns is used instead.
                1 -> {
                    // openMyCamera set imgAvatarFile before capture, on every API level.
                    val filePath = imgAvatarFile!!.absolutePath
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        CropImageFragment().newInstance(data?.data ?: Uri.fromFile(imgAvatarFile), true).apply {
                            setCallBack(this@ProfileFragment)
                        }.also { parentActivity!!.addFragment(it) }
                    } else {
                        // Crop the captured image from its file path
                        val imageFile = File(filePath)
                        CropImageFragment().newInstance(Uri.fromFile(imageFile), true).apply {
                            setCallBack(this@ProfileFragment)
                        }.also { parentActivity!!.addFragment(it) }
                    }
                }
                // Request code 2 is the gallery picker from openMyGallery. This branch relies on
                // the picker returning a content URI in data.
                2 -> CropImageFragment().newInstance(data!!.data!!, true)
                    .apply { setCallBack(this@ProfileFragment) }
                    .also { parentActivity!!.addFragment(it) }

                else -> {
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Path of the cropped image, kept until the upload succeeds so the file can then be deleted.
     * It stays empty until the first crop.
     */
    var tempPath: String = ""
    /**
     * The cropped image is previewed before compression and upload start, so the user sees the
     * choice at once.
     */
    override fun onImageCropPath(path: String) {
        tempPath = path
        showImage(tempPath)
        compressImage(tempPath)
    }

    private fun compressImage(filePath: String) {
        // Compresses at quality 60 on the io scheduler and delivers the result on the main thread,
        // where the views and presenter are touched. Leaving the screen cancels it.
        compositeDisposable.add(Compressor(parentActivity!!)
            .setQuality(60)
            .compressToFileAsFlowable(File(filePath))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Logs the compressed size in bytes.
                AppLog.log("TempSize", it.length().toString())
                // imgAvatarFile now points to the compressed file that gets uploaded, while
                // tempPath still names the uncompressed crop.
                imgAvatarFile = it
                val filePath = imgAvatarFile!!.absolutePath
                profilePresenter.uploadAvatar(filePath)
            }, { throwable ->
                // Nothing is uploaded, so the saved avatar is shown again and the user is told.
                Utils.loadAvatar(UserManager.master!!.avatar, img_avatar_user)
                onRequestFailure(throwable)
            }))
    }

    /**
     * Deletes the temporary crop, then stores the returned avatar value on the cached user and in
     * preferences, so a later launch shows the new avatar.
     */
    override fun onUpdateAvatarSuccess(avatar: String) {
        IntentHelper.deleteFile(parentActivity,tempPath)
        UserManager.master!!.avatar = avatar
        Utils.loadAvatar(avatar, img_avatar_user)
        mySharePreference.saveUserMaster(UserManager.master)
    }

    private fun showImage(filePath: String) {
        Utils.loadAvatarLocal(filePath, img_avatar_user)
    }

    /**
     * requestEachCombined emits one combined result, which is granted only when both CAMERA and
     * WRITE_EXTERNAL_STORAGE are granted. If either is denied, nothing opens.
     */
    fun openMyCamera() {
        RxPermissions(parentActivity!!).requestEachCombined(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe({
            if (it.granted) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Below M the output is a file Uri; without one the capture returns only a
                    // thumbnail and no data URI.
                    imgAvatarFile = IntentHelper.createImageFile(null, parentActivity)
                    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgAvatarFile))
                    startActivityForResult(takePictureIntent, 1)
                } else {
                    // From M on, the target file is handed to IntentHelper.chooseFileIntent with
                    // request code 1. The result therefore comes back to the code-1 branch of
                    // onActivityResult, which reads from imgAvatarFile.
                    imgAvatarFile = IntentHelper.createImageFile(null, parentActivity)
                    IntentHelper.chooseFileIntent(activity, 1, imgAvatarFile, false)
                }
            }
        }, { throwable -> throwable.printStackTrace() })

    }

    /**
     * Needs READ_EXTERNAL_STORAGE. Its result comes back with request code 2; if permission is
     * refused, nothing opens.
     */
    fun openMyGallery() {
        RxPermissions(parentActivity!!)
            .request(
                Manifest.permission.READ_EXTERNAL_STORAGE
            ).subscribe({
                if (it) IntentHelper.chooseFileIntent(activity, 2, null, false)
            }, {
                it.printStackTrace()
            })


    }

    private fun setUpToolbar() {
        tv_title_name.text = "Profile"

        btn_action_left.setOnClickListener { parentActivity?.onBackPressed() }

        // Tapping the avatar opens an option dialog whose choices lead into the camera or gallery
        // flows.
        img_avatar_user.setOnClickListener {
            Utils.showSelectImageOption(parentActivity!!,object :ISelectImageListener{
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
     * Registered as the reload callback of the FollowFragment screens opened from the counts. It
     * refreshes the summary without the loading indicator.
     */
    override fun reloadUI() {
        profilePresenter.getSummaryUserNoLoading(UserManager.master!!._id)
    }

    override fun onUpdateProfileSuccess(nickName: String) {
        // The nickname that was sent is saved, not the field, which may have been edited while the
        // request was running.
        UserManager.master!!.nickName = nickName
        // Keeps the updated object in u, clears the master and sets it again through
        // UserManager.setMasterUser, then saves the same object.
        val u = UserManager.master
        UserManager.master=null
        UserManager.setMasterUser(u!!)
        mySharePreference.saveUserMaster(u)
        Toast.makeText(parentActivity, "Update Profile Success!", Toast.LENGTH_SHORT).show()
    }

    /**
     * The count click listeners are attached only here, so the counts are not clickable until the
     * first summary arrives. Each later summary replaces them.
     */
    override fun onSummaryUser(summaryModel: SummaryModel) {
        tv_number_question.text = summaryModel.questions.toString()
        tv_number_follower.text = summaryModel.followers.toString()
        tv_number_following.text = summaryModel.following.toString()
        tv_number_question.setOnClickListener {
            parentActivity!!.addFragment(MyQuestionFragment())
        }
        tv_number_following.setOnClickListener {
            // Argument 0 opens the following list; the follower count below passes 1.
            FollowFragment.newInstance(0).apply {
                this.setCallBackReLoad(this@ProfileFragment)
            }.also { parentActivity!!.addFragment(it) }

        }
        tv_number_follower.setOnClickListener {
            FollowFragment.newInstance(1).apply {
                this.setCallBackReLoad(this@ProfileFragment)
            }.also { parentActivity!!.addFragment(it) }

        }
    }

}
