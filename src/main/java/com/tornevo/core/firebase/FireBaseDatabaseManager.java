/*
 * Keeps one shared handle on the Firebase Realtime Database root and reads and writes a few
 * branches under it: classes/<key>/presence and comments, blocked, users, doubts and
 * doubtComments. The private constructor registers a listener on "blocked" that keeps an in-memory
 * set of user keys, which isBlocked reads. getLiveComments watches one chat at a time and replaces
 * the held comments list on every snapshot; getComments and getCommentsSize read that same list.
 * Each doubt query registers its own value listener and returns a new MutableLiveData that it
 * fills on every change. All of these listeners get their onCancelled logging from the nested
 * Listener class.
 */
package com.tornevo.core.firebase;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.tornevo.core.listener.CommentListener;
import com.tornevo.core.listener.DoubtAnswerSubmitListener;
import com.tornevo.core.model.DoubtCommentModel;
import com.tornevo.core.model.DoubtsModel;
import com.tornevo.core.model.LiveUserModel;
import com.tornevo.core.utils.LoginManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import timber.log.Timber;

/**
 * The app's realtime data: per class key its comments, presence, status, quiz and answers, and
 * beside them the blocked users; the doubts with their comments, and the users. Holds the comments
 * of the chat being watched.
 */
public class FireBaseDatabaseManager {

    private static FireBaseDatabaseManager instance;
    private final DatabaseReference root = FirebaseDatabase.getInstance().getReference();
    /**
     * The keys of the children under "blocked". The set is empty until the first snapshot arrives,
     * so isBlocked returns false before then.
     */
    private final Set<String> blocked = new HashSet<>();
    /**
     * The list from the latest chat snapshot, plus any comments getComments added since then.
     * getLiveComments resets it to empty when a new chat is watched.
     */
    private List<LiveUserModel> comments = new ArrayList<>();
    /**
     * Set together with commentListener in getLiveComments, because detaching a listener needs the
     * reference it was added to.
     */
    private DatabaseReference commentsReference;
    private ValueEventListener commentListener;

    /**
     * Private, so getInstance is the only place an instance is made. That means only one "blocked"
     * listener is registered.
     */
    private FireBaseDatabaseManager() {
        root.child("blocked").addValueEventListener(new Listener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Each snapshot is the whole "blocked" node, so the set is cleared before
                // refilling. Otherwise keys deleted on the server would stay blocked.
                blocked.clear();
                for (DataSnapshot user : snapshot.getChildren()) blocked.add(user.getKey());
            }
        });
    }

    /**
     * Synchronized so that two threads cannot each create an instance, and with it a second
     * "blocked" listener.
     */
    public static synchronized FireBaseDatabaseManager getInstance(Context context) {
        if (instance == null) instance = new FireBaseDatabaseManager();
        return instance;
    }

    public DatabaseReference getClassReference(String key) {
        return root.child("classes").child(key);
    }

    public boolean isBlocked(String userId) {
        return blocked.contains(userId);
    }

    /**
     * Presence is a true child under the user id; removeLiveUser deletes that child.
     */
    public void setLiveUser(String key, String userId) {
        getClassReference(key).child("presence").child(userId).setValue(true);
    }

    public void removeLiveUser(String key, String userId) {
        getClassReference(key).child("presence").child(userId).removeValue();
    }

    /**
     * push() creates a new unique key for each comment, so comments sent at the same time do not
     * overwrite each other.
     */
    public void pushToAllLiveData(LiveUserModel model, String key) {
        getClassReference(key).child("comments").push().setValue(model);
    }

    /** The held comments with the one just sent added once (the listener brings it back stored). */
    public List<LiveUserModel> getComments(LiveUserModel model) {
        // contains uses LiveUserModel's equals. When the next snapshot arrives, comments is
        // replaced and this locally added entry is dropped.
        if (!comments.contains(model)) comments.add(model);
        return comments;
    }

    public int getCommentsSize() {
        return comments.size();
    }

    /** Watches a chat: its comments in time order, only the user's own when chatStatus is "0". */
    public MutableLiveData<List<LiveUserModel>> getLiveComments(String key, String chatStatus, String userId) {
        // Detaches the previous chat first. Only one comment listener then stays attached, and an
        // old chat's snapshots cannot overwrite comments for the new one.
        removeCommentListener();
        MutableLiveData<List<LiveUserModel>> liveData = new MutableLiveData<>();
        // Reset so that getCommentsSize returns 0 until the first snapshot of this chat.
        comments = new ArrayList<>();
        commentsReference = getClassReference(key).child("comments");
        commentListener = commentsReference.addValueEventListener(new Listener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                List<LiveUserModel> list = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    LiveUserModel model = child.getValue(LiveUserModel.class);
                    // Only chatStatus "0" filters; any other value, null included, keeps every
                    // comment. Example: with status "0" and user "u1", comments by u1 are kept and
                    // comments by u2 are dropped.
                    if (!"0".equals(chatStatus) || userId.equals(model.getUserId())) list.add(model);
                }
                // Ascending by timestamp, oldest first: timestamps 300, 100, 200 become 100, 200,
                // 300.
                list.sort((a, b) -> Long.compare(a.getTimestamp(), b.getTimestamp()));
                comments = list;
                // Observers get a copy, so later getComments additions to comments do not change a
                // list they already hold.
                liveData.setValue(new ArrayList<>(list));
            }
        });
        return liveData;
    }

    public void removeCommentListener() {
        // commentsReference is never null when commentListener is set, because both are assigned
        // together.
        if (commentListener != null) commentsReference.removeEventListener(commentListener);
        commentListener = null;
    }

    public StorageReference getStorageReference() {
        return FirebaseStorage.getInstance().getReference();
    }

    public void pushUserDetails(String userId) {
        // The server replaces ServerValue.TIMESTAMP with its own time in epoch milliseconds when
        // the write is applied.
        root.child("users").child(userId).child("lastSeen").setValue(ServerValue.TIMESTAMP);
    }

    public void getUserDetails() {
        // A one-time read of the current user's node; the result is only logged.
        root.child("users").child(LoginManager.getInstance().getuserid()).addListenerForSingleValueEvent(new Listener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Timber.d("getUserDetails: %s", snapshot.getValue());
            }
        });
    }

    /** Stores the doubt whole under its id. */
    public void pushToAllDoubts(DoubtsModel model, DoubtAnswerSubmitListener listener, CommentListener commentListener) {
        // A null model is reported as a failure and nothing is written.
        if (model == null) {
            listener.onFailure();
            return;
        }
        // setValue replaces any doubt that already has the same id.
        root.child("doubts").child(model.getDoubtId()).setValue(model);
        // onSuccess is called as soon as the write is issued; it does not wait for the server to
        // confirm it.
        listener.onSuccess();
    }

    public void SaveComment(DoubtCommentModel model, DoubtAnswerSubmitListener listener, CommentListener commentListener) {
        // Each answer gets a push key under doubtComments/<doubtId>. Only commentListener is told,
        // and it is told right away.
        root.child("doubtComments").child(model.getDoubtId()).push().setValue(model);
        commentListener.onCommentSaved();
    }

    public void deleteDoubt(Context context, String doubtId, DoubtAnswerSubmitListener listener, CommentListener commentListener) {
        // Removes the doubt and also its comment branch, so no orphaned answers are left under
        // doubtComments.
        root.child("doubts").child(doubtId).removeValue();
        root.child("doubtComments").child(doubtId).removeValue();
        listener.onSuccess();
    }

    /** Everyone's doubts, newest first; exam and subject filter when not null. */
    public MutableLiveData<List<DoubtsModel>> GetAllDoubts(String exam, String subject) {
        // Passes null as userId, so the user filter lets every doubt through.
        return getAllMyDoubts(null, exam, subject);
    }

    /** The user's doubts (everyone's when userId is null), newest first; exam and subject filter when not null. */
    public MutableLiveData<List<DoubtsModel>> getAllMyDoubts(String userId, String exam, String subject) {
        MutableLiveData<List<DoubtsModel>> liveData = new MutableLiveData<>();
        root.child("doubts").addValueEventListener(new Listener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                List<DoubtsModel> list = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    DoubtsModel doubt = child.getValue(DoubtsModel.class);
                    // Each null filter lets everything through. Example: exam "JEE" and subject
                    // null keep all JEE doubts of any subject, from any user when userId is null.
                    if ((userId == null || userId.equals(doubt.getUserId())) && (exam == null || exam.equals(doubt.getExam()))
                            && (subject == null || subject.equals(doubt.getSubject()))) list.add(doubt);
                }
                // Compares b to a, so the order is descending: newest first.
                list.sort((a, b) -> Long.compare(b.getTimeStamp(), a.getTimeStamp()));
                liveData.setValue(list);
            }
        });
        return liveData;
    }

    /** A doubt's comments in time order. */
    public MutableLiveData<List<DoubtCommentModel>> GetAllComments(String doubtId) {
        MutableLiveData<List<DoubtCommentModel>> liveData = new MutableLiveData<>();
        root.child("doubtComments").child(doubtId).addValueEventListener(new Listener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                List<DoubtCommentModel> list = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) list.add(child.getValue(DoubtCommentModel.class));
                // Ascending by commentTimeStamp, so the oldest answer comes first.
                list.sort((a, b) -> Long.compare(a.getCommentTimeStamp(), b.getCommentTimeStamp()));
                liveData.setValue(list);
            }
        });
        return liveData;
    }

    /** The exams doubts were asked under, in name order. */
    public MutableLiveData<List<String>> getAllExams() {
        MutableLiveData<List<String>> liveData = new MutableLiveData<>();
        root.child("doubts").addValueEventListener(new Listener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A TreeSet removes duplicates and sorts by natural order. Exams "NEET", "JEE",
                // "NEET" give [JEE, NEET].
                Set<String> exams = new TreeSet<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    String exam = child.getValue(DoubtsModel.class).getExam();
                    // Null exams are skipped, since a natural-order TreeSet throws on null.
                    if (exam != null) exams.add(exam);
                }
                liveData.setValue(new ArrayList<>(exams));
            }
        });
        return liveData;
    }

    /** A listener whose cancellation is only logged. */
    public abstract static class Listener implements ValueEventListener {
        /**
         * Subclasses only need to write onDataChange; a cancelled read or listener just logs the
         * database error's message.
         */
        @Override
        public void onCancelled(DatabaseError error) {
            Timber.e(error.getMessage());
        }
    }
}
