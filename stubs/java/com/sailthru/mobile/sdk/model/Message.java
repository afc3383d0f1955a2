// Stand-in for the Sailthru Mobile SDK's in-app Message (push and in-app messaging service), which is not
// served. The type is e.g. "link_message", "video_message" or another (read as an article).
package com.sailthru.mobile.sdk.model;

public class Message {
    private final String messageID;
    private final String title;
    private final String text;
    private final String imageURL;
    private final String contentURL;
    private final String type;
    private final String mediaURL;

    public Message(String messageID, String title, String text, String imageURL, String contentURL, String type,
                   String mediaURL) {
        this.messageID = messageID;
        this.title = title;
        this.text = text;
        this.imageURL = imageURL;
        this.contentURL = contentURL;
        this.type = type;
        this.mediaURL = mediaURL;
    }

    public String getMessageID() {
        return messageID;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getContentURL() {
        return contentURL;
    }

    public String getType() {
        return type;
    }

    public String getMediaURL() {
        return mediaURL;
    }
}
