/*
 * Wraps the circle and activity endpoints of a community discover feature behind suspend
 * functions. Each function packs its arguments into a map, JSON body or multipart parts, sends
 * them through a transport helper inherited from DiscoverCommonRepository (postMap, get, postForm,
 * postJson or postParts), and passes the raw result to parse with a Gson type describing the
 * expected data. Paging lists use currPage and pageSize pairs wrapped in RefreshBaseBean. The
 * class holds no state of its own, so the functions are independent and may be called in any
 * order.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_community.bean.ActionDetailBean
import com.cynelin.cosmetology.modular_community.bean.CircleActionBean
import com.cynelin.cosmetology.modular_community.bean.CircleHomeBean
import com.cynelin.cosmetology.modular_community.bean.CreateActionBean
import com.cynelin.cosmetology.modular_community.bean.MemberListBean
import com.cynelin.cosmetology.modular_community.bean.MyCircleBean
import com.cynelin.cosmetology.modular_community.bean.RecommendListBean
import com.cynelin.cosmetology.modular_function.bean.CircleTypeBean
import com.cynelin.cosmetology.modular_function.bean.UploadImageBean
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Each TypeToken is built as an anonymous subclass so that its generic argument, such as the
 * element type of List<CircleTypeBean>, survives erasure and reaches parse as a full Type.
 */
class CircleActionRepository : DiscoverCommonRepository() {
    // 圈子类型
    suspend fun getCircleType(): BaseResponse<List<CircleTypeBean>> = parse(
        postMap("app/circleApp/getAllCircleTypeList"),
        object : TypeToken<List<CircleTypeBean>>() {}.type
    )

    // 圈子首页
    suspend fun getCircleHomeData(
        circleHomePage: Int,
        circlePageSize: Int
    ): BaseResponse<CircleHomeBean> = parse(
        postMap(
            "app/circleApp/circleHome",
            hashMapOf(
                "currPage" to circleHomePage,
                "pageSize" to circlePageSize
            )
        ),
        object : TypeToken<CircleHomeBean>() {}.type
    )

    /**
     * 热门圈子列表
     * @param currPage page
     * @param pageSize pageSize
     */
    suspend fun getCircleList(currPage: Int, pageSize: Int): BaseResponse<RefreshBaseBean<MyCircleBean>> = parse(
        postMap(
            "app/circleApp/getHotCircleList",
            hashMapOf(
                "currPage" to currPage,
                "pageSize" to pageSize

            )
        ),
        object : TypeToken<RefreshBaseBean<MyCircleBean>>() {}.type
    )

    // 活动
    // 用户加入的活动
    suspend fun getJoinActionList(currPage: Int, pageSize: Int): BaseResponse<RefreshBaseBean<CircleActionBean>> = parse(
        postMap(
            "app/circleApp/getMyAddCircleActivityList",
            hashMapOf(
                "sort" to 0,
                "currPage" to currPage,
                "pageSize" to pageSize
            )
        ),
        object : TypeToken<RefreshBaseBean<CircleActionBean>>() {}.type
    )

    /**
     * Sends the md5 string as the single query value under the key "md5"; the same key name is
     * used as a multipart field in addImage.
     */
    suspend fun getImageForMd5(md5: String): BaseResponse<UploadImageBean> = parse(
        get(
            "manage/image/getImageForMd5",
            hashMapOf("md5" to md5)
        ),
        object : TypeToken<UploadImageBean>() {}.type
    )

    /**
     * The whole CreateActionBean is handed to postJson. Every field it holds is sent, including
     * nulls if the serializer writes them.
     */
    suspend fun updateCircleAction(bean: CreateActionBean): BaseResponse<Int> = parse(
        postJson("app/circleApp/updateCircleActivity", bean),
        object : TypeToken<Int>() {}.type
    )

    /**
     * id is nullable and goes into the map unchecked. hashMapOf keeps null values, so a null id
     * reaches get as-is. The same holds for getCircleDetail, joinCircle, applyAction and
     * getActionDetail.
     */
    suspend fun quitAction(id: Int?): BaseResponse<String> = parse(
        get(
            "app/circleApp/applyQuitCircleActivity",
            hashMapOf("id" to id)
        ),
        object : TypeToken<String>() {}.type
    )

    /**
     * Builds a multipart upload in which the image travels as its own Part and the md5 travels
     * beside it as a named text field.
     */
    suspend fun addImage(image: MultipartBody.Part, md5: String): BaseResponse<UploadImageBean?> {
        // The md5 becomes a plain-text body; "text/plain" is a valid media type, so
        // toMediaTypeOrNull returns a real MediaType here rather than null.
        val md5Body = md5.toRequestBody("text/plain".toMediaTypeOrNull())
        // The map key becomes the part name on the wire, so "md5" must match the field the server
        // reads.
        val part = mutableMapOf<String, RequestBody>()
        part["md5"] = md5Body
        // The TypeToken names UploadImageBean without "?", which causes no clash because Kotlin
        // nullability is not part of a Java Type; the nullable return type only tells callers to
        // expect a missing data value.
        return parse(
            postParts("manage/publishNews/addImageNew", part, image),
            object : TypeToken<UploadImageBean>() {}.type
        )
    }

    /**
     * The sort value is passed through unchecked, so the caller decides which ordering code is
     * sent.
     */
    suspend fun getMyCircle(sort: Int): BaseResponse<List<MyCircleBean>?> = parse(
        postMap(
            "app/circleApp/getMyCircleList",
            hashMapOf("sort" to sort)
        ),
        object : TypeToken<List<MyCircleBean>>() {}.type
    )

    /**
     * Unlike quitAction, this function takes a non-null id, so a null can never reach this
     * request's map.
     */
    suspend fun quitCircle(id: Int): BaseResponse<Int> = parse(
        get(
            "app/circleApp/applyQuitCircle",
            hashMapOf("id" to id)
        ),
        object : TypeToken<Int>() {}.type
    )

    /**
     * The brandName argument is sent under the key "circleName". The four nullable arguments go
     * into the map unchecked, so nulls reach postForm as-is, and circleTypeIds is placed in the
     * map as a List object.
     */
    suspend fun createCircle(
        brandName: String?,
        content: String?,
        circleLimit: Int?,
        circleMemberNickname: String?,
        imageId: Int?,
        circleTypeIds: List<Int>
    ): BaseResponse<Int> = parse(
        postForm(
            "app/circleApp/createCircle",
            hashMapOf(
                "circleName" to brandName,
                "content" to content,
                "circleLimit" to circleLimit,
                "circleMemberNickname" to circleMemberNickname,
                "imageId" to imageId,
                "circleTypeIds" to circleTypeIds
            )
        ),
        object : TypeToken<Int>() {}.type
    )

    /**
     * No parameter map is passed, so postMap runs with whatever default its signature supplies.
     */
    suspend fun getRecommendList(): BaseResponse<RecommendListBean> = parse(
        postMap("app/circleApp/recommendList"),
        object : TypeToken<RecommendListBean>() {}.type
    )

    suspend fun getCircleDetail(id: Int?): BaseResponse<MyCircleBean> = parse(
        get(
            "app/circleApp/getCircleInfo",
            hashMapOf("id" to id)
        ),
        object : TypeToken<MyCircleBean>() {}.type
    )

    /**
     * Posts the same CreateActionBean shape as updateCircleAction but to the create endpoint. The
     * result is typed Int?, so callers must handle a null data value.
     */
    suspend fun createAction2(bean: CreateActionBean): BaseResponse<Int?> = parse(
        postJson(
            "app/circleApp/createCircleActivity",
            bean
        ),
        object : TypeToken<Int>() {}.type
    )

    /**
     * Both the nullable activity id and the image id list are put into one form map, and the list
     * is stored there as a single value.
     */
    suspend fun updateSouvenirImage(id: Int?, souvenirImageIds: List<Int>): BaseResponse<String?> = parse(
        postForm(
            "app/circleApp/updateCircleActivitySouvenirImage",
            hashMapOf(
                "id" to id,
                "souvenirImageIds" to souvenirImageIds
            )
        ),
        object : TypeToken<String>() {}.type
    )

    /**
     * circleId is nullable here and is put into the map unchecked. sort is also sent as given,
     * whereas getJoinActionList fixes its sort at 0.
     */
    suspend fun getCircleAction(sort: Int, circleId: Int?, currPage: Int, pageSize: Int): BaseResponse<RefreshBaseBean<CircleActionBean>> = parse(
        postMap(
            "app/circleApp/getHotCircleActivityList",
            hashMapOf(
                "sort" to sort,
                "circleId" to circleId,
                "currPage" to currPage,
                "pageSize" to pageSize

            )
        ),
        object : TypeToken<RefreshBaseBean<CircleActionBean>>() {}.type
    )

    /**
     * circleId is a non-null Int here, unlike in getCircleAction, so a member query always carries
     * a concrete circle.
     */
    suspend fun getCircleMemberList(sort: Int, circleId: Int, currPage: Int, pageSize: Int): BaseResponse<MemberListBean?> = parse(
        postMap(
            "app/circleApp/getCircleMemberList",
            hashMapOf(
                "sort" to sort,
                "circleId" to circleId,
                "currPage" to currPage,
                "pageSize" to pageSize

            )
        ),
        object : TypeToken<MemberListBean>() {}.type
    )

    /**
     * remark is non-null, so an empty string is the only way to send no remark text.
     */
    suspend fun joinCircle(id: Int?, remark: String): BaseResponse<Int> = parse(
        get(
            "app/circleApp/applyAddCircle",
            hashMapOf(
                "id" to id,
                "remark" to remark
            )
        ),
        object : TypeToken<Int>() {}.type
    )

    /**
     * nick and mobile are nullable like id, and all three go into the query map without checks.
     */
    suspend fun applyAction(id: Int?, nick: String?, mobile: String?): BaseResponse<String> = parse(
        get(
            "app/circleApp/applyAddCircleActivity",
            hashMapOf(
                "id" to id,
                "nick" to nick,
                "mobile" to mobile
            )
        ),
        object : TypeToken<String>() {}.type
    )

    suspend fun getActionDetail(id: Int?): BaseResponse<ActionDetailBean> = parse(
        get(
            "app/circleApp/getCircleActivityInfo",
            hashMapOf(
                "id" to id
            )
        ),
        object : TypeToken<ActionDetailBean>() {}.type
    )
}
