/*
 * Plain data holder for a chat room. It has a no-argument constructor and a getter/setter pair for
 * each field, the shape the Firebase database client uses to map records onto a class. The boxed
 * types let a field stay null when a record lacks it.
 */
package kpp057.PMA4Apps;

public class ChatRoomItem {

    private String creatorid;
    private String roomname;
    private String roomid;
    private String responderid;
    private Integer statusid;
    private Long lastmessagetime;
    private String lastmessageid;

    public ChatRoomItem() {
    }

    /**
     * Sets the room's identity and participants; lastmessagetime and lastmessageid stay null until
     * their setters are called.
     */
    public ChatRoomItem(String creatorid, String roomname, String roomid, String responderid, Integer statusid) {
        this.creatorid = creatorid;
        this.roomname = roomname;
        this.roomid = roomid;
        this.responderid = responderid;
        this.statusid = statusid;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public String getCreatorid() {
        return creatorid;
    }

    public void setCreatorid(String creatorid) {
        this.creatorid = creatorid;
    }

    public String getResponderid() {
        return responderid;
    }

    public void setResponderid(String responderid) {
        this.responderid = responderid;
    }

    public Integer getStatusid() {
        return statusid;
    }

    public void setStatusid(Integer statusid) {
        this.statusid = statusid;
    }

    public Long getLastmessagetime() {
        return lastmessagetime;
    }

    public void setLastmessagetime(Long lastmessagetime) {
        this.lastmessagetime = lastmessagetime;
    }

    public String getLastmessageid() {
        return lastmessageid;
    }

    public void setLastmessageid(String lastmessageid) {
        this.lastmessageid = lastmessageid;
    }

}
