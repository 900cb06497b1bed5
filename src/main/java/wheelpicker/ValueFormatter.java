package wheelpicker;

import androidx.annotation.NonNull;

/**
 * 值格式化工具
 */
public interface ValueFormatter {

    /**
     * 格式化
     */
    String format(@NonNull Object value);

}
