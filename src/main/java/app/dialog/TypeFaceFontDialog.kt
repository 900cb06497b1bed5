/*
 * Bottom sheet for choosing the article font size step. After a short delay it reads the saved
 * step from MMKV. It passes that step and a listener to the step view. Each new step the listener
 * receives is saved back and sent to the parent as a fragment result.
 */
package app.dialog

import androidx.viewbinding.ViewBinding
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import app.ui.common.FontGearListener
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.DialogTypefaceFontBinding

class TypeFaceFontDialog : BaseBottomDialogFragment<DialogTypefaceFontBinding>() {

    override fun createBinding() = DialogTypefaceFontBinding.inflate(LayoutInflater.from(context))

    override fun initViews() {
        val listener = object : FontGearListener {
            // Starts at -1, so the first step received is never treated as a repeat.
            private var current = -1
            override fun onStepSelected(gear: Int) {
                //拖动切换档位
                if (current != gear) {
                    current = gear
                    try {
                        MMKV.defaultMMKV().encode("news_content_font_gear", gear)
                    } catch (e: Exception) {
                        e.toString()
                    }
                    val bundle = Bundle()
                    bundle.putInt("type_font_gear", gear)
                    // The step goes out under type_font_gear. Repeat steps are filtered above, so
                    // the same value is not sent twice in a row.
                    setFragmentResult("typeface_font_request_key", bundle)
                }
            }
        }

        binding?.let { typefaceBinding ->
            activity?.lifecycleScope?.launch(Dispatchers.IO) {
                //延迟 100ms 后再设置档位
                delay(100)
                withContext(Dispatchers.Main) {
                    //读取历史设置
                    val gear: Int = try {
                        MMKV.defaultMMKV()
                            .decodeInt("news_content_font_gear", 2)
                    } catch (e: Exception) {
                        e.toString()
                        2
                    }
                    typefaceBinding.typeFaceView.selectFont(gear, listener)
                }
            }
        }
    }

    override fun initListeners() {
        // Tapping the area outside the panel closes the sheet.
        binding?.bodyOutside?.setDebouncedClickListener {
            dismiss()
        }
    }

}
