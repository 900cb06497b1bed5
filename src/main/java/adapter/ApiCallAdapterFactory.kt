package adapter

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.HttpException
import retrofit2.awaitResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets service methods return Flow<Body>: each collection sends the request once and emits the
 * parsed body; an HTTP error status or a network failure is thrown into the flow. Other return
 * types (suspend functions, Call) are left to Retrofit's own adapters.
 */
class ApiCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Flow::class.java || returnType !is ParameterizedType) return null
        return FlowCallAdapter<Any>(getParameterUpperBound(0, returnType))
    }

    private class FlowCallAdapter<R : Any>(private val bodyType: Type) : CallAdapter<R, Flow<R>> {
        override fun responseType(): Type = bodyType

        override fun adapt(call: Call<R>): Flow<R> = flow {
            val response = call.clone().awaitResponse()
            if (!response.isSuccessful) throw HttpException(response)
            emit(response.body() ?: throw HttpException(response))
        }
    }
}
