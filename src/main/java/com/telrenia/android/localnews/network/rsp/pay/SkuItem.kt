/*
 * Holds one purchasable product that Gson fills from the JSON keys named in the annotations, and
 * formats its price, discount and description as display text. Every discount method works from
 * getDiscountOff, which strips the raw discount text down to a number. showDesc calls showPrice to
 * fill in the price. showPrice and showOriginPrice set currency to USD when it is empty, so
 * calling either one changes the object.
 */
package com.telrenia.android.localnews.network.rsp.pay

import android.content.Context
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.telrenia.android.dailynews.R

data class SkuItem(@SerializedName("power_type") val powerType: Int,
                   val name: String,
                   val description: String,
                   var currency: String,
                   val discount: String,
                   @SerializedName("before_price") var originalPrice: String,
                   @SerializedName("after_price") var price: String = "",
                   @SerializedName("product_type") val productType: Int,
                   @SerializedName("product_id") val sku: String,
                   @SerializedName("trial_day") val trialDay: Int,
                   @SerializedName("month_type") val monthNum: Int) {

    var buy: Boolean = false

    /**
     * Defaults: productType and monthNum are 1, the other numbers are 0 and all strings are empty.
     */
    constructor() : this(0, "", "", "", "", "", "", 1, "", 0, 1)

    /**
     * Removes every "-", "%" and "off" from discount, so "-30%" becomes "30"; any other character
     * is left in place.
     */
    private fun getDiscountOff(): String {
        var discountOff = discount
        if (discountOff.contains("-")) {
            discountOff = discountOff.replace("-", "")
        }
        if (discountOff.contains("%")) {
            discountOff = discountOff.replace("%", "")
        }
        if (discountOff.contains("off")) {
            discountOff = discountOff.replace("off", "")
        }

        return discountOff
    }

    /**
     * Returns the share of the price still paid: "-30%" gives (100 - 30) / 100 = 0.7. If the
     * stripped text is not an integer, the default of 1 is returned.
     */
    fun getDiscountStandard(): Float {
        var discount = 1f
        try {
            discount = (100 - getDiscountOff().toInt()) / 100f

        } catch (e: Exception) {
        }
        return discount
    }

    fun showDesc(): String {
        if (TextUtils.isEmpty(description)) {
            return ""
        }
        // Each %s is replaced by the formatted price, which may also set currency to USD.
        if (description.contains("%s")) {
            return description.replace("%s", showPrice())
        }
        return description
    }

    fun showDiscount(context: Context): String {
        try {
            // Puts the stripped integer into the App_Discount_Off string. If the text is not an
            // integer, the exception is swallowed and the method returns empty text.
            return context.getString(R.string.App_Discount_Off, getDiscountOff().toInt().toString())
        } catch (e: Exception) {
        }
        return ""
    }

    fun showOriginPrice(): String {
        if (TextUtils.isEmpty(originalPrice)) {
            return ""
        }
        if (TextUtils.isEmpty(currency)) {
            currency = "USD"
        }
        // Adds the currency only when the text does not already contain it, so "9.99" with USD
        // becomes "USD 9.99".
        if (!originalPrice.contains(currency)) {
            return "$currency $originalPrice"
        }
        return originalPrice
    }

    /**
     * Follows the same rules as showOriginPrice, applied to the price after discount.
     */
    fun showPrice(): String {
        if (TextUtils.isEmpty(price)) {
            return ""
        }
        if (TextUtils.isEmpty(currency)) {
            currency = "USD"
        }
        if (!price.contains(currency)) {
            return "$currency $price"
        }
        return price
    }
}
