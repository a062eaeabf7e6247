package com.tornevo.core.firebase;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.tornevo.core.model.LiveUserModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * The app's realtime data: per class key its comments, presence, status, quiz and answers, and
 * beside them the blocked users. Holds the comments of the chat being watched.
 */
public class FireBaseDatabaseManager {

    private static FireBaseDatabaseManager instance;
    private final DatabaseReference root = FirebaseDatabase.getInstance().getReference();
    private final Set<String> blocked = new HashSet<>();
    private List<LiveUserModel> comments = new ArrayList<>();
    private DatabaseReference commentsReference;
    private ValueEventListener commentListener;

    private FireBaseDatabaseManager() {
        root.child("blocked").addValueEventListener(new Listener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                blocked.clear();
                for (DataSnapshot user : snapshot.getChildren()) blocked.add(user.getKey());
            }
        });
    }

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

    public void setLiveUser(String key, String userId) {
        getClassReference(key).child("presence").child(userId).setValue(true);
    }

    public void removeLiveUser(String key, String userId) {
        getClassReference(key).child("presence").child(userId).removeValue();
    }

    public void pushToAllLiveData(LiveUserModel model, String key) {
        getClassReference(key).child("comments").push().setValue(model);
    }

    /** The held comments with the one just sent added once (the listener brings it back stored). */
    public List<LiveUserModel> getComments(LiveUserModel model) {
        if (!comments.contains(model)) comments.add(model);
        return comments;
    }

    public int getCommentsSize() {
        return comments.size();
    }

    /** Watches a chat: its comments in time order, only the user's own when chatStatus is "0". */
    public MutableLiveData<List<LiveUserModel>> getLiveComments(String key, String chatStatus, String userId) {
        removeCommentListener();
        MutableLiveData<List<LiveUserModel>> liveData = new MutableLiveData<>();
        comments = new ArrayList<>();
        commentsReference = getClassReference(key).child("comments");
        commentListener = commentsReference.addValueEventListener(new Listener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                List<LiveUserModel> list = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    LiveUserModel model = child.getValue(LiveUserModel.class);
                    if (!"0".equals(chatStatus) || userId.equals(model.getUserId())) list.add(model);
                }
                list.sort((a, b) -> Long.compare(a.getTimestamp(), b.getTimestamp()));
                comments = list;
                liveData.setValue(new ArrayList<>(list));
            }
        });
        return liveData;
    }

    public void removeCommentListener() {
        if (commentListener != null) commentsReference.removeEventListener(commentListener);
        commentListener = null;
    }

    public StorageReference getStorageReference() {
        return FirebaseStorage.getInstance().getReference();
    }

    /** A listener whose cancellation is only logged. */
    public abstract static class Listener implements ValueEventListener {
        @Override
        public void onCancelled(DatabaseError error) {
            Timber.e(error.getMessage());
        }
    }
}
