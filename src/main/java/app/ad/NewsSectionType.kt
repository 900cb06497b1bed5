package app.ad

/**
 * A news list that ads are slotted into, with the position names of its first ad and of the ones
 * that follow (a running number is appended), in the "<Section>_First" / "<Section>_followup_" form
 * the other lists use.
 */
enum class NewsSectionType(val firstAdPosition: String, val otherAd: String) {
    LOCAL("Local_First", "Local_followup_"),
    FOLLOW("Follow_First", "Follow_followup_")
}
