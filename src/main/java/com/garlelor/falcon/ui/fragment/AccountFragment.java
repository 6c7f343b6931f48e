package com.garlelor.falcon.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.garlelor.falcon.WebviewActivity;
import com.garlelor.falcon.account.AccountDetail;
import com.garlelor.falcon.account.MyGridAdapter;
import com.garlelor.falcon.account.OpenRedEnvelope.RedEnvelopeLimit;
import com.garlelor.falcon.account.help.HelpActivity;
import com.garlelor.falcon.account.investrecord.InvestRecordActivity;
import com.garlelor.falcon.account.invite.InviteActivity;
import com.garlelor.falcon.account.loan.LoanActivity;
import com.garlelor.falcon.account.message.MessageActivity;
import com.garlelor.falcon.account.points.MyPointsActivity;
import com.garlelor.falcon.account.redpacket.RedPacketActivity;
import com.garlelor.falcon.account.safety.BeanSign;
import com.garlelor.falcon.account.safety.SafetyActivity;
import com.garlelor.falcon.account.transferrecord.TransferRecordActivity;
import com.garlelor.falcon.cash.CashActivity;
import com.garlelor.falcon.invest.model.AccountFund;
import com.garlelor.falcon.login.LoginFragment;
import com.garlelor.falcon.recharge.RechargeActivity;
import com.garlelor.falcon.retrofit.RetrofitSingleton;
import com.garlelor.falcon.setting.NotificationSettingsActivity;
import com.garlelor.falcon.view.MyGridView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the recharge, cash, openRedEnvelope and sign views; the toolbar
 * buttons and the grid get their own anonymous listeners.
 */
public class AccountFragment extends Fragment implements View.OnClickListener {
    /**
     * onCreateView reassigns this on every view creation; hideLoginFragment inflates one only when
     * it is still null, so it can find the login container before onViewCreated has run.
     */
    View contentView;
    /**
     * The container that hosts LoginFragment; its visibility is the login overlay, GONE when
     * loginStatus is true and VISIBLE otherwise. It stays null until initView or hideLoginFragment
     * looks it up.
     */
    LinearLayout loginFragment;
    /**
     * The "userData" preferences, holding the session keys (id, custInfoId, bankAccount, mobile,
     * username, bankVerify, loginStatus) and the promo status strings that onResume and
     * hideLoginFragment read and overwrite.
     */
    private SharedPreferences spf;
    private MyGridView myGridView;
    private TextView totalMoney;
    private TextView earnCount, usefulCredit;
    private TextView userName;
    /**
     * Holds the last transaction that placed LoginFragment; each one is committed right after it
     * is built.
     */
    private FragmentTransaction transaction;
    private LinearLayout line;

    /**
     * These four flags are recomputed on each successful getTotalMoney response and passed to
     * MyGridAdapter as badge markers.
     */
    private boolean newMassage;    //判断是否有新消息
    private boolean newPoints;     //判断是否有新积分
    private boolean newRedPacket;  //判断是否有新红包
    private boolean newAccount;    //判断是否有新账户

    private ScrollView scrollView;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Kept so the cash button can cancel the message still on screen before showing a new one,
     * instead of queueing toasts on repeated taps.
     */
    private Toast toast;
    private Context context;

    private TextView sign;
    private TextView signNumber;

    //拆红包所需控件
    private TextView openRedEnvelope;
    /**
     * Shows the accumulated bonus total. Inside message 11 a local TextView of the same name,
     * taken from the success dialog, hides this field.
     */
    private TextView redEnvelopeMoney;
    /**
     * Static so the static Handler can read it: the limit response from the open-envelope click
     * fills it before message 10 builds its labels, and the message-13 response replaces it with
     * the draw result before messages 11 and 12 read it.
     */
    private static RedEnvelopeLimit redEnvelopeLimit;    //判断拆红包限额的实体类
    /**
     * Static because the animator's end callback and onDestroy both dismiss it; onDestroy nulls it
     * so it does not outlive this fragment instance.
     */
    private static Dialog openRedEnvelopeDialog;
    /**
     * Message 13 reads this animator in both callbacks. Message 13 is only sent from the open
     * button's click, which assigns the animator first; onDestroy clears it, so those callbacks
     * check it for null.
     */
    private static ObjectAnimator animator;

    /**
     * Page name reported to the analytics agent; onResume starts and onPause ends the page under
     * this same string, so the two calls pair up.
     */
    private final String mPageName = "AccountFragment";

    /**
     * One handler per fragment instance; many messages are posted with a delay and may run after
     * the fragment is gone, which handleMessage checks.
     */
    private MyHandler mHandler = new MyHandler(AccountFragment.this);

    /**
     * Static with a WeakReference so queued messages, most sent with a 500 ms or 2000 ms delay, do
     * not keep a destroyed fragment reachable.
     */
    private static class MyHandler extends Handler {

        WeakReference<AccountFragment> fragmentWeakReference;

        public MyHandler(AccountFragment fragment) {
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message if the fragment was collected or is detached, since each case
            // below needs getActivity() to build a Dialog, change the window or start an Activity.
            final AccountFragment fragment = fragmentWeakReference.get();
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            switch (msg.what) {
                // Vouchers dialog whose close button opens the first experience-money dialog,
                // giving a two-step chain; it is reached from message 5's close button or directly
                // for the (0,1,1) status triple.
                case 1:
                    final Dialog vouchersDialog = new Dialog(fragment.getActivity(), R.style.CustomDialog);
                    vouchersDialog.setContentView(R.layout.dialog_vouchers);
                    vouchersDialog.setCancelable(false);
                    vouchersDialog.getWindow().setWindowAnimations(R.style.Anim_Slide_Dialog);
                    ImageView close = (ImageView) vouchersDialog.findViewById(R.id.btn_close);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismissed before the next dialog is built so the two never overlap
                            // on screen.
                            vouchersDialog.dismiss();

                            //关闭代金券弹框后弹出体验金弹框
                            final Dialog experienceDialog = new Dialog(fragment.getActivity(), R.style.CustomDialog);
                            experienceDialog.setContentView(R.layout.dialog_experience_money_1);
                            experienceDialog.setCancelable(false);
                            experienceDialog.getWindow().setWindowAnimations(R.style.Anim_Slide_Dialog);
                            ImageView close = (ImageView) experienceDialog.findViewById(R.id.btn_close);
                            TextView immediateUse = (TextView) experienceDialog.findViewById(R.id.use);
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    experienceDialog.dismiss();
                                }
                            });
                            immediateUse.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The web page receives custId and custInfoId strings and the
                                    // integer bankVerify from preferences; a missing key becomes
                                    // an empty string or 0, so a URL is still built.
                                    Intent intent = new Intent(fragment.getActivity(), WebviewActivity.class);
                                    String url = "https://www.lender-app.example/mobileWebNoviceItem/mobileWebItem" +
                                            "?custId=" + fragment.spf.getString("id", "") +
                                            "&&custInfoId=" + fragment.spf.getString("custInfoId", "") +
                                            "&&bankVerify=" + fragment.spf.getInt("bankVerify", 0);
                                    intent.putExtra("url", url);
                                    fragment.startActivity(intent);
                                    experienceDialog.dismiss();
                                }
                            });
                            experienceDialog.show();
                        }
                    });
                    vouchersDialog.show();


                    break;
                // The same experience-money dialog as the second step of case 1, shown alone; sent
                // by message 6's close button or directly for the (0,1,0) triple.
                case 2:
                    final Dialog dialog = new Dialog(fragment.getActivity(), R.style.CustomDialog);
                    dialog.setContentView(R.layout.dialog_experience_money_1);
                    dialog.setCancelable(false);
                    dialog.getWindow().setWindowAnimations(R.style.Anim_Slide_Dialog);
                    ImageView close0 = (ImageView) dialog.findViewById(R.id.btn_close);
                    close0.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    TextView immediateUse = (TextView) dialog.findViewById(R.id.use);
                    immediateUse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(fragment.getActivity(), WebviewActivity.class);
                            String url = "https://www.lender-app.example/mobileWebNoviceItem/mobileWebItem" +
                                    "?custId=" + fragment.spf.getString("id", "") +
                                    "&&custInfoId=" + fragment.spf.getString("custInfoId", "") +
                                    "&&bankVerify=" + fragment.spf.getInt("bankVerify", 0);
                            intent.putExtra("url", url);
                            fragment.startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;
                // Second experience-money layout, for a new registrant whose noviceItemSendStatus
                // is "1"; reached after message 4's dialog closes or directly when activityStatus
                // is "0".
                case 3:
                    final Dialog dialog1 = new Dialog(fragment.getActivity(), R.style.CustomDialog);
                    dialog1.setContentView(R.layout.dialog_experience_money_2);
                    dialog1.setCancelable(false);
                    dialog1.getWindow().setWindowAnimations(R.style.Anim_Slide_Dialog);
                    ImageView close1 = (ImageView) dialog1.findViewById(R.id.btn_close);
                    TextView immediateUse1 = (TextView) dialog1.findViewById(R.id.use);
                    close1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                        }
                    });
                    immediateUse1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(fragment.getActivity(), WebviewActivity.class);
                            String url = "https://www.lender-app.example/mobileWebNoviceItem/mobileWebItem" +
                                    "?custId=" + fragment.spf.getString("id", "") +
                                    "&&custInfoId=" + fragment.spf.getString("custInfoId", "") +
                                    "&&bankVerify=" + fragment.spf.getInt("bankVerify", 0);
                            intent.putExtra("url", url);
                            fragment.startActivity(intent);
                            dialog1.dismiss();
                        }
                    });
                    dialog1.show();
                    // Cleared when the dialog is shown, not when it is closed, so onResume stops
                    // treating the user as newly registered.
                    fragment.spf.edit().putBoolean("register", false).apply();
                    break;
                // Activity dialog for a new registrant with both rewards; closing it posts message
                // 3 after 500 ms, so the experience-money dialog follows.
                case 4:
                    final Dialog dialog2 = new Dialog(fragment.getActivity(), R.style.CustomDialog);
                    dialog2.setContentView(R.layout.dialog_first_login_on_activity);
                    dialog2.getWindow().setWindowAnimations(R.style.Anim_Slide_Dialog);
                    dialog2.setCancelable(false);
                    ImageView close2 = (ImageView) dialog2.findViewById(R.id.btn_close);
                    close2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog2.dismiss();
                            fragment.mHandler.sendEmptyMessageDelayed(3, 500);
                        }
                    });
                    dialog2.show();

                    break;
                // Start of the longest chain: closing posts 1 after 500 ms, and closing that
                // vouchers dialog opens the experience-money dialog, so three dialogs show in turn
                // for the (1,1,1) triple.
                case 5:
                    final Dialog dialog3 = new Dialog(fragment.getActivity(), R.style.CustomDialog);
                    dialog3.setContentView(R.layout.dialog_first_login_on_activity);
                    dialog3.getWindow().setWindowAnimations(R.style.Anim_Slide_Dialog);
                    dialog3.setCancelable(false);
                    ImageView close3 = (ImageView) dialog3.findViewById(R.id.btn_close);
                    close3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog3.dismiss();
                            fragment.mHandler.sendEmptyMessageDelayed(1, 500);
                        }
                    });
                    dialog3.show();
                    break;
                // Closing leads to the experience-money dialog of message 2; chosen for the
                // (1,1,0) triple.
                case 6:
                    final Dialog dialog4 = new Dialog(fragment.getActivity(), R.style.CustomDialog);
                    dialog4.setContentView(R.layout.dialog_first_login_on_activity);
                    dialog4.getWindow().setWindowAnimations(R.style.Anim_Slide_Dialog);
                    dialog4.setCancelable(false);
                    ImageView close4 = (ImageView) dialog4.findViewById(R.id.btn_close);
                    close4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog4.dismiss();
                            fragment.mHandler.sendEmptyMessageDelayed(2, 500);
                        }
                    });
                    dialog4.show();
                    break;
                case 7:
                    //此Dialog中点击关闭无任何触发动作
                    final Dialog dialog5 = new Dialog(fragment.getActivity(), R.style.CustomDialog);
                    dialog5.setContentView(R.layout.dialog_first_login_on_activity);
                    dialog5.getWindow().setWindowAnimations(R.style.Anim_Slide_Dialog);
                    dialog5.setCancelable(false);
                    ImageView close5 = (ImageView) dialog5.findViewById(R.id.btn_close);
                    close5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog5.dismiss();
                        }
                    });
                    dialog5.show();
                    break;
                case 8:
                    //只弹出代金券Dialog
                    final Dialog vouchersDialog1 = new Dialog(fragment.getActivity(), R.style.CustomDialog);
                    vouchersDialog1.setContentView(R.layout.dialog_vouchers);
                    vouchersDialog1.setCancelable(false);
                    vouchersDialog1.getWindow().setWindowAnimations(R.style.Anim_Slide_Dialog);
                    ImageView close6 = (ImageView) vouchersDialog1.findViewById(R.id.btn_close);
                    close6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vouchersDialog1.dismiss();
                        }
                    });
                    vouchersDialog1.show();
                    break;

                // Closing posts message 8, so the (1,0,1) triple gets the activity dialog and then
                // the vouchers dialog.
                case 9:
                    final Dialog dialog6 = new Dialog(fragment.getActivity(), R.style.CustomDialog);
                    dialog6.setContentView(R.layout.dialog_first_login_on_activity);
                    dialog6.getWindow().setWindowAnimations(R.style.Anim_Slide_Dialog);
                    dialog6.setCancelable(false);
                    ImageView close7 = (ImageView) dialog6.findViewById(R.id.btn_close);
                    close7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog6.dismiss();
                            fragment.mHandler.sendEmptyMessageDelayed(8, 500);
                        }
                    });
                    dialog6.show();
                    break;

                case 10:               //打开红包弹框
                    // Assigned to the static field so the animator's end callback and onDestroy
                    // can dismiss this instance. The labels below read redEnvelopeLimit, which the
                    // limit request stores just before it sends message 10.
                    openRedEnvelopeDialog = new Dialog(fragment.getActivity(), R.style.CustomDialog);
                    openRedEnvelopeDialog.setContentView(R.layout.dialog_open_red_envelope);
                    openRedEnvelopeDialog.getWindow().setWindowAnimations(R.style.Anim_Zoom_Dialog);
                    // Dims the whole activity window to 35% opacity behind the dialog; each close
                    // path of this dialog and of the result dialogs sets alpha back to 1, so a new
                    // dismiss path must do the same or the screen stays dim.
                    WindowManager.LayoutParams params = fragment.getActivity().getWindow().getAttributes();
                    params.alpha = 0.35f;
                    fragment.getActivity().getWindow().setAttributes(params);
                    openRedEnvelopeDialog.setCancelable(false);
                    TextView label1 = (TextView) openRedEnvelopeDialog.findViewById(R.id.label1);
                    // Html.fromHtml renders the font tags so only the values from the limit entity
                    // take the highlight colour; the getters' values are inserted as they come.
                    label1.setText(Html.fromHtml("●当月累计投资需超<font color='#FBD944'>" + redEnvelopeLimit.getConditions() + "</font>元"));
                    TextView label2 = (TextView) openRedEnvelopeDialog.findViewById(R.id.label2);
                    label2.setText(Html.fromHtml("●每日红包面值<font color='#FBD944'>" + redEnvelopeLimit.getMinBonusAmount() + "</font>~<font color='#FBD944'>" + redEnvelopeLimit.getMaxBonusAmount() + "</font>元不等，看你手气呦~"));
                    ImageView close8 = (ImageView) openRedEnvelopeDialog.findViewById(R.id.btn_close);
                    final ImageView open = (ImageView) openRedEnvelopeDialog.findViewById(R.id.open);
                    close8.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openRedEnvelopeDialog.dismiss();
                            WindowManager.LayoutParams params = fragment.getActivity().getWindow().getAttributes();
                            params.alpha = 1f;
                            fragment.getActivity().getWindow().setAttributes(params);
                        }
                    });
                    open.setOnClickListener(new View.OnClickListener() {
                        @Override

                        public void onClick(final View v) {
                            // Disabled at once so a second tap cannot post another message 13 or
                            // start a second animator while the first draw is pending.
                            open.setEnabled(false);
                            //延迟请求拆红包金额，期间红包旋转
                            fragment.mHandler.sendEmptyMessageDelayed(13, 2000);
                            // Spins the button about its Y axis from 0 to 9000 degrees over 15000
                            // ms, that is 25 full turns at a steady 600 degrees per second with
                            // the linear interpolator; message 13 fires 2000 ms into the spin.
                            animator = ObjectAnimator.ofFloat(v, "RotationY", 0.0f, 9000.0f).setDuration(15000);
                            animator.setInterpolator(new LinearInterpolator());
                            animator.start();
                            // onAnimationEnd runs both when the 15-second spin finishes and when a
                            // message-13 callback calls cancel(), because an ObjectAnimator
                            // reports end after cancel.
                            animator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    Log.e("jdoe", "onAnimationEnd");
                                    // After the open button is pressed, the dialog closes here: a
                                    // message-13 callback cancels the animator, this runs and
                                    // restores the alpha, and only then does the queued message 11
                                    // or 12 show its dialog and dim the window again.
                                    openRedEnvelopeDialog.dismiss();
                                    WindowManager.LayoutParams params = fragment.getActivity().getWindow().getAttributes();
                                    params.alpha = 1f;
                                    fragment.getActivity().getWindow().setAttributes(params);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                        }
                    });
                    openRedEnvelopeDialog.show();
                    break;
                // Success dialog for the amount just drawn, read from redEnvelopeLimit as replaced
                // by the message-13 response.
                case 11:
                    final Dialog dialog8 = new Dialog(fragment.getActivity(), R.style.CustomDialog);
                    dialog8.setContentView(R.layout.dialog_open_red_envelope_success);
                    dialog8.getWindow().setWindowAnimations(R.style.Anim_Zoom_Dialog);
                    WindowManager.LayoutParams paramsSuccessDialog = fragment.getActivity().getWindow().getAttributes();
                    paramsSuccessDialog.alpha = 0.35f;
                    fragment.getActivity().getWindow().setAttributes(paramsSuccessDialog);
                    dialog8.setCancelable(false);
                    TextView redEnvelopeMoney = (TextView) dialog8.findViewById(R.id.redEnvelopeMoney);
                    // A null or empty amount leaves the text that the layout defines.
                    if (redEnvelopeLimit.getResultAmount() != null && !redEnvelopeLimit.getResultAmount().equals("")) {
                        Log.e("jdoe", "拆红包金额==" + redEnvelopeLimit.getResultAmount());
                        // Locale.US keeps a dot as decimal separator on any device locale; for
                        // "8.5" the string is "8.50元" and the span covers only index 4 to 5, the
                        // unit. A non-numeric amount makes parseDouble throw
                        // NumberFormatException.
                        String money = String.format(Locale.US, "%.2f", Double.parseDouble(redEnvelopeLimit.getResultAmount())) + "元";
                        SpannableString spannableString = new SpannableString(money);
                        spannableString.setSpan(new TextAppearanceSpan(fragment.getContext(), R.style.small14Black), money.length() - 1, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        redEnvelopeMoney.setText(spannableString);
                    }

                    dialog8.findViewById(R.id.redEnvelopeRank).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog8.dismiss();
                            WindowManager.LayoutParams params = fragment.getActivity().getWindow().getAttributes();
                            params.alpha = 1f;
                            fragment.getActivity().getWindow().setAttributes(params);
                            Intent intent = new Intent(fragment.getActivity(), WebviewActivity.class);
                            intent.putExtra("url", "https://www.lender-app.example/mobileWeb/redPacketRank?custId=" + fragment.spf.getString("id", ""));
                            intent.putExtra("flag", "openRedEnvelope");
                            // Started for result with code 120; onActivityResult refreshes the
                            // account when this page returns result 120.
                            fragment.startActivityForResult(intent, 120);
                        }
                    });
                    ImageView close9 = (ImageView) dialog8.findViewById(R.id.btn_close);
                    close9.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog8.dismiss();
                            WindowManager.LayoutParams params = fragment.getActivity().getWindow().getAttributes();
                            params.alpha = 1f;
                            fragment.getActivity().getWindow().setAttributes(params);
                            // Refreshes balances after closing so the red-envelope total and the
                            // button's enabled state reflect the draw.
                            fragment.ptrClassicFrameLayout.autoRefresh();
                        }
                    });

                    dialog8.show();
                    break;
                // Draw refused; shows the same condition and range labels as message 10, taken
                // from the entity that message 13 stored.
                case 12:
                    final Dialog dialog9 = new Dialog(fragment.getActivity(), R.style.CustomDialog);
                    dialog9.setContentView(R.layout.dialog_open_red_envelope_fail);
                    TextView label3 = (TextView) dialog9.findViewById(R.id.label1);
                    label3.setText(Html.fromHtml("●当月累计投资需超<font color='#FBD944'>" + redEnvelopeLimit.getConditions() + "</font>元"));
                    TextView label4 = (TextView) dialog9.findViewById(R.id.label2);
                    label4.setText(Html.fromHtml("●每日红包面值<font color='#FBD944'>" + redEnvelopeLimit.getMinBonusAmount() + "</font>~<font color='#FBD944'>" + redEnvelopeLimit.getMaxBonusAmount() + "</font>元不等，看你手气呦~"));
                    dialog9.findViewById(R.id.investImmediate).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog9.dismiss();
                            WindowManager.LayoutParams params = fragment.getActivity().getWindow().getAttributes();
                            params.alpha = 1f;
                            fragment.getActivity().getWindow().setAttributes(params);
                            // Moves MainActivity's pager to page 1; the cast requires the fragment
                            // to be hosted by MainActivity.
                            MainActivity parentActivity = (MainActivity) fragment.getActivity();
                            parentActivity.mViewPager.setCurrentItem(1);
                        }
                    });
                    dialog9.getWindow().setWindowAnimations(R.style.Anim_Zoom_Dialog);
                    WindowManager.LayoutParams paramsLimitFail = fragment.getActivity().getWindow().getAttributes();
                    paramsLimitFail.alpha = 0.35f;
                    fragment.getActivity().getWindow().setAttributes(paramsLimitFail);
                    dialog9.setCancelable(false);
                    ImageView close10 = (ImageView) dialog9.findViewById(R.id.btn_close);
                    close10.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog9.dismiss();
                            WindowManager.LayoutParams params = fragment.getActivity().getWindow().getAttributes();
                            params.alpha = 1f;
                            fragment.getActivity().getWindow().setAttributes(params);
                        }
                    });
                    dialog9.show();
                    break;
                // Sent 2000 ms after the open button is tapped; runs the draw request and routes
                // responseCode "1" to message 11, "2" to message 12, "3" to an activation prompt,
                // and any other code to a toast of the info text when present.
                case 13:
                    Call<RedEnvelopeLimit> call = RetrofitSingleton.falconService().getRedEnvelopeMoney(fragment.spf.getString("id", ""));
                    call.enqueue(new Callback<RedEnvelopeLimit>() {
                        @Override
                        public void onResponse(Response<RedEnvelopeLimit> response) {
                            // Cancelling first stops the spin and, through onAnimationEnd,
                            // dismisses the open dialog and restores the window alpha before the
                            // result dialog is queued.
                            if (animator != null && animator.isRunning()) {
                                Log.e("jdoe", "animator.cancel();");
                                animator.cancel();
                            }
                            if (response.body() != null) {
                                redEnvelopeLimit = response.body();
                                Log.e("jdoe", redEnvelopeLimit.toString());
                                if (redEnvelopeLimit.getResponseCode().equals("1")) {
                                    // Sent without delay but still queued, so it runs after this
                                    // callback returns and after the cancel above has closed the
                                    // open dialog.
                                    fragment.mHandler.sendEmptyMessage(11);
                                } else if (redEnvelopeLimit.getResponseCode().equals("2")) {
                                    fragment.mHandler.sendEmptyMessage(12);
                                } else if (redEnvelopeLimit.getResponseCode().equals("3")) {
                                    new AlertDialog.Builder(fragment.getContext())
                                            .setMessage("您未激活存管账户")
                                            .setCancelable(false)
                                            .setPositiveButton("现在去激活", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    //去激活存管账户
                                                    Intent intent = new Intent(fragment.getContext(), SafetyActivity.class);
                                                    intent.putExtra("customMobile", fragment.spf.getString("mobile", ""));
                                                    intent.putExtra("mode", "add");
                                                    fragment.getActivity().startActivity(intent);
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();

                                } else if (redEnvelopeLimit.getInfo() != null) {
                                    Toast.makeText(fragment.getContext(), redEnvelopeLimit.getInfo(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Log.e("jdoe", "拆红包数据为空");
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // On failure the cancel likewise closes the open dialog through
                            // onAnimationEnd; the user then gets only a toast.
                            if (animator != null && animator.isRunning()) {
                                animator.cancel();
                            }

                            Toast.makeText(fragment.getContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
            }

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Uses a view from the superclass when it supplies one and otherwise inflates
        // fragment_accounts without attaching it, since the framework attaches the returned view.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {

            contentView = inflater.inflate(R.layout.fragment_accounts, container, false);

        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Lookups and listeners are set up here, so they bind to the view that onCreateView
        // returned.
        initView(view);
    }

    /**
     * Binds the views, configures pull-to-refresh, places LoginFragment in the container and, for
     * a logged-in user, triggers the first refresh. The preferences are loaded first because the
     * login checks and every later callback read them.
     */
    private void initView(View view) {
        context = getContext();
        spf = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);

        loginFragment = (LinearLayout) view.findViewById(R.id.container);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        line = (LinearLayout) view.findViewById(R.id.line);

        //签到板块
        signNumber = (TextView) view.findViewById(R.id.signNumber);
        sign = (TextView) view.findViewById(R.id.sign);

        sign.setOnClickListener(this);

        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
        // A Material header spanning the width (-1 and -2 are MATCH_PARENT and WRAP_CONTENT) is
        // also registered as a UI handler so it animates as the user pulls.
        final MaterialHeader mPtrHeader = new MaterialHeader(getActivity());
        mPtrHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        mPtrHeader.setPadding(0, 20, 0, 20);
        mPtrHeader.setPtrFrameLayout(ptrClassicFrameLayout);
        ptrClassicFrameLayout.setHeaderView(mPtrHeader);
        ptrClassicFrameLayout.addPtrUIHandler(mPtrHeader);
        ptrClassicFrameLayout.setResistance(1.7f);
        ptrClassicFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrClassicFrameLayout.setDurationToClose(200);
        ptrClassicFrameLayout.setDurationToCloseHeader(500);
        ptrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The 500 ms delay keeps the header visible at least that long; both getTotalMoney
                // callbacks call refreshComplete, so each refresh ends even when the request
                // fails.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getTotalMoney();
                    }
                }, 500);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // A pull starts a refresh only when the scroll view is at its top; otherwise the
                // gesture scrolls the content.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);

            }
        });

        // LoginFragment is placed in the container each time initView runs, whatever the login
        // state; only the container's visibility decides whether it is seen, and the transaction
        // goes on the back stack.
        LoginFragment fragment = new LoginFragment();
        //创建Fragment管理器
        FragmentManager fm = getActivity().getSupportFragmentManager();
        transaction = fm.beginTransaction();
        //使用replace()把容器中的Fragment替换为登录Fragment，第一个参数为容器的ID
        transaction.replace(R.id.container, fragment);
        //调用addToBackStack()新事务将保存在返回栈,使用户能通过按下返回按钮导航返回前一个Fragment。(只对replace方式有效)(无参数:不指定,有字符串参数:指定一个名字，也可以为空)
        transaction.addToBackStack(null);
        transaction.commit();

        //用用户登录标识，判断显示哪个fragment
        boolean loginStatus = spf.getBoolean("loginStatus", false);
        if (loginStatus) {
            loginFragment.setVisibility(View.GONE);
        } else {
            loginFragment.setVisibility(View.VISIBLE);
        }
        myGridView = (MyGridView) view.findViewById(R.id.my_gridview);
        earnCount = (TextView) view.findViewById(R.id.earnCount);
        usefulCredit = (TextView) view.findViewById(R.id.usefulCredit);
        totalMoney = (TextView) view.findViewById(R.id.totalMoney);
        userName = (TextView) view.findViewById(R.id.userName);

        openRedEnvelope = (TextView) view.findViewById(R.id.openRedEnvelope);
        openRedEnvelope.setOnClickListener(this);
        redEnvelopeMoney = (TextView) view.findViewById(R.id.redEnvelopeMoney);

        TextView recharge = (TextView) view.findViewById(R.id.recharge);
        TextView cash = (TextView) view.findViewById(R.id.cash);

        TextView returnButton = (TextView) view.findViewById(R.id.toolbar_back);
        returnButton.setText("");
        // Turns the toolbar's back button into a settings icon: the text is cleared and the
        // drawable gets bounds from its minimum size, which setCompoundDrawables needs to draw it.
        Drawable drawable = getResources().getDrawable(R.drawable.setting);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        returnButton.setCompoundDrawables(drawable, null, null, null);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入通知设置页面
                Intent intent = new Intent(getActivity(), NotificationSettingsActivity.class);
                startActivity(intent);

            }
        });
        TextView titleButton = (TextView) view.findViewById(R.id.toolbar_title);
        titleButton.setText("我的账户");

        //账户详情布局
        TextView rightButton = (TextView) view.findViewById(R.id.toolbar_right_text);
        rightButton.setText("账户详情");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AccountDetail.class);
                startActivity(intent);
            }
        });

        cash.setOnClickListener(this);
        recharge.setOnClickListener(this);

        //GridView适配，初始无新消息标记
        myGridView.setAdapter(new MyGridAdapter(getActivity(), false, false, false, false));

        if (spf.getBoolean("loginStatus", false)) {
            // Posted so autoRefresh runs after layout; the refresh then calls getTotalMoney after
            // its 500 ms delay.
            ptrClassicFrameLayout.post(new Runnable() {
                @Override
                public void run() {
                    ptrClassicFrameLayout.autoRefresh();
                }
            });
            loginFragment.setVisibility(View.GONE);
        } else {
            loginFragment.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);

        Log.e("jdoe", "Account onResume");
        if (spf.getBoolean("loginStatus", false)) {
            loginFragment.setVisibility(View.GONE);

            Log.e("jdoe", "100代金券=" + spf.getString("activityStatus", "") + "100*5代金券=" + spf.getString("fiveCouponsSendStatus", "") + " register=" + spf.getBoolean("register", false) + "10000体验金=" + spf.getString("noviceItemSendStatus", ""));
            // New registrant: noviceItemSendStatus "1" posts message 4 when activityStatus is "1"
            // or message 3 when it is "0"; the separate check below covers activityStatus "1"
            // without the novice item (message 7). Missing keys read as "" and post nothing.
            if (spf.getBoolean("register", false)) {
                if (spf.getString("noviceItemSendStatus", "").equals("1") && spf.getString("activityStatus", "").equals("1")) {
                    mHandler.sendEmptyMessageDelayed(4, 500);
                } else if (spf.getString("noviceItemSendStatus", "").equals("1") && spf.getString("activityStatus", "").equals("0")) {
                    mHandler.sendEmptyMessageDelayed(3, 500);
                }
                if (spf.getString("noviceItemSendStatus", "").equals("0") && spf.getString("activityStatus", "").equals("1")) {
                    mHandler.sendEmptyMessageDelayed(7, 500);

                }
                // Writing "2" and clearing register sends the next resume into the returning-user
                // branch, where "2" matches no triple, so nothing is shown twice. apply() writes
                // to disk later, but the in-memory values change at once for the next read.
                spf.edit().putString("activityStatus", "2").apply();
                spf.edit().putString("noviceItemSendStatus", "2").apply();
                spf.edit().putBoolean("register", false).apply();
            } else {
                // Each branch tests one (activityStatus, noviceItemSendStatus,
                // fiveCouponsSendStatus) triple: (1,0,0)→7, (1,1,0)→6, (1,1,1)→5, (0,1,0)→2,
                // (0,1,1)→1, (0,0,1)→8, (1,0,1)→9; (0,0,0) and other values post nothing. For
                // example "1","1","1" posts 5: activity dialog, then vouchers, then experience
                // money.
                if (spf.getString("activityStatus", "").equals("1") && spf.getString("noviceItemSendStatus", "").equals("0") && spf.getString("fiveCouponsSendStatus", "").equals("0")) {
                    mHandler.sendEmptyMessageDelayed(7, 500);
                } else if (spf.getString("activityStatus", "").equals("1") && spf.getString("noviceItemSendStatus", "").equals("1") && spf.getString("fiveCouponsSendStatus", "").equals("0")) {
                    mHandler.sendEmptyMessageDelayed(6, 500);
                } else if (spf.getString("activityStatus", "").equals("1") && spf.getString("noviceItemSendStatus", "").equals("1") && spf.getString("fiveCouponsSendStatus", "").equals("1")) {
                    mHandler.sendEmptyMessageDelayed(5, 500);
                } else if (spf.getString("activityStatus", "").equals("0") && spf.getString("noviceItemSendStatus", "").equals("1") && spf.getString("fiveCouponsSendStatus", "").equals("0")) {
                    mHandler.sendEmptyMessageDelayed(2, 500);
                } else if (spf.getString("activityStatus", "").equals("0") && spf.getString("noviceItemSendStatus", "").equals("1") && spf.getString("fiveCouponsSendStatus", "").equals("1")) {
                    mHandler.sendEmptyMessageDelayed(1, 500);
                } else if (spf.getString("activityStatus", "").equals("0") && spf.getString("noviceItemSendStatus", "").equals("0") && spf.getString("fiveCouponsSendStatus", "").equals("1")) {
                    mHandler.sendEmptyMessageDelayed(8, 500);
                } else if (spf.getString("activityStatus", "").equals("1") && spf.getString("noviceItemSendStatus", "").equals("0") && spf.getString("fiveCouponsSendStatus", "").equals("1")) {
                    mHandler.sendEmptyMessageDelayed(9, 500);
                }


                // Overwritten with "3" whether or not a triple matched, so these dialogs are
                // offered once until something else writes these keys.
                spf.edit().putString("activityStatus", "3").apply();
                spf.edit().putString("noviceItemSendStatus", "3").apply();
                spf.edit().putString("fiveCouponsSendStatus", "3").apply();

            }
        } else {
            loginFragment.setVisibility(View.VISIBLE);
        }

    }

    // 查询用户可用现金
    public void getTotalMoney() {

        // Scrolls to the top before the request; the success path scrolls again after the content
        // has changed.
        scrollView.scrollTo(0, 0);

        Log.e("rroe", spf.getString("id", ""));
        Call<AccountFund> call = RetrofitSingleton.falconService().getUserAvailableBalance(spf.getString("id", ""), spf.getString("bankAccount", ""));
        call.enqueue(new Callback<AccountFund>() {
            @Override
            public void onResponse(Response<AccountFund> response) {
                // Called before the body check so a null body, or an exception later in this
                // method, still ends the refresh indicator.
                ptrClassicFrameLayout.refreshComplete();
                if (response.body() != null) {
                    final AccountFund accountFund = response.body();
                    earnCount.setText(accountFund.getInterestTotal());
                    usefulCredit.setText(accountFund.getAvailableBalance());
                    // Total assets are unreceived principal plus unreceived interest plus balance,
                    // each parsed from a string; for 1000, 12.5 and 300.256 that is 1312.756,
                    // which DecimalFormat "0.00" shows as "1312.76". A non-numeric field throws
                    // NumberFormatException and stops the repaint.
                    double total = Double.parseDouble(accountFund.getUnReceivedPrinciaplTotal()) +
                            Double.parseDouble(accountFund.getUnReceivedInterestTotal()) +
                            Double.parseDouble(accountFund.getBalance());
                    double earn = Double.parseDouble(accountFund.getInterestTotal());
                    double credit = Double.parseDouble(accountFund.getAvailableBalance());
                    DecimalFormat df = new DecimalFormat("0.00");
                    // Each amount gets "元" appended and a span on just that last character, so the
                    // unit takes a smaller style than the number.
                    SpannableString totalMoneyText = new SpannableString(df.format(total) + "元");
                    totalMoneyText.setSpan(new TextAppearanceSpan(getContext(), R.style.smallWhite), (df.format(total) + "元").length() - 1, (df.format(total) + "元").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    totalMoney.setText(totalMoneyText, TextView.BufferType.SPANNABLE);

                    SpannableString earnCountText = new SpannableString(df.format(earn) + "元");
                    earnCountText.setSpan(new TextAppearanceSpan(getContext(), R.style.smallBlack), (df.format(earn) + "元").length() - 1, (df.format(earn) + "元").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    earnCount.setText(earnCountText, TextView.BufferType.SPANNABLE);

                    SpannableString usefulCreditText = new SpannableString(df.format(credit) + "元");
                    usefulCreditText.setSpan(new TextAppearanceSpan(getContext(), R.style.smallBlack), (df.format(credit) + "元").length() - 1, (df.format(credit) + "元").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    usefulCredit.setText(usefulCreditText, TextView.BufferType.SPANNABLE);

                    userName.setText("您好!" + spf.getString("username", ""));
                    //签到板块
                    if (accountFund.getAppSignInActivityStatus() != null && accountFund.getAppSignInActivityStatus().equals("0")) {
                        signNumber.setVisibility(View.GONE);
                        sign.setVisibility(View.GONE);

                    } else if (accountFund.getAppSignInActivityStatus() != null && accountFund.getAppSignInActivityStatus().equals("1")) {
                        signNumber.setVisibility(View.VISIBLE);
                        sign.setVisibility(View.VISIBLE);

                        // "本月签到" is 4 characters, so the span runs from 4 to 4 plus the length of
                        // the day count; for "12" the text is "本月签到12天" and indices 4 to 6 cover
                        // "12".
                        SpannableString spannableString = new SpannableString("本月签到" + accountFund.getSignInDays() + "天");
                        spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.bigYellow), 4, accountFund.getSignInDays().length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        signNumber.setText(spannableString);
                        // Sign status "0" enables the button for today's check-in and "1" greys
                        // and disables it; this also brings the button in line with the server
                        // after a sign attempt.
                        if (accountFund.getSignInStatus().equals("0")) {
                            sign.setBackgroundResource(R.drawable.button_yellow);
                            sign.setText("签到拿好礼");
                            sign.setEnabled(true);
                        } else if (accountFund.getSignInStatus().equals("1")) {
                            sign.setBackgroundResource(R.drawable.button_gray);
                            sign.setText("今日已签到");
                            sign.setEnabled(false);
                        }
                    }

                    //拆红包判断活动是否开启
                    Log.e("jdoe", "判断拆红包活动" + accountFund.toString());
                    // The red-envelope block shows only when the bonus activity status is "1"; any
                    // other value, null included, hides both views.
                    if (accountFund.getAppOpenBonusStatus() != null && accountFund.getAppOpenBonusStatus().equals("1")) {
                        openRedEnvelope.setVisibility(View.VISIBLE);
                        redEnvelopeMoney.setVisibility(View.VISIBLE);
                        // "累计：" is 3 characters and the string ends with "元", so the span 3 to
                        // length−1 covers the number alone; a total of "5" gives "累计：5.00元" with
                        // indices 3 to 7 highlighted.
                        String amount = "累计：" + String.format(Locale.US, "%.2f", Double.parseDouble(accountFund.getBonusTotalAmount())) + "元";
                        SpannableString spannableString = new SpannableString(amount);
                        spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.bigYellow), 3, amount.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        redEnvelopeMoney.setText(spannableString);

                        // Today's status "0" keeps the open button active; any other value, null
                        // included, shows the opened image and disables it.
                        if (accountFund.getTodayBonusStatus() != null && accountFund.getTodayBonusStatus().equals("0")) {
                            //还未拆过的红包,今日还可以拆
                            openRedEnvelope.setBackgroundResource(R.drawable.open_red_envelope);
                            openRedEnvelope.setEnabled(true);

                        } else {
                            openRedEnvelope.setBackgroundResource(R.drawable.opened_red_envelope);
                            openRedEnvelope.setEnabled(false);
                        }

                    } else {
                        openRedEnvelope.setVisibility(View.GONE);
                        redEnvelopeMoney.setVisibility(View.GONE);
                    }

                    //判断是否有新消息
                    if (accountFund.getHaveMeaasge().equals("1")) {
                        newMassage = true;
                    } else {
                        newMassage = false;
                    }
                    //判断是否有新积分
                    if (spf.getString("newLocalPointId", "") != null && !spf.getString("newLocalPointId", "").isEmpty() &&
                            spf.getString("newLocalPointId", "").equals(accountFund.getHaveScore()) ||
                            accountFund.getHaveScore() == null || accountFund.getHaveScore().isEmpty()) {
                        newPoints = false;
                    } else {
                        newPoints = true;
                    }
                    // The server's points id is also stored under newWebPointId on each response.
                    spf.edit().putString("newWebPointId", accountFund.getHaveScore()).apply();
                    //判断是否有新红包
                    if (accountFund.getHaveMoney().equals("1")) {
                        newRedPacket = true;
                    } else {
                        newRedPacket = false;
                    }
                    //存管账户未激活时标记账户安全
                    if (spf.getInt("bankVerify", 0) == 0) {
                        newAccount = true;
                    } else {
                        newAccount = false;
                    }

                    // A new adapter is set on each response so the badge flags take effect; the
                    // click listener set with it captures this response's accountFund.
                    myGridView.setAdapter(new MyGridAdapter(getActivity(), newMassage, newRedPacket, newPoints, newAccount));
                    myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent();
                            // Positions 0 to 8 map to the feature screens in adapter order; all
                            // start with request code 100, which onActivityResult does not test,
                            // so only result codes 400 and 200 act on their return.
                            switch (position) {
                                case 0:
                                    intent.setClass(getActivity(), InvestRecordActivity.class);    //投资记录
                                    break;
                                case 1:
                                    intent.setClass(getActivity(), TransferRecordActivity.class);                  //转让记录
                                    break;
                                case 2:
                                    intent.setClass(getActivity(), RedPacketActivity.class);                       //我的红包
                                    break;
                                case 3:
                                    intent.setClass(getActivity(), InviteActivity.class);                   //邀请好友
                                    break;
                                case 4:
                                    intent.setClass(getActivity(), SafetyActivity.class);                   //账户安全
                                    break;
                                case 5:
                                    intent.setClass(getActivity(), MyPointsActivity.class);              //我的积分
                                    spf.edit().putString("newLocalPointId", accountFund.getHaveScore()).apply();        //现在进去积分页就把服务器返回的给的新，置为true的条件存起来
                                    break;
                                case 6:
                                    intent.setClass(getActivity(), MessageActivity.class);                   //我的消息
                                    break;
                                case 7:
                                    intent.setClass(getActivity(), HelpActivity.class);                      //帮助中心
                                    break;
                                case 8:
                                    intent.setClass(getActivity(), LoanActivity.class);
                                    break;
                                default:
                                    break;
                            }
                            startActivityForResult(intent, 100);
                        }
                    });
                    scrollView.scrollTo(0, 0);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Only ends the refresh indicator; the previous values stay on screen.
                ptrClassicFrameLayout.refreshComplete();
                Log.e("jdoe", "请求用户账户余额失败" + t.toString());
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge:
                // Recharge and cash both need a non-zero bankVerify, otherwise ActivateAccount
                // offers activation. Recharge starts for result 110 so onActivityResult can show
                // the recharged amount.
                if (spf.getInt("bankVerify", 0) == 0) {
                    ActivateAccount();
                } else {
                    Intent intent = new Intent(getActivity(), RechargeActivity.class);
                    startActivityForResult(intent, 110);
                }
                break;
            case R.id.cash:
                if (spf.getInt("bankVerify", 0) == 0) {
                    ActivateAccount();
                } else {
                    // withdrawPwStatus "0" blocks withdrawal with a toast; any other value,
                    // including "" for a missing key, opens CashActivity.
                    if (spf.getString("withdrawPwStatus", "").equals("0")) {
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = Toast.makeText(getContext(), "未设置存管账户密码", Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        Intent intent = new Intent(getActivity(), CashActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.openRedEnvelope:      //打开检查红包的限额
                // Disabled while the limit request is in flight and re-enabled by both callbacks;
                // only a non-null body stores the limit and posts message 10.
                openRedEnvelope.setEnabled(false);
                Call<RedEnvelopeLimit> call = RetrofitSingleton.falconService().getRedEnvelopeLimit();
                call.enqueue(new Callback<RedEnvelopeLimit>() {
                    @Override
                    public void onResponse(Response<RedEnvelopeLimit> response) {
                        openRedEnvelope.setEnabled(true);
                        if (response.body() != null) {
                            redEnvelopeLimit = response.body();
                            Log.e("jdoe", "限额=" + redEnvelopeLimit.getConditions());
                            Log.e("jdoe", "最小=" + redEnvelopeLimit.getMinBonusAmount());
                            Log.e("jdoe", "最大=" + redEnvelopeLimit.getMaxBonusAmount());
                            mHandler.sendEmptyMessage(10);

                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        openRedEnvelope.setEnabled(true);
                        Log.e("jdoe", "请求红包限额失败 不能弹出拆红包的弹框");
                    }
                });
                break;

            case R.id.sign:
                // Disabled for the request; only the failure callback re-enables it, and any
                // response keeps it disabled, with a non-null body turning it into the greyed
                // signed state.
                sign.setEnabled(false);
                //点击签到之后，按钮不可以点击，签到成功后按钮背景颜色，文字改变
                Call<BeanSign> call1 = RetrofitSingleton.falconService().appSignIn(spf.getString("id", ""), spf.getString("custInfoId", ""));
                call1.enqueue(new Callback<BeanSign>() {
                    @Override
                    public void onResponse(Response<BeanSign> response) {
                        if (response.body() != null) {
                            BeanSign beanSign = response.body();
                            // Uses the same 4-character offset as the sign-in text in
                            // getTotalMoney.
                            SpannableString spannableString = new SpannableString("本月签到" + beanSign.getSignInDays() + "天");
                            spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.bigYellow), 4, beanSign.getSignInDays().length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            signNumber.setText(spannableString);
                            sign.setText("今日已签到");
                            sign.setBackgroundResource(R.drawable.button_gray);
                            sign.setBackgroundResource(R.drawable.button_gray);
                            //如果是3 10 15 30，则弹出不同的Dialog
                            if (Integer.parseInt(beanSign.getSignInDays()) == 3) {
                                final Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
                                dialog.setContentView(R.layout.dialog_sign_three_days);
                                dialog.getWindow().setWindowAnimations(R.style.Anim_Slide_Dialog);
                                dialog.setCancelable(false);
                                ImageView close = (ImageView) dialog.findViewById(R.id.btn_close);
                                close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();

                            } else if (Integer.parseInt(beanSign.getSignInDays()) == 10) {
                                final Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
                                dialog.setContentView(R.layout.dialog_sign_ten_days);
                                dialog.getWindow().setWindowAnimations(R.style.Anim_Slide_Dialog);
                                dialog.setCancelable(false);
                                ImageView close = (ImageView) dialog.findViewById(R.id.btn_close);
                                close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();

                            } else if (Integer.parseInt(beanSign.getSignInDays()) == 15) {
                                final Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
                                dialog.setContentView(R.layout.dialog_sign_fifteen_days);
                                dialog.getWindow().setWindowAnimations(R.style.Anim_Slide_Dialog);
                                dialog.setCancelable(false);
                                ImageView close = (ImageView) dialog.findViewById(R.id.btn_close);
                                close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();

                            } else if (Integer.parseInt(beanSign.getSignInDays()) == 30) {
                                final Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
                                dialog.setContentView(R.layout.dialog_sign_thirty_days);
                                dialog.getWindow().setWindowAnimations(R.style.Anim_Slide_Dialog);
                                dialog.setCancelable(false);
                                ImageView close = (ImageView) dialog.findViewById(R.id.btn_close);
                                close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();

                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Toast.makeText(getContext(), "签到失败", Toast.LENGTH_SHORT).show();
                        sign.setEnabled(true);
                    }
                });
                break;
            default:
                break;

        }
    }

    //激活存管
    private void ActivateAccount() {
        // Confirmation that opens SafetyActivity with the stored mobile number and mode "add"; the
        // negative button only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setMessage("现在去激活存管账户?")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //去激活
                        Intent intent = new Intent(getActivity(), SafetyActivity.class);
                        intent.putExtra("customMobile", spf.getString("mobile", ""));
                        intent.putExtra("mode", "add");
                        startActivity(intent);
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(mPageName);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animator != null) {
            // Listeners are removed before cancel(), because cancel() reports onAnimationEnd,
            // whose handler would dismiss the dialog and call getActivity() on a destroyed
            // fragment.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        if (openRedEnvelopeDialog != null) {
            // The dim is undone only while the dialog is showing and the activity is attached;
            // dismiss and null happen in either case.
            if (openRedEnvelopeDialog.isShowing() && getActivity() != null) {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
            openRedEnvelopeDialog.dismiss();
            openRedEnvelopeDialog = null;
        }
    }

    /**
     * 隐藏或显示登录fragment
     */
    public void hideLoginFragment(boolean isTrue) {
        // Called with true to hide the login overlay, reset and refresh the account and run the
        // same promotional-dialog selection as onResume; false shows the overlay. Both paths move
        // MainActivity's pager to page 3, so the host must be MainActivity.
        Log.e("jdoe", "hideLoginFragment " + (loginFragment == null) + "     contentView是否为空" + (contentView == null) + "   getContext()==null" + (getContext() == null));
        if (loginFragment == null) {    //界面还未初始化时，重新获取布局并添加登录fragment
            if (contentView == null) {
                // Inflated with no parent and kept in contentView; a later onCreateView assigns
                // contentView again when the fragment builds its own view.
                contentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_accounts, null, false);
            }
            loginFragment = (LinearLayout) contentView.findViewById(R.id.container);
            spf = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
            LoginFragment fragment = new LoginFragment();
            //创建Fragment管理器
            FragmentManager fm = getActivity().getSupportFragmentManager();
            transaction = fm.beginTransaction();
            //使用replace()把容器中的Fragment替换为登录Fragment，第一个参数为容器的ID
            transaction.replace(R.id.container, fragment);
            //调用addToBackStack()新事务将保存在返回栈,使用户能通过按下返回按钮导航返回前一个Fragment。(只对replace方式有效)(无参数:不指定,有字符串参数:指定一个名字，也可以为空)
            transaction.addToBackStack(null);
            transaction.commit();

        }
        if (loginFragment != null) {

            if (isTrue) {   //隐藏登录界面
                // totalMoney is non-null only after initView, so the reset is skipped when the
                // view was never built.
                if (totalMoney != null) {
                    reSetView();           //此处重新绘制界面
                }

                ((MainActivity) getActivity()).mViewPager.setCurrentItem(3, true);
                loginFragment.setVisibility(View.GONE);


                Log.e("jdoe", "100代金券=" + spf.getString("activityStatus", "") + "  100*5代金券=" + spf.getString("fiveCouponsSendStatus", "") + "   register=" + spf.getBoolean("register", false) + "  10000体验金=" + spf.getString("noviceItemSendStatus", ""));

                // Same selection and overwrites as in onResume; because both paths write "2" or
                // "3", whichever runs first consumes the statuses and the other posts nothing.
                if (spf.getBoolean("register", false)) {
                    if (spf.getString("noviceItemSendStatus", "").equals("1") && spf.getString("activityStatus", "").equals("1")) {
                        mHandler.sendEmptyMessageDelayed(4, 500);
                    } else if (spf.getString("noviceItemSendStatus", "").equals("1") && spf.getString("activityStatus", "").equals("0")) {
                        mHandler.sendEmptyMessageDelayed(3, 500);
                    }
                    if (spf.getString("noviceItemSendStatus", "").equals("0") && spf.getString("activityStatus", "").equals("1")) {
                        mHandler.sendEmptyMessageDelayed(7, 500);
                    }
                    spf.edit().putString("activityStatus", "2").apply();
                    spf.edit().putString("noviceItemSendStatus", "2").apply();
                    spf.edit().putBoolean("register", false).apply();
                } else {
                    if (spf.getString("activityStatus", "").equals("1") && spf.getString("noviceItemSendStatus", "").equals("0") && spf.getString("fiveCouponsSendStatus", "").equals("0")) {
                        mHandler.sendEmptyMessageDelayed(7, 500);
                    } else if (spf.getString("activityStatus", "").equals("1") && spf.getString("noviceItemSendStatus", "").equals("1") && spf.getString("fiveCouponsSendStatus", "").equals("0")) {
                        mHandler.sendEmptyMessageDelayed(6, 500);
                    } else if (spf.getString("activityStatus", "").equals("1") && spf.getString("noviceItemSendStatus", "").equals("1") && spf.getString("fiveCouponsSendStatus", "").equals("1")) {
                        mHandler.sendEmptyMessageDelayed(5, 500);
                    } else if (spf.getString("activityStatus", "").equals("0") && spf.getString("noviceItemSendStatus", "").equals("1") && spf.getString("fiveCouponsSendStatus", "").equals("0")) {
                        mHandler.sendEmptyMessageDelayed(2, 500);
                    } else if (spf.getString("activityStatus", "").equals("0") && spf.getString("noviceItemSendStatus", "").equals("1") && spf.getString("fiveCouponsSendStatus", "").equals("1")) {
                        mHandler.sendEmptyMessageDelayed(1, 500);
                    } else if (spf.getString("activityStatus", "").equals("0") && spf.getString("noviceItemSendStatus", "").equals("0") && spf.getString("fiveCouponsSendStatus", "").equals("1")) {
                        mHandler.sendEmptyMessageDelayed(8, 500);
                    } else if (spf.getString("activityStatus", "").equals("1") && spf.getString("noviceItemSendStatus", "").equals("0") && spf.getString("fiveCouponsSendStatus", "").equals("1")) {
                        mHandler.sendEmptyMessageDelayed(9, 500);
                    }
                    spf.edit().putString("activityStatus", "3").apply();
                    spf.edit().putString("noviceItemSendStatus", "3").apply();
                    spf.edit().putString("fiveCouponsSendStatus", "3").apply();
                }


                // Guarded because ptrClassicFrameLayout is set only by initView; posted so the
                // refresh starts after the current frame.
                if (ptrClassicFrameLayout != null) {
                    ptrClassicFrameLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            ptrClassicFrameLayout.autoRefresh();
                        }
                    });
                }

            } else {        //显示登录界面
                Log.e("jdoe", "登录界面显示");

                ((MainActivity) getActivity()).mViewPager.setCurrentItem(3, true);
                loginFragment.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 重置页面
     */
    public void reSetView() {
        SpannableString totalMoneyText = new SpannableString("0.00元");
        // The span covers the last character only, matching the unit styling in getTotalMoney.
        totalMoneyText.setSpan(new TextAppearanceSpan(getContext(), R.style.smallWhite), ("0.00元").length() - 1, ("0.00元").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalMoney.setText(totalMoneyText, TextView.BufferType.SPANNABLE);

        SpannableString earnCountText = new SpannableString("0.00元");
        earnCountText.setSpan(new TextAppearanceSpan(getContext(), R.style.smallBlack), ("0.00元").length() - 1, ("0.00元").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        earnCount.setText(earnCountText, TextView.BufferType.SPANNABLE);
        usefulCredit.setText(earnCountText, TextView.BufferType.SPANNABLE);

        userName.setText("登录中...");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("jdoe", "fragment返回" + requestCode + "  " + resultCode);
        if (requestCode == 110 && resultCode == 110) {
            //充值成功返回
            String money = data.getStringExtra("money");
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
            builder.setCancelable(false);
            builder.setMessage("恭喜您，成功充值" + money + "元！");
            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    if (spf.getBoolean("loginStatus", false)) {
                        ptrClassicFrameLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                ptrClassicFrameLayout.autoRefresh();
                            }
                        });
                    }
                }
            });
            builder.show();
        } else if (requestCode == 120 && resultCode == 120) {
            Log.e("jdoe", "收到返回 刷新账户信息");
            ptrClassicFrameLayout.autoRefresh();
        } else if (resultCode == 400) {
            MainActivity parentActivity = (MainActivity) getActivity();
            // Hands control to MainActivity.changeFragment(); the cast assumes MainActivity is the
            // host.
            parentActivity.changeFragment();
        } else if (resultCode == 200) {
            // Reloads balances directly, without the pull header.
            getTotalMoney();
        }
    }


}
