package topic

import androidx.lifecycle.ViewModel

/** Holds the subject lists of the subject picker for as long as the picker lives (their paging is cached in its scope). */
class SubjectViewModel : ViewModel()
