package core.push.data

import com.telrenia.android.localnews.model.PushResult
import com.google.gson.reflect.TypeToken

/**
 * JSON 解析过程中需要的类型令牌。
 */
class PushResultTypeToken : TypeToken<PushResult>() {
}
