package com.lt.logicalreasoning.network

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

interface ApiInterface {

    @GET
    abstract fun getListLanguage(@Url url: String): Observable<Response<ResponseBody>>
}
