/*
 * Callback given the wheel and the index of its selected item.
 */
package wheelpicker;

import com.telrenia.android.localnews.wheelview.widget.WheelView;

public interface WheelSelectListener {
    void onItemSelected(WheelView wheel, int position);
}
