/*
 * Declares the app's server calls for Retrofit: each method posts to one path under the base URL
 * and returns an RxJava Observable whose reply Gson turns into the named model. Nothing is sent
 * until that Observable is subscribed. Most calls pass the token as a header and their values as
 * url-encoded form fields; login and the avatar upload differ, as noted on them.
 */
package com.melsatix.alokiddymath.services

import com.melsatix.alokiddymath.home.model.ActiveCode
import com.melsatix.alokiddymath.home.model.IsReview
import com.melsatix.alokiddymath.home.model.ListCategory
import com.melsatix.alokiddymath.home.model.Login
import com.melsatix.alokiddymath.home.model.Register
import com.melsatix.alokiddymath.listchapter.model.ListChapter
import com.melsatix.alokiddymath.model.StatusResponse
import com.melsatix.alokiddymath.profile.model.Avatar
import com.melsatix.alokiddymath.profile.model.Profile
import com.melsatix.alokiddymath.unitdetails.model.DetailData

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ApiService {
    /**
     * The only call that sends token in the form body instead of a header; passwordMD5 is sent
     * exactly as the caller passes it.
     */
    @FormUrlEncoded
    @POST("Api/ApiAppToan/Login")
    fun login(
        @Field("token") token: String,
        @Field("username") username: String,
        @Field("passwordMD5") passwordMD5: String
    ): Observable<Login>

    @FormUrlEncoded
    @POST("Api/ApiAppToan/Register")
    fun register(
        @Header("token") token: String,
        @Field("email") email: String,
        @Field("fullName") fullName: String,
        @Field("phone") phone: String,
        @Field("memberCode") memberCode: String,
        @Field("rUsername") rUsername: String,
        @Field("rPassword") rPassword: String
    ): Observable<Register>

    /**
     * Has no form fields, so it is not form-encoded and posts an empty body carrying just the
     * token header.
     */
    @POST("Api/ApiAppToan/ApiListCategory")
    fun getListCategory(
        @Header("token") token: String
    ): Observable<ListCategory>

    @FormUrlEncoded
    @POST("Api/ApiAppToan/ApiListUnitByCate")
    fun getListChapter(
        @Header("token") token: String,
        @Field("categoryId") categoryId: Int
    ): Observable<ListChapter>

    /**
     * Reports a result for one detail; the four ids place it under member, category, unit and
     * detail, and the reply carries only status fields.
     */
    @FormUrlEncoded
    @POST("Api/ApiAppToan/ApiPostPointByMember")
    fun postPoint(
        @Header("token") token: String,
        @Field("memberId") memberId: Int,
        @Field("cateId") cateId: Int,
        @Field("unitId") unitId: Int,
        @Field("detailId") detailId: Int,
        @Field("time") time: Long,
        @Field("content") content: String
    ): Observable<StatusResponse>

    @FormUrlEncoded
    @POST("Api/ApiAppToan/ApiListDetailByUnit")
    fun getDetailsByUnitId(
        @Header("token") token: String,
        @Field("unitId") unitId: Int
    ): Observable<DetailData>

    @FormUrlEncoded
    @POST("Api/ApiAppToan/PersonalInfo")
    fun getProfile(
        @Header("token") token: String,
        @Field("memberId") memberId: Int
    ): Observable<Profile>

    /**
     * Multipart instead of form-encoded: memberId is written by the Gson converter as its own
     * part, and a null file part is left out of the request.
     */
    @Multipart
    @POST("Api/ApiAppToan/UploadAvatar")
    fun updateAvatar(
        @Header("token") token: String,
        @Part("memberId") memberId: Int,
        @Part file: MultipartBody.Part?
    ): Observable<Avatar>

    /**
     * All five values are non-null parameters, so every update sends the full set of fields, with
     * gender as an integer code.
     */
    @FormUrlEncoded
    @POST("Api/ApiAppToan/UpdatePersonalInfo")
    fun updateUserInfo(
        @Header("token") token: String,
        @Field("memberId") memberId: Int,
        @Field("fullname") fullname: String,
        @Field("email") email: String,
        @Field("address") address: String,
        @Field("gender") gender: Int
    ): Observable<StatusResponse>

    @FormUrlEncoded
    @POST("Api/ApiAppToan/ChangePassword")
    fun changePassword(
        @Header("token") token: String,
        @Field("memberId") memberId: Int,
        @Field("oldpassword") oldpassword: String,
        @Field("newpassword") newpassword: String
    ): Observable<StatusResponse>

    @FormUrlEncoded
    @POST("Api/ApiAppToan/SendInfoRegister")
    fun registerPromotion(
        @Header("token") token: String,
        @Field("name") name: String,
        @Field("phone") phone: String,
        @Field("address") address: String
    ): Observable<StatusResponse>

    @FormUrlEncoded
    @POST("Api/ApiAppToan/IsReview")
    fun isReview(
        @Header("token") token: String,
        @Field("userId") userId: Int
    ): Observable<IsReview>

    /**
     * Submits a member code for an existing member id and returns an ActiveCode reply, while
     * register takes the same memberCode field at sign-up.
     */
    @FormUrlEncoded
    @POST("Api/ApiAppToan/MemberCodeAjax")
    fun activeCode(
        @Header("token") token: String,
        @Field("memberCode") memberCode: String,
        @Field("memberId") memberId: Int
    ): Observable<ActiveCode>
}
