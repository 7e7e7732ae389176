/*
 * Content fragments get lifecycle logging, request error routing, session handling and an optional
 * reload callback. The host BaseActivity is captured in onAttach, and logout later uses it to
 * reset the back stack to LoginFragment. When the fragment is destroyed, its subscriptions are
 * disposed first, and then callBackReload, if set, is asked to reload.
 */
package com.lt.logicalreasoning.common.baseclass

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.lt.logicalreasoning.common.utils.AppLog
import com.lt.logicalreasoning.common.utils.MySharePreference
import com.lt.logicalreasoning.common.utils.Utils
import com.lt.logicalreasoning.function.social.login.LoginFragment
import com.lt.logicalreasoning.function.social.models.UserManager
import com.lt.logicalreasoning.network.BaseResponse
import com.lt.logicalreasoning.network.IBaseView
import com.lt.logicalreasoning.translate.DialogUtils

import io.reactivex.disposables.CompositeDisposable

import java.io.IOException

/**
 * Base for content fragments. It inflates layoutId, owns a CompositeDisposable and routes request
 * errors. A 401 or code_auth_faild ends the session.
 */
abstract class BaseFragment : Fragment(), IBaseView {
    @LayoutRes
    abstract fun getLayoutId(): Int
    lateinit var mySharePreference: MySharePreference
    protected var parentActivity: BaseActivity? = null
        protected set
    var TAG = javaClass.simpleName
    protected val compositeDisposable = CompositeDisposable()
    /**
     * Set through setCallBackReLoad or directly. It is invoked once, from onDestroy.
     */
    var callBackReload: ReloadCallBack? = null

    abstract fun onViewCreated(savedInstanceState: Bundle?)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mySharePreference = MySharePreference(activity!!)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseActivity) {
            parentActivity = context
        }
    }

    fun setCallBackReLoad(callBackReload: ReloadCallBack) {
        this.callBackReload = callBackReload
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return setViewContent(inflater, getLayoutId(), container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        onViewCreated(savedInstanceState)
    }

    public override fun onResume() {
        AppLog.log("onResume", TAG)
        super.onResume()
    }

    public override fun onStop() {
        AppLog.log("onStop ", TAG)
        super.onStop()
    }

    public override fun onDestroy() {
        AppLog.log("onDestroy ", TAG)
        compositeDisposable.dispose()
        // Runs after dispose, so the callback sees this fragment's subscriptions already
        // cancelled.
        callBackReload?.reloadUI()
        super.onDestroy()
    }

    private fun setViewContent(
        inflater: LayoutInflater,
        resLayout: Int,
        container: ViewGroup?
    ): View {
        return inflater.inflate(resLayout, container, false)
    }

    fun getStr(id: Int): String {
        return getString(id)
    }

    @Throws(IOException::class)
    override fun onRequestFailure(throwable: Throwable?) {
        onHideLoading()
        if (throwable is HttpException) {
            // Example: a 400 is parsed and passed to onRequestError, which can also log out; a 401
            // logs out directly; a 203 or a 500 both reach Utils.showErrorRequest.
            when (throwable.code()) {
                400 -> {
                    val gson = Gson()
                    // Reads the error body once; it must be non-null for a 400.
                    val response: BaseResponse =
                        gson.fromJson(
                            throwable.response().errorBody()!!.string(),
                            BaseResponse::class.java
                        )
                    onRequestError(response)
                }
                // 401 ends the session before the expiry toast is shown.
                401 -> {
                    logout()
                    Toast.makeText(
                        parentActivity,
                        "The session expired, please login again.",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
                else -> Utils.showErrorRequest(throwable, context!!)
            }
        } else if (throwable != null) {
            // Non-HTTP failures also go to Utils.showErrorRequest. A null throwable only hides the
            // loading dialog.
            Utils.showErrorRequest(throwable, context!!)
        }


    }

    /**
     * Always shows the message as a toast, and logs out only when the code equals code_auth_faild.
     */
    override fun onRequestError(error: BaseResponse) {
        onHideLoading()
        Toast.makeText(parentActivity, error.message, Toast.LENGTH_SHORT).show()
        if (error.code == "code_auth_faild") {
            logout()
        }
    }

    fun logout() {
        // Ends the session: the saved user is forgotten, the back stack is cleared and the login
        // screen shows.
        UserManager.master = null
        // Clears the stored user too, so the saved preferences no longer hold the session.
        mySharePreference.saveUserMaster(null)
        // If the host is not a BaseActivity, the session is still cleared, but the screen stays as
        // it is.
        parentActivity?.replaceFragmentClearStack(LoginFragment())
    }

    override fun onShowLoading() {
        // context!! requires the fragment to be attached when loading starts.
        DialogUtils.showProgressDialog(context!!)
    }

    override fun onHideLoading() {
        DialogUtils.hideProgressDialog()
    }
}
