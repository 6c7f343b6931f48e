/*
 * Shows the detail page for one product in one of three modes, chosen by the intent extra type: a
 * direct investment (直投), a transfer listing (转让), or the user's own transfer still on sale
 * (账户债权转让转让中). onCreate binds the views. initData then fetches the detail through
 * RetrofitSingleton, fills the header, starts a countdown for items on sale and swaps fragments
 * into the investmentType and container slots. The text of the single floating suspensionButton
 * decides what a tap does: buy, cancel a transfer, or close with result 100. The tab titles switch
 * the container between the detail, record and income-plan fragments. Layout changes of the root
 * view reveal the soft keyboard, and MyHandler runs the delayed page reveal and the promotional
 * dialogs after login.
 */
package com.garlelor.falcon.invest;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.garlelor.falcon.R;
import com.garlelor.falcon.Utils;
import com.garlelor.falcon.WebviewActivity;
import com.garlelor.falcon.account.safety.BeanResponse;
import com.garlelor.falcon.account.safety.SafetyActivity;
import com.garlelor.falcon.account.transferrecord.OnAccountTypeFragment;
import com.garlelor.falcon.assign.AssignProjectDetailFragment;
import com.garlelor.falcon.assign.model.AssignDetail;
import com.garlelor.falcon.assign.model.AssignDetailInfo;
import com.garlelor.falcon.assign.model.AssignShopping;
import com.garlelor.falcon.invest.model.BuyInvestmentProject;
import com.garlelor.falcon.invest.model.InvestmentDetailInfo;
import com.garlelor.falcon.invest.model.InvestmentDetailProduct;
import com.garlelor.falcon.invest.view.CountTimer;
import com.garlelor.falcon.invest.view.ScrollViewContainer;
import com.garlelor.falcon.login.LoginActivity;
import com.garlelor.falcon.retrofit.RetrofitSingleton;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance handles three callbacks: clicks on the tabs, toolbar items and floating button,
 * ScrollViewContainer's request to show or hide that button, and layout changes of the root view
 * that reveal the soft keyboard.
 */
public class InvestmentDetail extends AppCompatActivity implements View.OnClickListener, ScrollViewContainer.ShowShoppingButton, View.OnLayoutChangeListener {
    TextView productTitle;
    TextView earningRate;
    TextView timeLimit;
    TextView timeLimitLabel;
    /**
     * Only the transfer modes write price; in direct mode the layout's own text stays.
     */
    TextView price;
    TextView priceLabel;
    TextView progressName;
    TextView transferType;
    TextView suspensionButton;
    TextView remainderTime;
    TextView remainderAmount;
    TextView rightText;
    ImageView tradeStatusImg;
    TextView leftTitle;
    TextView middleTitle;
    TextView rightTitle;
    View leftLine;
    View middleLine;
    View rightLine;
    TextView hint;
    /**
     * In direct mode the ring shows sale progress. Both transfer modes hide it and show
     * assignCircle instead, yet the account-transfer mode still sets its progress to the discount
     * rate.
     */
    CircularProgressBar circleProgress;
    TextView progress;
    LinearLayout topLinearLayout;

    private int keyHeight = 0;//键盘高度阀值
    private boolean softIsShow = false;//软键盘是否显示
    /**
     * Both detail fragments exist from the start so the left tab can switch back to whichever one
     * initData filled. Their arguments are set only once the detail response arrives.
     */
    InvestmentProjectDetailFragment investmentProjectDetailFragment = new InvestmentProjectDetailFragment();
    AssignProjectDetailFragment assignProjectDetailFragment = new AssignProjectDetailFragment();
    /**
     * Set only by the direct-investment response. The direct purchase checks and the status-0 path
     * of replaceFragment read it, so they assume that response has already arrived.
     */
    InvestmentDetailProduct investmentDetailProduct;
    /**
     * Set by either transfer response; the transfer purchase reads the remaining amount, unit
     * price and sale id from it.
     */
    private AssignDetail assignDetail;
    /**
     * Built lazily on the first tap of its tab and reused, so the id in its arguments is the one
     * known at that first tap.
     */
    InvestmentIncomePlanFragment investmentIncomePlanFragment;
    InvestmentRecordFragment investmentRecordFragment;
    /**
     * Countdown that writes into remainderTime. initData creates it at most once, onPause cancels
     * it and onResume rebuilds it from serverTime, so a non-null value also marks that a countdown
     * should run.
     */
    private CountTimer mGetCodeTimer;
    /**
     * crmOrderId and saleId start empty. The tab handlers test which one is still empty to decide
     * whether the page shows a transfer or a direct investment.
     */
    private String crmOrderId = "";
    private String saleId = "";
    /**
     * initData replaces this with the intent extra, so the default only matters before that call.
     */
    private String type = "直投";
    /**
     * Seller id passed in by the 转让 caller. It is compared with the logged-in user's id to block
     * buying one's own listing. The account-transfer branch reads the extra into a local variable,
     * so this field stays empty there.
     */
    private String custInfoId = "";
    /**
     * Kept so the click handler and MyHandler can read the mode and type extras after initData.
     */
    Intent intent;
    OnSaleFragment onInvestSaleFragment;
    OnOtherStatusFragment onOtherStatusFragment;
    /**
     * Sale status code read by replaceFragment. 0 is on sale, 3 and 7 are sold out, 1 and 4 each
     * pick their own badge, and 2 is the transfer sold-out code.
     */
    private int tradeStatus;
    /**
     * End time text in yyyy-MM-dd HH:mm:ss form, kept so onResume can recompute the remaining
     * milliseconds after a pause.
     */
    private String serverTime;
    /**
     * The userData preferences hold the login state, custody-account fields, the ids sent with
     * purchases and the promotion flags read after login.
     */
    SharedPreferences spf;
    /**
     * The last toast is kept so each new message first cancels the one before it instead of
     * queuing behind it.
     */
    Toast toast;
    ScrollViewContainer scrollViewContainer;
    /**
     * Created on the first purchase or cancel request and reused; each callback dismisses it if it
     * is showing.
     */
    ProgressDialog progressDialog;
    com.garlelor.falcon.assign.OnSaleFragment onSaleFragment;
    /**
     * Spinner shown in place of the content until message 1 swaps them.
     */
    ProgressBar getNetDataBeforeLayout;
    private ScrollView scrollView;
    /**
     * Messages 1 to 7 drive the delayed UI steps handled in MyHandler. onDestroy clears them so
     * none runs after the activity is gone.
     */
    MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init looks up views in this layout, so the layout must be inflated first.
        setContentView(R.layout.activity_investment_detail);
        init();
    }

    private void init() {
        // Loaded before anything else because the click, result and dialog paths all read these
        // preferences.
        spf = getSharedPreferences("userData", Context.MODE_PRIVATE);
        final View activityRootView = findViewById(R.id.root);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int screenHeight = size.y;
        // A third of the screen height is the threshold for treating a shrink of the root view as
        // the soft keyboard. For example, a display 1920 px tall gives 640, so the root's bottom
        // must move by more than 640 px.
        keyHeight = screenHeight / 3;
        // Layout passes happen after onCreate returns on the same thread, so by the time
        // onLayoutChange runs, init has bound every view it touches.
        activityRootView.addOnLayoutChangeListener(this);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        rightText = (TextView) findViewById(R.id.toolbar_right_text);
        TextView back = (TextView) findViewById(R.id.toolbar_back);
        back.setOnClickListener(this);
        // The right toolbar text opens the contract page; the account-transfer branch later hides
        // and disables it.
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("查看协议");
        title.setText("项目详情");
        rightText.setOnClickListener(this);

        productTitle = (TextView) findViewById(R.id.productTitle);
        earningRate = (TextView) findViewById(R.id.earningRate);
        timeLimit = (TextView) findViewById(R.id.timeLimit);
        timeLimitLabel = (TextView) findViewById(R.id.timeLimitLabel);
        price = (TextView) findViewById(R.id.price);
        priceLabel = (TextView) findViewById(R.id.priceLabel);
        progressName = (TextView) findViewById(R.id.progressName);
        transferType = (TextView) findViewById(R.id.transferType);
        suspensionButton = (TextView) findViewById(R.id.suspensionButton);
        remainderAmount = (TextView) findViewById(R.id.remainderAmount);
        tradeStatusImg = (ImageView) findViewById(R.id.tradeStatusImg);
        remainderTime = (TextView) findViewById(R.id.remainderTime);
        topLinearLayout = (LinearLayout) findViewById(R.id.topLinearLayout);
        scrollViewContainer = (ScrollViewContainer) findViewById(R.id.scrollViewContainer);

        circleProgress = (CircularProgressBar) findViewById(R.id.circleView);
        progress = (TextView) findViewById(R.id.progress);

        leftTitle = (TextView) findViewById(R.id.leftTitle);
        middleTitle = (TextView) findViewById(R.id.middleTitle);
        rightTitle = (TextView) findViewById(R.id.rightTitle);
        leftLine = findViewById(R.id.leftLine);
        middleLine = findViewById(R.id.middleLine);
        rightLine = findViewById(R.id.rightLine);
        // All three tabs and the floating button share onClick and are told apart by view id.
        leftTitle.setOnClickListener(this);
        middleTitle.setOnClickListener(this);
        rightTitle.setOnClickListener(this);
        suspensionButton.setOnClickListener(this);

        // Lets ScrollViewContainer call isShow to hide or show the floating button as the user
        // pulls between its pages.
        scrollViewContainer.setRation(this);
        getNetDataBeforeLayout = (ProgressBar) findViewById(R.id.getNetDataBeforeLayout);
        // initData runs last because its branches and the callbacks it schedules write to every
        // view bound above.
        initData();
    }

    private void initData() {
        // The content stays hidden behind the spinner. Message 1 reveals it after 2 s whether or
        // not the request has answered, so a slow reply fills views that are already visible.
        getNetDataBeforeLayout.setVisibility(View.VISIBLE);
        scrollViewContainer.setVisibility(View.INVISIBLE);
        suspensionButton.setVisibility(View.INVISIBLE);
        handler.sendEmptyMessageDelayed(1, 2000);
        intent = getIntent();
        // type selects one of three branches. Any other value sends no request, and the page shows
        // only its layout defaults after the 2 s reveal.
        type = intent.getStringExtra("type");
        Log.e("cyy", "type=" + type);
        if (type.equals("直投")) {
            crmOrderId = intent.getStringExtra("crmOrderId");
            // Direct investment: the product is fetched by crmOrderId. Retrofit runs Android
            // callbacks on the main thread, so the callback writes the views directly.
            Call<InvestmentDetailInfo> call = RetrofitSingleton.falconService()
                    .getInvestmentDetail(crmOrderId);
            call.enqueue(new Callback<InvestmentDetailInfo>() {
                @Override
                public void onResponse(Response<InvestmentDetailInfo> response) {
                    InvestmentDetailInfo investmentDetailInfo = response.body();
                    // With a null body or no product, nothing is filled in and no fragment is
                    // added; the page stays at its layout defaults.
                    if (investmentDetailInfo != null && investmentDetailInfo.getPrdDetail() != null) {
                        investmentDetailProduct = investmentDetailInfo.getPrdDetail();
                        tradeStatus = investmentDetailProduct.getTradeStatus();
                        // crmOrderId is replaced with the server's value, which the later tab,
                        // refresh and purchase calls use.
                        crmOrderId = investmentDetailProduct.getCrmOrderId();
                        productTitle.setText(investmentDetailProduct.getPrdTypeName());
                        // The title is the type name followed directly by the product number, with
                        // no separator.
                        productTitle.append(investmentDetailProduct.getPrdNumber());
                        transferType.setText(investmentDetailProduct.getLimitTime());
                        // The rate is formatted to two decimals and followed by a space and a
                        // percent sign, and the span covers only the last character. For example,
                        // rate 8.5 gives 8.50 %, length 6, so characters 5 to 6 (the sign) get
                        // smallRed. 33 is the value of Spannable.SPAN_EXCLUSIVE_INCLUSIVE.
                        SpannableString spanString1 = new SpannableString(String.format(Locale.US, "%.2f", investmentDetailProduct.getRate()) + " %");
                        spanString1.setSpan(new TextAppearanceSpan(InvestmentDetail.this, R.style.smallRed), (String.format(Locale.US, "%.2f", investmentDetailProduct.getRate()) + " %").length() - 1, (String.format(Locale.US, "%.2f", investmentDetailProduct.getRate()) + " %").length(), 33);
                        earningRate.setText(spanString1, TextView.BufferType.SPANNABLE);
                        // Periods 12 gives 12 个月, length 5. The span from 3 to 5 styles the
                        // two-character unit and leaves the number and the space at normal size.
                        SpannableString spanString2 = new SpannableString(investmentDetailProduct.getPeriods() + " 个月");
                        spanString2.setSpan(new TextAppearanceSpan(InvestmentDetail.this, R.style.smallBlack), (investmentDetailProduct.getPeriods() + " 个月").length() - 2, (investmentDetailProduct.getPeriods() + " 个月").length(), 33);
                        timeLimit.setText(spanString2, TextView.BufferType.SPANNABLE);
                        // Progress is a percentage used for both the ring and the label; 42.5
                        // shows as 42.50%.
                        circleProgress.setProgress(investmentDetailProduct.getProgress());
                        progress.setText(String.format(Locale.US, "%.2f", investmentDetailProduct.getProgress()));
                        progress.append("%");
                        remainderAmount.setText(investmentDetailProduct.getRemainingAmount() + "");
                        if (tradeStatus == 0){//销售中
                            tradeStatusImg.setVisibility(View.GONE);
                            @SuppressLint("SimpleDateFormat")
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                            try {
                                // The mature time is parsed and compared with the device clock.
                                // between is the distance in ms, so two hours ahead gives
                                // 7,200,000. A parse error only skips the countdown; the fragment
                                // swap below still runs.
                                serverTime = investmentDetailProduct.getMatureTime();
                                Date date = sdf.parse(serverTime);
                                long localTime = System.currentTimeMillis();
                                long between = date.getTime() - localTime;
                                // The null check stops a second response from starting a second
                                // timer on the same TextView.
                                if (mGetCodeTimer == null) {
                                    mGetCodeTimer = new CountTimer(remainderTime, between);
                                    mGetCodeTimer.start();
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // With status 0, replaceFragment builds OnSaleFragment from
                            // investmentDetailProduct, so the three strings are ignored.
                            replaceFragment("", "", "");
                        } else if (tradeStatus == 3 || tradeStatus == 7){//售罄
                            // Statuses 3 and 7 both show the full-scale badge and remove the
                            // countdown line.
                            tradeStatusImg.setImageResource(R.drawable.investment_full_scale);
                            remainderTime.setVisibility(View.GONE);
                            suspensionButton.setText("查看更多优质项目");
                            // A caller that passes mode=record only changes the button text here.
                            // A tap on either text still closes the page with result 100.
                            if (intent.getStringExtra("mode") != null && intent.getStringExtra("mode").equals("record")){
                                suspensionButton.setText("返回我的投资记录");
                            }
                            // substring(0, 10) keeps the first ten characters of a yyyy-MM-dd
                            // HH:mm:ss value, its day part, so the value must be at least ten
                            // characters long.
                            replaceFragment(investmentDetailProduct.getExpireTime().substring(0, 10),
                                    investmentDetailProduct.getFullScaleCount() + "",
                                    investmentDetailProduct.getContractMoney() + "");
                        } else if (tradeStatus == 1){
                            // Statuses 1 and 4 differ only in the badge. Both pass the total
                            // amount, the remaining periods and the next pay day to
                            // OnOtherStatusFragment.
                            tradeStatusImg.setImageResource(R.drawable.investment_repayment);
                            remainderTime.setVisibility(View.GONE);
                            suspensionButton.setText("查看更多优质项目");
                            replaceFragment(investmentDetailProduct.getTotalAmount() + "",
                                    investmentDetailProduct.getRemainderPeriod() + "",
                                    investmentDetailProduct.getNextPayTime().substring(0, 10));
                        } else if (tradeStatus == 4){
                            tradeStatusImg.setImageResource(R.drawable.investment_close);
                            remainderTime.setVisibility(View.GONE);
                            suspensionButton.setText("查看更多优质项目");
                            replaceFragment(investmentDetailProduct.getTotalAmount() + "",
                                    investmentDetailProduct.getRemainderPeriod() + "",
                                    investmentDetailProduct.getNextPayTime().substring(0, 10));
                        }
                        // The project detail fragment goes into container for every status, after
                        // the status fragment. commitAllowingStateLoss lets the commit proceed
                        // even if the response lands after the activity saved its state.
                        Bundle bundle = new Bundle();
                        bundle.putString("custInfoId", investmentDetailProduct.getCustInfoId());
                        bundle.putSerializable("investmentDetail", investmentDetailProduct);
                        investmentProjectDetailFragment.setArguments(bundle);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.container, investmentProjectDetailFragment);
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.e("cyy", "请求直投详情信息失败");
                }
            });
        } else if (type.equals("转让")){
            // 转让 mode: the listing is keyed by saleId. The labels switch to unit price, transfer
            // periods and discount rate before the request, so they change even if the request
            // fails.
            saleId = intent.getStringExtra("saleId");
            custInfoId = intent.getStringExtra("custInfoId");
            circleProgress.setVisibility(View.INVISIBLE);
            TextView assignCircle = (TextView) findViewById(R.id.assignCircle);
            assignCircle.setVisibility(View.VISIBLE);
            priceLabel.setText("单价(四舍五入值)");
            timeLimitLabel.setText("转让期数");
            progressName.setText("打折率");
            progressName.setTextColor(ContextCompat.getColor(InvestmentDetail.this, R.color.purely_white));
            Call<AssignDetailInfo> call = RetrofitSingleton.falconService()
                    .getAssignDetail(saleId);
            call.enqueue(new Callback<AssignDetailInfo>() {
                @Override
                public void onResponse(Response<AssignDetailInfo> response) {
                    AssignDetailInfo assignDetailInfo = response.body();
                    if (assignDetailInfo != null && assignDetailInfo.getOrderInfo() != null){
                        assignDetail = assignDetailInfo.getOrderInfo();
                        productTitle.setText(assignDetail.getProName());
                        // saleStatus arrives as text and must parse as an integer; it becomes
                        // tradeStatus for replaceFragment.
                        tradeStatus = Integer.parseInt(assignDetail.getSaleStatus());
                        // The rate arrives as text and follows the same span rule as direct mode:
                        // 9.00 % styles only the final character.
                        SpannableString spanString1 = new SpannableString(String.format(Locale.US, "%.2f", Double.parseDouble(assignDetail.getTotalRate())) + " %");
                        spanString1.setSpan(new TextAppearanceSpan(InvestmentDetail.this, R.style.smallRed), (String.format(Locale.US, "%.2f", Double.parseDouble(assignDetail.getTotalRate())) + " %").length() - 1, (String.format("%.2f", Double.parseDouble(assignDetail.getTotalRate())) + " %").length(), 33);
                        earningRate.setText(spanString1, TextView.BufferType.SPANNABLE);
                        // Transfer periods over total periods: 3/12 个月 has length 7. The span
                        // starts three characters from the end, so it covers the space and the
                        // two-character unit.
                        SpannableString spanString2 = new SpannableString(assignDetail.getTransferPeriod() + "/" + assignDetail.getTotalPeriod() + " 个月");
                        spanString2.setSpan(new TextAppearanceSpan(InvestmentDetail.this, R.style.smallBlack), (assignDetail.getTransferPeriod() + "/" + assignDetail.getTotalPeriod() + " 个月").length() - 3, (assignDetail.getTransferPeriod() + "/" + assignDetail.getTotalPeriod() + " 个月").length(), 33);
                        timeLimit.setText(spanString2, TextView.BufferType.SPANNABLE);
                        remainderAmount.setText(assignDetail.getRemainCount() + "");
                        price.setText(String.format(Locale.US, "%.2f", Double.parseDouble(assignDetail.getShowPrice())));
                        // The discount rate is a fraction shown as a percentage; 0.95 becomes
                        // 95.00%.
                        progress.setText(String.format(Locale.US, "%.2f", assignDetail.getDiscountRate() * 100));
                        progress.append("%");
                        progress.setTextColor(ContextCompat.getColor(InvestmentDetail.this, R.color.purely_white));
                        if (assignDetail.getSaleStatus().equals("0")){//销售中
                            Log.e("cyy", "计算剩余时间" + assignDetail.getEndTime());
                            @SuppressLint("SimpleDateFormat")
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                            try {
                                // Same countdown as direct mode, but counted to the listing's end
                                // time.
                                serverTime = assignDetail.getEndTime();
                                Date date = sdf.parse(serverTime);
                                long localTime = System.currentTimeMillis();
                                long between = date.getTime() - localTime;
                                if (mGetCodeTimer == null) {
                                    mGetCodeTimer = new CountTimer(remainderTime, between);
                                    mGetCodeTimer.start();
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            // On-sale listings use the assign package's OnSaleFragment directly.
                            // replaceFragment's status-0 branch would pass
                            // investmentDetailProduct, which this mode never sets.
                            onSaleFragment = new com.garlelor.falcon.assign.OnSaleFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("assignDetail", assignDetail);
                            onSaleFragment.setArguments(bundle);
                            fragmentTransaction.replace(R.id.investmentType, onSaleFragment);
                            fragmentTransaction.commit();
                        }else if (assignDetail.getSaleStatus().equals("2")){//已售完
                            // Sale status 2 goes through replaceFragment, which routes tradeStatus
                            // 2 to OnOtherStatusFragment with the repay period, actual amount and
                            // repay time.
                            suspensionButton.setText("查看更多优质项目");
                            remainderTime.setVisibility(View.GONE);
                            tradeStatusImg.setImageResource(R.drawable.transfer_finish);
                            replaceFragment(assignDetail.getRepayPeriod() + "",
                                    assignDetail.getActualAmount(),
                                    assignDetail.getRepayTime());
                        }

                        // Other sale statuses get no status fragment; the detail fragment is
                        // placed in container in every case.
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("assignDetail", assignDetail);
                        bundle.putString("custInfoId", custInfoId);
                        assignProjectDetailFragment.setArguments(bundle);
                        fragmentTransaction.replace(R.id.container, assignProjectDetailFragment);
                        fragmentTransaction.commit();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.e("cyy", "请求转让详情失败");
                }
            });
        } else if (type.equals("账户债权转让转让中")) {
            // The user's own listing still on sale. The status comes from the caller with a
            // default of 0, the contract link is hidden and disabled, and the button becomes a
            // cancel action.
            saleId = intent.getStringExtra("saleId");
            // This local shadows the field, so only this branch's bundle receives the caller's id;
            // the field stays empty.
            String custInfoId = intent.getStringExtra("custInfoId");
            tradeStatus = intent.getIntExtra("status", 0);
            rightText.setEnabled(false);
            rightText.setVisibility(View.INVISIBLE);
            suspensionButton.setText("撤销转让");

            // The summary fragment is added before the request, with tradeStatus 1. It receives
            // its numbers through setData once the response arrives, and the final local lets the
            // callback reach it.
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putInt("tradeStatus", 1);
            final OnAccountTypeFragment onAccountTypeFragment = new OnAccountTypeFragment();
            onAccountTypeFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.investmentType, onAccountTypeFragment);
            fragmentTransaction.commit();

            priceLabel.setText("单价(四舍五入值)");
            timeLimitLabel.setText("转让期数");
            progressName.setText("打折率");
            circleProgress.setVisibility(View.INVISIBLE);
            TextView assignCircle = (TextView) findViewById(R.id.assignCircle);
            assignCircle.setVisibility(View.VISIBLE);
            progressName.setTextColor(ContextCompat.getColor(InvestmentDetail.this, R.color.purely_white));
            progress.setTextColor(ContextCompat.getColor(InvestmentDetail.this, R.color.purely_white));
            Call<AssignDetailInfo> call = RetrofitSingleton.falconService()
                    .getAssignDetail(saleId);
            call.enqueue(new Callback<AssignDetailInfo>() {
                @Override
                public void onResponse(Response<AssignDetailInfo> response) {
                    AssignDetailInfo assignDetailInfo = response.body();
                    if (assignDetailInfo != null && assignDetailInfo.getOrderInfo() != null) {
                        assignDetail = assignDetailInfo.getOrderInfo();
                        productTitle.setText(assignDetail.getProName());
                        // Unlike the 转让 branch, these strings have no space before % or 个月. So
                        // 3/12个月 has length 6, and the span from 4 to 6 covers just the unit.
                        SpannableString spanString1 = new SpannableString(String.format(Locale.US, "%.2f", Double.parseDouble(assignDetail.getTotalRate())) + "%");
                        spanString1.setSpan(new TextAppearanceSpan(InvestmentDetail.this, R.style.smallRed), (String.format(Locale.US, "%.2f", Double.parseDouble(assignDetail.getTotalRate())) + "%").length() - 1, (String.format("%.2f", Double.parseDouble(assignDetail.getTotalRate())) + "%").length(), 33);
                        earningRate.setText(spanString1, TextView.BufferType.SPANNABLE);
                        SpannableString spanString2 = new SpannableString(assignDetail.getTransferPeriod() + "/" + assignDetail.getTotalPeriod() + "个月");
                        spanString2.setSpan(new TextAppearanceSpan(InvestmentDetail.this, R.style.smallBlack), (assignDetail.getTransferPeriod() + "/" + assignDetail.getTotalPeriod() + "个月").length() - 2, (assignDetail.getTransferPeriod() + "/" + assignDetail.getTotalPeriod() + "个月").length(), 33);
                        timeLimit.setText(spanString2, TextView.BufferType.SPANNABLE);
                        remainderAmount.setText(assignDetail.getRemainCount() + "");
                        price.setText(String.format(Locale.US, "%.2f", Double.parseDouble(assignDetail.getShowPrice())));
                        // The ring is given the discount rate as a percentage even though it was
                        // hidden above.
                        circleProgress.setProgress(assignDetail.getDiscountRate() * 100);
                        progress.setText(String.format(Locale.US, "%.2f", assignDetail.getDiscountRate() * 100));
                        progress.append("%");

                        // Appending an empty string turns each amount into text before parsing;
                        // already is the part sold. For example, total 10000 and remain 2500 give
                        // already 7500, shown as 10000.00, 2500.00 and 7500.00.
                        double total = Double.parseDouble(assignDetail.getTotalAmount() + "");
                        double remain = Double.parseDouble(assignDetail.getRemainAmount() + "");
                        double already = total - remain;
                        DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0

                        // DecimalFormat 0.00 always prints two decimals, so 2500 becomes 2500.00.
                        onAccountTypeFragment.setData(df.format(Double.parseDouble(assignDetail.getTotalAmount() + "")),
                                df.format(Double.parseDouble(assignDetail.getRemainAmount() + "")),
                                df.format(already));

                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("assignDetail", assignDetail);
                        // custInfoId here is the local read from the intent in this branch.
                        bundle.putString("custInfoId", custInfoId);
                        assignProjectDetailFragment.setArguments(bundle);
                        fragmentTransaction.replace(R.id.container, assignProjectDetailFragment);
                        fragmentTransaction.commit();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.e("cyy", "请求账户债权转让转让中详情失败");
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Stops the countdown while the page is hidden; onResume replaces it with a fresh timer.
        if (mGetCodeTimer != null) {
            mGetCodeTimer.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Rebuilds only when initData already created a timer, so the first onResume, which runs
        // before any response, does nothing. The new timer counts from the current clock to
        // serverTime, which covers the time spent paused. If parsing fails, the cancelled timer is
        // left in place.
        if (mGetCodeTimer != null) {
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = null;
            try {
                date = sdf.parse(serverTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                long localTime = System.currentTimeMillis();
                long between = date.getTime() - localTime;
                mGetCodeTimer = new CountTimer(remainderTime, between);
                mGetCodeTimer.start();
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops pending reveal, finish and dialog messages so none of them fires on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Fills the investmentType slot for the current tradeStatus. The three strings become the
     * leftData, rightData and bottomData arguments of OnOtherStatusFragment, and what they mean
     * depends on the status. Status 0 ignores them, and any status outside 0, 1, 2, 3, 4 and 7
     * commits an empty transaction that leaves the slot as it was.
     */
    private void replaceFragment(String leftData, String rightData, String bottomData){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (tradeStatus == 0){
            onInvestSaleFragment = new OnSaleFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("investmentDetailProduct", investmentDetailProduct);
            onInvestSaleFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.investmentType, onInvestSaleFragment);
        } else if (tradeStatus == 3 || tradeStatus == 7 || tradeStatus == 1 || tradeStatus == 4 || tradeStatus == 2){
            Bundle bundle = new Bundle();
            bundle.putInt("tradeStatus", tradeStatus);
            bundle.putString("leftData", leftData);
            bundle.putString("rightData", rightData);
            bundle.putString("bottomData", bottomData);
            onOtherStatusFragment = new OnOtherStatusFragment();
            onOtherStatusFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.investmentType, onOtherStatusFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftTitle:
                // Each tab first resets all three tabs to the default colours, then highlights
                // itself.
                recoverColor();
                leftTitle.setTextColor(ContextCompat.getColor(InvestmentDetail.this, R.color.main_red));
                leftLine.setBackgroundColor(ContextCompat.getColor(InvestmentDetail.this, R.color.main_red));
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // An empty crmOrderId means a transfer page and an empty saleId a direct one. If
                // neither is empty, nothing is replaced and an empty transaction is committed.
                if (crmOrderId.equals("")){
                    fragmentTransaction.replace(R.id.container, assignProjectDetailFragment);
                } else if (saleId.equals("")){
                    fragmentTransaction.replace(R.id.container, investmentProjectDetailFragment);
                }
                fragmentTransaction.commit();
                break;
            case R.id.middleTitle:
                recoverColor();
                middleTitle.setTextColor(ContextCompat.getColor(InvestmentDetail.this, R.color.main_red));
                middleLine.setBackgroundColor(ContextCompat.getColor(InvestmentDetail.this, R.color.main_red));
                // Built once; later taps reuse it with the id chosen on the first tap.
                if (investmentRecordFragment == null){
                    investmentRecordFragment = new InvestmentRecordFragment();
                    Bundle bundle = new Bundle();
                    if (crmOrderId.equals("")){
                        bundle.putString("saleId", saleId);
                    } else if (saleId.equals("")){
                        bundle.putString("crmOrderId", crmOrderId);
                    }
                    investmentRecordFragment.setArguments(bundle);
                }
                FragmentManager fragmentManager1 = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
                fragmentTransaction1.replace(R.id.container, investmentRecordFragment);
                fragmentTransaction1.commit();
                break;
            case R.id.rightTitle:
                recoverColor();
                rightTitle.setTextColor(ContextCompat.getColor(InvestmentDetail.this, R.color.main_red));
                rightLine.setBackgroundColor(ContextCompat.getColor(InvestmentDetail.this, R.color.main_red));
                // Same lazy build and id choice as the record tab.
                if (investmentIncomePlanFragment == null){
                    investmentIncomePlanFragment = new InvestmentIncomePlanFragment();
                    Bundle bundle = new Bundle();
                    if (crmOrderId.equals("")){
                        bundle.putString("saleId", saleId);
                    } else if (saleId.equals("")){
                        bundle.putString("crmOrderId", crmOrderId);
                    }
                    investmentIncomePlanFragment.setArguments(bundle);
                }
                FragmentManager fragmentManager2 = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
                fragmentTransaction2.replace(R.id.container, investmentIncomePlanFragment);
                fragmentTransaction2.commit();
                break;
            case R.id.suspensionButton:
                // Buying and cancelling require login, an activated custody account and a custody
                // password, checked in that order. A logged-out tap goes to LoginActivity instead.
                if (spf.getBoolean("loginStatus", false)) {
                    if (spf.getString("bankAccount", "").equals("")) {
                        new AlertDialog.Builder(this)
                                .setMessage("现在去激活存管账户?")
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Opens account setup with the stored mobile number and
                                        // mode add. It is started without a request code, so its
                                        // return does not refresh this page.
                                        Intent intent = new Intent(InvestmentDetail.this, SafetyActivity.class);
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
                                })
                                .show();
                    } else {
                        if (spf.getString("withdrawPwStatus", "").equals("0")) {
                            if (toast != null) {
                                toast.cancel();
                            }
                            toast = Toast.makeText(InvestmentDetail.this, "未设置存管账户密码", Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            // The button's current text selects the action; for the buy text, type
                            // separates direct purchases from transfer purchases.
                            if (suspensionButton.getText().toString().equals("立即购买") && type.equals("直投")) {
                                Log.e("cyy", "点击购买直投");
                                // These inputs are looked up when the button is tapped rather than
                                // in init.
                                EditText shoppingNumber = (EditText) findViewById(R.id.shoppingNumber);
                                TextView availableBalance = (TextView) findViewById(R.id.availableBalance);
                                TextView voucher = (TextView) findViewById(R.id.voucher);

                                if (!shoppingNumber.getText().toString().trim().equals("")) {
                                    int inputNumber = Integer.parseInt(shoppingNumber.getText().toString().trim());
                                    // The balance text must end with one unit character, which is
                                    // dropped before parsing; 5000.00 plus one unit character
                                    // parses to 5000.0.
                                    double userAccountBalance = Double.parseDouble(availableBalance.getText().toString().substring(0, availableBalance.getText().toString().length() - 1));
                                    // voucherNumber is only logged; the amount below reads the
                                    // voucher text again.
                                    double voucherNumber = Double.parseDouble(voucher.getText().toString());
                                    Log.e("cyy", "用户可用余额：" + userAccountBalance);
                                    Log.e("cyy", "用户输入份数：" + inputNumber);
                                    Log.e("cyy", "代金券的值：" + voucherNumber);
                                    // The checks run in order: a 100-share minimum while at least
                                    // 100 remain, then no more than remain, then the count
                                    // compared directly with the balance. With 150 remaining,
                                    // input 80 fails the first check; with 40 remaining, 40 passes
                                    // on to the later checks.
                                    if (investmentDetailProduct.getRemainingAmount() >= 100 && inputNumber < 100) {
                                        if (toast != null) {
                                            toast.cancel();
                                        }
                                        toast = Toast.makeText(InvestmentDetail.this, "该产品100份起投", Toast.LENGTH_SHORT);
                                        toast.show();
                                    } else if (inputNumber > investmentDetailProduct.getRemainingAmount()) {
                                        if (toast != null) {
                                            toast.cancel();
                                        }
                                        toast = Toast.makeText(InvestmentDetail.this, "该产品仅剩余" + investmentDetailProduct.getRemainingAmount() + "份", Toast.LENGTH_SHORT);
                                        toast.show();
                                    } else if (inputNumber > userAccountBalance) {
                                        if (toast != null) {
                                            toast.cancel();
                                        }
                                        toast = Toast.makeText(InvestmentDetail.this, "账户余额不足", Toast.LENGTH_SHORT);
                                        toast.show();
                                    } else {
                                        String prdId = investmentDetailProduct.getPrdId();
                                        String crmOrderId = investmentDetailProduct.getCrmOrderId();
                                        // amount is the input count plus the voucher's integer
                                        // part, obtained by dropping its last three characters.
                                        // Input 500 with voucher text 50.00 gives amount 550 and
                                        // actualAmount 500.
                                        String amount = Integer.parseInt(shoppingNumber.getText().toString()) + Integer.parseInt(voucher.getText().toString().substring(0, voucher.getText().toString().length() - 3)) + "";
                                        String actualAmount = Integer.parseInt(shoppingNumber.getText().toString()) + "";
                                        // The custody account, user id and customer id all come
                                        // from the stored login data, not from the product.
                                        String cardNbr = spf.getString("bankAccount", "");
                                        String custId = spf.getString("id", "");
                                        String custInfoId = spf.getString("custInfoId", "");
                                        String orderPrdNumber = investmentDetailProduct.getOrderPrdNumber();
                                        Log.e("cyy", "prdId=" + prdId);
                                        Log.e("cyy", "crmOrderId=" + crmOrderId);
                                        Log.e("cyy", "amount=" + amount);
                                        Log.e("cyy", "actualAmount=" + actualAmount);
                                        Log.e("cyy", "cardNbr length=" + cardNbr.length());
                                        Log.e("cyy", "custId length=" + custId.length());
                                        Log.e("cyy", "custInfoId length=" + custInfoId.length());
                                        Log.e("cyy", "orderPrdNumber=" + orderPrdNumber);
                                        String coupon = "";
                                        // The coupon id travels in the voucher view's tag; with no
                                        // tag, an empty coupon is sent.
                                        if (voucher.getTag() != null) {
                                            coupon = voucher.getTag().toString();
                                        }
                                        Log.e("cyy", "coupon=" + coupon);

                                        // The dialog is not cancelable, so it blocks the screen
                                        // until a callback dismisses it.
                                        if (progressDialog == null) {
                                            progressDialog = new ProgressDialog(this);
                                        }
                                        progressDialog.setMessage("加载中...");
                                        progressDialog.setCancelable(false);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.show();

                                        Call<BuyInvestmentProject> call = RetrofitSingleton.falconService()
                                                .buyInvestmentProject(prdId, crmOrderId, amount, actualAmount, coupon, cardNbr,
                                                        custId, custInfoId, orderPrdNumber, 6);

                                        call.enqueue(new Callback<BuyInvestmentProject>() {
                                            @Override
                                            public void onResponse(Response<BuyInvestmentProject> response) {
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                BuyInvestmentProject buyInvestmentProject = response.body();
                                                // The dialog has already been dismissed, so a null
                                                // body simply ends the flow with no message.
                                                if (buyInvestmentProject == null) {
                                                    return;
                                                }
                                                Log.e("cyy", "够买直投html=" + buyInvestmentProject.getInvestApplayHtml());
                                                Log.e("cyy", "够买直投buyInvestmentProject.getResponseCode()=" + buyInvestmentProject.getResponseCode());
                                                Log.e("cyy", "够买直投buyInvestmentProject.getInfo()=" + buyInvestmentProject.getInfo());
                                                // Code 1 opens the success page with the returned
                                                // HTML under request 110, and onActivityResult uses
                                                // that result to refresh. Code 0 shows the server's
                                                // message; other codes do nothing.
                                                if (response.body().getResponseCode().equals("1")) {
                                                    Intent intent = new Intent(InvestmentDetail.this, BuyInvestmentSuccessActivity.class);
                                                    intent.putExtra("data", buyInvestmentProject.getInvestApplayHtml());
                                                    intent.putExtra("type", "购买直投");
                                                    startActivityForResult(intent, 110);

                                                } else if (response.body().getResponseCode().equals("0")) {
                                                    Toast.makeText(InvestmentDetail.this, response.body().getInfo(), Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Throwable t) {
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                Log.e("cyy", "够买直投项目失败");

                                            }
                                        });
                                    }

                                } else {
                                    if (toast != null) {
                                        toast.cancel();
                                    }
                                    toast = Toast.makeText(InvestmentDetail.this, "购买份数不能为空", Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } else if (suspensionButton.getText().toString().equals("立即购买") && type.equals("转让")) {
                                EditText shoppingNumber = (EditText) findViewById(R.id.shoppingNumber);
                                TextView availableBalance = (TextView) findViewById(R.id.availableBalance);
                                //校验输入份数是否为空

                                if (!shoppingNumber.getText().toString().trim().equals("")) {

                                    // Share count for a transfer purchase. The minimum check below
                                    // takes the integer part of remainAmount from the text before
                                    // its decimal point (250.00 gives 250), so the value must
                                    // contain a point.
                                    int sbuyCount = Integer.parseInt(shoppingNumber.getText().toString().trim());

                                    //校验100份起投
                                    if (Integer.parseInt(assignDetail.getRemainAmount()
                                            .substring(0, assignDetail.getRemainAmount().indexOf("."))) >= 100 && sbuyCount < 100) {
                                        if (toast != null) {
                                            toast.cancel();
                                        }
                                        toast = Toast.makeText(InvestmentDetail.this, "该产品100份起购", Toast.LENGTH_SHORT);
                                        toast.show();
                                    } else if (sbuyCount * Double.parseDouble(assignDetail.getShowPrice()) > Double.parseDouble(availableBalance.getText().toString().substring(0, availableBalance.getText().toString().length() - 1))) {
                                        if (toast != null) {
                                            toast.cancel();
                                        }
                                        toast = Toast.makeText(InvestmentDetail.this, "账户余额不足", Toast.LENGTH_SHORT);
                                        toast.show();
                                    } else {
                                        // Compares the listing's seller id from the intent with
                                        // the logged-in user's id, so a self-purchase is refused
                                        // before any request is sent.
                                        if (custInfoId.equals(spf.getString("custInfoId", " "))) {
                                            if (toast != null) {
                                                toast.cancel();
                                            }
                                            toast = Toast.makeText(InvestmentDetail.this, "不能购买自己出售的债权", Toast.LENGTH_SHORT);
                                            toast.show();
                                        } else {
                                            String userName = spf.getString("username", "");
                                            // The call is created here but only sent after the
                                            // dialog is shown below.
                                            Call<AssignShopping> call = RetrofitSingleton.falconService()
                                                    .buyAssign(assignDetail.getSaleId(), sbuyCount, userName);
                                            Log.e("cyy", "assignDetail.getSaleId()=" + assignDetail.getSaleId());
                                            Log.e("cyy", "sbuyCount=" + sbuyCount);
                                            Log.e("cyy", "userName=" + userName);

                                            if (progressDialog == null) {
                                                progressDialog = new ProgressDialog(this);
                                            }
                                            progressDialog.setMessage("加载中...");
                                            progressDialog.setCancelable(false);
                                            progressDialog.setIndeterminate(true);
                                            // If the shared dialog is still showing from an
                                            // earlier request, it is dismissed before being shown
                                            // again.
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            progressDialog.show();

                                            call.enqueue(new Callback<AssignShopping>() {
                                                @Override
                                                public void onResponse(Response<AssignShopping> response) {
                                                    if (progressDialog != null && progressDialog.isShowing()) {
                                                        progressDialog.dismiss();
                                                    }
                                                    if (response.body() == null) {
                                                        return;
                                                    }
                                                    // On code 1, a non-cancelable dialog waits for OK;
                                                    // message 2 then closes the page with result 100 one
                                                    // second later.
                                                    if (response.body().getResponseCode().equals("1")) {
                                                        new AlertDialog.Builder(InvestmentDetail.this)
                                                                .setMessage("购买成功")
                                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        handler.sendEmptyMessageDelayed(2, 1000);
                                                                    }
                                                                })
                                                                .setCancelable(false)
                                                                .show();
                                                    } else if (response.body().getResponseCode().equals("0")) {
                                                        Toast.makeText(InvestmentDetail.this, response.body().getInfo(), Toast.LENGTH_SHORT).show();
                                                        Log.e("cyy", "购买转让失败:" + response.body().getInfo());
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Throwable t) {
                                                    if (progressDialog != null && progressDialog.isShowing()) {
                                                        progressDialog.dismiss();
                                                    }
                                                    Log.e("cyy", "购买转让失败");
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    if (toast != null) {
                                        toast.cancel();
                                    }
                                    toast = Toast.makeText(InvestmentDetail.this, "购买份数不能为空", Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } else if (suspensionButton.getText().toString().equals("查看更多优质项目") || suspensionButton.getText().toString().equals("返回我的投资记录")) {
                                // Closes with result code 100, the same code a successful transfer
                                // purchase returns through message 2.
                                setResult(100);
                                finish();
                            } else if (suspensionButton.getText().toString().equals("撤销转让")) {
                                // Cancels the user's own listing with the stored id and username
                                // plus saleId. Code 1 shows the server's message and closes
                                // without setting a result; other codes only show the message.
                                if (progressDialog == null) {
                                    progressDialog = new ProgressDialog(this);
                                }
                                progressDialog.setMessage("加载中...");
                                progressDialog.setCancelable(false);
                                progressDialog.setIndeterminate(true);
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                progressDialog.show();

                                Call<BeanResponse> call = RetrofitSingleton.falconService()
                                        .appCancleSaleTransfer(spf.getString("id", ""),
                                                spf.getString("username", ""),
                                                saleId);
                                call.enqueue(new Callback<BeanResponse>() {
                                    @Override
                                    public void onResponse(Response<BeanResponse> response) {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        if ("1".equals(response.body().getResponseCode())) {
                                            Toast.makeText(InvestmentDetail.this, response.body().getInfo(), Toast.LENGTH_SHORT).show();
                                            finish();
                                        } else {
                                            Toast.makeText(InvestmentDetail.this, response.body().getInfo(), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                });

                            }
                        }
                    }
                } else {
                    // Not logged in: login runs under request 100. It is given the type for the
                    // two buyable modes, and onActivityResult later reads the type back from the
                    // returned data.
                    Intent intent = new Intent(InvestmentDetail.this, LoginActivity.class);
                    if (type.equals("直投")) {
                        intent.putExtra("type", "直投");
                    } else if (type.equals("转让")) {
                        intent.putExtra("type", "转让");
                    }
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.toolbar_back:
                // Hides the soft keyboard along with the page before finishing.
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
                finish();
                break;
            case R.id.toolbar_right_text:
                // Opens the contract list for direct investments, or the transfer contract for
                // transfers, in WebviewActivity. The account-transfer mode has already hidden and
                // disabled this item.
                if (type.equals("直投")) {
                    Intent intent = new Intent(this, WebviewActivity.class);
                    intent.putExtra("url", "https://www.lender.example/jsp/mobileWeb/contract/list/investAreementList.jsp");
                    startActivity(intent);
                } else if (type.equals("转让")) {
                    Intent intent = new Intent(this, WebviewActivity.class);
                    intent.putExtra("url", "https://www.lender.example/mobileWebContract/transferContract");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Resets all tab titles and underlines; the caller then highlights the chosen tab.
     */
    private void recoverColor(){
        leftTitle.setTextColor(ContextCompat.getColor(InvestmentDetail.this, R.color.word_default_color));
        middleTitle.setTextColor(ContextCompat.getColor(InvestmentDetail.this, R.color.word_default_color));
        rightTitle.setTextColor(ContextCompat.getColor(InvestmentDetail.this, R.color.word_default_color));
        leftLine.setBackgroundColor(ContextCompat.getColor(InvestmentDetail.this, R.color.divider));
        middleLine.setBackgroundColor(ContextCompat.getColor(InvestmentDetail.this, R.color.divider));
        rightLine.setBackgroundColor(ContextCompat.getColor(InvestmentDetail.this, R.color.divider));
    }

    @Override
    public void isShow(boolean isShow) {
        // ScrollViewContainer's request to show or hide the floating button. A show request is
        // ignored while the keyboard is up, and when the button reads 转让详情满标 it leaves visibility
        // as it was. A hide request always hides.
        if (isShow) {
            if (!suspensionButton.getText().toString().equals("转让详情满标")) {
                if (softIsShow) {
                    suspensionButton.setVisibility(View.GONE);
                } else {
                    suspensionButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            suspensionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A drop of the root's bottom by more than keyHeight means the keyboard opened: going from
        // 1920 to 1100 with keyHeight 640 is a drop of 820. Zero bottoms, as on the first layout
        // pass, are ignored.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            suspensionButton.setVisibility(View.INVISIBLE);
            softIsShow = true;
            final EditText shoppingNumber = (EditText) findViewById(R.id.shoppingNumber);
            hint = (TextView) findViewById(R.id.hint);

            // Waits 350 ms, then scrolls the page down by 15 dp.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int[] local = new int[2];
                    shoppingNumber.getLocationOnScreen(local);
                    scrollView.smoothScrollBy(0, Utils.dp2px(15));
                }
            }, 350);

            // Blocks the pull-up to the container's second page while typing, and hides the hint.
            scrollViewContainer.setBlockPullUp(true);
            hint.setVisibility(View.INVISIBLE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            // Keyboard closed: the button is shown at once and again after 500 ms. hint was only
            // looked up in the branch above, so this branch relies on that branch having run
            // first.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    suspensionButton.setVisibility(View.VISIBLE);
                }
            }, 500);

            scrollViewContainer.setBlockPullUp(false);
            suspensionButton.setVisibility(View.VISIBLE);
            softIsShow = false;
            hint.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Login returned with request and result 100. Shows any promotion dialog and refreshes the
        // counts for the type the login page sends back.
        if (requestCode == 100 && resultCode == 100) {//注册登录
            Log.e("cyy", "项目详情判断是否符合条件" + spf.getString("activityStatus", "") + "  type=" + data.getStringExtra("type"));
            refreshDataFromLagin(data.getStringExtra("type"));
        }

        // A direct purchase returned with result 110. If isRefresh is set, the product is fetched
        // again and the progress, remaining shares and detail fragment are updated; otherwise
        // nothing changes.
        if (requestCode == 110 && resultCode == 110) {
            if (data.getBooleanExtra("isRefresh", false)) {
                Log.e("cyy", "购买成功 刷新数据");
                // Uses crmOrderId as set by the first detail response.
                Call<InvestmentDetailInfo> call = RetrofitSingleton.falconService()
                        .getInvestmentDetail(crmOrderId);
                call.enqueue(new Callback<InvestmentDetailInfo>() {
                    @Override
                    public void onResponse(Response<InvestmentDetailInfo> response) {
                        InvestmentDetailInfo investmentDetailInfo = response.body();
                        if (investmentDetailInfo.getPrdDetail() != null) {
                            circleProgress.setProgress(investmentDetailInfo.getPrdDetail().getProgress());
                            progress.setText(String.format(Locale.US, "%.2f", investmentDetailInfo.getPrdDetail().getProgress()));
                            progress.append("%");
                            remainderAmount.setText(investmentDetailInfo.getPrdDetail().getRemainingAmount() + "");
                            // Passes the fresh product to the detail fragment so its content
                            // matches the header.
                            investmentProjectDetailFragment.setData(investmentDetailInfo.getPrdDetail());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
            } else {
                Log.e("cyy", "购买失败 不刷新数据");
            }
        }
    }

    /**
     * Picks a promotional dialog from the stored flags, queues it 500 ms later through the
     * handler, then fetches the remaining count again for the given type. A missing reservedDomain
     * reads as 3, which matches no branch, so no dialog is shown. Setting it back to 3 afterwards
     * keeps the dialog from repeating on the next login.
     */
    public void refreshDataFromLagin(String type) {
        // With activityStatus 1, reservedDomain 0 or empty gives message 6 when loginNum and
        // bankVerify are both 1, and 7 otherwise; reservedDomain 1 gives 5. Each of these paths
        // resets activityStatus to 0.
        if (spf.getString("activityStatus", "").equals("1")){//判断新旧用户是否符合条件
            if (spf.getString("reservedDomain", "3").equals("0") || spf.getString("reservedDomain", "3").equals("")){//满足条件
                if (spf.getInt("loginNum", 0) == 1 && spf.getInt("bankVerify", 0) == 1){
                    handler.sendEmptyMessageDelayed(6, 500);
                    spf.edit().putString("activityStatus", "0").apply();
                } else {
                    handler.sendEmptyMessageDelayed(7, 500);
                    spf.edit().putString("activityStatus", "0").apply();
                }
                spf.edit().putString("reservedDomain", "3").apply();
            } else if (spf.getString("reservedDomain", "3").equals("1")){//不满足条件
                handler.sendEmptyMessageDelayed(5, 500);
                spf.edit().putString("activityStatus", "0").apply();
            }
        } else {//判断新用户是否满足条件
            // Otherwise an empty reservedDomain gives message 4 when loginNum and bankVerify are
            // both 1, and 3 otherwise.
            if (spf.getString("reservedDomain", "3").equals("") || spf.getString("reservedDomain", "3").equals("")){
                if (spf.getInt("loginNum", 0) == 1 && spf.getInt("bankVerify", 0) == 1){
                    handler.sendEmptyMessageDelayed(4, 500);
                } else {
                    handler.sendEmptyMessageDelayed(3, 500);
                }
                spf.edit().putString("reservedDomain", "3").apply();
            }
        }

        // Only the 直投 and 转让 types send a refresh request; other types skip it.
        if (type.equals("直投")) {
            Call<InvestmentDetailInfo> call = RetrofitSingleton.falconService()
                    .getInvestmentDetail(crmOrderId);
            call.enqueue(new Callback<InvestmentDetailInfo>() {
                @Override
                public void onResponse(Response<InvestmentDetailInfo> response) {
                    InvestmentDetailInfo investmentDetailInfo = response.body();
                    if (investmentDetailInfo.getPrdDetail() != null) {
                        circleProgress.setProgress(investmentDetailInfo.getPrdDetail().getProgress());
                        progress.setText(String.format(Locale.US, "%.2f", investmentDetailInfo.getPrdDetail().getProgress()));
                        progress.append("%");
                        remainderAmount.setText(investmentDetailInfo.getPrdDetail().getRemainingAmount() + "");
                    }
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        } else if (type.equals("转让")) {
            Call<AssignDetailInfo> call = RetrofitSingleton.falconService()
                    .getAssignDetail(saleId);
            call.enqueue(new Callback<AssignDetailInfo>() {
                @Override
                public void onResponse(Response<AssignDetailInfo> response) {
                    AssignDetailInfo assignDetailInfo = response.body();
                    // For transfers, only the remaining count is updated.
                    if (assignDetailInfo != null && assignDetailInfo.getOrderInfo() != null) {
                        remainderAmount.setText(assignDetailInfo.getOrderInfo().getRemainCount() + "");
                    }
                }

                @Override
                public void onFailure(Throwable t) {

                }

            });
        }
    }

    /**
     * Reads the status bar height in pixels. It finds the status_bar_height field of the
     * platform's internal dimension class by reflection and resolves that id through the context's
     * resources. Any failure is printed and leaves the result at 0.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object objstatusBarHeight = c.newInstance();
            Field filed = c.getField("status_bar_height");
            int x = Integer.parseInt(filed.get(objstatusBarHeight).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Runs the delayed UI steps on the main thread. The activity is held through a WeakReference
     * so a queued message does not keep it in memory. A message that arrives after the activity
     * has been collected is dropped.
     */
    private static class MyHandler extends Handler {

        WeakReference<InvestmentDetail> activity;

        public MyHandler(InvestmentDetail activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final InvestmentDetail investmentDetail = activity.get();
            if (investmentDetail == null) {
                return;
            }
            // Message 1 reveals the content after the 2 s load delay and gives the container its
            // measured height. The button stays hidden for the 账户债权转让已售完 type, and the type extra
            // must be present.
            if (msg.what == 1) {
                investmentDetail.getNetDataBeforeLayout.setVisibility(View.GONE);
                investmentDetail.scrollViewContainer.setVisibility(View.VISIBLE);
                // The height is read after the container becomes visible, so it reflects the
                // laid-out size.
                investmentDetail.scrollViewContainer.setScrollViewContainerHight(investmentDetail.scrollViewContainer.getHeight());
                if (!investmentDetail.intent.getStringExtra("type").equals("账户债权转让已售完")) {
                    investmentDetail.suspensionButton.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == 2) {
                // Message 2, after a successful transfer purchase, closes the page with result
                // 100.
                investmentDetail.setResult(100);
                investmentDetail.finish();
            } else if (msg.what == 3) {
                // Message 3 is the last dialog of every chain. It can only be closed by its
                // buttons.
                final Dialog dialog = new Dialog(investmentDetail, R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_experience_money_1);
                dialog.setCancelable(false);
                dialog.getWindow().setWindowAnimations(R.style.Anim_Slide_Dialog);
                ImageView close = (ImageView) dialog.findViewById(R.id.btn_close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                TextView immediateUse = (TextView) dialog.findViewById(R.id.use);
                immediateUse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(investmentDetail, WebviewActivity.class);
                        // The link carries the stored user id, customer id and bankVerify flag as
                        // query parameters.
                        String url = "https://www.lender.example/mobileWebNoviceItem/mobileWebItem?custId=" + investmentDetail.spf.getString("id", "")
                                + "&&custInfoId=" + investmentDetail.spf.getString("custInfoId", "") + "&&bankVerify=" + investmentDetail.spf.getInt("bankVerify", 0);
                        intent.putExtra("url", url);
                        investmentDetail.startActivity(intent);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else if (msg.what == 4) {
                // Message 4 shows the vouchers dialog; closing it queues dialog 3 after 500 ms.
                final Dialog vouchersDialog = new Dialog(investmentDetail, R.style.CustomDialog);
                vouchersDialog.setContentView(R.layout.dialog_vouchers);
                vouchersDialog.setCancelable(false);
                vouchersDialog.getWindow().setWindowAnimations(R.style.Anim_Slide_Dialog);
                ImageView close = (ImageView) vouchersDialog.findViewById(R.id.btn_close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vouchersDialog.dismiss();
                        investmentDetail.handler.sendEmptyMessageDelayed(3, 500);
                    }
                });
                vouchersDialog.show();
            } else if (msg.what == 5) {
                // Message 5 is the first-login dialog on its own, reached when reservedDomain is
                // 1.
                final Dialog dialog = new Dialog(investmentDetail, R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_first_login_on_activity);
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
            } else if (msg.what == 6) {
                // Message 6 shows the first-login dialog. Closing it opens the vouchers dialog,
                // and closing that queues dialog 3.
                final Dialog dialog = new Dialog(investmentDetail, R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_first_login_on_activity);
                dialog.getWindow().setWindowAnimations(R.style.Anim_Slide_Dialog);
                dialog.setCancelable(false);
                ImageView close = (ImageView) dialog.findViewById(R.id.btn_close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        final Dialog vouchersDialog = new Dialog(investmentDetail, R.style.CustomDialog);
                        vouchersDialog.setContentView(R.layout.dialog_vouchers);
                        vouchersDialog.setCancelable(false);
                        vouchersDialog.getWindow().setWindowAnimations(R.style.Anim_Slide_Dialog);
                        ImageView close = (ImageView) vouchersDialog.findViewById(R.id.btn_close);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vouchersDialog.dismiss();
                                investmentDetail.handler.sendEmptyMessageDelayed(3, 500);
                            }
                        });
                        vouchersDialog.show();
                    }
                });
                dialog.show();
            } else if (msg.what == 7){
                // Message 7 shows the first-login dialog and queues dialog 3 on close, skipping
                // the vouchers dialog.
                final Dialog dialog = new Dialog(investmentDetail, R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_first_login_on_activity);
                dialog.getWindow().setWindowAnimations(R.style.Anim_Slide_Dialog);
                dialog.setCancelable(false);
                ImageView close = (ImageView) dialog.findViewById(R.id.btn_close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        investmentDetail.handler.sendEmptyMessageDelayed(3, 500);
                    }
                });
                dialog.show();
            }
        }
    }

}
