/*
 * Drives the password-reset screen. It picks the phone or email channel from the shape of the
 * account string, requests a verification code, then submits a new password hashed with MD5. Every
 * server request is a JSON object holding a millisecond timestamp and ApiClient2.versionNum; the
 * object is encrypted with AesCipher and signed with SignUtil, and its callback reports to the
 * AuthView. Phone codes come either from the app server or from SMSSDK, and the constructor
 * settles which one from AppSettings. On the SMSSDK path the event handler finishes the flow by
 * calling submitPasswordReset once the code is verified.
 */
package com.ixriza.weatherwy.view.reset;

import android.text.TextUtils;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import app.api.ApiClient2;
import app.api.SignUtil;
import app.api.contract.AuthPresenter;
import app.api.contract.AuthView;
import retrofit2.Call;
import network.ApiCallback;
import app.util.AesCipher;
import app.util.AppSettings;
import app.util.CryptoUtils;
import app.util.DensityUtils;
import app.util.InputValidator;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.EmailCode;
import com.ixriza.weatherwy.bean.ResultBean;
import com.google.gson.JsonObject;

import retrofit2.Response;

/**
 * The view and presenter are bound to each other on construction. After that, the view drives the
 * flow by calling requestResetCode first and resetPassword second.
 */
final class ResetPresenter implements AuthPresenter {
  /**
   * Read once when the presenter is built and never changed. True sends phone codes through
   * sendResetSms and passes the code with the reset. False lets SMSSDK send and check the code
   * before the reset.
   */
  private final boolean serverVerification;
  private final AuthView view;
  String phone;
  /**
   * Set only by a successful email-code request. Its id goes into both the email reset body and
   * its signature, and resetPasswordByEmail refuses to proceed while it is null.
   */
  private EmailCode emailCode;
  private String password;
  private String verificationCode;
  /**
   * SMSSDK path only. It turns true after SMSSDK reports that the code was sent, and it also
   * changes how later SMSSDK errors are reported.
   */
  private boolean codeSent;
  /**
   * Server path only. It is set when the server accepts the SMS request and is never cleared, so
   * one successful request allows any number of later submissions.
   */
  private boolean codeVerified;
  /**
   * Built in the constructor. This class never registers it with SMSSDK itself.
   */
  EventHandler smsEventHandler;
  /**
   * Every callback clears this flag. Only resetPasswordByEmail and the SMSSDK branch of
   * resetPasswordByPhone set it true, which blocks a second submission until the reply arrives.
   */
  private boolean requesting;

  /**
   * setPresenter runs before the other setup steps, so the view already holds this presenter while
   * serverVerification and the handler are still unassigned.
   */
  ResetPresenter(AuthView view) {
    this.view = view;
    view.setPresenter(this);
    this.serverVerification = AppSettings.getInstance().isServerSmsEnabled();
    setupEventHandler();
  }

  /**
   * Asks the server how many users hold this phone before any code is requested.
   */
  private void checkPhoneRegistered(String str) {
    long timestamp = System.currentTimeMillis();
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("phone", str);
    jsonObject.addProperty("ts", timestamp);
    String versionNum = ApiClient2.versionNum;
    jsonObject.addProperty("versionNum", versionNum);

    ApiClient2.fetchUserCountAsync(AesCipher.encrypt(jsonObject.toString()),
        SignUtil.signWithTime(versionNum, timestamp),
        new ApiCallback<ResultBean<Integer>>() {
          @Override
          public void onFailure(Call<ResultBean<Integer>> call, Throwable t) {
            view.showNotice(R.string.message_get_code_error);
            requesting = false;
          }

          @Override
          public void onResponse(Call<ResultBean<Integer>> call,
              Response<ResultBean<Integer>> response) {
            requesting = false;
            if (response == null) {
              view.showError("网络异常");
              return;
            }
            ResultBean<Integer> result = response.body();
            if (result != null) {
              // Only a successful reply that carries a count can stop the flow. A count of exactly
              // 1 requests the code, and any other count, such as 0 or 2, shows the not-registered
              // error.
              if (result.isSuccess() && result.getData() != null) {
                if (result.getData() == 1) {
                  if (serverVerification) {
                    requestPhoneCodeFromServer(str);
                  } else {
                    SMSSDK.getVerificationCode("+86", str);
                  }
                } else {
                  view.showError("该手机号尚未注册");
                }
              } else {
                // A failed or data-less reply does not block the flow. The code is requested
                // exactly as it would be for a registered phone.
                if (serverVerification) {
                  requestPhoneCodeFromServer(str);
                } else {
                  SMSSDK.getVerificationCode("+86", str);
                }
              }
            } else {
              view.showNotice(R.string.message_get_code_error);
            }
          }
        });
  }

  /**
   * The address is validated locally, so an invalid address never reaches the network.
   */
  private void sendEmailCode(String email) {
    if (!InputValidator.isValidEmail(email)) {
      view.showToast("无效的邮箱地址");
      return;
    }
    long timestamp = System.currentTimeMillis();
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("email", email);
    jsonObject.addProperty("ts", timestamp);
    jsonObject.addProperty("versionNum", ApiClient2.versionNum);

    // Unlike the phone calls, this signature covers the email address instead of versionNum.
    ApiClient2.sendEmailCaptchaAsync(AesCipher.encrypt(jsonObject.toString()),
        SignUtil.signWithTime(email, timestamp),
        new ApiCallback<ResultBean<EmailCode>>() {
          @Override
          public void onFailure(Call<ResultBean<EmailCode>> call, Throwable t) {
            view.showCountdown(R.string.message_get_email_code_error);
            requesting = false;
          }

          @Override
          public void onResponse(Call<ResultBean<EmailCode>> call,
              Response<ResultBean<EmailCode>> response) {
            requesting = false;
            if (response == null) {
              view.showToast("网络异常");
              return;
            }
            ResultBean<EmailCode> result = response.body();
            if (result != null) {
              if (result.isSuccess() && result.getData() != null) {
                // Kept for the later reset. A second successful request replaces it, so only the
                // newest captcha id is sent.
                emailCode = result.getData();
                view.showWarning("获取成功");
              } else {
                view.showToast(result.getMessage());
              }
            } else {
              view.showCountdown(R.string.message_get_email_code_error);
            }
          }
        });
  }

  /**
   * Shared final step of both phone paths. It reads phone, password and verificationCode from
   * fields, so resetPasswordByPhone must set them before this runs.
   */
  private void submitPasswordReset() {
    long timestamp = System.currentTimeMillis();
    JsonObject jsonObject = new JsonObject();
    // The code is included only for server verification. On the SMSSDK path, SMSSDK has already
    // checked it before this method runs.
    if (serverVerification) {
      jsonObject.addProperty("code", verificationCode);
    }
    jsonObject.addProperty("phone", phone);
    // The password is sent only as its MD5 hash, inside the encrypted body.
    jsonObject.addProperty("passwordHash", CryptoUtils.md5(password));
    jsonObject.addProperty("ts", timestamp);
    String versionNum = ApiClient2.versionNum;
    jsonObject.addProperty("versionNum", versionNum);

    ApiClient2.resetPasswordAsync(AesCipher.encrypt(jsonObject.toString()),
        SignUtil.signWithTime(versionNum, timestamp),
        new ApiCallback<ResultBean<String>>() {
          @Override
          public void onFailure(Call<ResultBean<String>> call, Throwable t) {
            view.showCountdown(R.string.message_reset_password_failed);
            requesting = false;
          }

          @Override
          public void onResponse(Call<ResultBean<String>> call,
              Response<ResultBean<String>> response) {
            requesting = false;
            ResultBean<String> result = response.body();
            if (result != null) {
              if (result.isSuccess()) {
                view.setStatus(R.string.message_reset_password_success);
              } else {
                view.showMessage(result.getMessage());
              }
            } else {
              view.showCountdown(R.string.message_reset_password_failed);
            }
            requesting = false;
          }
        });
  }

  /**
   * Asks the app server to text a reset code. The client never receives the code; the user types
   * it, and submitPasswordReset sends it back in its body.
   */
  private void requestPhoneCodeFromServer(String str) {
    long timestamp = System.currentTimeMillis();
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("phone", str);
    jsonObject.addProperty("ts", timestamp);
    String versionNum = ApiClient2.versionNum;
    jsonObject.addProperty("versionNum", versionNum);

    ApiClient2.sendResetSmsAsync(AesCipher.encrypt(jsonObject.toString()),
        SignUtil.signWithTime(versionNum, timestamp),
        new ApiCallback<ResultBean<String>>() {
          @Override
          public void onFailure(Call<ResultBean<String>> call, Throwable t) {
            view.showNotice(R.string.message_get_email_code_error);
            requesting = false;
          }

          @Override
          public void onResponse(Call<ResultBean<String>> call,
              Response<ResultBean<String>> response) {
            requesting = false;
            if (response == null) {
              view.showError("网络异常");
              return;
            }
            ResultBean<String> bean = response.body();
            if (bean != null) {
              if (bean.isSuccess()) {
                // Marks that a code can now be submitted; resetPasswordByPhone checks this on the
                // server path.
                codeVerified = true;
                view.showWarning("获取成功");
              } else {
                view.showError(bean.getMessage());
              }
            } else {
              view.showNotice(R.string.message_get_email_code_error);
            }
          }
        });
  }

  /**
   * Checks run in order and stop at the first failure. With no captcha requested yet, the user
   * sees the missing-code notice even when every field is empty.
   */
  public void resetPasswordByEmail(String email, String newPassword, String code) {
    if (emailCode == null) {
      view.showToast("请先获取验证码");
    } else if (TextUtils.isEmpty(code)) {
      view.showToast("请输入验证码");
    } else if (TextUtils.isEmpty(email)) {
      view.showError("请输入邮箱号码");
    } else if (!InputValidator.isValidEmail(email)) {
      view.showNotice(R.string.message_invalid_email);
    } else if (TextUtils.isEmpty(newPassword)) {
      view.showNotice(R.string.message_enter_new_password);
    } else if (!requesting) {
      requesting = true;
      password = newPassword;
      long timestamp = System.currentTimeMillis();
      JsonObject jsonObject = new JsonObject();
      // Always true here, because the first check already returned when emailCode was null.
      if (emailCode != null) {
        jsonObject.addProperty("captchaId", emailCode.getId());
      }
      jsonObject.addProperty("email", email);
      jsonObject.addProperty("code", code);
      jsonObject.addProperty("newPassword", CryptoUtils.md5(password));
      jsonObject.addProperty("ts", timestamp);
      jsonObject.addProperty("versionNum", ApiClient2.versionNum);

      // Signs with the captcha id and timestamp through signTimes, not with signWithTime over
      // versionNum as the phone calls do.
      ApiClient2.resetPasswordByEmailAsync(AesCipher.encrypt(jsonObject.toString()),
          SignUtil.signTimes(emailCode.getId(), timestamp),
          new ApiCallback<ResultBean<String>>() {
            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
              view.showCountdown(R.string.message_reset_password_failed);
              requesting = false;
            }

            @Override
            public void onResponse(Call<ResultBean<String>> call,
                Response<ResultBean<String>> response) {
              requesting = false;
              ResultBean<String> bean = response.body();
              if (bean != null) {
                if (bean.isSuccess()) {
                  view.setStatus(R.string.message_reset_password_success);
                } else {
                  view.showMessage(bean.getMessage());
                }
              } else {
                view.showCountdown(R.string.message_reset_password_failed);
              }
              requesting = false;
            }
          });
    }
  }

  public void requestResetCode(String account) {
    // Any string containing @ or whose length is not 11 is treated as email. For example, a
    // 10-digit number goes to sendEmailCode and fails its email check there. Only 11-character
    // strings without @ are validated as phones.
    if (account.contains("@") || account.length() != 11) {
      sendEmailCode(account);
    } else if (!InputValidator.isValidPhone(account)) {
      view.showToast("手机号格式不正确");
    } else {
      checkPhoneRegistered(account);
    }
  }

  /**
   * The inputs are stored in fields before the code checks below, because submitPasswordReset
   * reads them from there. That holds whether it runs directly or from the SMSSDK callback.
   */
  public void resetPasswordByPhone(String phoneNumber, String newPassword, String code) {
    if (!InputValidator.isValidPhone(phoneNumber)) {
      view.showError("请输入正确的手机号码");
      return;
    }
    if (requesting) return;
    password = newPassword;
    phone = phoneNumber;
    verificationCode = code;
    if (serverVerification) {
      if (!codeVerified) {
        view.showToast("请先获取验证码");
        return;
      }
      submitPasswordReset();
    } else {
      if (!codeSent) {
        view.showToast("请先获取验证码");
        return;
      }
      requesting = true;
      // Passes the country code without the + used in the getVerificationCode calls. The outcome
      // arrives in smsEventHandler, which runs submitPasswordReset on success.
      SMSSDK.submitVerificationCode("86", phoneNumber, code);
    }
  }

  /**
   * Entry point for the reset action. Empty-field checks run first, then routing uses the same @
   * and length-11 rule as requestResetCode, so both steps pick the same channel.
   */
  public void resetPassword(String account, String newPassword, String code) {
    if (TextUtils.isEmpty(code)) {
      view.showToast("请输入验证码");
    } else if (TextUtils.isEmpty(account)) {
      view.showError("请输入邮箱或手机号码");
    } else if (TextUtils.isEmpty(newPassword)) {
      view.showNotice(R.string.message_enter_password);
    } else {
      if (!account.contains("@") && account.length() == 11) {
        resetPasswordByPhone(account, newPassword, code);
      } else {
        resetPasswordByEmail(account, newPassword, code);
      }
    }
  }

  /**
   * Wraps SMSSDK callbacks. afterEvent's work is reposted to the main thread through
   * DensityUtils.postOnMain before it touches the view or the fields.
   */
  public void setupEventHandler() {
    smsEventHandler = new EventHandler() {
      private void handleEvent(Object data, int result, int event) {
        if (data instanceof Throwable) {
          String msg = ((Throwable) data).getMessage();
          // Once a code has been sent, any error is reported as a wrong code. codeSent stays true,
          // so the user can retry with another code without requesting a new one.
          if (codeSent) {
            view.showToast("验证码不正确");
          } else {
            // Maps substrings of the error message to fixed toasts. A message containing none of
            // them is shown unchanged.
            if (msg != null && msg.contains("600")) {
              view.showToast("请求太频繁");
            } else if (msg != null && msg.contains("601")) {
              view.showToast("短信发送受限");
            } else if (msg != null && msg.contains("604")) {
              view.showToast("当前服务暂不支持此国家");
            } else if (msg != null && msg.contains("615")) {
              view.showToast("网络异常，请稍候再试");
            } else if (msg != null && msg.contains("467")) {
              view.showToast("校验验证码请求频繁");
            } else if (msg != null && msg.contains("477")) {
              view.showToast("当前手机号发送短信的数量超过限额");
            } else {
              view.showToast(msg);
            }
            // A failure before any code was sent clears the flag, so a new code request is needed
            // before submitting.
            codeSent = false;
          }
          requesting = false;
          return;
        }
        // Any non-error callback clears the guard, even one whose result is not complete.
        requesting = false;
        if (result == SMSSDK.RESULT_COMPLETE) {
          if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
            // SMSSDK has accepted the code, so the reset goes out without a code field, because
            // serverVerification is false on this path.
            submitPasswordReset();
          } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
            // From here, resetPasswordByPhone accepts submissions on the SMSSDK path.
            codeSent = true;
            view.showWarning("获取验证码成功");
          }
        }
      }

      @Override
      public void afterEvent(int event, int result, Object data) {
        DensityUtils.postOnMain(() -> handleEvent(data, result, event));
      }
    };
  }
}
