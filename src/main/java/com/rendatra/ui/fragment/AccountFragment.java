/*
 * Shows the logged-in user's account page: balances, earnings, a daily sign-in block, a daily
 * red-envelope block and a grid of account entries. A pull to refresh calls loadUserInfo, which
 * always goes on to loadAccountFund; that callback fills the views, rebuilds the grid and decides
 * which prompts to show. Refreshes are started by lazy load, resume, EventBus refresh events,
 * activity results and resetAndRefresh. AccountHandler turns numbered messages into popups: login
 * popups (1-9) and the red-envelope steps (10 shows, 13 receives, 11 and 12 show results). The
 * flag dialogShowing, the sign-in fields and the fields set by loadUserInfo are shared across
 * these callbacks.
 */
package com.rendatra.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.garlelor.falcon.WebViewActivity;
import com.garlelor.falcon.account.AccountDetailActivity;
import com.garlelor.falcon.account.AccountGridAdapter;
import com.garlelor.falcon.account.investrecord.InvestRecordActivity;
import com.garlelor.falcon.account.invite.InviteActivity;
import com.garlelor.falcon.account.loan.LoanActivity;
import com.garlelor.falcon.account.message.MessageActivity;
import com.garlelor.falcon.account.points.MyPointsActivity;
import com.garlelor.falcon.account.redpacket.RedPacketActivity;
import com.garlelor.falcon.account.safety.SafetyActivity;
import com.garlelor.falcon.account.transferrecord.activity.TransferRecordActivity;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.cash.CashActivity;
import com.garlelor.falcon.dialog.DialogHelper;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.event.RefreshEvent;
import com.garlelor.falcon.event.RefreshMessages;
import com.garlelor.falcon.invest.BuyInvestmentSuccessActivity;
import com.garlelor.falcon.invest.model.AccountFund;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.recharge.RechargeActivity;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.BonusResponse;
import com.garlelor.falcon.retrofit.model.ResponseCode;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.retrofit.model.mine.safety.BeanSign;
import com.garlelor.falcon.setting.NotificationSettingsActivity;
import com.garlelor.falcon.setting.WarnOpenGestureActivity;
import com.garlelor.falcon.util.AppUtils;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.PtrRefreshHelper;
import com.garlelor.falcon.util.SpanUtils;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.view.MyGridView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks on the cash, recharge, sign, top-award and red-envelope views through onClick.
 * The toolbar and grid views get their own anonymous listeners.
 */
public class AccountFragment extends BaseLazyFragment implements View.OnClickListener {
    private ScrollView scrollView;
    private PtrClassicFrameLayout refreshLayout;
    private MyGridView gridView;
    private TextView earnCountText, usefulCreditText, totalMoneyText, userNameText;
    private TextView signButton, signNumberText, signLabelText, signUnitText;
    private TextView openRedEnvelopeButton, redEnvelopeMoneyText;
    /**
     * Computed on each successful account-fund load and passed to AccountGridAdapter, which gets
     * all four flags as false until then.
     */
    private boolean haveMessage, haveMoney, haveScore;
    /**
     * True when the stored bank verify value is 0. The grid item at position 3 still checks the
     * stored value itself when clicked.
     */
    private boolean inviteLocked;
    /**
     * Set by loadUserInfo on a code-1 reply. If it is null, loadAccountFund skips the gesture
     * reminder.
     */
    private ResponseCode.FingerGesturesBean fingerGesturesBean;
    /**
     * Holds the latest account-fund request so onPause can cancel it after a logout. The cancelled
     * call's onFailure then returns without a toast.
     */
    private Call<AccountFund> accountFundCall;
    private final String pageName = "AccountFragment";
    /**
     * Uses Handler's no-argument constructor, so it binds to the looper of the thread that
     * constructs the fragment. Delayed popup messages run there.
     */
    private AccountHandler messageHandler = new AccountHandler(this);
    /**
     * Written by each account-fund load and each successful sign-in. showSignDaysDialog reads it.
     */
    private int signInDays;
    /**
     * The sign button's click checks this: 1 shows the days dialog, any other value sends a
     * sign-in request.
     */
    private int signInStatus; //签到是否结束
    /**
     * Set to true whenever one of the page's popups opens. The next red-envelope click reads it:
     * when true, that click skips the loading dialog and clears the flag.
     */
    private boolean dialogShowing;
    /**
     * Written only by loadUserInfo. It holds 0 until the first code-1 user-info reply arrives.
     */
    private int customerUnclearedFlag; //缴费授权界面标识
    private int paymentAuthVerify; //缴费授权校验结果

    /**
     * Static, and holds the fragment only through a WeakReference, so queued or delayed messages
     * don't keep a destroyed fragment alive. It also keeps the red-envelope state that messages 10
     * to 13 pass along between themselves.
     */
    private static class AccountHandler extends Handler {

        WeakReference<AccountFragment> fragmentRef;
        /**
         * Message 10 sets this from the getBonusInfo reply, and message 13 replaces it with the
         * receiveBonus reply. Messages 11 and 12 and the success and coupon dialogs then read the
         * latest one.
         */
        private BonusResponse bonusResponse;
        /**
         * A new animator is made on each open-button click. The receive callback cancels it, and
         * cancelling also fires onAnimationEnd, which dismisses the envelope dialog.
         */
        private ObjectAnimator rotateAnimator;

        AccountHandler(AccountFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void handleMessage(Message msg) {
            // If the fragment has been collected, the message is dropped with no effect.
            final AccountFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Cases 1 to 9 are login popups queued by showLoginPopups, some chained to each other.
            // Cases 10 to 13 form the red-envelope flow, in the order 10, 13, then 11 or 12.
            switch (msg.what) {
                // Vouchers popup, which message 5 queues after its own dialog closes. The close
                // listener does nothing beyond the dialog's own dismissal.
                case 1:
                    DialogHelper.showCloseDialog(fragment.getActivity(), R.layout.dialog_vouchers,
                            new DialogHelper.CloseClickListener() {
                                @Override
                                public void onClose(View view) {
                                }
                            }
                    );
                    break;
                case 2:
                    DialogHelper.showDefaultUseDialog(fragment.getActivity(), R.layout.dialog_experience_money_1,
                            new DialogHelper.ConfirmClickListener() {
                                @Override
                                public void onConfirm(View view) {
                                    openNoviceItem(fragment);
                                }
                            });
                    break;
                // Besides the dialog, this case clears the new-login flag, just as the new-login
                // branch of showLoginPopups does.
                case 3:
                    DialogHelper.showDefaultUseDialog(fragment.getActivity(), R.layout.dialog_experience_money_2,
                            new DialogHelper.ConfirmClickListener() {
                                @Override
                                public void onConfirm(View view) {
                                    openNoviceItem(fragment);
                                }
                            });
                    LoginManager.setNewLogin(false);
                    break;
                case 4:
                    DialogHelper.showCloseDialog(fragment.getActivity(), R.layout.dialog_first_login_on_activity,
                            new DialogHelper.CloseClickListener() {
                                @Override
                                public void onClose(View view) {
                                }
                            });
                    break;
                // Chained popup: closing this dialog queues message 1 after 250 ms, so the
                // vouchers popup appears just after this one goes away.
                case 5:
                    DialogHelper.showCloseDialog(fragment.getActivity(), R.layout.dialog_first_login_on_activity,
                            new DialogHelper.CloseClickListener() {
                                @Override
                                public void onClose(View view) {
                                    sendEmptyMessageDelayed(1, 250L);
                                }
                            });
                    break;
                case 6:
                    DialogHelper.showCloseDialog(fragment.getActivity(), R.layout.dialog_first_login_on_activity,
                            new DialogHelper.CloseClickListener() {
                                @Override
                                public void onClose(View view) {

                                }
                            }
                    );
                    break;
                // Message 7 passes null instead of a listener, so closing this dialog queues
                // nothing more.
                case 7:
                    DialogHelper.showCloseDialog(fragment.getActivity(), R.layout.dialog_first_login_on_activity,
                            null);
                    break;
                case 8:
                    DialogHelper.showCloseDialog(fragment.getActivity(), R.layout.dialog_vouchers,
                            null);
                    break;
                // Chained like message 5, but closing queues message 8, the vouchers popup with a
                // null listener.
                case 9:
                    DialogHelper.showCloseDialog(fragment.getActivity(), R.layout.dialog_first_login_on_activity,
                            new DialogHelper.CloseClickListener() {
                                @Override
                                public void onClose(View view) {
                                    sendEmptyMessageDelayed(8, 250L);
                                }
                            });
                    break;
                case 10:
                    // msg.obj is the getBonusInfo body that onClick posts after its 500 ms delay.
                    // It is stored so that later messages can read the threshold and the prize
                    // type.
                    bonusResponse = (BonusResponse) msg.obj;
                    final Dialog dialog = new Dialog(fragment.getActivity(), R.style.CustomZoomDialog);
                    dialog.setContentView(R.layout.dialog_red_envelope);
                    // Not cancelable, so only the close button or the end of the spin animation
                    // dismisses the dialog.
                    dialog.setCancelable(false);

                    // With a null response, both labels keep whatever text the layout defines.
                    if (bonusResponse != null) {
                        TextView label1 = (TextView) dialog.findViewById(R.id.label1);
                        label1.setText(Html.fromHtml("当月累计投资需超<font color='#FBD944'>"
                                + bonusResponse.getConditions() + "</font>元"));
                        TextView label2 = (TextView) dialog.findViewById(R.id.label2);
                        label2.setText(Html.fromHtml("每日红包面值<font color='#FBD944'>"
                                + bonusResponse.getMinBonusAmount() + "</font>~<font color='#FBD944'>" + bonusResponse.getMaxBonusAmount() +
                                "</font>元不等，还有<font color='#FBD944'>红色年化加息券</font>哦~"));
                    }

                    final ImageView closeButton = (ImageView) dialog.findViewById(R.id.btn_close);
                    final ImageView openButton = (ImageView) dialog.findViewById(R.id.open);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    openButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View openButton) {
                            // Disabling the tapped view stops a second request. The receive
                            // request is queued as message 13 two seconds later. Meanwhile the
                            // view spins one turn per 1000 ms with repeat count -1 (infinite), so
                            // it turns about twice before the request is even sent, and keeps
                            // turning until the reply cancels the animation.
                            openButton.setEnabled(false);
                            sendEmptyMessageDelayed(13, 2000L);
                            rotateAnimator = ObjectAnimator.ofFloat(openButton, "rotationY", 0.0F, 360.0F).setDuration(1000);
                            rotateAnimator.setRepeatCount(-1);
                            rotateAnimator.setInterpolator(new LinearInterpolator());
                            // onAnimationEnd also fires when the animator is cancelled, which is
                            // how the receive callback closes this dialog.
                            rotateAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    dialog.dismiss();
                                }
                            });
                            rotateAnimator.start();
                        }
                    });
                    dialog.show();
                    break;
                case 11:
                    // Marks a dialog as showing, so the next red-envelope click skips the loading
                    // dialog.
                    fragment.dialogShowing = true;

                    // Prize type 16 gets the coupon dialog and any other type gets the amount
                    // dialog. Both end in showAwardDialog with refresh set to true.
                    if (bonusResponse != null && bonusResponse.getPrizeType() == 16) {
                        showCouponDialog(fragment);
                    } else {
                        showRedEnvelopeSuccess(fragment);
                    }

                    break;
                case 12:
                    fragment.dialogShowing = true;
                    // Failure dialog for response code 2. It repeats the threshold and amount
                    // labels from the latest bonusResponse, which by now is the receive reply, not
                    // the info reply.
                    final Dialog dialog12 = new Dialog(fragment.getActivity(), R.style.CustomZoomDialog);
                    dialog12.setContentView(R.layout.dialog_open_red_envelope_fail);

                    TextView textView = (TextView) dialog12.findViewById(R.id.label1);

                    if (bonusResponse != null) {
                        textView.setText(Html.fromHtml("当月累计投资需超<font color='#FBD944'>"
                                + bonusResponse.getConditions() + "</font>元"));

                        TextView label2 = (TextView) dialog12.findViewById(R.id.label2);
                        label2.setText(Html.fromHtml("每日红包面值<font color='#FBD944'>"
                                + bonusResponse.getMinBonusAmount() + "</font>~<font color='#FBD944'>" + bonusResponse.getMaxBonusAmount() +
                                "</font>元不等，还有<font color='#FBD944'>红色年化加息券</font>哦~"));
                    }

                    // Investing now casts the host activity to MainActivity and opens the invest
                    // detail with arguments 0, 0, the same call onActivityResult makes for result
                    // code 404.
                    dialog12.findViewById(R.id.investImmediate).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View investNow) {
                            dialog12.dismiss();
                            ((MainActivity) fragment.getActivity()).openInvestDetail(0, 0);
                        }
                    });
                    dialog12.setCancelable(false);
                    ImageView closeDialog12 = (ImageView) dialog12.findViewById(R.id.btn_close);
                    closeDialog12.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog12.dismiss();
                        }
                    });
                    dialog12.show();
                    break;
                case 13:
                    // Sends the receive request for the stored user id. The reply replaces
                    // bonusResponse before codes 1 and 2 queue messages 11 and 12.
                    RetrofitClient.getApi().receiveBonus(UserStore.getUserId()).enqueue(new retrofit2.Callback<BonusResponse>() {
                        @Override
                        public void onResponse(Call<BonusResponse> call,
                                               Response<BonusResponse> response) {
                            // Stopping the spin first dismisses the envelope dialog through the
                            // animator's end listener. This runs before any result dialog or toast
                            // appears, and on both the reply and the failure path.
                            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                                rotateAnimator.cancel();
                            }

                            try {
                                if (response == null || response.body() == null) {
                                    ToastUtils.showToastRes(R.string.network_request_fail);
                                    return;
                                }

                                bonusResponse = response.body();
                                if (bonusResponse.getResponseCode() == 1) {//领取成功
                                    // Results 1 and 2 go through the handler queue as new messages
                                    // instead of being shown inline. They are handled after this
                                    // callback returns.
                                    fragment.messageHandler.sendEmptyMessage(11);
                                } else if (bonusResponse.getResponseCode() == 2) {//当月累计投资未达到额度
                                    fragment.messageHandler.sendEmptyMessage(12);
                                } else if (bonusResponse.getResponseCode() == 3) {//未激活资金账户
                                    // Code 3 shows an activation prompt inline. Its positive
                                    // button opens SafetyActivity in "add" mode with the stored
                                    // mobile number.
                                    fragment.dialogShowing = true;
                                    new AlertDialog.Builder(fragment.getActivity())
                                            .setMessage("您未激活存管账户")
                                            .setCancelable(false)
                                            .setPositiveButton("现在去激活", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent(fragment.getActivity(), SafetyActivity.class);
                                                    intent.putExtra("customMobile", UserStore.getMobile());
                                                    intent.putExtra("mode", "add");
                                                    fragment.getActivity().startActivity(intent);
                                                    dialog.dismiss();
                                                }
                                            }).setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();

                                } else if (bonusResponse.getInfo() != null) {
                                    // Any other code shows the server's info text if present, and
                                    // otherwise nothing.
                                    ToastUtils.showToast(bonusResponse.getInfo());
                                }
                            } catch (Exception e) {
                                // Any exception here, for example from building a dialog, is
                                // printed and dropped. The spin has already been stopped by then.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<BonusResponse> call, Throwable t) {
                            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                                rotateAnimator.cancel();
                            }
                            ToastUtils.showToastRes(R.string.abnormal_network_access);
                        }
                    });
                    break;
                default:
                    break;

            }


        }

        /**
         * Shows nothing when no receive reply is stored. The receive path sets the response before
         * queuing message 11, so this normally runs.
         */
        private void showRedEnvelopeSuccess(final AccountFragment fragment) {
            if (bonusResponse == null) {
                return;
            }
            final Dialog dialog = new Dialog(fragment.getActivity(), R.style.CustomZoomDialog);
            dialog.setContentView(R.layout.dialog_open_red_envelope_success);
            dialog.setCancelable(false);
            TextView moneyText = (TextView) dialog.findViewById(R.id.redEnvelopeMoney);
            // The amount is formatted to two decimals and "元" is appended. The absolute size 14
            // covers only the last character. If format2Decimals gives "1.50", the text is
            // "1.50元", length 5, and the span covers index 4 to 5, just the unit.
            String money = NumberFormatter.format2Decimals(bonusResponse.getResultAmount()) + "元";
            int length = money.length();
            CharSequence redEnvelopeText = SpanUtils.setAbsoluteSizeSpan(money, 14, length - 1, length);
            moneyText.setText(redEnvelopeText);
            dialog.findViewById(R.id.redEnvelopeRank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
                    intent.putExtra("url", "https://www.lending.example/appActivity/appToBonusRanking");
                    intent.putExtra("flag", "openRedEnvelope");
                    // Started for a result. onActivityResult refreshes when the returned result
                    // code is 120, whatever the request code.
                    fragment.startActivityForResult(intent, 120);

                }
            });
            ImageView closeDialog = (ImageView) dialog.findViewById(R.id.btn_close);
            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Closing the dialog passes the prize type on to showAwardDialog with refresh
                    // set to true, so the page reloads even when no award image matches.
                    showAwardDialog(fragment, bonusResponse.getPrizeType(), true);
                }
            });
            dialog.show();
        }

        /**
         * Returns silently when the network is unavailable. It reads the stored User without a
         * null check and puts its id, info id and bank verify value into the web page query.
         */
        void openNoviceItem(AccountFragment fragment) {
            if (NetworkUtils.isNetworkUnavailable()) {
                return;
            }

            final User user = UserStore.getUser();
            Intent intent;

            intent = new Intent(fragment.getActivity(), WebViewActivity.class);
            intent.putExtra("url", "https://www.lending.example/mobileWebNoviceItem/mobileWebItem?custId=" + user.getId() +
                    "&&custInfoId=" + user.getCustInfoId() + "&&bankVerify=" + user.getBankVerify());
            fragment.startActivity(intent);
        }

        /**
         * Prize types 2, 3, 5, 6, 8 and 14 each show an award image. Other values below 16 other
         * than 0 (negative ones included) reach the default case, and 0 or 16 and above take the
         * outer else. Example: the coupon path passes type 16, so only the refresh happens. Type 7
         * shows no dialog and only refreshes if asked.
         */
        void showAwardDialog(final AccountFragment fragment, int prizeType, final boolean refresh) {
            if (prizeType != 0 && prizeType < 16) {
                // The previous flag is kept so that the default case, which shows no dialog, can
                // put it back instead of leaving it true.
                boolean wasShowing = fragment.dialogShowing;
                fragment.dialogShowing = true;
                final Dialog dialog = new Dialog(fragment.getActivity(), R.style.CustomZoomDialog);
                dialog.setContentView(R.layout.dialog_awards);
                dialog.setCancelable(false);
                ImageView signBackground = (ImageView) dialog.findViewById(R.id.iv_sign_background);
                ImageView closeDialog = (ImageView) dialog.findViewById(R.id.iv_awards_closed);
                switch (prizeType) {
                    case 8:
                        signBackground.setImageResource(R.drawable.ic_guli);
                        dialog.show();
                        break;
                    case 5:
                        signBackground.setImageResource(R.drawable.ic_888);
                        dialog.show();
                        break;
                    case 6:
                        signBackground.setImageResource(R.drawable.ic_88_88);
                        dialog.show();
                        break;
                    case 14:
                        signBackground.setImageResource(R.drawable.ic_xiaohongshou);
                        dialog.show();
                        break;
                    case 2:
                        signBackground.setImageResource(R.drawable.ic_marathon);
                        dialog.show();
                        break;
                    case 3:
                        signBackground.setImageResource(R.drawable.ic_anwei);
                        dialog.show();
                        break;
                    default:
                        fragment.dialogShowing = wasShowing;
                        // With refresh false, as in the call from loadAccountFund's result, this path
                        // never touches refreshLayout. The account-fund load therefore cannot set
                        // off another refresh from its own result.
                        if (refresh) {
                            fragment.refreshLayout.autoRefresh();

                        }
                        break;
                }

                closeDialog.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // With refresh set to true, closing the award starts a pull-to-refresh,
                        // which reloads user info and then the account fund.
                        if (refresh) {
                            fragment.refreshLayout.autoRefresh();
                        }
                    }
                });
            } else {
                // No award to show: with refresh set to true, the page reloads at once.
                if (refresh) {
                    fragment.refreshLayout.autoRefresh();
                }
            }
        }

        /**
         * Reads bonusResponse without a null check. Message 11 only calls this after checking that
         * the prize type is 16. Closing the dialog hands that type to showAwardDialog, which for
         * 16 only refreshes.
         */
        void showCouponDialog(final AccountFragment fragment) {
            final Dialog dialog = new Dialog(fragment.getActivity(), R.style.CustomZoomDialog);
            dialog.setContentView(R.layout.dialog_get_coupons);
            dialog.setCancelable(false);
            TextView couponText = (TextView) dialog.findViewById(R.id.tv_coupon_text);
            // Shows the product name returned by getPrizeTypePRD, highlighted in the coupon
            // sentence.
            couponText.setText(Html.fromHtml("恭喜您获得一张红色年化加息券可用于投资<font color='#ff192f'>" + bonusResponse.getPrizeTypePRD() + "</font>"));
            ImageView closeDialog = (ImageView) dialog.findViewById(R.id.btn_close);
            closeDialog.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showAwardDialog(fragment, bonusResponse.getPrizeType(), true);
                }
            });
            dialog.show();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, since the fragment machinery
        // adds it.
        return inflater.inflate(R.layout.fragment_accounts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The views are set up first: the base class may run onLazyLoad, which needs them.
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
        // Registered once per created view and unregistered in onDestroyView, so refresh events
        // only arrive while views exist.
        EventBus.getDefault().register(this);
    }

    /**
     * Binds the views and listeners once per created view. The grid starts with every badge flag
     * false and with no item click listener; both are set by the first successful account-fund
     * load.
     */
    @SuppressWarnings("ConstantConditions")
    private void initViews(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        signNumberText = (TextView) view.findViewById(R.id.signNumber);
        signUnitText = (TextView) view.findViewById(R.id.sign_unit);
        signLabelText = (TextView) view.findViewById(R.id.tv_sign);
        signButton = (TextView) view.findViewById(R.id.sign);

        ImageView topAwards = (ImageView) view.findViewById(R.id.iv_awards_top);

        topAwards.setOnClickListener(this);
        signButton.setOnClickListener(this);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);

        // Applies the shared pull-to-refresh header look before the handler is set.
        PtrRefreshHelper.setupRefreshHeader(getActivity(), refreshLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With no network, the indicator is closed at once, so a pull never hangs in the
                // refreshing state.
                if (NetworkUtils.isNetworkUnavailable()) {
                    frame.refreshComplete();
                } else {
                    // User info is requested first. Its callback then starts the account-fund
                    // load, whose callback reads fields that loadUserInfo sets.
                    loadUserInfo();
                }

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts while the scroll view is at its top. Otherwise the gesture
                // scrolls the content.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }
        });
        gridView = (MyGridView) view.findViewById(R.id.my_gridview);
        earnCountText = (TextView) view.findViewById(R.id.earnCount);
        usefulCreditText = (TextView) view.findViewById(R.id.usefulCredit);
        totalMoneyText = (TextView) view.findViewById(R.id.totalMoney);
        userNameText = (TextView) view.findViewById(R.id.userName);
        openRedEnvelopeButton = (TextView) view.findViewById(R.id.openRedEnvelope);
        openRedEnvelopeButton.setOnClickListener(this);
        redEnvelopeMoneyText = (TextView) view.findViewById(R.id.redEnvelopeMoney);
        TextView recharge = (TextView) view.findViewById(R.id.recharge);
        TextView cash = (TextView) view.findViewById(R.id.cash);
        TextView setting = (TextView) view.findViewById(R.id.toolbar_back);
        // The toolbar's back view is used as a settings button: its text is cleared and a gear
        // drawable is set. setCompoundDrawables needs the drawable's bounds to be set first, which
        // is why setBounds comes before it.
        setting.setText("");
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.setting);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        setting.setCompoundDrawables(drawable, null, null, null);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NotificationSettingsActivity.class);
                startActivity(intent);
            }
        });
        TextView titleText = (TextView) view.findViewById(R.id.toolbar_title);
        titleText.setText("我的账户");
        TextView detailText = (TextView) view.findViewById(R.id.toolbar_right_text);
        detailText.setText("账户详情");
        detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), AccountDetailActivity.class);
                startActivity(i);
            }
        });
        // Cash and recharge go through the shared onClick, which applies the fast-click guard and
        // the account checks.
        cash.setOnClickListener(this);
        recharge.setOnClickListener(this);
        gridView.setAdapter(new AccountGridAdapter(getActivity(), false, false, false, false));
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        if (LoginManager.isLoggedIn() && UserStore.getUser() != null) {
            if (refreshLayout == null) {
                return;
            }
            showLoginPopups();
            // Posting puts autoRefresh on the view's message queue, so it runs after the current
            // main-thread work instead of inside the lazy-load call.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            });
        }
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        if (isVisible && LoginManager.isLoggedIn() && UserStore.getBankVerify() == 0) {
            showBankAuthDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        if (LoginManager.isLoggedIn() && UserStore.getUser() != null) {
            if (refreshLayout == null) {
                return;
            }
            if (!refreshLayout.isRefreshing() && (totalMoneyText != null && totalMoneyText.getText().length() <= 0)) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh();
                    }
                });
            }
        }
    }

    /**
     * Picks at most one login popup from stored status values and then overwrites those values.
     * After the overwrite, every later call finds no matching branch and queues nothing.
     */
    private void showLoginPopups() {
        if (LoginManager.isLoggedIn()) {
            // New login: novice 1 with activity 1 queues message 4, and novice 0 with activity 1
            // queues message 7. Afterwards both statuses become 2 and the new-login flag is
            // cleared.
            if (LoginManager.isNewLogin()) {
                if (UserStore.getNoviceItemSendStatus() == 1 && UserStore.getActivityStatus() == 1) {
                    messageHandler.sendEmptyMessageDelayed(4, 500L);
                } else if (UserStore.getNoviceItemSendStatus() == 1) {
                    UserStore.getActivityStatus();
                }
                if (UserStore.getNoviceItemSendStatus() == 0 && UserStore.getActivityStatus() == 1) {
                    messageHandler.sendEmptyMessageDelayed(7, 500L);
                }
                UserStore.setActivityStatus(2);
                UserStore.setNoviceItemSendStatus(2);
                LoginManager.setNewLogin(false);
            } else {
                // Matched on (activity, novice, five-coupons): (1,0,0) queues 7, (1,1,0) queues 6,
                // (1,1,1) queues 5, which chains to 1, (0,1,0) queues nothing, (0,1,1) queues 1,
                // (0,0,1) queues 8, and (1,0,1) queues 9, which chains to 8.
                if (UserStore.getActivityStatus() == 1 && UserStore.getNoviceItemSendStatus() == 0 && UserStore.getFiveCouponsSendStatus() == 0) {
                    messageHandler.sendEmptyMessageDelayed(7, 500L);
                } else if (UserStore.getActivityStatus() == 1 && UserStore.getNoviceItemSendStatus() == 1 && UserStore.getFiveCouponsSendStatus() == 0) {
                    messageHandler.sendEmptyMessageDelayed(6, 500L);
                } else if (UserStore.getActivityStatus() == 1 && UserStore.getNoviceItemSendStatus() == 1 && UserStore.getFiveCouponsSendStatus() == 1) {
                    messageHandler.sendEmptyMessageDelayed(5, 500L);
                } else if (UserStore.getActivityStatus() == 0 && UserStore.getNoviceItemSendStatus() == 1 && UserStore.getFiveCouponsSendStatus() == 0) {
                    //不弹开
                } else if (UserStore.getActivityStatus() == 0 && UserStore.getNoviceItemSendStatus() == 1 && UserStore.getFiveCouponsSendStatus() == 1) {
                    messageHandler.sendEmptyMessageDelayed(1, 500L);
                } else if (UserStore.getActivityStatus() == 0 && UserStore.getNoviceItemSendStatus() == 0 && UserStore.getFiveCouponsSendStatus() == 1) {
                    messageHandler.sendEmptyMessageDelayed(8, 500L);
                } else if (UserStore.getActivityStatus() == 1 && UserStore.getNoviceItemSendStatus() == 0 && UserStore.getFiveCouponsSendStatus() == 1) {
                    messageHandler.sendEmptyMessageDelayed(9, 500L);
                }
                // Writing 3 to all three statuses means that none of the 0 or 1 branches above can
                // match again.
                UserStore.setActivityStatus(3);
                UserStore.setNoviceItemSendStatus(3);
                UserStore.setFiveCouponsSendStatus(3);
            }
        }
    }

    /**
     * Scrolls to the top, then requests the account fund for the stored user id and bank account.
     * With either missing, it only ends the refresh indicator. On code 1 it fills the amounts,
     * sign-in and red-envelope blocks, rebuilds the grid and checks the award, payment-auth and
     * gesture prompts.
     */
    public void loadAccountFund() {
        scrollView.scrollTo(0, 0);
        if (UserStore.getUserId() == null || UserStore.getBankAccount() == null) {
            refreshLayout.refreshComplete();
            return;
        }
        // Kept in a field so onPause can cancel it. A later call overwrites the field with the
        // newer request.
        accountFundCall = RetrofitClient.getApi().getAccountFund(UserStore.getUserId(), UserStore.getBankAccount());
        accountFundCall.enqueue(new Callback<AccountFund>() {
            @Override
            public void onResponse(Call<AccountFund> call, Response<AccountFund> response) {
                // The indicator ends on any reply, before the body is checked, so error codes and
                // empty bodies don't leave it spinning.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                try {
                    if (response == null || response.body() == null) {
                        ToastUtils.showToastRes(R.string.network_request_fail);
                        return;
                    }
                    if (1 == response.body().getResponseCode()) {
                        AccountFund accountFund = response.body();
                        earnCountText.setText(NumberFormatter.format2Decimals(accountFund.getInterestTotal()));
                        double interestTotal = accountFund.getInterestTotal();//总收益
                        double availableBalance = accountFund.getAvailableBalance();//可用余额
                        // The available balance is also written to UserStore, where other screens
                        // can read it.
                        UserStore.setAvailableBalance(availableBalance);

                        // The unit gets absolute size 20 from its index to the end. Example: if
                        // format2Decimals gives "1234.50", the text is "1234.50元", length 8, and
                        // the span covers index 7 onward, only "元".
                        String availableMoney = NumberFormatter.format2Decimals(availableBalance) + "元";
                        int ralLength4 = availableMoney.length();
                        CharSequence text12 = SpanUtils.setAbsoluteSizeSpanToEnd(availableMoney, 20, ralLength4 - 1);
                        totalMoneyText.setText(text12);
                        String earnCleared = NumberFormatter.format2Decimals(interestTotal) + "元";
                        int ralLength5 = earnCleared.length();
                        // The earnings text is set again here, now with the small-size span on the
                        // trailing unit. This replaces the plain text set a few lines above.
                        CharSequence text = SpanUtils.setSmallSizeSpanToEnd(earnCleared, ralLength5 - 1);
                        earnCountText.setText(text);

                        // The unreceived principal total is shown in the usefulCredit view, with
                        // the same small-unit span.
                        String usefulMoney = NumberFormatter.format2Decimals(accountFund.getUnReceivedPrinciaplTotal()) + "元";
                        int ralLength = usefulMoney.length();
                        CharSequence text1 = SpanUtils.setSmallSizeSpan(usefulMoney, ralLength - 1, ralLength);
                        usefulCreditText.setText(text1);


                        // Replaces the "logging in" placeholder that resetAmounts writes.
                        userNameText.setText(String.format("您好! %s", UserStore.getUsername()));

                        //签到start
                        if (accountFund.getAppSignInActivityStatus() == 1) {
                            // Shown only while the sign-in activity status is 1. A sign-in status
                            // of 1 grays the button and changes its label, and onClick then opens
                            // the days dialog instead of signing in.
                            signUnitText.setVisibility(View.VISIBLE);
                            signNumberText.setVisibility(View.VISIBLE);
                            signLabelText.setVisibility(View.VISIBLE);
                            signButton.setVisibility(View.VISIBLE);
                            signInDays = accountFund.getSignInDays();
                            String str = String.valueOf(signInDays);
                            signNumberText.setText(str);

                            signInStatus = accountFund.getSignInStatus();
                            if (signInStatus == 1) {
                                signButton.setBackgroundResource(R.drawable.button_gray);
                                signButton.setText("今日已签到");
                            } else {
                                signButton.setBackgroundResource(R.drawable.button_yellow);
                                signButton.setText("签到拿好礼");
                            }
                        } else {
                            signUnitText.setVisibility(View.GONE);
                            signNumberText.setVisibility(View.GONE);
                            signButton.setVisibility(View.GONE);
                            signLabelText.setVisibility(View.GONE);
                        }
                        //签到end

                        //红包开启start
                        if (accountFund.getAppOpenBonusStatus() == 1) {
                            // Shown only while the open-bonus status is 1.
                            openRedEnvelopeButton.setVisibility(View.VISIBLE);
                            redEnvelopeMoneyText.setVisibility(View.VISIBLE);
                            String redEnvelopeMoney = "累计：" + NumberFormatter.format2Decimals(accountFund.getBonusTotalAmount()) + "元";
                            // "累计：" is three characters, so the span from 3 to length - 1 covers
                            // just the number. Example: "累计：12.00元" has length 9, and the span
                            // covers index 3 to 8, "12.00".
                            SpannableString string = new SpannableString(redEnvelopeMoney);
                            string.setSpan(new TextAppearanceSpan(getActivity(), R.style.bigYellow),
                                    3, redEnvelopeMoney.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            redEnvelopeMoneyText.setText(string);
                            // Today's status 1 means the envelope was already taken, so the button
                            // shows the opened image and is disabled. Any other value enables it.
                            if (accountFund.getTodayBonusStatus() == 1) {//已领取
                                openRedEnvelopeButton.setBackgroundResource(R.drawable.opened_red_envelope);
                                openRedEnvelopeButton.setEnabled(false);
                            } else {
                                openRedEnvelopeButton.setBackgroundResource(R.drawable.open_red_envelope);
                                openRedEnvelopeButton.setEnabled(true);
                            }
                        } else {
                            openRedEnvelopeButton.setVisibility(View.GONE);
                            redEnvelopeMoneyText.setVisibility(View.GONE);
                        }
                        //红包开启end

                        //活动相关
                        haveMessage = "1".equals(accountFund.getHaveMeaasge());
                        // The points badge shows when the server value is non-empty and differs
                        // from the locally stored one. The server value is then stored, so the
                        // next load with the same value clears the badge. Example: local "5" and
                        // server "7" gives true, and a later load with "7" gives false.
                        String localPoint = UserStore.getNewLocalPoint();
                        String serverPoint = accountFund.getHaveScore();
                        haveScore = !TextUtils.isEmpty(serverPoint) && !localPoint.equals(serverPoint);
                        UserStore.setNewLocalPoint(serverPoint);
                        haveMoney = "1".equals(accountFund.getHaveMoney());
                        inviteLocked = UserStore.getBankVerify() == 0;
                        // A new adapter is built on every load, so the badge flags match this
                        // response.
                        gridView.setAdapter(new AccountGridAdapter(getActivity(), haveMessage, haveMoney, haveScore, inviteLocked));

                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Positions 0 to 8 map to fixed screens. Every opened screen is
                                // started with request code 100, and onActivityResult acts on the
                                // result code it returns.
                                Intent intent = new Intent();
                                switch (position) {
                                    case 0:
                                        intent.setClass(getActivity(), InvestRecordActivity.class);
                                        break;
                                    case 1:
                                        intent.setClass(getActivity(), TransferRecordActivity.class);
                                        break;
                                    case 2:
                                        intent.setClass(getActivity(), RedPacketActivity.class);
                                        break;
                                    case 3:
                                        // The invite entry requires bank verify 1. Any other value
                                        // shows the activation prompt and opens nothing.
                                        if (UserStore.getBankVerify() != 1) {
                                            showActivateAccountDialog();
                                            return;
                                        }
                                        intent.setClass(getActivity(), InviteActivity.class);
                                        break;
                                    case 4:
                                        intent.setClass(getActivity(), SafetyActivity.class);
                                        break;
                                    case 5:
                                        intent.setClass(getActivity(), MyPointsActivity.class);
                                        break;
                                    case 6:
                                        intent.setClass(getActivity(), MessageActivity.class);
                                        break;
                                    case 7:
                                        intent.setClass(getActivity(), WebViewActivity.class);
                                        intent.putExtra("type", "");
                                        intent.putExtra("flag", "");
                                        // A non-zero evaluation flag on the stored User opens the
                                        // result page, and 0 opens the questionnaire. Both pass
                                        // the stored info id and user id.
                                        intent.putExtra("url", UserStore.getUser().getEvaluationFlag() != 0 ?
                                                "https://www.lending.example/appEvaluation/myEvaluationResult?custInfoId=" + UserStore.getCustInfoId() +
                                                        "&custId=" + UserStore.getUserId() :
                                                "https://www.lending.example/appEvaluation/myEvaluation?custInfoId=" + UserStore.getCustInfoId() +
                                                        "&custId=" + UserStore.getUserId());
                                        break;
                                    case 8:
                                        intent.setClass(getActivity(), LoanActivity.class);
                                        break;
                                }

                                startActivityForResult(intent, 100);
                            }
                        });

                        //用户是否有券提示
                        messageHandler.showAwardDialog(AccountFragment.this, accountFund.getNoticesPrizeType(), false);

                        // customerUnclearedFlag and paymentAuthVerify come from loadUserInfo. On a
                        // pull to refresh, that reply arrives before this request is sent. Other
                        // callers may see the values stored by an earlier refresh.
                        if (isLoaded() && LoginManager.isLoggedIn()
                                && customerUnclearedFlag == 1 && paymentAuthVerify != 1) {
                            // Shown only while the fragment has loaded and the user is still
                            // logged in, for flag 1 and any verify value other than 1.
                            showPaymentAuthDialog();
                        }
                        // The gesture reminder opens whenever the first-hint status isn't "1", so
                        // it repeats on each successful load until the server reports "1".
                        if (fingerGesturesBean != null && !"1".equals(fingerGesturesBean.getFirstHintStatus())) {
                            openGestureWarn();
                        }
                    } else {
                        // Any non-1 code shows the server's info text as a toast.
                        ToastUtils.showToast(response.body().getInfo());
                    }
                } catch (Exception e) {
                    // Exceptions thrown while filling the views are printed and dropped. The
                    // refresh indicator has already been closed by then.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<AccountFund> call, Throwable t) {
                // Ends the indicator on failure too. A call cancelled by onPause returns without
                // the network toast.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                if (call.isCanceled()) {
                    return;
                }
                ToastUtils.showToastRes(R.string.abnormal_network_access);

            }
        });
    }

    /**
     * Opened from the grid's invite item when the bank verify value isn't 1. Its positive button
     * opens SafetyActivity in "add" mode.
     */
    private void showActivateAccountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("为了保障您的邀请收益,请先激活存管账户");
        builder.setPositiveButton("立刻激活", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), SafetyActivity.class);
                intent.putExtra("mode", "add");
                intent.putExtra("customMobile", UserStore.getMobile());
                startActivity(intent);
            }
        });
        builder.setNegativeButton("一会再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false)
                .show();
    }

    @SuppressWarnings("ConstantConditions")
    private void showBankAuthDialog() {
        if (getActivity() == null) {
            return;
        }
        dialogShowing = true;
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomZoomDialog);
        dialog.setContentView(R.layout.dialog_warn_auth);
        View toAuth = dialog.findViewById(R.id.btn_jx_auth);
        View dismiss = dialog.findViewById(R.id.iv_awards_closed);
        toAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SafetyActivity.class);
                intent.putExtra("mode", "add");
                intent.putExtra("customMobile", UserStore.getMobile());
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @SuppressWarnings("ConstantConditions")
    private void showPaymentAuthDialog() {
        if (getActivity() == null) {
            return;
        }
        dialogShowing = true;
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomZoomDialog);
        dialog.setContentView(R.layout.dialog_payment_auth);
        dialog.findViewById(R.id.btn_after_do).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BuyInvestmentSuccessActivity.class);
                intent.putExtra("type", "缴费授权");
                startActivityForResult(intent, 4097);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.findDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", "https://www.lending.example/mobileAccount/toPaymentAuthDetail?osType=Android");
                startActivity(intent);
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isFastClick()) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            // Checks in order: bank verify 0 opens the auth dialog, withdraw-password status "0"
            // opens the set-password prompt, and a bind-card state other than 1 opens the
            // bind-card prompt. Only after all three pass does cash-out open.
            case R.id.cash:
                final User user = UserStore.getUser();
                if (user == null) {
                    return;
                }
                if (user.getBankVerify() == 0) {
                    showBankAuthDialog();
                } else {
                    if ("0".equals(user.getWithdrawPwStatus())) {
                        showSetPasswordDialog();
                        return;
                    }

                    if (user.getBindCardState() != 1) {
                        showBindCardDialog();
                        return;
                    }

                    intent = new Intent(getActivity(), CashActivity.class);
                    startActivity(intent);
                }
                break;
            // Same checks as cash. Recharge starts with request code 110, and onActivityResult
            // refreshes when it also returns result code 110.
            case R.id.recharge:
                final User rechargeUser = UserStore.getUser();
                if (rechargeUser == null) {
                    return;
                }
                if (rechargeUser.getBankVerify() == 0) {
                    showBankAuthDialog();
                } else {
                    if ("0".equals(rechargeUser.getWithdrawPwStatus())) {
                        showSetPasswordDialog();
                        return;
                    }

                    if (rechargeUser.getBindCardState() != 1) {
                        showBindCardDialog();
                        return;
                    }

                    intent = new Intent(getActivity(), RechargeActivity.class);
                    startActivityForResult(intent, 110);
                }
                break;
            case R.id.sign:
                // Status 1, from a load or a sign-in in this session, only shows the day count.
                // Any other value sends the sign-in request.
                if (1 == signInStatus) {
                    showSignDaysDialog();
                } else {
                    requestSign();
                }

                break;
            case R.id.iv_awards_top:
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", "https://www.lending.example/appActivity/appToBonusRanking");
                startActivity(intent);
                break;

            case R.id.openRedEnvelope:
                // The button stays disabled until the reply or the failure arrives. If a dialog
                // was marked as showing, no loading dialog is shown and the flag is reset, so only
                // that one click skips it.
                openRedEnvelopeButton.setEnabled(false);
                if (!dialogShowing) {
                    LoadingDialog.show(getActivity());
                } else {
                    dialogShowing = false;
                }

                RetrofitClient.getApi().getBonusInfo().enqueue(new Callback<BonusResponse>() {
                    @Override
                    public void onResponse(Call<BonusResponse> call,
                                           final Response<BonusResponse> response) {
                        // The reply is handled after a 500 ms delay. The loading dialog is then
                        // closed, the button is enabled again and the body goes to the handler as
                        // message 10.
                        openRedEnvelopeButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.dismiss();
                                openRedEnvelopeButton.setEnabled(true);
                                if (response == null || response.body() == null) {
                                    ToastUtils.showToastRes(R.string.network_request_fail);
                                } else {
                                    Message message = new Message();
                                    message.what = 10;
                                    message.obj = response.body();
                                    messageHandler.sendMessage(message);
                                }
                            }
                        }, 500);
                    }

                    @Override
                    public void onFailure(Call<BonusResponse> call, Throwable t) {
                        // On failure, the loading dialog closes and the button is enabled again
                        // straight away, with no delay.
                        LoadingDialog.dismiss();
                        openRedEnvelopeButton.setEnabled(true);
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });

                break;
        }
    }

    /**
     * Returns silently without network. On code 1 it updates the day count and the button, shows
     * the reward dialog at 7, 14 or 21 days or the days dialog otherwise, and sets the status to
     * 1.
     */
    private void requestSign() {
        if (NetworkUtils.isNetworkUnavailable()) {
            return;
        }
        RetrofitClient.getApi().signIn(UserStore.getUserId(), UserStore.getCustInfoId())
                .enqueue(new Callback<BeanSign>() {
                    @Override
                    public void onResponse(Call<BeanSign> call, Response<BeanSign> response) {
                        try {
                            if (response == null || response.body() == null) {
                                return;
                            }
                            BeanSign beanSign = response.body();
                            if (beanSign.getResponseCode() == 1) {
                                signInDays = beanSign.getSignInDays();
                                String str = String.valueOf(beanSign.getSignInDays());
                                signNumberText.setText(str);
                                signButton.setText("今日已签到");
                                signButton.setBackgroundResource(R.drawable.button_gray);

                                int count = beanSign.getSignInDays();//签到累计
                                if (count == 7 || count == 14 || count == 21) {
                                    showSignRewardDialog(count);
                                } else {
                                    showSignDaysDialog();

                                }
                                // From now on, a click on the sign button shows the days dialog
                                // instead of sending another request.
                                signInStatus = 1;

                            } else {
                                // A non-1 code only shows the server's info text. The button and
                                // the status stay as they were.
                                ToastUtils.showToast(beanSign.getInfo());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(Call<BeanSign> call, Throwable t) {
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }


    /**
     * Called only with 7, 14 or 21. Each count picks its own background image, and closing this
     * dialog leads on to the days dialog.
     */
    private void showSignRewardDialog(int count) {
        dialogShowing = true;
        final Dialog dialog = new Dialog(getContext(), R.style.CustomZoomDialog);
        dialog.setContentView(R.layout.dialog_sign_three_days);
        dialog.setCancelable(false);

        ImageView backgroundIV = (ImageView) dialog.findViewById(R.id.background);
        switch (count) {
            case 7:
                backgroundIV.setImageResource(R.drawable.sign_seven_days);
                break;
            case 14:
                backgroundIV.setImageResource(R.drawable.sign_fourteen_days);
                break;
            case 21:
                backgroundIV.setImageResource(R.drawable.sign_twenty_one_days);
                break;
        }

        ImageView closeBT = (ImageView) dialog.findViewById(R.id.btn_close);
        closeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showSignDaysDialog();
            }
        });
        dialog.show();
    }

    @SuppressWarnings("ConstantConditions")
    private void showSignDaysDialog() {
        dialogShowing = true;
        final Dialog dialog = new Dialog(getContext(), R.style.CustomZoomDialog);
        dialog.setContentView(R.layout.dialog_sign_warn);

        ImageView dismiss = (ImageView) dialog.findViewById(R.id.iv_warn_closed);
        TextView textView = (TextView) dialog.findViewById(R.id.tv_sign_warn);
        String str = String.valueOf(signInDays);
        SpannableString ss = new SpannableString("本月已签到 " + str + " 天");
        ss.setSpan(new TextAppearanceSpan(dialog.getContext(), R.style.signDaysStyle),
                6, str.length() + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(ss);
        dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @SuppressWarnings("ConstantConditions")
    private void showActivateConfirmDialog() {
        dialogShowing = true;
        new AlertDialog.Builder(getActivity())
                .setMessage("现在去激活存管账户?")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), SafetyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("customMobile", UserStore.getMobile());
                        bundle.putString("mode", "add");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).show();
    }

    /**
     * Does nothing unless refresh is true and the views exist. It zeroes the amounts and then
     * posts a pull-to-refresh. Exceptions are printed and dropped.
     */
    public void resetAndRefresh(boolean refresh) {
        try {
            if (refresh && refreshLayout != null) {
                resetAmounts();
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes "0.00元" into the three amount views with the same unit spans the load uses. Example:
     * length 5, so the span covers index 4 to 5. The non-empty text also stops onResume from
     * starting its own refresh.
     */
    public void resetAmounts() {
        String money = "0.00元";
        int ralLength = money.length();
        CharSequence text = SpanUtils.setAbsoluteSizeSpan(money, 20, ralLength - 1, ralLength);
        totalMoneyText.setText(text, TextView.BufferType.SPANNABLE);
        String money1 = "0.00元";
        int ralLength1 = money1.length();
        CharSequence text1 = SpanUtils.setSmallSizeSpan(money1, ralLength1 - 1, ralLength1);
        earnCountText.setText(text1, TextView.BufferType.SPANNABLE);
        String money2 = "0.00元";
        int ralLength2 = money2.length();
        CharSequence text2 = SpanUtils.setSmallSizeSpan(money2, ralLength2 - 1, ralLength2);
        usefulCreditText.setText(text2, TextView.BufferType.SPANNABLE);
        // This placeholder stays until loadAccountFund's successful load writes the greeting.
        userNameText.setText("登录中...");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4097 || (requestCode == 110 && resultCode == 110)) {
            if (LoginManager.isLoggedIn()) {
                refreshDelayed();
            }
        } else if (resultCode == 120) {
            refreshDelayed();
        } else if (resultCode == 400) {
            ((MainActivity) getActivity()).openInvestDetail(1, 0);
        } else if (resultCode == 404) {
            ((MainActivity) getActivity()).openInvestDetail(0, 0);
        } else if (resultCode == 200) {
            loadAccountFund();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);

        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }

        if (accountFundCall != null && !LoginManager.isLoggedIn()) {
            accountFundCall.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        // Registered per view: a detached page that the pager attaches again registers anew.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        if (RefreshMessages.NETWORK_FAIL_REFRESH.equals(event.getMessage())
                || RefreshMessages.LOGIN_REFRESH.equals(event.getMessage())
                || RefreshMessages.BUY_REFRESH.equals(event.getMessage())) {
            refreshDelayed();
        }
    }

    /**
     * Waits 250 ms before a pull-to-refresh. It is a no-op before the views exist.
     */
    public void refreshDelayed() {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 250L);
    }

    /**
     * Requests the user record. A code-1 reply stores the User and the three fields that
     * loadAccountFund's callback reads. Every outcome, including an empty body, an error code, an
     * exception or a failure, then calls loadAccountFund, so the refresh always reaches code that
     * ends the indicator.
     */
    private void loadUserInfo() {
        RetrofitClient.getApi().getUserInfo(UserStore.getUserId()).enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
                try {
                    if (response == null || response.body() == null) {
                        return;
                    }

                    if (response.body().getResponseCode() == 1) {
                        User user = response.body().getUser();
                        UserStore.setUser(user);
                        // These three fields are read by loadAccountFund's callback to decide on the
                        // gesture reminder and the payment-auth dialog.
                        fingerGesturesBean = response.body().getFingerGestures();
                        customerUnclearedFlag = user.getCustomerHaveUnclearedFlag();
                        paymentAuthVerify = user.getPaymentAuthVerify();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block also runs after the early return on an empty body, so even
                    // that case goes on to load the fund.
                    loadAccountFund();
                }
            }

            @Override
            public void onFailure(Call<ResponseCode> call, Throwable t) {
                loadAccountFund();
            }
        });

    }

    /**
     * Opened by each successful fund load while the first-hint status isn't "1".
     */
    private void openGestureWarn() {
        Intent intent = new Intent(getActivity(), WarnOpenGestureActivity.class);
        startActivity(intent);
    }

    /**
     * Built with the support-library AlertDialog. Its positive button opens
     * BuyInvestmentSuccessActivity with the bind-card type, and the dialog can only be closed with
     * its buttons.
     */
    private void showBindCardDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setMessage("您尚未绑定银行卡，请先绑卡");
        builder.setPositiveButton("立即绑卡", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), BuyInvestmentSuccessActivity.class);
                intent.putExtra("type", "修改绑定银行卡");
                startActivity(intent);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * The positive button opens SafetyActivity in "setting_pwd" mode. Cancel passes a null
     * listener, so it simply closes the dialog.
     */
    private void showSetPasswordDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage("您尚未设置存管账户交易密码，请先设置")
                .setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), SafetyActivity.class);
                        intent.putExtra("mode", "setting_pwd");
                        startActivity(intent);
                    }
                }).setNegativeButton(R.string.cancel, null)
                .setCancelable(false).show();
    }
}
