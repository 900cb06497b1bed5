package com.telrenia.android.localnews.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "push_config")
data class PushConfig(
    @ColumnInfo(name = "push_type") var pushType: String = "",
    @ColumnInfo(name = "pull_freq") var pullFrequency: Int = 0,
    @ColumnInfo(name = "start_time") var startTime: Long = 0,
    @ColumnInfo(name = "end_time") var endTime: Long = 0,
    @ColumnInfo(name = "pre_load_ad") var preLoadAds: Int = 0,
    @ColumnInfo(name = "is_hang") var isHang: Int = 0,
    @ColumnInfo(name = "screen_status") var screenStatus: Int = 0,
    @ColumnInfo(name = "light_screen") var lightScreen: Int = 0,
    @ColumnInfo(name = "need_sound") var needSound: Int = 0,
    @ColumnInfo(name = "need_vibrate") var needVibrate: Int = 0,
    @ColumnInfo(name = "mask_return_key") var maskReturnKey: Int = 0,
    @ColumnInfo(name = "close_pop_window") var closePopWindow: Int = 0,
    @ColumnInfo(name = "use_ac") var useAc: Int = 0,
    @ColumnInfo(name = "first_day_effect") var firstDayShow: Int = 0,
    @ColumnInfo(name = "show_detail") var showDetail: Int = 0,
    @ColumnInfo(name = "show_expire") var showExpire: Int = 0,
    @ColumnInfo(name = "update_time") var updateTime: Int = 0,
    @ColumnInfo(name = "langscape_display", defaultValue = "0") var langscapeDisplay: Int = 0,
    @ColumnInfo(name = "reception_display", defaultValue = "0") var receptionDisplay: Int = 0,
    @ColumnInfo(name = "max_flag", defaultValue = "0") var maxFlag: Int = 0,
    @ColumnInfo(name = "allow_clean", defaultValue = "1") var allowClean: Int = 1,
) {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id", defaultValue = "0")
    var id: Long = 0
}
