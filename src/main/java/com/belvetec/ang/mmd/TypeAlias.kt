/*
 * Shared aliases for a no-argument callback and a Retrofit call that returns a raw ResponseBody.
 */
package com.belvetec.ang.mmd

import okhttp3.ResponseBody
import retrofit2.Call

typealias CallBack = () -> Unit
typealias Response = @JvmSuppressWildcards Call<ResponseBody>
