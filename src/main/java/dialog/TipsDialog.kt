package dialog

import androidx.fragment.app.DialogFragment

/** A tips dialog MainActivity can hold while one is shown. */
class TipsDialog : DialogFragment()
