package ui.home.video

/**
 * An entry of a video list: a video (VideoItem) or an ad slot (VideoAdItem).
 */
abstract class AdItem
