/*
 * Builds Retrofit clients lazily, turns them into ApiInterface proxies and runs their Observables,
 * with network work on the io scheduler and results sent to a RetrofitCallback on the Android main
 * thread. Each NetworkUtils object caches two Retrofit instances: a plain one, and a social one
 * whose client adds the Authorization header. The two helpers wrap strings as request bodies for
 * the JSON and multipart endpoints.
 */
package com.lt.logicalreasoning.network

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class NetworkUtils {

    /**
     * Both fields stay null until their getter first runs, then hold that Retrofit for the life of
     * this object.
     */
    private var wsRetrofit: Retrofit? = null
    private var wsRetrofitSocial: Retrofit? = null

    /**
     * Each call builds a new proxy on the cached Retrofit, which has no client set and so uses a
     * default OkHttp client that adds no Authorization header.
     */
    fun getApiService(): ApiInterface {
        return getRetrofit()!!.create(ApiInterface::class.java)
    }

    fun getApiServiceSocial(): ApiInterface {
        return getRetrofitSocial()!!.create(ApiInterface::class.java)
    }

    private fun getRetrofit(): Retrofit? {
        if (wsRetrofit == null) {
            wsRetrofit = Retrofit.Builder()
                .baseUrl("https://cxl-services.appspot.com/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
        return wsRetrofit
    }

    private fun getRetrofitSocial(): Retrofit? {
        if (wsRetrofitSocial == null) {
            // The social.api.url system property overrides the built-in base URL, and Retrofit
            // rejects a base URL that does not end in a slash.
            wsRetrofitSocial = Retrofit.Builder()
                .baseUrl(System.getProperty("social.api.url", "http://social-api.example:3001/")!!)
                .client(provideSecureClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
        return wsRetrofitSocial
    }

    /**
     * With no container, the caller cannot dispose the subscription, so it runs until the request
     * ends.
     */
    fun <T> call(observable: Observable<T>, callback: RetrofitCallback<T>) {
        call(observable, null, callback)
    }

    fun <T> call(
        observable: Observable<T>,
        disposableContainer: CompositeDisposable?,
        callback: RetrofitCallback<T>
    ) {
        // subscribeOn moves the HTTP call off the main thread, and observeOn brings each result
        // and error back to it, so the callbacks may update views.
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<T> {
                override fun onSubscribe(d: Disposable) {
                    // Disposing the container cancels the request, and the callbacks then do not
                    // run.
                    disposableContainer?.add(d)
                }

                override fun onNext(t: T) {
                    callback.onSuccess(t)
                }

                override fun onError(e: Throwable) {
                    // Gets network and parsing failures, plus an HttpException for a non-2xx
                    // status when T is a model type rather than Response.
                    callback.onError(e)
                }

                override fun onComplete() {
                }
            })
    }

    @Throws(RuntimeException::class)
    fun provideSecureClient(): OkHttpClient {
        val logging = HttpLoggingInterceptor()
        // NONE keeps headers and bodies, with the user's token and data, out of the device log.
        logging.level = HttpLoggingInterceptor.Level.NONE
        try {
            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            keyStore.load(null, null)
            val trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm()
            )
            trustManagerFactory.init(keyStore)
            val trustManagers = trustManagerFactory.trustManagers
            // OkHttp's sslSocketFactory needs the X509TrustManager that matches the factory, so
            // anything other than exactly one such manager is rejected. That exception, and any
            // keystore or TLS error, is rethrown wrapped in a RuntimeException.
            if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
                throw IllegalStateException(
                    "Unexpected default trust managers:"
                            + trustManagers.contentToString()
                )
            }
            val trustManager = trustManagers[0] as X509TrustManager
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
            val sslFactory = sslContext.socketFactory

            // Logging runs as an application interceptor and HeaderInterceptor as a network
            // interceptor, so the header is added on every network attempt, redirects included.
            val client = OkHttpClient.Builder()
                .addInterceptor(logging)
                .addNetworkInterceptor(HeaderInterceptor())
                .sslSocketFactory(sslFactory, trustManager)
                .build()
            return client
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    /**
     * Create request body.
     *
     * @param data the data
     * @return the request body
     */
    internal fun createRequestBody(data: String): RequestBody {
        // The string is sent unchanged as application/json, so it must already be serialized JSON.
        return RequestBody.create(MediaType.parse("application/json"), data)
    }

    /**
     * Create part from string.
     *
     * @param partString the part string
     * @return the request body
     */
    internal fun createPartFromString(partString: String): RequestBody {
        // MultipartBody.FORM sets the multipart/form-data type, which suits the named text parts
        // of the multipart question calls.
        return RequestBody.create(MultipartBody.FORM, partString)
    }
}
