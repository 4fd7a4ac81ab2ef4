/*
 * Feeds JSON envelopes straight into RepositoryHolder.executeAuto and checks what the parsed
 * BaseResponse holds: a typed list payload, a plain string payload, a failed call's code and
 * message with null data, and two reason codes that the tests expect to throw login exceptions.
 * Every case goes through parse, which wraps the text as an OkHttp ResponseBody and blocks on the
 * suspending call, so no network or looper takes part.
 */
package com.cynelin.cosmetology.core

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.common.BannerBean
import com.cynelin.cosmetology.modular_base.exception.LoginInvalidException
import com.cynelin.cosmetology.modular_base.exception.LoginOutException
import com.cynelin.cosmetology.modular_base.net2.RepositoryHolder
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The envelope every repository reads: {data, errorCode, message, reason, success, state}.
 */
@RunWith(RobolectricTestRunner::class)
class RepositoryHolderTest {

    private val holder = RepositoryHolder()

    /**
     * The Type is passed separately because T is erased at run time. A generic list needs a
     * TypeToken subclass to keep its element type, while String or Any can use the plain class.
     */
    private fun <T : Any> parse(json: String, type: java.lang.reflect.Type): BaseResponse<T> =
        runBlocking { holder.executeAuto<T>(json.toResponseBody(), type) }

    @Test
    fun dataIsReadWithTheCallersType() {
        val r = parse<List<BannerBean>>(
            """{"data":[{"picture":"p.png","link":"12","type":2,"title":"t"}],"errorCode":0,"message":"ok","reason":"","success":true,"state":200}""",
            object : TypeToken<List<BannerBean>>() {}.type
        )
        assertTrue(r.success)
        assertEquals(200, r.state)
        // The expected bean is built from the JSON's values in the order picture, link, type,
        // title. The link stays the string "12".
        assertEquals(BannerBean("p.png", "12", 2, "t"), r.data!![0])
    }

    @Test
    fun plainTextDataIsKeptAndFailuresKeepTheirMessage() {
        val text = parse<String>("""{"data":"token text here","success":true}""", String::class.java)
        assertEquals("token text here", text.data)
        // Fields missing from this envelope, data among them, must come back null rather than make
        // the parse fail.
        val failed = parse<String>("""{"errorCode":7,"message":"余额不足","success":false}""", String::class.java)
        assertFalse(failed.success)
        assertEquals(7, failed.errorCode)
        assertEquals("余额不足", failed.message)
        assertNull(failed.data)
    }

    @Test(expected = LoginInvalidException::class)
    fun reason000001MeansTheSessionIsGone() {
        parse<Any>("""{"reason":"000001","success":false}""", Any::class.java)
    }

    @Test(expected = LoginOutException::class)
    fun reason000007MeansSignedInElsewhere() {
        parse<Any>("""{"reason":"000007","success":false}""", Any::class.java)
    }
}
