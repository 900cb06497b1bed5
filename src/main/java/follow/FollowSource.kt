package follow

/**
 * Where a candidate was followed or unfollowed, so the other election screens can tell their own
 * changes from another's: the candidate's page or the list of all candidates.
 */
enum class FollowSource { Candidate, CandidateMore }
