package core.push.data

import com.google.gson.reflect.TypeToken

/**
 * JSON 解析时使用的类型令牌，用于处理泛型类型转换。
 */
class LongSettingToken : TypeToken<Long>() {
}
