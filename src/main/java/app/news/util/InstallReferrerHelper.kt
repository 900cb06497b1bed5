/*
 * Reads the Play install referrer, takes a data value and a nonce from referrers with one of two
 * checked prefixes, and reports them through GoogleChannelEvent.onEvent. Three MMKV keys are
 * shared: a sync flag, the cached cipher and the cached nonce. checkInstallReferrer is the entry
 * point. It stops when the flag is set, replays a cached cipher if one exists, and otherwise
 * connects to InstallReferrerClient.
 */
package app.news.util

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.telrenia.android.localnews.network.event.GoogleChannelEvent
import com.tencent.mmkv.MMKV
import kotlin.text.Regex
import org.json.JSONObject

class InstallReferrerHelper {
    private val isSyncSuccess = "InstallReferrer_is_sync_success"
    private val installInfoCipher = "InstallReferrer_install_info_cipher"
    private val installInfoNonce = "InstallReferrer_install_info_nonce"

    /**
     * Passes the nonce first and the cipher second, then sets the sync flag. If onEvent throws,
     * the flag stays unset.
     */
    fun postInstallInfo(cipher: String, nonce: String) {
        Log.e("InstallReferrerClient", "cache cipher:$cipher")
        Log.e("InstallReferrerClient", "cache nonce:$nonce")
        GoogleChannelEvent.onEvent(
            nonce, cipher
        )
        try {
            MMKV.defaultMMKV().encode(isSyncSuccess, true)
        } catch (e: Exception) {
            e.toString()
        }
        Log.e("InstallReferrerClient", "post success")
    }

    fun retryCachedInstallInfo(context: Context) {
        var cipher = ""
        var nonce = ""
        try {
            cipher = MMKV.defaultMMKV().decodeString(installInfoCipher) ?: ""
        } catch (e: Exception) {
            e.toString()
        }
        try {
            nonce = MMKV.defaultMMKV().decodeString(installInfoNonce) ?: ""
        } catch (e: Exception) {
            e.toString()
        }
        // A missing key reads as an empty string, so a half-written cache posts nothing.
        if (!TextUtils.isEmpty(cipher) && !TextUtils.isEmpty(nonce)) {
            Log.e("InstallReferrerClient", "cache cipher:$cipher")
            Log.e("InstallReferrerClient", "cache nonce:$nonce")
            postInstallInfo(cipher, nonce)
        }
    }

    fun checkInstallReferrer(context: Context) {
        var hasSynced = false
        try {
            hasSynced = MMKV.defaultMMKV().decodeBool(isSyncSuccess, false)
        } catch (e: Exception) {
            e.toString()
        }
        // Once the sync flag is set, this method never reads or posts the referrer again.
        if (hasSynced) return

        var installCipher = ""
        try {
            installCipher = MMKV.defaultMMKV().decodeString(installInfoCipher) ?: ""
        } catch (e: Exception) {
            e.toString()
        }
        // A cached cipher means an earlier run already parsed the referrer, so the cached pair is
        // replayed instead of reconnecting.
        if (!TextUtils.isEmpty(installCipher)) {
            var hasSynced = false
            try {
                hasSynced = MMKV.defaultMMKV().decodeBool(isSyncSuccess, false)
            } catch (e: Exception) {
                e.toString()
            }
            if (!hasSynced) {
                retryCachedInstallInfo(context)
            }
            return
        } else {
            Log.e("InstallReferrerClient", "initInstallReferrer.")
            // The connection is asynchronous, so everything below runs later in the listener
            // callbacks, after checkInstallReferrer has returned.
            val client: InstallReferrerClient = InstallReferrerClient.newBuilder(context).build()
            client.startConnection(object : InstallReferrerStateListener {

                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    when (responseCode) {
                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            // Connection established.
                            Log.e("InstallReferrerClient", "Connection established.")
                            try {
                                // run is inline, so each return inside it leaves
                                // onInstallReferrerSetupFinished. The connection is ended as soon
                                // as the string is read.
                                client.installReferrer.installReferrer.run {
                                    client.endConnection() // 数据获取成功，结束App与客户端连接
                                    Log.e("InstallReferrerClient", "referrerUrl:$this")
                                    if (TextUtils.isEmpty(this)) {
                                        retryCachedInstallInfo(context)
                                        return
                                    } else if (startsWith("fb") || startsWith("facebook")) {
                                        // Example: fb&a=1&utm_content=X& splits into fb, a=1 and
                                        // utm_content=X. If several items mention utm_content, the
                                        // last one wins.
                                        val params: Array<String> =
                                            Regex("&").split(this).dropLastWhile { it.isEmpty() }.toTypedArray()
                                        var utmContent: String? = null
                                        for (item in params) {
                                            if (item.contains("utm_content")) {
                                                utmContent =
                                                    item.substringAfter("utm_content=", "")
                                            }
                                        }

                                        val decodeUtmContentStr: String? = Uri.decode(utmContent)
                                        if (TextUtils.isEmpty(decodeUtmContentStr)) {
                                            retryCachedInstallInfo(context)
                                            return
                                        }
                                        Log.e("InstallReferrerClient", "utm_content:$decodeUtmContentStr")

                                        // Expects, e.g.,
                                        // {"source":"{\"data\":\"c1\",\"nonce\":\"n1\"}"}, which
                                        // yields cipher c1 and nonce n1. A missing field throws
                                        // JSONException into the catch below.
                                        val utmContentObj = JSONObject(decodeUtmContentStr)
                                        val sourceStr = utmContentObj.getString("source")
                                        Log.e("InstallReferrerClient", "source:$sourceStr")
                                        // getString returns a JSON null as the text "null", which
                                        // is why that value is checked.
                                        if ("null" == sourceStr || TextUtils.isEmpty(sourceStr)) {
                                            retryCachedInstallInfo(context)
                                            return
                                        }

                                        val sourceObj = JSONObject(sourceStr)
                                        val cipher = sourceObj.getString("data")
                                        val nonce = sourceObj.getString("nonce")
                                        // The pair is cached before posting, so if postInstallInfo
                                        // throws, the next check finds the cipher and retries
                                        // without the client.
                                        try {
                                            MMKV.defaultMMKV().encode(installInfoCipher, cipher)
                                        } catch (e: Exception) {
                                            e.toString()
                                        }
                                        try {
                                            MMKV.defaultMMKV().encode(installInfoNonce, nonce)
                                        } catch (e: Exception) {
                                            e.toString()
                                        }
                                        postInstallInfo(cipher, nonce)
                                        return
                                    } else {
                                        Log.e("InstallReferrerClient", "not from facebook")
                                        // Other referrers set the flag, so no later check
                                        // reconnects.
                                        try {
                                            MMKV.defaultMMKV().encode(isSyncSuccess, true)
                                        } catch (e: Exception) {
                                            e.toString()
                                        }
                                        retryCachedInstallInfo(context)
                                        return
                                    }
                                }
                            } catch (e: Exception) {
                                // Errors end the connection again and only log. The flag is not
                                // set here.
                                e.printStackTrace()
                                client.endConnection()
                                e.localizedMessage.let {
                                    Log.e("InstallReferrerClient", it ?: "")
                                }
                            }
                        }
                        // This branch and SERVICE_UNAVAILABLE only log and close. Nothing is
                        // cached, so the next check reconnects.
                        InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                            // API not available on the current Play Store app.
                            Log.e(
                                "InstallReferrerClient",
                                "API not available on the current Play Store app."
                            )
                            client.endConnection()
                        }
                        InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                            // Connection couldn't be established.
                            Log.e("InstallReferrerClient", "Connection couldn't be established")
                            client.endConnection()
                        }
                    }
                }

                override fun onInstallReferrerServiceDisconnected() {
                    Log.e("InstallReferrerClient", "onInstallReferrerServiceDisconnected")
                    client.endConnection()
                }
            })
        }


    }
}
