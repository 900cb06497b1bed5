package policy

/** The policy pages PrivacyTermsActivity shows. */
enum class PrivacyType {
    PRIVACY,
    TERMS,
    AI_PRIVACY,
}
