/*
 * Holds one gift event's data for the animations: sender, receiver, gift name, counts, image and
 * SVGA addresses, text and flags. Each setter stores one field and returns the same object, so a
 * caller can fill it in one chained expression and then read the public fields directly.
 */
package app.gift;

/**
 * One gift to animate: who sent it to whom, what and how many, and the animations to play.
 */
public class GiftAnimationBuilder {

    /**
     * Fields never set keep Java defaults: null for strings, 0 for ids and counts, false for
     * special.
     */
    public String senderName;
    public String senderAvatar;
    public int senderId;
    public int receiverId;
    public String receiverName;
    public String name;
    /**
     * Kept apart from totalNum; the setters store each count as given and do no arithmetic between
     * them.
     */
    public int num;
    public int totalNum;
    public String iconUrl;
    public String svgaUrl;
    public String bannerSvgaUrl;
    public String content;
    public boolean special;
    public String highlight;
    public String from;

    /**
     * Returning this is what lets calls chain, as in new
     * GiftAnimationBuilder().setSenderName(a).setNum(3), which leaves num at 3.
     */
    public GiftAnimationBuilder setSenderName(String senderName) {
        this.senderName = senderName;
        return this;
    }

    public GiftAnimationBuilder setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
        return this;
    }

    public GiftAnimationBuilder setSenderId(int senderId) {
        this.senderId = senderId;
        return this;
    }

    public GiftAnimationBuilder setReceiverId(int receiverId) {
        this.receiverId = receiverId;
        return this;
    }

    public GiftAnimationBuilder setReceiverName(String receiverName) {
        this.receiverName = receiverName;
        return this;
    }

    public GiftAnimationBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public GiftAnimationBuilder setNum(int num) {
        this.num = num;
        return this;
    }

    public GiftAnimationBuilder setTotalNum(int totalNum) {
        this.totalNum = totalNum;
        return this;
    }

    public GiftAnimationBuilder setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public GiftAnimationBuilder setSvgaUrl(String svgaUrl) {
        this.svgaUrl = svgaUrl;
        return this;
    }

    public GiftAnimationBuilder setBannerSvgaUrl(String bannerSvgaUrl) {
        this.bannerSvgaUrl = bannerSvgaUrl;
        return this;
    }

    public GiftAnimationBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public GiftAnimationBuilder setSpecial(boolean special) {
        this.special = special;
        return this;
    }

    public GiftAnimationBuilder setHighlight(String highlight) {
        this.highlight = highlight;
        return this;
    }

    /**
     * Last setter of the chain; the builder does no check or copy, so the same object can be
     * changed again after it is passed on.
     */
    public GiftAnimationBuilder setFrom(String from) {
        this.from = from;
        return this;
    }
}
