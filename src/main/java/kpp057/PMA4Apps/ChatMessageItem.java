/*
 * Holds one chat message. In this build the database mapping creates it with the no-argument
 * constructor and then calls setX for each stored child named x; writing turns each non-null
 * getter into a child of the same name, so field names must follow the getter and setter names.
 */
package kpp057.PMA4Apps;

/**
 * Data holder for a chat message under "chatmessage", with a getter and setter pair for each field.
 */
public class ChatMessageItem {

    private String messageid;
    private String isi;
    private String senderid;
    private String roomid;
    /**
     * Storage path of the picture, and type "image"; both null for a text message.
     */
    private String imagepath;
    private String type;
    /**
     * Boxed, so a message stored without time keeps null here: the mapper calls a setter only for
     * children that exist, and a null getter is left out when the message is written.
     */
    private Long time;

    /**
     * Required by the reflective mapping; removing it makes reading messages fail.
     */
    public ChatMessageItem() {
    }

    public ChatMessageItem(String messageid, String isi, String senderid, String roomid, String imagepath, String type, Long time) {
        this.messageid = messageid;
        this.isi = isi;
        this.senderid = senderid;
        this.roomid = roomid;
        this.imagepath = imagepath;
        this.type = type;
        this.time = time;
    }

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getIsi() {
        return isi;
    }

    public void setIsi(String isi) {
        this.isi = isi;
    }

    public String getSenderid() {
        return senderid;
    }

    public void setSenderid(String senderid) {
        this.senderid = senderid;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

}
