/*
 * View callbacks for invitations: an entered code, loaded info, an error message and a submission
 * result message.
 */
package app.invitation;

import com.ixriza.weatherwy.view.vip.invitation.InvitationInfo;

import base.BaseView;

public interface InvitationView extends BaseView<Object> {

    void onCodeInput(String invitationCode);

    void onInfoLoaded(InvitationInfo invitationInfo);

    void onErrorMessage(String errorMessage);

    void onInputResult(String inputResultMessage);

}
