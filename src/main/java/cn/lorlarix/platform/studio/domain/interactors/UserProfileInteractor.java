/*
 * Contract for loading a user profile, whose Callback receives either the Person data or an error
 * message.
 */
package cn.lorlarix.platform.studio.domain.interactors;

import cn.lorlarix.platform.user.model.ShowUserProfile;
import cn.lorlarix.sdk.app.domain.interactors.base.Interactor;

public interface UserProfileInteractor extends Interactor {

    interface Callback {
        void onProfileRetrieved(ShowUserProfile.Response.Person product);

        void onRetrievalFailed(String error);
    }
}
