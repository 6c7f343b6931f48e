/*
 * Shows an account-security screen of five tappable rows, refreshes their status from the server
 * on every resume, and sends each tap to a replacement fragment in the host activity's
 * R.id.id_content container. onResume fetches the user record, caches it in the "userData"
 * preferences, copies selected values into instance fields and paints the row labels and icons.
 * onClick then reads those fields, and some preferences directly, to choose which fragment to open
 * and which arguments to pass. The nested MyHandler runs on the main thread. It dismisses the
 * shared progress dialog after network replies, and it reads a type value held by the
 * SafetyActivity to start one of several dialog chains that end by opening
 * AccountPasswordFragment.
 */
package com.garlelor.falcon.account.safety;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.retrofit.RetrofitSingleton;
import com.garlelor.falcon.retrofit.model.ResponseCode;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One listener serves all five rows; onClick dispatches on the clicked view's id.
 */
public class SafetyFragment extends Fragment implements View.OnClickListener {

    private final String mPageName = "SafetyFragment";

    /**
     * 1 when the server reports the email as verified. It is copied from preferences in onResume,
     * drives the email row, and is forwarded to EmailBindingFragment. It stays 0 until the first
     * successful fetch.
     */
    private int emailVerify;

    /**
     * 1 when the mobile is verified; only used to choose the mobile row's label and icon.
     */
    private int mobileVerify;
    private LinearLayout line1, line2, line3, line4, line5;
    private TextView activationStatus, activationPasswordStatus, mobileStatus, emailStatus;
    private ImageView image2, image3, image4, image5;
    /**
     * Derived, not fetched: 1 when the cached bankAccount is non-empty, else 0. It starts at 0, so
     * before the first successful fetch a tap on line2 takes the "add" path and a tap on line3
     * shows the toast.
     */
    private int withdrawStatus;
    /**
     * String flag from the server; only the exact value "1" counts as set when painting the label.
     */
    private String withdrawPwStatus;
    /**
     * Profile values copied from preferences in onResume and placed in fragment arguments by
     * onClick; the empty-string defaults apply until the first successful fetch.
     */
    private String mobile = "", customIc = "", customName = "", bankAccount = "", bindCardMobile = "", cardNumber = "";
    /**
     * One dialog shared by onResume and the line2 request. It is created lazily, so repeated
     * resumes reuse it instead of stacking new ones. Message 1 of MyHandler dismisses it.
     */
    ProgressDialog progressDialog;
    SharedPreferences spf;
    /**
     * MyHandler reaches this field through its weak fragment reference to post follow-up messages
     * to itself.
     */
    public MyHandler handler;

    /**
     * The base Fragment.onCreateView returns null, so the layout is normally inflated here.
     * attachToRoot is false because the fragment manager adds the view to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_safety, container, false);
        }
        return contentView;
    }

    /**
     * Wiring happens here because the views exist by now, and it must run before onResume, which
     * uses spf and handler.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Builds the handler with weak references to this fragment and its host. The host must be a
     * SafetyActivity, or the cast throws ClassCastException.
     */
    private void initView(View view) {
        handler = new MyHandler(this, (SafetyActivity) getActivity());
        // The "id" stored in this file identifies the user for every request made here; an empty
        // string is sent when none is stored.
        spf = getContext().getSharedPreferences("userData", Context.MODE_PRIVATE);
        line1 = (LinearLayout) view.findViewById(R.id.line1);
        line2 = (LinearLayout) view.findViewById(R.id.line2);
        line3 = (LinearLayout) view.findViewById(R.id.line3);
        line4 = (LinearLayout) view.findViewById(R.id.line4);
        line5 = (LinearLayout) view.findViewById(R.id.line5);
        image2 = (ImageView) view.findViewById(R.id.image2);
        image3 = (ImageView) view.findViewById(R.id.image3);
        image4 = (ImageView) view.findViewById(R.id.image4);
        image5 = (ImageView) view.findViewById(R.id.image5);
        activationStatus = (TextView) view.findViewById(R.id.activationStatus);
        activationPasswordStatus = (TextView) view.findViewById(R.id.activationPasswordStatus);
        mobileStatus = (TextView) view.findViewById(R.id.mobileStatus);
        emailStatus = (TextView) view.findViewById(R.id.emailStatus);
        TextView returnButton = (TextView) view.findViewById(R.id.toolbar_back);
        // Back finishes the whole activity rather than popping the fragment back stack.
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        TextView title = (TextView) view.findViewById(R.id.toolbar_title);
        title.setText("账户安全");

        // All rows share this fragment's onClick.
        line1.setOnClickListener(this);
        line2.setOnClickListener(this);
        line3.setOnClickListener(this);
        line4.setOnClickListener(this);
        line5.setOnClickListener(this);


    }

    /**
     * Runs on every return to this screen, including a Back press from a child fragment that was
     * added to the back stack, so changes made in child screens show up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause for page analytics.
        MobclickAgent.onPageStart("SafetyFragment");
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        // Non-cancelable, so the user waits until message 1 dismisses the dialog.
        progressDialog.setMessage("请稍后");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        Call<ResponseCode> call = RetrofitSingleton.falconService().appGetUser(spf.getString("id", ""));
        call.enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Response<ResponseCode> response) {
                // Dismissal is scheduled before any early return, so the dialog closes one second
                // later even when the body is null or the code is not 1.
                handler.sendEmptyMessageDelayed(1, 1000);
                if (response.body() == null) {
                    return;
                }
                // Response code 1 means success; any other code shows the server's info text
                // instead.
                if (response.body().getResponseCode() == 1) {
                    // Overwrites the cached profile and marks the login as active. apply() writes
                    // to disk asynchronously but updates the in-memory map at once, so the reads
                    // just below already see the new values.
                    spf.edit().putString("username", response.body().getUser().getUsername())
                            .putString("bankAccount", response.body().getUser().getBankAccount())
                            .putInt("bankVerify", response.body().getUser().getBankVerify())
                            .putString("bindCardMobile", response.body().getUser().getBindCardMobile())
                            .putString("createTime", response.body().getUser().getCreateTime())
                            .putString("custEmail", response.body().getUser().getCustEmail())
                            .putString("custIc", response.body().getUser().getCustIc())
                            .putString("custInfoId", response.body().getUser().getCustInfoId())
                            .putString("custName", response.body().getUser().getCustName())
                            .putInt("emailVerify", response.body().getUser().getEmailVerify())
                            .putString("fyAccount", response.body().getUser().getFyAccount())
                            .putInt("fyVerify", response.body().getUser().getFyVerify())
                            .putString("id", response.body().getUser().getId())
                            .putString("lastLoginTime", response.body().getUser().getLastLoginTime())
                            .putInt("loginNum", response.body().getUser().getLoginNum())
                            .putString("mobile", response.body().getUser().getMobile())
                            .putInt("mobileVerify", response.body().getUser().getMobileVerify())
                            .putInt("onlineLogin", response.body().getUser().getOnlineLogin())
                            .putString("password", response.body().getUser().getPassword())
                            .putInt("realnameVerify", response.body().getUser().getRealnameVerify())
                            .putString("reservedDomain", response.body().getUser().getReservedDomain())
                            .putString("withdrawPwStatus", response.body().getUser().getWithdrawPwStatus())
                            .putBoolean("loginStatus", true)
                            .apply();

                    Log.e("SafetyDebug", "id =     " + spf.getString("id", ""));
                    mobileVerify = spf.getInt("mobileVerify", 0);
                    emailVerify = spf.getInt("emailVerify", 0);
                    withdrawPwStatus = spf.getString("withdrawPwStatus", "");
                    bankAccount = spf.getString("bankAccount", "");
                    customIc = spf.getString("custIc", "");
                    customName = spf.getString("custName", "");
                    mobile = spf.getString("mobile", "");
                    bindCardMobile = spf.getString("bindCardMobile", "");
                    // Example: a bankAccount of "" gives withdrawStatus 0 and the not-activated
                    // label with verify_false; any non-empty account number gives 1 and
                    // verify_true.
                    if (bankAccount != null && !bankAccount.isEmpty()) {
                        withdrawStatus = 1;
                    } else {
                        withdrawStatus = 0;
                    }

                    if (withdrawStatus == 1) {
                        activationStatus.setText("已激活");
                        image2.setImageResource(R.drawable.verify_true);

                    } else {
                        activationStatus.setText("未激活");
                        image2.setImageResource(R.drawable.verify_false);

                    }

                    // Null and empty are rejected before equals. Only "1" paints the row as set,
                    // so "0" or any other value paints it as not set.
                    if (withdrawPwStatus != null && !withdrawPwStatus.isEmpty() && withdrawPwStatus.equals("1")) {
                        activationPasswordStatus.setText("已设置");
                        image3.setImageResource(R.drawable.verify_true);

                    } else {
                        activationPasswordStatus.setText("未设置");
                        image3.setImageResource(R.drawable.verify_false);

                    }

                    // Only 1 counts as bound; 0 or any other number shows unbound.
                    if (mobileVerify == 1) {
                        mobileStatus.setText("已绑定");
                        image4.setImageResource(R.drawable.verify_true);

                    } else {
                        mobileStatus.setText("未绑定");
                        image4.setImageResource(R.drawable.verify_false);

                    }

                    // The email row follows the same 1-only rule as the mobile row.
                    if (emailVerify == 1) {
                        emailStatus.setText("已绑定");
                        image5.setImageResource(R.drawable.verify_true);

                    } else {
                        emailStatus.setText("未绑定");
                        image5.setImageResource(R.drawable.verify_false);

                    }
                } else {
                    Toast.makeText(getActivity(), response.body().getInfo(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure the dialog is still dismissed, and the labels and fields keep their
                // previous values.
                handler.sendEmptyMessageDelayed(1, 1000);

            }
        });
        Log.e("SafetyTrace", "账户安全 OnResume ");
        // Posted separately from the request, so the activity-type dialog check runs one second
        // after each resume whether or not the fetch succeeds.
        handler.sendEmptyMessageDelayed(2, 1000);
    }

    /**
     * Each branch that navigates replaces id_content and adds to the back stack, so Back returns
     * here and onResume fetches again.
     */
    @Override
    public void onClick(View v) {
        FragmentTransaction transaction;
        switch (v.getId()) {

            case R.id.line1: {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction1 = fm.beginTransaction();
                ReplacePasswordFragment replacePasswordFragment = new ReplacePasswordFragment();
                transaction1.replace(R.id.id_content, replacePasswordFragment);
                transaction1.addToBackStack(null);
                transaction1.commit();
                break;
            }
            // Two paths chosen by withdrawStatus. An activated account must first pass a server
            // check before editing. A non-activated account goes straight to activation in "add"
            // mode.
            case R.id.line2:
                if (withdrawStatus == 1) {
                    // Same lazy reuse of the shared dialog as in onResume.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(getActivity());
                    }
                    progressDialog.setMessage("请稍后");
                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(true);
                    progressDialog.show();

                    // Sends the user id and the cached bankAccount, with an empty third argument,
                    // and waits for the server to answer.
                    Call<ResponseCode> call = RetrofitSingleton.falconService().changeBindCardValid(spf.getString("id", ""), bankAccount, "");
                    call.enqueue(new Callback<ResponseCode>() {
                        @Override
                        public void onResponse(Response<ResponseCode> response) {
                            handler.sendEmptyMessageDelayed(1, 1000);
                            // Dismissal is already scheduled. The fragment may have left its
                            // activity before the reply arrives, so nothing further runs in that
                            // case.
                            if (response.body() == null || getActivity() == null) {
                                return;
                            }
                            if (response.body().getResponseCode() == 1) {
                                FragmentManager fm = getActivity().getSupportFragmentManager();
                                FragmentTransaction transaction1 = fm.beginTransaction();
                                AccountActivationFragment accountActivationFragment = new AccountActivationFragment();
                                Bundle bundle = new Bundle();
                                // "edit" mode carries the bind-card mobile and an empty card
                                // number.
                                bundle.putString("mode", "edit");
                                bundle.putString("customName", customName);
                                bundle.putString("customIc", customIc);
                                bundle.putString("customMobile", bindCardMobile);
                                bundle.putString("cardNumber", "");
                                accountActivationFragment.setArguments(bundle);
                                transaction1.replace(R.id.id_content, accountActivationFragment);
                                transaction1.addToBackStack(null);
                                transaction1.commit();
                            } else {
                                Toast.makeText(getActivity(), response.body().getInfo(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Log.e("SafetyDebug", String.valueOf(t.getMessage()));
                            handler.sendEmptyMessageDelayed(1, 1000);
                        }
                    });

                } else if (withdrawStatus == 0) {
                    FragmentTransaction transaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                    AccountActivationFragment accountActivationFragment = new AccountActivationFragment();
                    Bundle bundle = new Bundle();
                    // "add" mode passes the account mobile instead of the bind-card mobile.
                    bundle.putString("mode", "add");
                    bundle.putString("customMobile", mobile);
                    bundle.putString("custName", customName);
                    bundle.putString("customIc", customIc);
                    accountActivationFragment.setArguments(bundle);
                    transaction1.replace(R.id.id_content, accountActivationFragment);
                    transaction1.addToBackStack(null);
                    transaction1.commit();
                }


                break;
            case R.id.line3:
                // Reads withdrawPwStatus from preferences, filled by the same fetch as the field.
                // "1" opens AccountPWMobileFragment with the mobile, and "0" opens
                // AccountPasswordFragment. Any other value, including the empty default, falls
                // through to the toast even when the account is activated.
                if (withdrawStatus == 1 && spf.getString("withdrawPwStatus", "").equals("1")) {
                    transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    AccountPWMobileFragment accountPasswordFragment = new AccountPWMobileFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("mobile", mobile);
                    accountPasswordFragment.setArguments(bundle);
                    transaction.replace(R.id.id_content, accountPasswordFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();


                } else if (withdrawStatus == 1 && spf.getString("withdrawPwStatus", "").equals("0")) {
                    transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    AccountPasswordFragment accountPasswordFragment = new AccountPasswordFragment();

                    transaction.replace(R.id.id_content, accountPasswordFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();

                } else {
                    // Tells the user to activate the custody account first.
                    Toast.makeText(getActivity(), "请先激活存管账户", Toast.LENGTH_SHORT).show();
                }


                break;

            case R.id.line4:

                // Mobile binding opens with no arguments.
                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                MobileBindingFragment mobileBindingFragment = new MobileBindingFragment();
                transaction.replace(R.id.id_content, mobileBindingFragment);
                transaction.addToBackStack(null);
                transaction.commit();

                break;

            case R.id.line5:

                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                EmailBindingFragment emailBindingFragment = new EmailBindingFragment();
                Bundle bundle = new Bundle();
                // Forwards the cached email flag, which is 0 until the first successful fetch.
                bundle.putInt("emailVerify", emailVerify);
                emailBindingFragment.setArguments(bundle);
                transaction.replace(R.id.id_content, emailBindingFragment);
                transaction.addToBackStack(null);
                transaction.commit();

                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page span opened in onResume.
        MobclickAgent.onPageEnd("SafetyFragment");
    }

    // what 1 dismisses the progress dialog, 2 picks a dialog by the activity's type, 3-6 show the dialogs
    static class MyHandler extends Handler {
        /**
         * Weak references keep delayed messages from holding the fragment or activity in memory
         * after they are gone.
         */
        WeakReference<SafetyFragment> weakReference;
        WeakReference<SafetyActivity> weakReference1;

        MyHandler(SafetyFragment SafetyFragment, SafetyActivity SafetyActivity) {
            weakReference = new WeakReference<>(SafetyFragment);
            weakReference1 = new WeakReference<>(SafetyActivity);
        }

        /**
         * The handler was built on the main thread in initView, so messages run there and may
         * touch dialogs and fragments. Message 2 maps the activity type to a dialog message: 1→4,
         * 2→5, 3→6, 4→3. It then resets the type to -1, so each value set on the activity triggers
         * its dialog once. Example: type 3 posts 6 and becomes -1, and the message 2 sent on the
         * next resume finds -1 and does nothing.
         */
        @Override
        public void handleMessage(Message msg) {
            final SafetyFragment safetyFragment = weakReference.get();
            final SafetyActivity safetyActivity = weakReference1.get();
            Log.e("SafetyTrace", "handlerMessage type=" + safetyActivity.type);
            if (msg.what == 1) {
                // The isShowing check makes repeated dismissals harmless, for example when both
                // the resume fetch and the line2 request post message 1.
                if (safetyFragment.progressDialog != null && safetyFragment.progressDialog.isShowing()) {
                    safetyFragment.progressDialog.dismiss();
                }
            } else if (msg.what == 2) {
                // Messages go back through the same handler, so the chosen dialog appears after
                // this message returns.
                if (safetyActivity.type == 1) {
                    safetyFragment.handler.sendEmptyMessage(4);
                    safetyActivity.type = -1;
                } else if (safetyActivity.type == 2) {
                    safetyFragment.handler.sendEmptyMessage(5);
                    safetyActivity.type = -1;
                } else if (safetyActivity.type == 3) {
                    safetyFragment.handler.sendEmptyMessage(6);
                    safetyActivity.type = -1;
                } else if (safetyActivity.type == 4) {
                    safetyFragment.handler.sendEmptyMessage(3);
                    safetyActivity.type = -1;

                }
            } else if (msg.what == 3) {

                // Message 3 shows the vouchers dialog alone. It is non-cancelable, so only the
                // close icon moves the chain on.
                final Dialog vouchersDialog = new Dialog(safetyFragment.getContext(), R.style.CustomDialog);
                vouchersDialog.setContentView(R.layout.dialog_vouchers);
                vouchersDialog.setCancelable(false);
                Window window = vouchersDialog.getWindow();
                window.setWindowAnimations(R.style.Anim_Slide_Dialog); //动画效果
                ImageView close = (ImageView) vouchersDialog.findViewById(R.id.btn_close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vouchersDialog.dismiss();
                        // The alert is non-cancelable too, and its single button is the only way
                        // out. That button opens AccountPasswordFragment.
                        AlertDialog.Builder builder = new AlertDialog.Builder(safetyFragment.getContext())
                                .setMessage("为了保证您的存管账户安全及顺畅投资，请您设置存管账户交易密码")
                                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Uses the host activity's fragment manager, since the
                                        // click can come after this fragment's own state has
                                        // changed.
                                        FragmentManager fm = safetyActivity.getSupportFragmentManager();
                                        FragmentTransaction transaction = fm.beginTransaction();
                                        AccountPasswordFragment accountPasswordFragment = new AccountPasswordFragment();
                                        transaction.replace(R.id.id_content, accountPasswordFragment);
                                        transaction.addToBackStack(null);
                                        transaction.commit();

                                    }
                                }).setCancelable(false);
                        builder.show();
                    }
                });
                vouchersDialog.show();
            } else if (msg.what == 4) {
                // Message 4 shows the activation dialog first. Closing it shows the same vouchers
                // dialog and password alert as message 3.
                final Dialog dialog = new Dialog(safetyFragment.getActivity(), R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_activite_account_on_activity);
                Window window = dialog.getWindow();
                window.setWindowAnimations(R.style.Anim_Slide_Dialog); //动画效果
                dialog.setCancelable(false);
                ImageView close = (ImageView) dialog.findViewById(R.id.btn_close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        final Dialog vouchersDialog = new Dialog(safetyFragment.getContext(), R.style.CustomDialog);
                        vouchersDialog.setContentView(R.layout.dialog_vouchers);
                        vouchersDialog.setCancelable(false);
                        Window window = vouchersDialog.getWindow();
                        window.setWindowAnimations(R.style.Anim_Slide_Dialog); //动画效果
                        ImageView close = (ImageView) vouchersDialog.findViewById(R.id.btn_close);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vouchersDialog.dismiss();
                                AlertDialog.Builder builder = new AlertDialog.Builder(safetyFragment.getContext())
                                        .setMessage("为了保证您的存管账户安全及顺畅投资，请您设置存管账户交易密码")
                                        .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                FragmentManager fm = safetyActivity.getSupportFragmentManager();
                                                FragmentTransaction transaction = fm.beginTransaction();
                                                AccountPasswordFragment accountPasswordFragment = new AccountPasswordFragment();
                                                transaction.replace(R.id.id_content, accountPasswordFragment);
                                                transaction.addToBackStack(null);
                                                transaction.commit();

                                            }
                                        }).setCancelable(false);
                                builder.show();
                            }
                        });
                        vouchersDialog.show();
                    }
                });
                dialog.show();
            } else if (msg.what == 5) {
                // Message 5 shows the phone-fare dialog, and closing it continues into the
                // vouchers dialog and password alert.
                final Dialog dialog = new Dialog(safetyFragment.getActivity(), R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_telephone_fare_on_activity);
                Window window = dialog.getWindow();
                window.setWindowAnimations(R.style.Anim_Slide_Dialog); //动画效果
                dialog.setCancelable(false);
                ImageView close = (ImageView) dialog.findViewById(R.id.btn_close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        final Dialog vouchersDialog = new Dialog(safetyFragment.getContext(), R.style.CustomDialog);
                        vouchersDialog.setContentView(R.layout.dialog_vouchers);
                        vouchersDialog.setCancelable(false);
                        Window window = vouchersDialog.getWindow();
                        window.setWindowAnimations(R.style.Anim_Slide_Dialog); //动画效果
                        ImageView close = (ImageView) vouchersDialog.findViewById(R.id.btn_close);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vouchersDialog.dismiss();
                                AlertDialog.Builder builder = new AlertDialog.Builder(safetyFragment.getContext())
                                        .setMessage("为了保证您的存管账户安全及顺畅投资，请您设置存管账户交易密码")
                                        .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                FragmentManager fm = safetyActivity.getSupportFragmentManager();
                                                FragmentTransaction transaction = fm.beginTransaction();
                                                AccountPasswordFragment accountPasswordFragment = new AccountPasswordFragment();
                                                transaction.replace(R.id.id_content, accountPasswordFragment);
                                                transaction.addToBackStack(null);
                                                transaction.commit();

                                            }
                                        }).setCancelable(false);
                                builder.show();
                            }
                        });
                        vouchersDialog.show();
                    }
                });
                dialog.show();
            } else if (msg.what == 6) {
                // Message 6 uses the same phone-fare layout as message 5, but closing it posts
                // message 4 one second later. The user therefore sees phone-fare, activation,
                // vouchers and then the alert.
                final Dialog dialog = new Dialog(safetyFragment.getActivity(), R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_telephone_fare_on_activity);
                Window window = dialog.getWindow();
                window.setWindowAnimations(R.style.Anim_Slide_Dialog); //动画效果
                dialog.setCancelable(false);
                ImageView close = (ImageView) dialog.findViewById(R.id.btn_close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        safetyFragment.handler.sendEmptyMessageDelayed(4, 1000);
                    }
                });
                dialog.show();
            }
        }
    }
}
