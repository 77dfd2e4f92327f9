// Stand-in for the share-analytics library's ShareChannel (helper.lib.utils.config): where a video was shared.
package helper.lib.utils.config;

public enum ShareChannel {
    INSTAGRAM, YOUTUBE, WHATSAPP, MESSAGER, TIKTOK
}
