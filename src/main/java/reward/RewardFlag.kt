package reward

/** Whether the rewarded ad one task view asked for has paid out its reward. */
class RewardFlag {
    var rewarded = false
}
