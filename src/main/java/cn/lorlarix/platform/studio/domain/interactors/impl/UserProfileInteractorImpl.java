/*
 * Loads a user profile by sending a "user_center/request_show_user_profile" task with the userId
 * and passing the outcome to the Callback. A ShowUserProfile.Response under "response" delivers
 * its Person through onProfileRetrieved. Any other value reports the data_error string, and both
 * go through Sdk.task().post. Task errors are reported directly with the exception message, and a
 * null callback means no result is delivered.
 */
package cn.lorlarix.platform.studio.domain.interactors.impl;

import android.os.Bundle;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.studio.domain.interactors.UserProfileInteractor;
import cn.lorlarix.platform.user.model.ShowUserProfile;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;

import java.io.Serializable;

public class UserProfileInteractorImpl implements UserProfileInteractor {

    /**
     * May be null; every callback use is guarded.
     */
    private UserProfileInteractor.Callback callback;
    private String userId;

    public UserProfileInteractorImpl(String userId, UserProfileInteractor.Callback callback) {
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void execute() {
        TaskMessage task = new TaskMessage("user_center/request_show_user_profile");
        final Bundle inParams = task.getInParams();
        inParams.putString("userId", userId);
        task.setCallback(new TaskCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
            }

            @Override
            public void onError(final TaskException error, boolean isOnCallback) {
                super.onError(error, isOnCallback);
                if (callback != null) {
                    // Called directly from the error callback, unlike the success paths, which go
                    // through Sdk.task().post.
                    callback.onRetrievalFailed(error.getMessage());
                }
            }

            @Override
            public void onSuccess(final TaskMessage message) {
                super.onSuccess(message);
                // A null message produces neither success nor failure on the callback.
                if (message != null) {
                    Serializable response = message.getOutParams().getSerializable("response");
                    if (response instanceof ShowUserProfile.Response) {
                        // The Person is read here, so it is fixed before the posted Runnable runs;
                        // it may be null if the response carries no data.
                        final ShowUserProfile.Response.Person data = ((ShowUserProfile.Response) response).getData();
                        if (callback != null) {
                            Sdk.task().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProfileRetrieved(data);
                                }
                            });
                        }
                    } else {
                        // A missing or wrong-typed "response" value is reported as the app's
                        // data_error text, not an exception message.
                        if (callback != null) {
                            Sdk.task().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onRetrievalFailed(Sdk.app().getString(R.string.data_error));
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
        // execute returns after sending; results arrive later through the callback above.
        task.send();
    }
}
