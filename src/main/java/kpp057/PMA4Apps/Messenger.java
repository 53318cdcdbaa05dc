/*
 * Writes chat messages and chat rooms to Firebase Realtime Database and stores chat images in
 * Firebase Storage. send writes a message under a fresh push key. It then sets the room's
 * lastmessageid and its negated lastmessagetime, and in a one-shot read of the room it gives the
 * empty responder slot to a sender who is not the creator. sendImage first uploads the bitmap
 * through uploadImage and, only after the upload reports success, makes the same writes with an
 * image path and type. createRoom writes a room and sends its opening text through send. Every
 * write uses the signed-in user's uid, so a user must be signed in before any of these are called.
 */
package kpp057.PMA4Apps;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.util.Date;

public class Messenger {
    /**
     * send and sendImage call this with the new message's push key; sendImage passes false and an
     * empty key when the image upload fails.
     */
    public interface OnSendSuccessCallback{
        void OnSendSuccess(Boolean success, String key);
    }

    /**
     * uploadImage reports through this: true from the completion listener on success, false from
     * the failure listener.
     */
    public interface OnUploadSuccessCallback{
        void OnUploadSuccess(Boolean success);
    }

    /**
     * Only queues the writes. The callback fires at once with true and the key, before the
     * database confirms any write and before the room read finishes.
     */
    public void send(final String isi,final String roomid, final OnSendSuccessCallback callback){
        DatabaseReference dbChat = FirebaseDatabase.getInstance().getReference("chatmessage");
        final Long time = new Date().getTime();
        // push() makes a new client-side key, used both as the message node's name and as the
        // message's own id.
        final String key=  dbChat.push().getKey();
        // The two nulls fill the image path and type slots, which sendImage sets for image
        // messages.
        final ChatMessageItem item = new ChatMessageItem(key,isi,
                FirebaseAuth.getInstance().getCurrentUser().getUid(),roomid,null,
                null,time);
        dbChat.child(key).setValue(item);
        FirebaseDatabase.getInstance().getReference("chatroom").child(roomid).child("lastmessageid").setValue(key);
        // negated so that newest rooms sort first
        final Long latesttime = time*-1;
        // For example, a send time of 1000 ms is stored as -1000, which sorts ahead of an older
        // message stored as -900.
        FirebaseDatabase.getInstance().getReference("chatroom").child(roomid).child("lastmessagetime").setValue(latesttime);
        // Reads the room once, after the writes above are queued, to decide whether the sender
        // becomes the responder.
        FirebaseDatabase.getInstance().getReference().child("chatroom").child(roomid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The sender becomes responder only if they are not the creator (uids compared
                // ignoring case) and responderid still holds the literal string "null" that
                // createRoom stores. A second non-creator therefore never replaces the first.
                if((!snapshot.child("creatorid").getValue(String.class).equalsIgnoreCase(FirebaseAuth.getInstance().getCurrentUser().getUid()) && "null".equals(snapshot.child("responderid").getValue(String.class))))
                {
                    FirebaseDatabase.getInstance().getReference("chatroom").child(roomid).child("responderid")
                            .setValue(FirebaseAuth.getInstance().getCurrentUser().getUid());
                  // statusid becomes 1 only while it is below 2, so a room at 0 moves to 1 and a
                  // room at 2 or above keeps its status.
                  if(snapshot.child("statusid").getValue(Integer.class) <2) {
                      FirebaseDatabase.getInstance().getReference("chatroom").child(roomid).child("statusid")
                              .setValue(1);
                  }
                }
            }

            // A cancelled read is ignored, so responder and status stay unchanged.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        callback.OnSendSuccess(true,key);
    }
    /**
     * The key is taken before the upload so that the stored file name and the message id match.
     */
    public void sendImage(Bitmap bitmap,final String isi,final String roomid, final OnSendSuccessCallback callback){
        final DatabaseReference dbChat = FirebaseDatabase.getInstance().getReference("chatmessage");
        final Long time = new Date().getTime();
         final String key=  dbChat.push().getKey();
        // Nothing goes to the database until the upload reports back.
        uploadImage(bitmap,key, "chatimages", new OnUploadSuccessCallback() {
            @Override
            public void OnUploadSuccess(Boolean success) {
                if(success){
                    // The image path is built from the folder and key: key abc gives
                    // chatimages/abc.jpg, the same name uploadImage writes.
                    final ChatMessageItem item
                            = new ChatMessageItem(key,isi,
                            FirebaseAuth.getInstance().getCurrentUser().getUid(),
                            roomid,"chatimages/".concat(key).concat(".jpg")
                    ,"image",time);

                    dbChat.child(key).setValue(item);
                    FirebaseDatabase.getInstance().getReference("chatroom").child(roomid).child("lastmessageid").setValue(key);
                    Long latesttime = time*-1;
                    FirebaseDatabase.getInstance().getReference("chatroom").child(roomid).child("lastmessagetime").setValue(latesttime);
                    FirebaseDatabase.getInstance().getReference().child("chatroom").child(roomid).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            // Same responder rule as in send: only a non-creator, and only while
                            // responderid is the string "null".
                            if((!snapshot.child("creatorid").getValue(String.class).equalsIgnoreCase(FirebaseAuth.getInstance().getCurrentUser().getUid()) && "null".equals(snapshot.child("responderid").getValue(String.class))))
                            {
                                FirebaseDatabase.getInstance().getReference("chatroom").child(roomid).child("responderid")
                                        .setValue(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                if(snapshot.child("statusid").getValue(Integer.class) <2) {
                                    FirebaseDatabase.getInstance().getReference("chatroom").child(roomid).child("statusid")
                                            .setValue(1);
                                }
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                    callback.OnSendSuccess(true,key);
                } else {
                    // After a failed upload, no message or room field is written.
                    callback.OnSendSuccess(false,"");
                }
            }
        });
    }
    /**
     * Stores the bitmap at uploadFolder/key.jpg, so a second upload with the same key overwrites
     * that file.
     */
    public void uploadImage(Bitmap bitmap,final String key, String uploadFolder, final OnUploadSuccessCallback callback){
        StorageReference stRef =
                FirebaseStorage.getInstance().getReference()
                        .child(uploadFolder+"/"+key+".jpg");
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // Compresses to JPEG at quality 90 in memory; putBytes gets the whole image as one
                // byte array.
                bitmap.compress(Bitmap.CompressFormat.JPEG,90,os);
                // On failure the completion listener does nothing, so the callback runs once with
                // false from the failure listener.
                stRef.putBytes(os.toByteArray()).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                        // failures are reported by the failure listener
                        if (task.isSuccessful()) {
                            callback.OnUploadSuccess(true);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        callback.OnUploadSuccess(false);
                    }
                });
    }
    /**
     * Returns the new room key at once; the room write and the first message are queued, not
     * confirmed.
     */
    public String createRoom(final String isi){
        DatabaseReference dbRoom = FirebaseDatabase.getInstance().getReference("chatroom");
        String key = dbRoom.push().getKey();
        // responderid starts as the string "null" and the status as 0, the values send checks when
        // another user first replies.
        ChatRoomItem item = new ChatRoomItem(FirebaseAuth.getInstance().getCurrentUser().getUid(),
            isi,key,"null",0);
        dbRoom.child(key).setValue(item);
        // The room's opening text also goes out as its first message, which sets lastmessageid and
        // lastmessagetime. The creator's own send never takes the responder slot.
        send(isi, key, new OnSendSuccessCallback() {
            @Override
            public void OnSendSuccess(Boolean success, String key) {

            }
        });
        return key;
    }
    public void deleteRomm(String roomid,Boolean deepdelete){

    }




}
