/*
 * Holds static helpers that Java can call through the singleton a: layout inflation with the
 * parent's context, a null-checked list add, and a JSONArray read with an empty fallback. It also
 * implements jd.f_2 through apply.
 */
package com.applovin.impl.b.a

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.applovin.impl.sdk.utils.JsonUtils
import com.telrenia.android.localnews.model.NewsModel
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

object k_2 : jd.f_2<Any?, Any?> {
    @JvmField
    val a: k_2 = this

    @JvmStatic
    fun a(parent: ViewGroup, res: Int, root: ViewGroup?, attachToRoot: Boolean): View = LayoutInflater.from(parent.context).inflate(res, root, attachToRoot)

    @JvmStatic
    fun b(model: NewsModel?, ids: String?, list: ArrayList<NewsModel?>, model1: NewsModel?): Boolean? {
        // ids is the expression text reported when model is missing
        if (model == null) throw NullPointerException("$ids must not be null")
        // Adds model1, which may be null, and returns the result of ArrayList.add, which is true.
        return list.add(model1)
    }

    @JvmStatic
    fun c(jsonObject: JSONObject?, key: String?): JSONArray {
        return JsonUtils.getJSONArray(jsonObject, key, JSONArray())
    }

    /**
     * Throws ClassCastException unless t is a t3.d_2.
     */
    override fun apply(t: Any?): Any? = t3.e_2.a((t as t3.d_2).b)
}
