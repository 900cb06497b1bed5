/*
 * Returns a new ARGB_8888 bitmap of the same size whose corners are cut to a fixed 14-pixel
 * radius, and the input bitmap is left unchanged.
 */
package app.news.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF

object BitmapUtils {

    @JvmStatic
    fun roundBitmapCorners(bitmap: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)
        //设置圆角
        val roundPx = 14F
        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)

        //显示bitmap位图主体部分
        val path = Path()
        path.addRoundRect(rectF, roundPx, roundPx, Path.Direction.CW)
        // Clipping to the same rounded path lets the next draw copy pixels only inside it, so the
        // corners stay transparent. Source and destination rects match, so nothing is scaled.
        canvas.clipPath(path)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }
}
