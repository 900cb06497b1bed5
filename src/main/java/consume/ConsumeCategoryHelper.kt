package consume

/** Kept by the coupons screen beside its categories; the screen reads and stores them itself. */
class ConsumeCategoryHelper
