/*
 * Base for bottom sheet dialogs: it inflates the subclass layout, keeps the host BaseActivity,
 * owns a CompositeDisposable and implements IBaseView for network callbacks. A failed request
 * first hides the progress dialog. An HTTP 400 body is parsed into a BaseResponse and shown as a
 * toast, a 203 shows nothing, and any other failure goes to Utils.showErrorRequest.
 */
package com.lt.logicalreasoning.common.baseclass

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.annotation.LayoutRes

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.lt.logicalreasoning.common.utils.AppLog
import com.lt.logicalreasoning.common.utils.MySharePreference
import com.lt.logicalreasoning.common.utils.Utils
import com.lt.logicalreasoning.network.BaseResponse
import com.lt.logicalreasoning.network.IBaseView
import com.lt.logicalreasoning.translate.DialogUtils

import io.reactivex.disposables.CompositeDisposable

import java.io.IOException

abstract class BaseBottomSheetFragment : BottomSheetDialogFragment(), IBaseView {
    @LayoutRes
    abstract fun getLayoutId(): Int
    lateinit var mySharePreference: MySharePreference
    /**
     * Set in onAttach only when the host is a BaseActivity; otherwise it stays null.
     */
    protected var parentActivity: BaseActivity? = null
        protected set
    var TAG = javaClass.simpleName
    /**
     * Disposed in onDestroy. RxJava disposes anything added to a CompositeDisposable after that
     * point immediately.
     */
    protected val compositeDisposable = CompositeDisposable()
    /**
     * Setup hook for subclasses, called from the framework's onViewCreated once the inflated view
     * exists.
     */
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

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {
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
        super.onDestroy()
    }

    private fun setViewContent(inflater: LayoutInflater, resLayout: Int, container: ViewGroup?): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(resLayout, container, false)
    }

    fun getStr(id: Int): String {
        return getString(id)
    }

    @Throws(IOException::class)
    override fun onRequestFailure(throwable: Throwable?) {
        onHideLoading()
        if (throwable is HttpException) {
            // Example: a 400 with a JSON body shows its message, a 203 shows nothing, and a 500
            // reaches Utils.showErrorRequest.
            if (throwable.code() == 400) {
                val gson = Gson()
                // The error body can be read only once, and for a 400 it must be non-null.
                val response: BaseResponse = gson.fromJson(throwable.response().errorBody()!!.string(), BaseResponse::class.java)
                onRequestError(response)
            } else if (throwable.code() != 203) {
                Utils.showErrorRequest(throwable, context!!)
            }
        } else if (throwable != null) {
            Utils.showErrorRequest(throwable, context!!)
        }


    }

    override fun onRequestError(error: BaseResponse) {
        onHideLoading()
        Toast.makeText(parentActivity, error.message, Toast.LENGTH_SHORT).show()
    }

    override fun onShowLoading() {
        // context!! requires the fragment to be attached when loading starts.
        DialogUtils.showProgressDialog(context!!)
    }

    override fun onHideLoading() {
        DialogUtils.hideProgressDialog()
    }
}
