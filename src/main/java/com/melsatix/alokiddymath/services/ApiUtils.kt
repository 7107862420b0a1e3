/*
 * Holds the server base URLs and builds ApiService from the shared Retrofit kept by ApiWorker.
 */
package com.melsatix.alokiddymath.services

object ApiUtils {
    /**
     * Read once from the api.base.url system property at object init, with a fallback default.
     */
    val BASE_URL: String = System.getProperty("api.base.url", "https://api.example/")

    const val BASE_URL_AUDIO = "https://files.example/"
    const val BASE_IMAGE_URL = "https://images.example"

    /**
     * Each call makes a new service proxy over the same cached Retrofit.
     */
    fun getAPIService(): ApiService {
        return ApiWorker.getClient(BASE_URL)!!.create(ApiService::class.java)
    }
}
