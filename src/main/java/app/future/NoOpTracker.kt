package app.future

import androidx.concurrent.futures.CallbackToFutureAdapter
import kotlinx.coroutines.Deferred
import com.google.common.util.concurrent.ListenableFuture
import com.google.android.exoplayer2.extractor.SeekMap
import com.google.android.exoplayer2.extractor.TrackOutput
import com.google.android.exoplayer2.extractor.DummyTrackOutput
import com.google.android.exoplayer2.extractor.ExtractorOutput

/**
 * Every tracking call is ignored, and track returns a new DummyTrackOutput each time.
 */
class NoOpTracker : ExtractorOutput {

    override fun seekMap(event: SeekMap) {}

    override fun endTracks() {}

    override fun track(id: Int, type: Int): TrackOutput =
        DummyTrackOutput()

    companion object {
        @JvmStatic
        fun asListenableFuture(deferred: Deferred<Any?>): ListenableFuture<Any?> {
            // The future is linked to the completer before the handler is registered, because
            // invokeOnCompletion runs the handler at once if the deferred has already finished.
            // If registering the handler throws, getFuture fails the future with it and the future
            // is still returned.
            return CallbackToFutureAdapter.getFuture { completer ->
                deferred.invokeOnCompletion(FutureCompletionHandler(completer, deferred))
                "Deferred.asListenableFuture"
            }
        }

        // Builds the @NotNull violation message for the given parameter index and throws it
        @JvmStatic
        fun reportNull(index: Int) {
            // Indices 7 and 10 are null return values, with two format arguments and an
            // IllegalStateException. All others are null parameters, with three arguments and an
            // IllegalArgumentException.
            val format = if (index != 7 && index != 10) "Argument for @NotNull parameter '%s' of %s.%s must not be null"
            else "@NotNull method %s.%s must not return null"
            val args = arrayOfNulls<Any>(if (index != 7 && index != 10) 3 else 2)
            args[0] = when (index) {
                1, 3, 16, 18 -> "supertype"
                4 -> "typeCheckingProcedureCallbacks"
                5, 8, 21 -> "parameter"
                6, 9 -> "argument"
                7, 10 -> "kotlin/reflect/jvm/internal/impl/types/checker/TypeCheckingProcedure"
                11 -> "type1"
                12 -> "type2"
                13 -> "typeParameter"
                14 -> "typeArgument"
                19 -> "subtypeArgumentProjection"
                20 -> "supertypeArgumentProjection"
                else -> "subtype"
            }
            args[1] = when (index) {
                7 -> "getOutType"
                10 -> "getInType"
                else -> "kotlin/reflect/jvm/internal/impl/types/checker/TypeCheckingProcedure"
            }
            when (index) {
                5, 6 -> args[2] = "getOutType"
                7, 10 -> {}
                8, 9 -> args[2] = "getInType"
                11, 12 -> args[2] = "equalTypes"
                13, 14 -> args[2] = "getEffectiveProjectionKind"
                15, 16 -> args[2] = "isSubtypeOf"
                17, 18 -> args[2] = "checkSubtypeForTheSameConstructor"
                19, 20, 21 -> args[2] = "capture"
                else -> args[2] = "findCorrespondingSupertype"
            }
            // For example, index 11 gives "Argument for @NotNull parameter 'type1' of
            // kotlin/reflect/jvm/internal/impl/types/checker/TypeCheckingProcedure.equalTypes must
            // not be null".
            val message = String.format(format, *args)
            throw if (index != 7 && index != 10) IllegalArgumentException(message) else IllegalStateException(message)
        }

        // Maps a zero-based index to its one-based value, falling back to 1
        @JvmStatic
        fun valueForIndex(index: Int): Int {
            val values = intArrayOf(1, 2, 3, 4, 5, 6)
            // Indices 0 to 5 return index + 1, so 2 returns 3. Any other index, including a
            // negative one, returns 1.
            for (i in 0 until 6) {
                val value = values[i]
                val ordinal = value - 1
                if (value == 0) {
                    throw NullPointerException()
                }
                if (ordinal == index) {
                    return value
                }
            }
            return 1
        }
    }
}
