/*
 * Backs the doubts screens: a Firebase manager stores and reads doubts, comments, exams and user
 * details, while this view model stamps outgoing comments and uploads picked images to Firebase
 * Storage. Init must run before any other method, because it sets the manager, the preferences and
 * the flag that chooses between a user's own doubts and all doubts. Reads return whatever LiveData
 * the manager produces. Image uploads report through one LiveData that is kept for the model's
 * lifetime.
 */
package com.tornevo.core.viewmodel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tornevo.core.activity.MyCourseActivity;
import com.tornevo.core.firebase.FireBaseDatabaseManager;
import com.tornevo.core.listener.CommentListener;
import com.tornevo.core.listener.DoubtAnswerSubmitListener;
import com.tornevo.core.model.DoubtCommentModel;
import com.tornevo.core.model.DoubtsModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressWarnings({"unused","unchecked"})
public class DoubtsViewModel extends ViewModel {

    // Created once and reused, so every isImageUploaded call returns the same LiveData. Its value
    // is the storage path after a success, or null after a failure.
    private MutableLiveData<String> isImageUploaded = new MutableLiveData<>();
    private MutableLiveData<List<String>> exams;
    // Replaced on each getAllDoubts call with the LiveData the manager returns; allComments and
    // exams are replaced the same way by their getters.
    private MutableLiveData<List<DoubtsModel>> doubtLiveData;
    private MutableLiveData<List<DoubtCommentModel>> allComments;
    private FireBaseDatabaseManager fireBaseDatabaseManager;
    private SharedPreferences sharedPreferences;
    // Set by Init. When true, getAllDoubts also passes the logged-in user's id to the manager.
    boolean isMyDoubts;

    public void Init(boolean isMyDoubts,Context context) {
        fireBaseDatabaseManager= FireBaseDatabaseManager.getInstance(context);
        this.isMyDoubts = isMyDoubts;
        sharedPreferences=AppUtil.getAppPreferences(context);
    }

    public void pushUserDetails() {
        fireBaseDatabaseManager.pushUserDetails(LoginManager.getInstance().getuserid());
    }

    public void getUserDetails() {
        fireBaseDatabaseManager.getUserDetails();
    }

    // The model argument is overwritten by the DoubtsModel stored as JSON under DOUBT_MODEL, so
    // the pushed doubt comes from preferences, not from the caller.
    public void postDoubt(DoubtsModel model, DoubtAnswerSubmitListener listener) {
        String doubtJson = sharedPreferences.getString("DOUBT_MODEL","");
        Type type = new TypeToken<DoubtsModel>(){}.getType();
        model = new Gson().fromJson(doubtJson,type);
        fireBaseDatabaseManager.pushToAllDoubts(model, listener, null);
    }

    public void SubmitAnswer(DoubtCommentModel doubtCommentModel,DoubtsModel doubtsModel,DoubtAnswerSubmitListener doubtAnswerSubmitListener,CommentListener commentListener) {
        // Before saving, the comment gets approval flag 0, the current time, the logged-in user's
        // id and name, and the parent doubt's id.
        doubtCommentModel.setApprovalFlag(0);
        doubtCommentModel.setCommentTimeStamp(System.currentTimeMillis());
        doubtCommentModel.setUserId(LoginManager.getInstance().getuserid());
        doubtCommentModel.setUserName(LoginManager.getInstance().getname());
        doubtCommentModel.setDoubtId(doubtsModel.getDoubtId());
        fireBaseDatabaseManager.SaveComment(doubtCommentModel, doubtAnswerSubmitListener, commentListener);
        // After the save call, a comment stored as JSON under COMMENT_MODEL, when present,
        // replaces the local reference. That stored comment is the one that may be added to the
        // doubt's list below.
        String commentJson = sharedPreferences.getString("COMMENT_MODEL","");
        Type type;
        if(!(commentJson==null || commentJson.isEmpty())) {
            type = new TypeToken<DoubtCommentModel>() {}.getType();
            doubtCommentModel = new Gson().fromJson(commentJson, type);
        }
        // Only a doubt with no comments gets a fresh list holding this comment; otherwise the list
        // is left as it is. Example: totalComments 0 gives a one-item list and a count of 1, while
        // 3 leaves the list alone and gives 4.
        if (doubtsModel.getTotalComments() == 0) {
            doubtsModel.setAllComments(new ArrayList<>());
            doubtsModel.getAllComments().add(doubtCommentModel);
        }
        doubtsModel.setTotalComments(doubtsModel.getTotalComments() + 1);
        // Pushes the doubt again with its updated count and list, reusing the same listeners as
        // the comment save.
        fireBaseDatabaseManager.pushToAllDoubts(doubtsModel, doubtAnswerSubmitListener, commentListener);
    }

    public void deleteDoubt(Context context, String doubtID, DoubtAnswerSubmitListener doubtAnswerSubmitListener,CommentListener commentListener){
        fireBaseDatabaseManager.deleteDoubt(context,doubtID,doubtAnswerSubmitListener,commentListener);
    }

    // Both branches pass the exam and subject filters; only the isMyDoubts branch adds the user
    // id.
    public LiveData<List<DoubtsModel>> getAllDoubts(String exam, String subject) {
        if (isMyDoubts) {
            doubtLiveData = fireBaseDatabaseManager.getAllMyDoubts(LoginManager.getInstance().getuserid(), exam, subject);
        } else {
            doubtLiveData = fireBaseDatabaseManager.GetAllDoubts(exam, subject);
        }
        return doubtLiveData;
    }

    public LiveData<List<DoubtCommentModel>> getAllComments(String DoubtId){
        allComments=fireBaseDatabaseManager.GetAllComments(DoubtId);
        return allComments;
    }
    
    public LiveData<String> isImageUploaded(Context context, Uri selectedImageUri){
        this.uploadImage(selectedImageUri, context, isImageUploaded);
        return isImageUploaded;
    }

    public LiveData<List<String>> getAllExams() {
        exams=fireBaseDatabaseManager.getAllExams();
        return exams;
    }

    // MyCourseActivity's onActivityResult matches this request code to receive the picked
    // image.
    public void SelectImage(Activity mActivity) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        mActivity.startActivityForResult(Intent.createChooser(intent, "Select Image from here..."), MyCourseActivity.PICK_IMAGE_REQUEST);
    }

    // Does nothing when filePath is null, and then uploadedPath gets no new value. Each upload
    // goes under i_cube/images with a new random UUID name.
    public void uploadImage(Uri filePath, Context context, MutableLiveData<String> uploadedPath) {
        if (filePath != null) {

            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Uploading...");
            progressDialog.show();
            StorageReference storageReference = fireBaseDatabaseManager.getStorageReference();
            StorageReference ref = storageReference.child("i_cube").child("images/" + UUID.randomUUID().toString());
            // The path is read before the upload starts, so the success callback can publish it.
            String path=ref.getPath();
            ref.putFile(filePath).addOnSuccessListener(taskSnapshot -> {
                progressDialog.dismiss();
                uploadedPath.setValue(path);
            }).addOnFailureListener(e -> {
                progressDialog.dismiss();
                uploadedPath.setValue(null);
                Toast.makeText(context, "Error Uploading Image", Toast.LENGTH_SHORT).show();
            }).addOnProgressListener(taskSnapshot -> {
                // Percentage of bytes sent so far, truncated for display. Example: 512 of 2048
                // bytes gives 25.0 and "Uploaded 25%", and 99.9 shows as 99.
                double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                progressDialog.setMessage("Uploaded " + (int) progress + "%");
            });
        }
    }

}
