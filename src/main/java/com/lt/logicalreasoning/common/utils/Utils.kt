/*
 * Stateless helpers that callers reach through the Utils companion object, so no instance is ever
 * created. They cover density and screen-size lookups from the system display metrics, reading
 * text assets, rendering HTML, launching share and store intents, creating the notification
 * channel, finding drawables by name, network checks, Glide image loading, a bottom image-source
 * dialog, MIME guessing from a file path and ad display. isInternetOn is the one shared piece:
 * showErrorRequest and showAds both call it to choose what they do. The helpers keep no fields, so
 * calls can come in any order.
 */
package com.lt.logicalreasoning.common.utils

import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.constant.Configs
import com.lt.logicalreasoning.common.customview.CustomTextView
import com.lt.logicalreasoning.common.customview.GlideApp
import java.io.IOException
import java.net.SocketTimeoutException
import java.nio.charset.Charset

class Utils {
    companion object {
        /**
         * Multiplies by the system density and truncates toward zero; for example 10 dp at density
         * 2.75 gives 27.5, which becomes 27 px.
         */
        fun dpToPx(dp: Int): Int {
            return (dp * Resources.getSystem().displayMetrics.density).toInt()
        }

        /**
         * Divides and truncates, so a round trip can lose a unit: 27 px at density 2.75 gives
         * 9.81, which becomes 9 dp rather than 10.
         */
        fun pxToDp(px: Int): Int {
            return (px / Resources.getSystem().displayMetrics.density).toInt()
        }

        /**
         * Reads the whole asset into a buffer sized by available() with a single read call. Any
         * IOException, including a missing file, is logged and turns into an empty string, so
         * callers must handle that result.
         */
        fun loadJSONFromAsset(mContext: Context, fileName: String): String {
            try {
                val inputStream = mContext.assets.open(fileName)
                val size = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                inputStream.close()
                // Decodes as UTF-8 whatever the platform default charset is.
                val charset: Charset = Charset.forName("UTF-8")
                return String(buffer, charset)
            } catch (e: IOException) {
                e.printStackTrace()
                return ""
            }
        }

        /**
         * Uses the same version branch as fromHtml below, but sets the styled text straight onto
         * the view. FROM_HTML_MODE_LEGACY keeps on API 24+ the block spacing that the one-argument
         * call gives on older releases.
         */
        fun showHTMLTextView(tvView: TextView, html: String) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY))
            } else {
                tvView.setText(Html.fromHtml(html))
            }
        }

        /**
         * Sends plain text through the system chooser with ACTION_SEND, using a fixed subject
         * line.
         */
        fun shareText(mContext: Context, content: String) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Question")
            shareIntent.putExtra(Intent.EXTRA_TEXT, content)
            mContext.startActivity(
                Intent.createChooser(
                    shareIntent,
                    ""
                )
            )
        }


        /**
         * Opens the store details page for this app's own package. When no app handles the market
         * scheme, the ActivityNotFoundException is caught and its message is shown in a toast
         * instead of crashing.
         */
        fun launchMarket(mContext: Context) {
            val uri = Uri.parse("market://details?id=" + mContext.packageName)
            val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, uri)
            try {
                mContext.startActivity(myAppLinkToMarket)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * The shared text is the link_app string with the package name appended directly, with no
         * separator added.
         */
        fun shareSocical(mContext: Context) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share App")
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                mContext.getString(R.string.link_app) + mContext.packageName
            )
            mContext.startActivity(
                Intent.createChooser(
                    shareIntent,
                    "Share"
                )
            )
        }

        /**
         * Opens a store search for the publisher's apps, with the same toast fallback as
         * launchMarket.
         */
        fun downloadMore(mContext: Context) {
            val uri = Uri.parse("market://search?q=pub:Example Publisher")
            val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, uri)
            try {
                mContext.startActivity(myAppLinkToMarket)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Width and height are in raw pixels from the system display metrics.
         */
        fun getScreenWidth(): Int {
            return Resources.getSystem().displayMetrics.widthPixels
        }

        fun getScreenHeight(): Int {
            return Resources.getSystem().displayMetrics.heightPixels
        }

        /**
         * Notification channels exist only from API 26, so on older releases this does nothing.
         * Creating a channel whose id already exists does not add a second one, so this can run at
         * every start.
         */
        fun createChancelNotification(mContext: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager =
                    mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                val importance = NotificationManager.IMPORTANCE_DEFAULT

                val mChannel = NotificationChannel(
                    Configs.ANDROID_CHANNEL_ID,
                    Configs.ANDROID_CHANNEL_NAME,
                    importance
                )

                notificationManager.createNotificationChannel(mChannel)
            }

        }

        /**
         * Returns the Spanned text for callers that set it themselves.
         */
        fun fromHtml(source: String): Spanned {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(source)
            }
        }

        /**
         * getIdentifier returns 0 for an unknown name, and ContextCompat.getDrawable then throws.
         * The catch turns that case, and any other failure, into null.
         */
        fun getDrawable(context: Context, name: String): Drawable? {
            try {
                val resourceId = context.resources.getIdentifier(name, "drawable", context.getPackageName())
                return ContextCompat.getDrawable(context, resourceId)
            } catch (e: Exception) {
                return null
            }

        }


        /**
         * The SocketTimeoutException check must come first: it is a subclass of IOException, so
         * checking in the other order would report a timeout as a connectivity problem.
         */
        fun showErrorRequest(e: Throwable, context: Context) {
            if (e is SocketTimeoutException) {
                Toast.makeText(context, context.getString(R.string.msg_time_out), Toast.LENGTH_SHORT).show()
            } else if (e is IOException) {
                // An IOException counts as no internet only when isInternetOn agrees. Otherwise
                // the generic message is shown.
                if (!isInternetOn(context)) {
                    Toast.makeText(context, context.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, "A server message occurred! Please try again.", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(context, "A server message occurred! Please try again.", Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * API 23 and lower read activeNetworkInfo. Newer releases inspect the capabilities of the
         * active network instead.
         */
        fun isInternetOn(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                val connec = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                if (connec.activeNetworkInfo != null && connec.activeNetworkInfo!!.isConnected) {
                    return true
                }
            } else {
                val activeNetwork = connectivityManager.getActiveNetwork()
                if (activeNetwork != null) {
                    val connection = connectivityManager.getNetworkCapabilities(activeNetwork)
                    if (connection!= null) {
                        // Connected when the network runs over Wi-Fi, cellular or Ethernet
                        val isConnected =  !(!connection.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && !connection.hasTransport(
                                NetworkCapabilities.TRANSPORT_CELLULAR
                            ) && !connection.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                        if (isConnected) return true
                    }
                }
            }
            // Reached when there is no active network, its capabilities are null, or it uses none
            // of the three listed transports.
            return false
        }


        /**
         * A null URL skips the load, so the view keeps whatever image it already had.
         * DiskCacheStrategy.ALL caches both the source and the transformed result.
         */
        fun loadImage(avatar: String?, imgView: ImageView) {
            if (avatar != null) {
                GlideApp.with(imgView.context)
                    .load(avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .into(imgView)
            }
        }

        /**
         * Same as loadImage but crops the image into a circle.
         */
        fun loadAvatarLocal(avatar: String?, imgView: ImageView) {
            if (avatar != null) {
                GlideApp.with(imgView.context)
                    .load(avatar)
                    .apply(RequestOptions.circleCropTransform())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .into(imgView)
            }
        }


        /**
         * Unlike the two loaders above, null goes straight to Glide. Glide then shows the default
         * profile icon, which is also used while loading and when a load fails.
         */
        fun loadAvatar(avatar: String?, imgView: ImageView) {
            GlideApp.with(imgView.context)
                .load(avatar)
                .placeholder(R.drawable.icon_profile_default)
                .apply(RequestOptions.circleCropTransform())
                .error(R.drawable.icon_profile_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .into(imgView)
        }

        /**
         * Builds a title-less dialog pinned to the bottom at full width. The transparent window
         * background lets the layout's own shape show. Each option dismisses the dialog before
         * calling the listener. Cancel, a back press or an outside tap only close it, without
         * calling the listener.
         */
        fun showSelectImageOption(mContext: Context, listener: ISelectImageListener){
            val dialog = Dialog(mContext)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_select_image)
            dialog.getWindow()?.setGravity(Gravity.BOTTOM)
            dialog.getWindow()?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))



            // dialog_select_image must contain all three ids, because the click listeners below
            // are set without null checks.
            val btnGallery = dialog.findViewById<CustomTextView>(R.id.btn_open_gallery)
            val btnCamera = dialog.findViewById< CustomTextView >(R.id.btn_open_camera)
            val btnCancel = dialog.findViewById<CustomTextView>(R.id.btn_cancel_dialog)



            btnCamera.setOnClickListener {
                dialog.dismiss()
                listener.openCamera()
            }


            btnGallery.setOnClickListener {
                dialog.dismiss()
                listener.openGallery()
            }

            btnCancel.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }


        /**
         * Returns a MIME type rather than an extension. Only "png", in any letter case, maps to
         * image/png; everything else falls back to image/jpeg. For example "a.PNG" gives i=1 and
         * "PNG", so the result is image/png. "a.gif", a name with no dot, and ".png" (i=0 fails i
         * > 0) all give image/jpeg.
         */
        fun getExtension(filePath: String): String {
            val i = filePath.lastIndexOf(".")

            if(i > 0){
                val extension = filePath.substring(i+1)
                when(extension.toLowerCase()){
                    "png" ->{
                        return "image/png"
                    }
                    else ->{
                        return "image/jpeg"
                    }
                }
            }else{
                return "image/jpeg"
            }
        }

        /**
         * An ad is requested only when the device is online and the stored preference shows the
         * user is not premium. Otherwise the view is set to GONE so it takes no layout space.
         */
        fun showAds(context: Context, adView: AdView) {
            if (isInternetOn(context) && !MySharePreference(context).getInstance().premium) {
                val adRequest = AdRequest.Builder().build()
                adView.loadAd(adRequest)
            } else {
                adView.visibility = View.GONE

            }
        }

    }

}
