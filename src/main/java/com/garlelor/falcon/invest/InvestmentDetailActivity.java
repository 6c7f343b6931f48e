/*
 * Shows the detail page of one investment product and runs its purchase, for several product kinds
 * chosen by the "detail_type" extra. Startup goes onCreate, initViews, hideBeforeLoad,
 * loadFromIntent, which sends one of three requests: investment detail, assign detail or fixed
 * detail. Each response fills the header views, puts a status or buy fragment into investmentType
 * and a tab fragment into container, then posts message 1 to ActivityHandler to reveal the page.
 * The buy-button and tab handlers later read the fields those callbacks set, such as detailType,
 * tradeStatus, product, assignDetail, fixedDetail and pkgType. Purchase results return through
 * onActivityResult, which adjusts the cached balance and finishes through message 2.
 */
package com.garlelor.falcon.invest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.garlelor.falcon.R;
import com.garlelor.falcon.WebViewActivity;
import com.garlelor.falcon.account.safety.SafetyActivity;
import com.garlelor.falcon.account.transferrecord.fragment.OnAccountTypeFragment;
import com.garlelor.falcon.account.web.WebFragment;
import com.garlelor.falcon.assign.AssignOnSaleFragment;
import com.garlelor.falcon.assign.AssignProjectDetailFragment;
import com.garlelor.falcon.assign.model.AssignDetail;
import com.garlelor.falcon.assign.model.AssignDetailInfo;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.event.RefreshEvent;
import com.garlelor.falcon.event.RefreshMessages;
import com.garlelor.falcon.invest.fixed.fragments.BorrowerListFragment;
import com.garlelor.falcon.invest.fixed.fragments.FixedDetailFragment;
import com.garlelor.falcon.invest.model.BuyInvestmentProject;
import com.garlelor.falcon.invest.model.InvestmentDetailInfo;
import com.garlelor.falcon.invest.model.InvestmentDetailProduct;
import com.garlelor.falcon.invest.view.ResendCountdownTimer;
import com.garlelor.falcon.invest.view.ScrollViewContainer;
import com.garlelor.falcon.login.LoginActivity;
import com.garlelor.falcon.prefs.AppLogger;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.BaseResponse;
import com.garlelor.falcon.retrofit.model.ResponseCode;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.retrofit.model.finance.FixationDetail;
import com.garlelor.falcon.retrofit.model.finance.FixedInfo;
import com.garlelor.falcon.retrofit.model.mine.safety.BeanResponse;
import com.garlelor.falcon.retrofit.model.transfer.BuyTransfer;
import com.garlelor.falcon.util.AppUtils;
import com.garlelor.falcon.util.LoanLabels;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.SafeSubstring;
import com.garlelor.falcon.util.SpanUtils;
import com.garlelor.falcon.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 产品详情
 */
public class InvestmentDetailActivity extends BaseActivity implements View.OnClickListener,
        View.OnLayoutChangeListener, ScrollViewContainer.ScrollListener {

    /**
     * 滚动视图
     */
    private ScrollView scrollView;
    /**
     * 圆形进度条视图
     */
    CircularProgressBar circleProgress;
    /**
     * 整行 顶部 横向 线性布局视图
     */
    LinearLayout topLayout;
    /**
     * 标题文本视图
     */
    TextView productTitle;
    /**
     * 利率文本视图
     */
    TextView earningRateText;
    /**
     * 期限文本视图 1~28天 6个月
     */
    TextView timeLimitText;
    /**
     * Caption above timeLimitText. The transfer branches of loadFromIntent relabel it as the
     * transfer period, and the fixed package path in bindFixedDetail sets it to the locking-period
     * string.
     */
    TextView timeLimitLabel;
    /**
     * 剩余金额 剩余金额
     */
    TextView remainderAmountText;
    /**
     * 剩余时间文本视图
     */
    TextView remainderTimeText;
    /**
     * 底部 操作按钮 组件 对象
     */
    TextView actionButton;
    /**
     * 收款完成 收款中 图片 组件 对象
     */
    ImageView statusImage;
    /**
     * 进度百分比文本
     */
    TextView progressText;
    /**
     * Content tabs above the container. A click recolours every tab through resetTabColors, marks
     * the clicked one red and swaps the matching fragment into container. fixedTab (middleTitle1)
     * is made visible only for the fixed-investment type.
     */
    TextView leftTab;
    TextView middleTab;
    TextView rightTab;
    TextView fixedTab;
    /**
     * Underlines paired with the tabs: leftLine with leftTab, middleLine with middleTab,
     * middleLine1 with fixedTab and rightLine with rightTab. resetTabColors returns all of them to
     * the divider colour.
     */
    View middleLine1;
    View leftLine;
    View middleLine;
    View rightLine;
    /**
     * 滚动容器
     */
    ScrollViewContainer scrollContainer;
    /**
     * 投资记录收益计划 投资记录标签
     */
    InvestmentRecordFragment repayPlanFragment;
    /**
     * 投资记录收益计划 收益计划标签
     */
    InvestmentIncomePlanFragment investRecordFragment;
    /**
     * 产品介绍 产品组成标签
     */
    InvestmentProjectDetailFragment projectDetailFragment = new InvestmentProjectDetailFragment();
    /**
     * 转让详情 底部购买布局
     */
    AssignOnSaleFragment assignFragment;
    /**
     * 转让详情 产品组成标签
     */
    AssignProjectDetailFragment assignDetailFragment = new AssignProjectDetailFragment();
    /**
     * The last status fragment that showInvestInfoFragment put into investmentType for a state
     * other than on sale. Each call replaces it with a new instance.
     */
    OnOtherStatusFragment investmentInfoFragment;
    /**
     * Buy panel that showProjectBottomFragment puts into investmentType while a product is on
     * sale. For non-transfer types the buy button returns early while this is still null, so a
     * purchase needs an on-sale branch to have run first.
     */
    OnSaleFragment projectBottomFragment;
    /**
     * 加载数据前显示的进度条
     */
    ProgressBar loadingProgress;
    /**
     * 计时器
     */
    private ResendCountdownTimer countDownTimer;
    /**
     * 直投项目 详情数据
     */
    InvestmentDetailProduct product;
    /**
     * 意图对象
     */
    Intent intent;
    /**
     * 转让 详情信息
     */
    private AssignDetailInfo assignDetailInfo;
    /**
     * 转让项目 详情信息
     */
    private AssignDetail assignDetail;
    /**
     * 定投项目 详情信息
     */
    private FixationDetail fixedDetail;
    /**
     * 交易状态
     */
    private int tradeStatus;
    /**
     * 当前模式：为 record 时，底部按钮显示返回我的投资记录
     */
    private String mode;
    /**
     * 购买记录编号
     */
    private String crmOrderId = "";
    /**
     * Sale identifier for the assign-based types, read from the intent. It is sent to the
     * assign-detail, cancel-transfer, record and income-plan requests.
     */
    private String saleId = "";
    /**
     * Decides which request, header layout, tabs and buy path apply. loadFromIntent overwrites it
     * with the extra and uses an empty string when the extra is missing, so then no loading branch
     * matches.
     */
    private String detailType = "直投";
    /**
     * Customer info id of the seller for the transfer types. It is compared with the logged-in
     * user's id to choose between the cancel panel and the buy panel, and to block buying one's
     * own sale.
     */
    private String custInfoId = "";
    /**
     * 定投项目编号
     */
    private String projectId;
    /**
     * The last non-empty time passed to startCountDown. It is kept so that onResume can restart
     * the countdown by passing null.
     */
    private String matureTimeText;
    /**
     * 计算的屏幕高度三分之一值，用于判断键盘弹出
     */
    private int screenThirdHeight = 0;
    /**
     * Set and cleared by onLayoutChange. setActionVisible checks it so that scroll callbacks do
     * not bring the action button back over an open keyboard.
     */
    private boolean keyboardShown = false;
    /**
     * Delivers the delayed reveal (what 1), the finish with result 100 (what 2) and the popup
     * dialogs (what 3 to 7) on the main thread.
     */
    ActivityHandler handler = new ActivityHandler(this);
    /**
     * Package type from the fixed detail: 1 selects the package header, tabs and fragments, and
     * any other value selects the standard fixed layout. It is assigned only in
     * requestFixedDetail, so for all other types it stays 0 and shared pkgType checks take the
     * non-package branch.
     */
    private int pkgType;
    /**
     * 直投购买份数
     */
    private int investAmount;
    /**
     * 购买转让实际需支付的金额
     */
    private double transferAmount;

    /**
     * Inflates the layout and hands off to initViews. That call chain also starts the first detail
     * request, so the request begins inside onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment_detail);
        initViews();
    }

    /**
     * Binds views and listeners, stores a third of the display height for keyboard detection, then
     * hides the content and starts loading. For a display 1920 pixels high, screenThirdHeight is
     * 640, so onLayoutChange treats a bottom change of more than 640 pixels as the keyboard
     * opening or closing.
     */
    private void initViews() {
        View view = findViewById(R.id.root);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        screenThirdHeight = size.y / 3;
        if (view != null) {
            // Root layout changes reach onLayoutChange, which is the only place keyboard show and
            // hide are detected.
            view.addOnLayoutChangeListener(this);
        }
        scrollView = findViewById(R.id.scroll_view);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        contractLink = findViewById(R.id.toolbar_right_text);
        hintView = (TextView) findView(R.id.hint);

        TextView back = findViewById(R.id.toolbar_back);
        if (back != null)
            back.setOnClickListener(this);
        // The toolbar's right text is reused as the agreement link. Its click opens a web page
        // chosen by detailType in onClick.
        contractLink.setVisibility(View.VISIBLE);
        contractLink.setText("查看协议");
        if (toolbarTitle != null)
            toolbarTitle.setText("项目详情");
        contractLink.setOnClickListener(this);

        productTitle = findViewById(R.id.productTitle);
        earningRateText = findViewById(R.id.earningRate);
        timeLimitText = findViewById(R.id.timeLimit);
        timeLimitLabel = findViewById(R.id.timeLimitLabel);
        priceText = findViewById(R.id.price);
        priceLabel = findViewById(R.id.priceLabel);
        progressName = findViewById(R.id.progressName);
        transferTypeText = findViewById(R.id.transferType);
        actionButton = findViewById(R.id.suspensionButton);
        remainderAmountText = findViewById(R.id.remainderAmount);
        statusImage = findViewById(R.id.tradeStatusImg);
        remainderTimeText = findViewById(R.id.remainderTime);
        topLayout = findViewById(R.id.topLinearLayout);
        scrollContainer = findViewById(R.id.scrollViewContainer);
        circleProgress = findViewById(R.id.circleView);
        progressText = findViewById(R.id.progress);
        leftTab = findViewById(R.id.leftTitle);
        middleTab = findViewById(R.id.middleTitle);
        fixedTab = (TextView) findView(R.id.middleTitle1);
        rightTab = findViewById(R.id.rightTitle);
        leftLine = findViewById(R.id.leftLine);
        middleLine = findViewById(R.id.middleLine);
        middleLine1 = findViewById(R.id.middleLine1);
        rightLine = findViewById(R.id.rightLine);
        leftTab.setOnClickListener(this);
        middleTab.setOnClickListener(this);
        fixedTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        // Passes this activity, which implements ScrollViewContainer.ScrollListener, to the
        // container through setRation. setActionVisible is that interface's callback.
        scrollContainer.setRation(this);
        loadingProgress = findViewById(R.id.getNetDataBeforeLayout);
        // Must come after every view is bound: it hides scrollContainer and actionButton and then
        // triggers the request whose callback reveals them again.
        hideBeforeLoad();
    }

    /**
     * Keeps the content and the action button invisible until ActivityHandler receives message 1.
     * Each detail callback queues that message about 250 ms after its response, so the page is not
     * shown half-filled.
     */
    private void hideBeforeLoad() {
        scrollContainer.setVisibility(View.INVISIBLE);
        actionButton.setVisibility(View.INVISIBLE);
        loadFromIntent();
    }

    /**
     * Reads detail_type and mode from the extras and starts the request for the type. With no
     * extras nothing loads. With no network it returns before the loading dialog is shown or any
     * request is sent, so the page stays hidden.
     */
    private void loadFromIntent() {
        intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;
        detailType = bundle.getString("detail_type", "");
        mode = bundle.getString("mode", "");
        if (NetworkUtils.isNetworkUnavailable()) {
            return;
        } else {
            LoadingDialog.show(this);
        }
        // The direct, day-range (startDay~endDay term) and weekly-term types all load through
        // getInvestmentDetail, keyed by the crmOrderId extra.
        if ("直投详情".equals(detailType) || "楼盈详情".equals(detailType) || "零用详情".equals(detailType)) {
            crmOrderId = intent.getStringExtra("crmOrderId");
            requestDetail();
        } else if ("转让详情".equals(detailType)) {
            // Transfer type seen by a buyer. The circular progress is replaced by the assignCircle
            // view, and the captions change to unit price, transfer periods and discount rate,
            // which bindAssignDetail then fills.
            saleId = intent.getStringExtra("saleId");
            custInfoId = intent.getStringExtra("custInfoId");
            circleProgress.setVisibility(View.INVISIBLE);
            TextView tv_assignCircle = findViewById(R.id.assignCircle);
            if (tv_assignCircle != null) {
                tv_assignCircle.setVisibility(View.VISIBLE);
            }
            priceLabel.setText("单价" + "(四舍五入值)");
            timeLimitLabel.setText("转让期数");
            progressName.setText("打折率");
            progressName.setTextColor(ContextCompat.getColor(this, R.color.purely_white));
            progressText.setTextColor(ContextCompat.getColor(this, R.color.purely_white));
            // No account fragment is passed, so bindAssignDetail picks the bottom panel itself by
            // comparing custInfoId with the stored user's id.
            requestAssignDetail(null);

        } else if ("债权转让中详情".equals(detailType)) {

            // Seller's own transfer that is still on sale. An OnAccountTypeFragment is created
            // here with tradeStatus 1 and handed to requestAssignDetail, whose binder fills it
            // through setContent once the amounts arrive.
            saleId = intent.getStringExtra("saleId");
            custInfoId = intent.getStringExtra("custInfoId");
            // The status taken from the intent is only provisional: requestAssignDetail overwrites
            // tradeStatus with the response's saleStatus.
            tradeStatus = intent.getIntExtra("status", 0);
            actionButton.setText("撤销转让");
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Bundle bun_1 = new Bundle();
            bun_1.putInt("tradeStatus", 1);
            OnAccountTypeFragment onAccountTypeFragment = new OnAccountTypeFragment();
            onAccountTypeFragment.setArguments(bun_1);
            transaction.replace(R.id.investmentType, onAccountTypeFragment);
            // The commit is skipped while the activity is finishing. commitAllowingStateLoss
            // avoids the IllegalStateException that a plain commit throws after
            // onSaveInstanceState, at the cost of the transaction possibly being lost on restore.
            if (!isFinishing())
                transaction.commitAllowingStateLoss();

            priceLabel.setText("单价" + "(四舍五入值)");
            timeLimitLabel.setText("转让期数");
            progressName.setText("打折率");
            //圆形进度条
            circleProgress.setVisibility(View.INVISIBLE);
            TextView tv_assignCircle = findViewById(R.id.assignCircle);
            if (tv_assignCircle != null) {
                tv_assignCircle.setVisibility(View.VISIBLE);
            }
            progressName.setTextColor(ContextCompat.getColor(this, R.color.purely_white));
            progressText.setTextColor(ContextCompat.getColor(this, R.color.purely_white));
            requestAssignDetail(onAccountTypeFragment);


        } else if ("定投详情".equals(detailType)) {
            // Only the fixed type shows the fourth tab and its underline. projectId is kept in a
            // field because reloadDetail and the middle tab need it again.
            fixedTab.setVisibility(View.VISIBLE);
            middleLine1.setVisibility(View.VISIBLE);
            projectId = bundle.getString("id", "");
            requestFixedDetail(projectId);
        } else if ("天e宝".equals(detailType)) {
            // The saleId-only assign type sets no custInfoId and keeps the normal circular
            // progress, which bindAssignDetail animates from the assign progress.
            saleId = intent.getStringExtra("saleId");
            requestAssignDetail(null);
        }
    }

    /**
     * 直投、楼盈、零用详情的请求
     */
    private void requestDetail() {
        // On a success response, copies the product into fields, fills the header, picks the
        // bottom fragment by tradeStatus and puts either the description or the project fragment
        // into container.
        RetrofitClient.getApi().getInvestmentDetail(crmOrderId)
                .enqueue(new Callback<InvestmentDetailInfo>() {
                    @Override
                    public void onResponse(Call<InvestmentDetailInfo> call, Response<InvestmentDetailInfo> response) {
                        // Queued before any check, so the page is revealed even when the body is
                        // empty, the code is not 1 or binding throws.
                        handler.sendEmptyMessageDelayed(1, 250);

                        try {
                            if (response == null || response.body() == null) {
                                ToastUtils.showToastRes(R.string.network_request_fail);
                                return;
                            }
                            final InvestmentDetailInfo bean = response.body();
                            // A response code of 1 means success. Any other code shows the
                            // server's info text as a toast and leaves the page unfilled.
                            if (bean != null && 1 == bean.getResponseCode()) {
                                if (bean.getPrdDetail() != null) {
                                    product = bean.getPrdDetail();
                                    tradeStatus = product.getTradeStatus();
                                    // crmOrderId is refreshed from the product, so the later tab,
                                    // record and reload requests use the server's value rather
                                    // than the intent's.
                                    crmOrderId = product.getCrmOrderId();
                                    productTitle.setText(product.getPrdName());
                                    productTitle.append(product.getPrdNumber());
                                    transferTypeText.setText(product.getLimitTime());
                                    // The rate text is the two-decimal rate followed by "%". For
                                    // "8.50%", the length is 5 and the span starts at 4, so only
                                    // the percent sign is drawn smaller.
                                    String f = MessageFormat.format("{0}%", NumberFormatter.format2Decimals(product.getRealyRate()));
                                    int i = f.length() - 1;
                                    earningRateText.setText(SpanUtils.setSmallSizeSpanToEnd(f, i));

                                    String text = null;
                                    // The span start keeps the number large and shrinks the unit.
                                    // "1~28天" (length 5) starts at 4, "4周" (length 2) starts at 1,
                                    // and "6个月" (length 3) starts at 1, which covers the
                                    // two-character unit.
                                    if ("楼盈详情".equals(detailType)) {
                                        text = product.getStartDay() + "~" + product.getEndDay() + "天";
                                        SpannableString s = SpanUtils.setSmallSizeSpanToEnd(text, text.length() - 1);
                                        timeLimitText.setText(s);
                                    } else if ("零用详情".equals(detailType)) {
                                        text = product.getPeriods() + "周";
                                        SpannableString s = SpanUtils.setSmallSizeSpanToEnd(text, text.length() - 1);
                                        timeLimitText.setText(s);
                                    } else {
                                        text = product.getPeriods() + "个月";
                                        SpannableString s = SpanUtils.setSmallSizeSpanToEnd(text, text.length() - 2);
                                        timeLimitText.setText(s);
                                    }
                                    circleProgress.setProgressWithAnimation(product.getProgress());
                                    progressText.setText(NumberFormatter.format2Decimals(product.getProgress()));
                                    progressText.append("%");
                                    remainderAmountText.setText(String.valueOf(product.getRemainingAmount()));
                                    // Status 0 (on sale) starts the countdown and shows the buy
                                    // panel. Statuses 3 and 7 (sold out), 1 (earning) and 4
                                    // (closed) hide the countdown, relabel the action button and
                                    // show the status fragment. Any other status leaves
                                    // investmentType empty.
                                    if (tradeStatus == 0) {
                                        //售卖中
                                        statusImage.setVisibility(View.GONE);
                                        startCountDown(product.getMatureTime());
                                        //底部购买布局显示
                                        showProjectBottomFragment(null);
                                    } else if (tradeStatus == 3 || tradeStatus == 7) {
                                        //已售完
                                        statusImage.setImageResource(R.drawable.investment_full_scale);
                                        remainderTimeText.setVisibility(View.GONE);
                                        actionButton.setText("查看更多优质项目");
                                        // The record mode changes the label. onClick sends message
                                        // 2 for both labels, so either way the page closes with
                                        // result 100.
                                        if (!TextUtils.isEmpty(mode) && "record".equals(mode)) {
                                            actionButton.setText("返回我的投资记录");
                                        }
                                        //满标
                                        showInvestInfoFragment(SafeSubstring.substring(product.getExpireTime(), 0, 10), String.valueOf(product.getFullScaleCount()), String.valueOf(product.getContractMoney()));
                                    } else if (tradeStatus == 1) {//收益中

                                        statusImage.setImageResource(R.drawable.investment_repayment);
                                        remainderTimeText.setVisibility(View.GONE);
                                        actionButton.setText("查看更多优质项目");
                                        if ("楼盈详情".equals(detailType)) {
                                            // The day-range type shows the invest count and total
                                            // invest days and passes no date. The other types show
                                            // the total amount, remaining periods and next pay
                                            // date.
                                            showInvestInfoFragment(String.valueOf(product.getInvestCount()), String.valueOf(product.getTotalInvestDays()), null);
                                        } else {
                                            showInvestInfoFragment(String.valueOf(product.getTotalAmount()), String.valueOf(product.getRemainderPeriod()), SafeSubstring.substring(product.getNextPayTime(), 0, 10));
                                        }
                                    } else if (tradeStatus == 4) {//已平仓
                                        statusImage.setImageResource(R.drawable.investment_close);
                                        remainderTimeText.setVisibility(View.GONE);
                                        actionButton.setText("查看更多优质项目");
                                        if ("楼盈详情".equals(detailType)) {
                                            // The closed day-range product shows the formatted
                                            // contract money, total days and finish date. The
                                            // other types show the interest total first and the
                                            // contract money second.
                                            showInvestInfoFragment(NumberFormatter.format2Decimals(product.getContractMoney()), String.valueOf(product.getTotalInvestDays()), SafeSubstring.substring(product.getFinishTime(), 0, 10));
                                        } else {
                                            showInvestInfoFragment(String.valueOf(product.getInterestTotal()), String.valueOf(product.getContractMoney()), SafeSubstring.substring(product.getFinishTime(), 0, 10));
                                        }

                                    }

                                    // The day-range type relabels tv_rate, shows repay_date unless
                                    // the product is closed (status 4), renames the middle and
                                    // right tabs, and shows ProductDescFragment. Other types get
                                    // the shared projectDetailFragment, with custInfoId,
                                    // crmOrderId and the product as arguments.
                                    if ("楼盈详情".equals(detailType)) {
                                        ((TextView)findView(R.id.tv_rate)).setText("日利率");
                                        ((TextView)findView(R.id.tv_rate)).setTextColor(ContextCompat.getColor(InvestmentDetailActivity.this,R.color.purely_white));
                                        ((TextView)findView(R.id.tv_rate)).setBackgroundResource(R.drawable.red_shape);
                                        if (tradeStatus ==4){//已平仓
                                            findView(R.id.repay_date).setVisibility(View.GONE);
                                        }else {
                                            findView(R.id.repay_date).setVisibility(View.VISIBLE);
                                        }

                                        middleTab.setText("借款人信息");
                                        rightTab.setText("投资记录");
                                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                        fragmentTransaction.replace(R.id.container, ProductDescFragment.newInstance(product.getDesc(), product.getRepaymentMethod(), product.getRealyRate()));
                                        if (!isFinishing())
                                            fragmentTransaction.commitAllowingStateLoss();
                                    } else {
                                        Bundle projectBundle = new Bundle();
                                        projectBundle.putString("custInfoId", product.getCustInfoId());
                                        projectBundle.putString("crmOrderId", crmOrderId);
                                        projectBundle.putSerializable("investmentDetail", product);
                                        // projectDetailFragment is one instance created with the
                                        // field, so the left tab later reuses this same object and
                                        // its bundle.
                                        projectDetailFragment.setArguments(projectBundle);
                                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                        fragmentTransaction.replace(R.id.container, projectDetailFragment);
                                        if (!isFinishing())
                                            fragmentTransaction.commitAllowingStateLoss();
                                    }
                                }
                            } else {
                                final String info = bean.getInfo();
                                ToastUtils.showToast(info);
                            }
                        } catch (Exception e) {
                            // Exceptions while binding are only printed. Message 1 is already
                            // queued, so the page still appears with whatever was set before the
                            // failure.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<InvestmentDetailInfo> call, Throwable t) {
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                        // Failures also queue message 1, so the loading dialog and spinner are
                        // cleared even though nothing was bound.
                        handler.sendEmptyMessageDelayed(1, 250);
                    }
                });
    }

    /**
     * Header views bound in initViews. The transfer branches relabel priceLabel and progressName,
     * and requestAssignDetail writes the two-decimal show price into priceText.
     */
    TextView priceText;
    TextView priceLabel;
    TextView progressName;
    TextView transferTypeText;
    /**
     * Hint below the amount input. onLayoutChange looks it up again each time the keyboard opens
     * and hides it until the keyboard closes.
     */
    TextView hintView;
    TextView contractLink;

    /**
     * Loads an assign detail by saleId for both transfer types and for the saleId-only type. The
     * whole response goes to assignDetailInfo, which fragments receive; the order goes to
     * assignDetail, which the buy checks read. The fragment parameter is non-null only for the
     * seller's own on-sale view.
     */
    private void requestAssignDetail(final OnAccountTypeFragment onAccountTypeFragment) {
        RetrofitClient.getApi().getAssignDetail(saleId)
                .enqueue(new Callback<AssignDetailInfo>() {
                    @Override
                    public void onResponse(Call<AssignDetailInfo> call, Response<AssignDetailInfo> response) {
                        // As in requestDetail, the reveal is queued before any check, so every
                        // response clears the loading state.
                        handler.sendEmptyMessageDelayed(1, 250);
                        try {
                            if (response == null || response.body() == null) {
                                ToastUtils.showToastRes(R.string.network_request_fail);
                                return;
                            }
                            assignDetailInfo = response.body();
                            if (1 == assignDetailInfo.getResponseCode()) {
                                if (assignDetailInfo.getOrderInfo() != null) {
                                    assignDetail = assignDetailInfo.getOrderInfo();
                                    productTitle.setText(assignDetail.getProName());
                                    // saleStatus replaces any status read from the intent. The
                                    // binder and the status fragment use this value.
                                    tradeStatus = assignDetail.getSaleStatus();
                                    String f = NumberFormatter.format2Decimals(assignDetail.getRealyRate()) + "%";
                                    int i = f.length() - 1;
                                    SpannableString rateSpan = SpanUtils.setSmallSizeSpanToEnd(f, i);
                                    earningRateText.setText(rateSpan);
                                    remainderAmountText.setText(String.valueOf(assignDetail.getRemainCount()));
                                    priceText.setText(NumberFormatter.format2Decimals(assignDetail.getShowPrice()));

                                    // bindAssignDetail runs first because it sets the bottom
                                    // fragment and the countdown from tradeStatus.
                                    // showAssignFragment then fills the tab container.
                                    bindAssignDetail(assignDetail, onAccountTypeFragment);
                                    showAssignFragment();
                                }
                            } else {
                                final String info = assignDetailInfo.getInfo();
                                ToastUtils.showToast(info);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<AssignDetailInfo> call, Throwable t) {
                        handler.sendEmptyMessageDelayed(1, 250);
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }

    /**
     * The saleId-only type reuses projectDetailFragment with saleId, type and the full info. The
     * other types use assignDetailFragment with the info and the seller's custInfoId. Arguments
     * are set only while the shared instance is not added, so a call while it is attached keeps
     * its first bundle.
     */
    private void showAssignFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        if ("天e宝".equals(detailType)) {
            bundle.putString("saleId", saleId);
            bundle.putString("type", detailType);
            bundle.putSerializable("assignDetail", assignDetailInfo);
            if (!projectDetailFragment.isAdded())
                projectDetailFragment.setArguments(bundle);

            fragmentTransaction.replace(R.id.container, projectDetailFragment);
        } else {
            bundle.putSerializable("assignDetail", assignDetailInfo);
            bundle.putString("custInfoId", custInfoId);
            if (!assignDetailFragment.isAdded())
                assignDetailFragment.setArguments(bundle);

            fragmentTransaction.replace(R.id.container, assignDetailFragment);
        }
        if (!isFinishing())
            fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * Fills the parts of the header and bottom area that depend on the assign type and status. The
     * saleId-only type is handled like a direct product; the transfer types show transfer periods,
     * the discount rate and sale-specific panels.
     */
    private void bindAssignDetail(AssignDetail assignDetail, OnAccountTypeFragment onAccountTypeFragment) {
        if ("天e宝".equals(detailType)) {
            ((TextView)findView(R.id.tv_rate)).setText("日利率");
            transferTypeText.setText(assignDetail.getLimitTime());
            circleProgress.setProgressWithAnimation((float) assignDetail.getProgress());
            progressText.setText(NumberFormatter.format2Decimals(assignDetail.getProgress()));
            progressText.append("%");
            // The term is totalPeriod followed by the unit label for productType. The small span
            // starts getTermUnitCode characters before the end: with code 2, "12" plus a
            // two-character label has length 4 and the span starts at 2.
            String date = assignDetail.getTotalPeriod() + LoanLabels.getTermUnitLabel(assignDetail.getProductType());
            int len = date.length();
            timeLimitText.setText(SpanUtils.setSmallSizeSpanToEnd(date, len - LoanLabels.getTermUnitCode(assignDetail.getProductType())));
            // Status 0 counts down to endTime and shows the buy panel. Status 1 passes the total
            // amount, paid interest and next pay date. Status 4 passes the paid interest, total
            // amount and end date. Any other status leaves the bottom area empty.
            if (tradeStatus == 0) { //售卖中
                statusImage.setVisibility(View.GONE);
                startCountDown(assignDetail.getEndTime());
                showProjectBottomFragment(null);
            } else if (tradeStatus == 1) { //收益中
                statusImage.setImageResource(R.drawable.investment_repayment);
                remainderTimeText.setVisibility(View.GONE);
                actionButton.setText("查看更多优质项目");
                showInvestInfoFragment(String.valueOf(assignDetail.getTotalAmount()),
                        String.valueOf(assignDetail.getPayInterest()),
                        SafeSubstring.substring(assignDetail.getNextPayTime(), 0, 10));
            } else if (tradeStatus == 4) { //已平仓
                statusImage.setImageResource(R.drawable.investment_close);
                remainderTimeText.setVisibility(View.GONE);
                actionButton.setText("查看更多优质项目");
                showInvestInfoFragment(String.valueOf(assignDetail.getPayInterest()), String.valueOf(assignDetail.getTotalAmount()), SafeSubstring.substring(assignDetail.getEndTime(), 0, 10));

            }
        } else {
            // Shows the transferred and total periods with the unit label. With transferPeriod 3,
            // totalPeriod 12 and a two-character unit whose code is 2, the text has length 6 and
            // the span starts at 4.
            String date = assignDetail.getTransferPeriod() + "/" + assignDetail.getTotalPeriod()
                    + LoanLabels.getTermUnitLabel(assignDetail.getProductType());

            int len = date.length();
            timeLimitText.setText(SpanUtils.setSmallSizeSpanToEnd(date, len - LoanLabels.getTermUnitCode(assignDetail.getProductType())));
            // The discount rate is shown as a percentage: 0.95 becomes 95 with two decimals,
            // followed by "%".
            progressText.setText(NumberFormatter.format2Decimals(assignDetail.getDiscountRate() * 100));
            progressText.append("%");
            // Buyer-facing transfer. Status 2 shows the finished image and a status fragment with
            // the repay period, actual amount and repay time. Any other status counts down to
            // endTime and shows either the cancel panel or the buy panel.
            if ("转让详情".equals(detailType)) {
                //底部交易信息处理（转让中）
                if (tradeStatus != 2) {
                    startCountDown(assignDetail.getEndTime());
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // The seller is detected by comparing the intent's custInfoId with the stored
                    // user. A seller gets a cancel-transfer label and an account panel with the
                    // transfer, remaining and invested amounts instead of a buy form.
                    if (custInfoId.equals(UserStore.getCustInfoId())) {
                        //自己出售的债权，可撤销转让
                        actionButton.setText("撤销转让");
                        transaction.replace(R.id.investmentType,
                                OnAccountTypeFragment.newInstance(1,
                                        NumberFormatter.format2Decimals(assignDetail.getTransferAmount()),
                                        NumberFormatter.format2Decimals(assignDetail.getRemainAmount()),
                                        NumberFormatter.format2Decimals(assignDetail.getInvestAmount())));
                    } else {
                        // assignFragment is assigned only here. For the transfer type, the buy
                        // button returns early while it is null.
                        assignFragment = new AssignOnSaleFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("assignDetail", assignDetail);
                        assignFragment.setArguments(bundle);
                        transaction.replace(R.id.investmentType, assignFragment);
                    }
                    if (!isFinishing())
                        transaction.commitAllowingStateLoss();

                } else {
                    actionButton.setText("查看更多优质项目");
                    remainderTimeText.setVisibility(View.GONE);
                    statusImage.setImageResource(R.drawable.transfer_finish);
                    //底部信息布局
                    showInvestInfoFragment(String.valueOf(assignDetail.getRepayPeriod()), assignDetail.getActualAmount(), assignDetail.getRepayTime());

                }
            } else {
                // Seller's view from the account list. It counts down unless the status is 2, then
                // fills the fragment that loadFromIntent already committed.
                if (tradeStatus != 2) {
                    startCountDown(assignDetail.getEndTime());
                }
                //底部交易信息处理（债权转让中）
                onAccountTypeFragment.setContent(NumberFormatter.format2Decimals(assignDetail.getTransferAmount()),
                        NumberFormatter.format2Decimals(assignDetail.getRemainAmount()),
                        NumberFormatter.format2Decimals(assignDetail.getInvestAmount()));
            }
        }
    }

    /**
     * Parses the time with the pattern yyyy-MM-dd HH:mm:ss (Locale.US, device time zone) and runs
     * a ResendCountdownTimer on remainderTimeText for the milliseconds left. A non-empty argument
     * replaces matureTimeText; null or empty reuses the stored value. With nothing stored, or when
     * parsing fails, it returns and the running timer is left as it is.
     */
    private void startCountDown(String matureTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = null;
        try {
            if (!TextUtils.isEmpty(matureTime)) {
                matureTimeText = matureTime;
            }
            if (TextUtils.isEmpty(matureTimeText)) {
                return;
            }
            date = format.parse(matureTimeText);
        } catch (ParseException e) {
            AppLogger.error("剩余时间解析异常");
            e.printStackTrace();
        }
        if (date == null) {
            return;
        }
        long duration = date.getTime() - System.currentTimeMillis();
        // A time in the past is only logged, and the timer is still created with the negative
        // duration.
        if (duration < 0) {
            AppLogger.error("剩余时间在当前时间之前");
        }

        // The previous timer is cancelled first, so only one timer started here writes to
        // remainderTimeText.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new ResendCountdownTimer(remainderTimeText, duration);
        countDownTimer.start();
    }

    /**
     * pkgType is taken from the response before bindFixedDetail and showFixedFragment run, because
     * both branch on it. After a non-successful HTTP status, empty data or a network failure,
     * showFixedFragment(null) still fills container, using the non-package fragment unless an
     * earlier response set pkgType to 1.
     */
    private void requestFixedDetail(String projectId) {
        RetrofitClient.getApi().getFixedInfo(projectId).enqueue(new Callback<FixedInfo>() {
            @Override
            public void onResponse(Call<FixedInfo> call, Response<FixedInfo> response) {

                handler.sendEmptyMessageDelayed(1, 250);
                try {
                    // Success here is the HTTP status plus non-null data; unlike the other detail
                    // callbacks, no response code is checked.
                    if (response.isSuccessful()) {
                        final FixedInfo bean = response.body();
                        if (bean != null && bean.getData() != null) {
                            fixedDetail = bean.getData();
                            pkgType = fixedDetail.getPkgType();
                            bindFixedDetail(fixedDetail);
                            showFixedFragment(fixedDetail);
                        } else {
                            showFixedFragment(null);
                        }
                    } else {
                        ToastUtils.showToastRes(R.string.network_request_fail);
                        showFixedFragment(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<FixedInfo> call, Throwable t) {
                handler.sendEmptyMessageDelayed(1, 250);
                showFixedFragment(null);
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }

    /**
     * Fills the header from a fixed detail, then picks the bottom fragment by tradeStatus. It
     * reads the pkgType field, so requestFixedDetail must assign that field before calling.
     */
    private void bindFixedDetail(FixationDetail detail) {
        productTitle.setText(detail.getOrderNumber());
        String f = MessageFormat.format("{0}%", NumberFormatter.format2Decimals(detail.getRealyRate()));
        SpannableString rateSpan = SpanUtils.setSmallSizeSpanToEnd(f, f.length() - 1);
        earningRateText.setText(rateSpan);
        // A package hides the transfer type and countdown text, swaps the circle for a red
        // assignCircle, renames the fourth and right tabs, and shows the lock-up period and the
        // transfer-free delay instead of progress.
        if (pkgType == 1) {//定投包
            transferTypeText.setVisibility(View.INVISIBLE);
            remainderTimeText.setVisibility(View.GONE);

            circleProgress.setVisibility(View.INVISIBLE);
            TextView tv_assignCircle = findViewById(R.id.assignCircle);
            if (tv_assignCircle != null) {
                tv_assignCircle.setVisibility(View.VISIBLE);
                tv_assignCircle.setBackgroundResource(R.drawable.circle_red_fff4f4);
            }
            fixedTab.setText("项目组成");
            rightTab.setText("常见问题");
            timeLimitLabel.setText(R.string.locking_period);
            // The style is applied to the digits only. A lock-up period of 30 gives "30天", and the
            // span covers indices 0 to 2.
            SpannableString timeLimitSpan = SpanUtils.setTextAppearanceSpan(this,
                    MessageFormat.format("{0}天", detail.getLockUpPeriod()),
                    R.style.small14Black,
                    0, String.valueOf(detail.getLockUpPeriod()).length());
            timeLimitText.setTextColor(ContextCompat.getColor(this, R.color.text_666666));
            timeLimitText.setTextSize(12);
            timeLimitText.setText(timeLimitSpan);

            // The delay text is the assignment period followed by a two-character suffix, and that
            // suffix is shrunk. For period 7, "7天后" has length 3 and the span starts at 1.
            SpannableString onSaleSpan = SpanUtils
                    .setSmallSizeSpanToEnd(MessageFormat.format("{0}天后", detail.getAssignmentPeriod()),
                            MessageFormat.format("{0}天后", detail.getAssignmentPeriod()).length() - 2);

            progressText.setText(onSaleSpan);

            progressName.setText(R.string.free_transfer);
            progressName.setTextSize(10);
            progressText.setTextColor(ContextCompat.getColor(this, R.color.main_red));
        } else {//非定投包
            transferTypeText.setText(detail.getLimitTime());

            // Non-package products show the period count with the unit label for pkgType. The span
            // start is getTermUnitCode characters before the end, as in bindAssignDetail.
            String period = MessageFormat.format("{0}{1}", detail.getPeriods(), LoanLabels.getTermUnitLabel(detail.getPkgType()));
            SpannableString periodSpan = SpanUtils.setSmallSizeSpanToEnd(period, period.length() - LoanLabels.getTermUnitCode(detail.getPkgType()));
            timeLimitText.setText(periodSpan);

            progressText.setText(MessageFormat.format("{0}%", NumberFormatter.format2Decimals(detail.getProgress())));

            circleProgress.setProgressWithAnimation(detail.getProgress());
        }
        // The remaining amount is formatted as an integer here, unlike the direct path, which
        // prints the raw value.
        remainderAmountText.setText(NumberFormatter.formatInteger(detail.getRemainingAmount()));
        tradeStatus = detail.getTradeStatus();
        // Status 0 starts the countdown and shows the buy panel with this detail. Statuses 1,
        // 3/7/12, 13/14 and 4/15 each hide the countdown and show the status fragment. Any other
        // status leaves the bottom area empty.
        switch (tradeStatus) {
            case 0://售卖中
                statusImage.setVisibility(View.GONE);
                startCountDown(detail.getMatureTime());
                showProjectBottomFragment(detail);
                break;
            case 1://收益中
                remainderTimeText.setVisibility(View.GONE);
                actionButton.setText("查看更多优质项目");
                statusImage.setImageResource(R.drawable.investment_completed);
                if (pkgType == 1) {
                    // Packages pass the full-scale count, contract money and expire date.
                    // Non-package products pass the contract money, period count and repayment
                    // date.
                    showInvestInfoFragment(detail.getFullScaleCount(), String.valueOf(detail.getContractMoney()), SafeSubstring.substring(detail.getExpireTime(), 0, 10));
                } else {
                    showInvestInfoFragment(String.valueOf(detail.getContractMoney()), String.valueOf(detail.getPeriods()), SafeSubstring.substring(detail.getRepaymentDate(), 0, 10));
                }

                break;
            case 3:
            case 7:
            case 12://售卖完成
                remainderTimeText.setVisibility(View.GONE);
                actionButton.setText("查看更多优质项目");
                // Same record-mode relabel as in requestDetail. Both labels end the page through
                // message 2.
                if (!TextUtils.isEmpty(mode) && "record".equals(mode)) {
                    actionButton.setText("返回我的投资记录");
                }
                if (pkgType == 1) {
                    statusImage.setImageResource(R.drawable.investment_completed);
                    showInvestInfoFragment(detail.getFullScaleCount(), String.valueOf(detail.getContractMoney()), SafeSubstring.substring(detail.getExpireTime(), 0, 10));
                } else {
                    statusImage.setImageResource(R.drawable.investment_full_scale);
                    // The non-package sold-out case passes the expire date first and the
                    // full-scale count second, the reverse of the package order.
                    showInvestInfoFragment(SafeSubstring.substring(detail.getExpireTime(), 0, 10), detail.getFullScaleCount(), String.valueOf(detail.getContractMoney()));
                }

                break;
            case 13:
            case 14:
                statusImage.setImageResource(R.drawable.investment_completed);
                remainderTimeText.setVisibility(View.GONE);
                actionButton.setText("查看更多优质项目");
                if (pkgType == 1) {
                    showInvestInfoFragment(detail.getFullScaleCount(), String.valueOf(detail.getContractMoney()), SafeSubstring.substring(detail.getFoundingTime(), 0, 10));
                } else {
                    // For statuses 13 and 14, non-package products pass the two-decimal interest
                    // total, the contract money and the founding date.
                    showInvestInfoFragment(NumberFormatter.format2Decimals(detail.getInterestTotal()), String.valueOf(detail.getContractMoney()), SafeSubstring.substring(detail.getFoundingTime(), 0, 10));
                }
                break;
            case 15://已平仓
            case 4://已平仓
                statusImage.setImageResource(R.drawable.investment_completed);
                remainderTimeText.setVisibility(View.GONE);
                actionButton.setText("查看更多优质项目");
                if (pkgType == 1) {
                    showInvestInfoFragment(detail.getFullScaleCount(), String.valueOf(detail.getContractMoney()), SafeSubstring.substring(detail.getFinishTime(), 0, 10));
                } else {
                    // Closed products use the finish date. The package and non-package variants
                    // differ only in the first value: the full-scale count or the interest total.
                    showInvestInfoFragment(NumberFormatter.format2Decimals(detail.getInterestTotal()), String.valueOf(detail.getContractMoney()), SafeSubstring.substring(detail.getFinishTime(), 0, 10));
                }

                break;
        }
    }


    /**
     * A null detail still creates a fragment, so container is filled after a failed load. The
     * choice depends only on pkgType, which stays at its previous value when the response carried
     * no data.
     */
    private void showFixedFragment(FixationDetail detail) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (pkgType == 1) {
            transaction.replace(R.id.container, FixedDetailFragment.newInstance(detail));
        } else {
            transaction.replace(R.id.container, FixationIntroFragment.newInstance(detail));
        }
        if (!isFinishing())
            transaction.commitAllowingStateLoss();
    }

    /**
     * The countdown is cancelled while the activity is paused. onResume restarts it from the
     * stored time.
     */
    @Override
    public void onPause() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing null reuses matureTimeText. That field is set only where a countdown was
        // started, so a page that never counted down does not start one here.
        startCountDown(null);
    }

    /**
     * Builds a new OnOtherStatusFragment from the current tradeStatus, detailType and pkgType plus
     * three display strings. Callers therefore set tradeStatus before calling, as each binder does
     * before its status switch.
     */
    private void showInvestInfoFragment(String accumulatedRepaymentOwed, String how_long, String date) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        investmentInfoFragment = OnOtherStatusFragment.newInstance(tradeStatus, accumulatedRepaymentOwed, how_long, date, detailType, pkgType);
        transaction.replace(R.id.investmentType, investmentInfoFragment);
        if (!isFinishing())
            transaction.commitAllowingStateLoss();
    }

    /**
     * 显示底部的购买布局
     */
    private void showProjectBottomFragment(FixationDetail detail) {
        // OnSaleFragment receives detailType and all three detail objects. Only the one for the
        // current type has been loaded; the others are null unless their request has run.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        projectBottomFragment = OnSaleFragment.newInstance(detailType, detail, product, assignDetail);
        transaction.replace(R.id.investmentType, projectBottomFragment);
        if (!isFinishing())
            transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {

        // Rapid repeat clicks are dropped by AppUtils.isFastClick before any branch runs, which
        // also stops double purchase submissions from the button.
        if (AppUtils.isFastClick())
            return;
        switch (view.getId()) {
            case R.id.toolbar_back:
                toggleKeyboard(false);
                onBackPressed();
                break;
            // Rebuilds the overview fragment for the current type. For the day-range type with no
            // product yet, nothing is replaced and an empty transaction is committed.
            case R.id.leftTitle:
                resetTabColors();
                leftTab.setTextColor(ContextCompat.getColor(this, R.color.main_red));
                leftLine.setBackgroundColor(ContextCompat.getColor(this, R.color.main_red));
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                Bundle projectBundle = new Bundle();
                if ("楼盈详情".equals(detailType)) {
                    if (product != null)
                        fragmentTransaction.replace(R.id.container, ProductDescFragment.newInstance(product.getDesc(), product.getRepaymentMethod(), product.getRealyRate()));
                } else if ("定投详情".equals(detailType)) {
                    // Fixed types build a new fragment from fixedDetail each time, picked by
                    // pkgType in the same way as showFixedFragment.
                    if (pkgType == 1) {
                        fragmentTransaction.replace(R.id.container, FixedDetailFragment.newInstance(fixedDetail));
                    } else {
                        fragmentTransaction.replace(R.id.container, FixationIntroFragment.newInstance(fixedDetail));
                    }
                } else if (isTransferType()) {
                    fragmentTransaction.replace(R.id.container, assignDetailFragment);
                } else if (isInvestType()) {
                    projectBundle.putString("custInfoId", product.getCustInfoId());
                    projectBundle.putString("crmOrderId", crmOrderId);
                    projectBundle.putSerializable("investmentDetail", product);
                    if (!projectDetailFragment.isAdded())
                        projectDetailFragment.setArguments(projectBundle);

                    fragmentTransaction.replace(R.id.container, projectDetailFragment);
                } else if ("天e宝".equals(detailType)) {
                    projectBundle.putString("type", detailType);
                    projectBundle.putSerializable("assignDetail", assignDetailInfo);
                    if (!projectDetailFragment.isAdded())
                        projectDetailFragment.setArguments(projectBundle);
                    fragmentTransaction.replace(R.id.container, projectDetailFragment);

                }
                if (!isFinishing())
                    fragmentTransaction.commitAllowingStateLoss();
                break;
            // The day-range type gets a new BorrowerInfoFragment on each click. The other types
            // get an InvestmentRecordFragment created once and cached, with its id keyed by type;
            // the fixed type sends projectId under the crmOrderId key.
            case R.id.middleTitle:
                resetTabColors();
                middleTab.setTextColor(ContextCompat.getColor(this, R.color.main_red));
                middleLine.setBackgroundColor(ContextCompat.getColor(this, R.color.main_red));
                FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
                if ("楼盈详情".equals(detailType)) {
                    fragmentTransaction1.replace(R.id.container, BorrowerInfoFragment.newInstance(product.getCustInfoId(), crmOrderId));
                } else {
                    if (repayPlanFragment == null) {
                        repayPlanFragment = new InvestmentRecordFragment();
                        final Bundle bundle = new Bundle();
                        if ("定投详情".equals(detailType)) {
                            bundle.putString("crmOrderId", projectId);
                            bundle.putString("type", detailType);
                        } else if (isTransferType()) {
                            bundle.putString("saleId", saleId);
                        } else if (isInvestType()) {
                            bundle.putString("crmOrderId", crmOrderId);
                        } else if ("天e宝".equals(detailType)) {
                            bundle.putString("type", detailType);
                            bundle.putString("saleId", saleId);
                        }
                        repayPlanFragment.setArguments(bundle);
                    }
                    fragmentTransaction1.replace(R.id.container, repayPlanFragment);
                }

                if (!isFinishing())
                    fragmentTransaction1.commitAllowingStateLoss();
                break;
            // Fixed-only tab showing the borrower list for fixedDetail's id. Before that detail
            // loads, an empty transaction is committed.
            case R.id.middleTitle1:
                resetTabColors();
                fixedTab.setTextColor(ContextCompat.getColor(this, R.color.main_red));
                middleLine1.setBackgroundColor(ContextCompat.getColor(this, R.color.main_red));
                FragmentTransaction fragmentTransaction0 = getSupportFragmentManager().beginTransaction();
                if (fixedDetail != null)
                    fragmentTransaction0.replace(R.id.container, BorrowerListFragment.newInstance(fixedDetail.getId()));
                if (!isFinishing())
                    fragmentTransaction0.commitAllowingStateLoss();
                break;
            // The day-range type shows the cached record fragment; because repayPlanFragment is
            // shared with the middle tab's cache, its first creator decides its arguments.
            // Packages show a web FAQ page. The other types get a cached
            // InvestmentIncomePlanFragment whose arguments depend on type.
            case R.id.rightTitle:
                resetTabColors();
                rightTab.setTextColor(ContextCompat.getColor(this, R.color.main_red));
                rightLine.setBackgroundColor(ContextCompat.getColor(this, R.color.main_red));
                FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
                Bundle recordBundle = new Bundle();
                if ("楼盈详情".equals(detailType)) {
                    if (repayPlanFragment == null) {
                        repayPlanFragment = new InvestmentRecordFragment();
                        recordBundle.putString("crmOrderId", crmOrderId);
                        repayPlanFragment.setArguments(recordBundle);
                    }
                    //选择投资记录
                    fragmentTransaction2.replace(R.id.container, repayPlanFragment);
                } else {
                    //定投包的常见问题
                    if (pkgType == 1) {
                        fragmentTransaction2.replace(R.id.container, WebFragment.newInstance("https://www.invest.example/mobileAutomaticInvest/automaticInvestPayment?osType=Android"));
                    } else {
                        if (investRecordFragment == null) {
                            investRecordFragment = new InvestmentIncomePlanFragment();
                            if ("定投详情".equals(detailType)) {
                                recordBundle.putString("type", detailType);
                                recordBundle.putSerializable("detail", fixedDetail);
                            } else if (isTransferType()) {
                                recordBundle.putString("saleId", saleId);
                            } else if (isInvestType()) {
                                recordBundle.putString("crmOrderId", crmOrderId);
                            } else if ("天e宝".equals(detailType)) {
                                recordBundle.putString("type", detailType);
                                recordBundle.putString("saleId", saleId);
                            }
                            investRecordFragment.setArguments(recordBundle);
                        }
                        fragmentTransaction2.replace(R.id.container, investRecordFragment);
                    }
                }
                if (!isFinishing())
                    fragmentTransaction2.commitAllowingStateLoss();
                break;
            //底部operation action
            case R.id.suspensionButton:
                // The button's text selects the action. Both navigation labels send message 2,
                // which sets result 100 and finishes. Any other label goes through the account
                // checks below, in order.
                toggleKeyboard(false);
                String actionText = actionButton.getText().toString();
                if ("查看更多优质项目".equals(actionText) || actionText.equals("返回我的投资记录")) {
                    handler.sendEmptyMessage(2);
                } else {

                    // Checks run in order: logged in with a stored user, a bank account present, a
                    // withdrawal password set ("0" means not set), then no uncleared flag and
                    // payment authorization equal to 1. The first check that fails shows its own
                    // dialog and stops.
                    final User user = UserStore.getUser();
                    if (LoginManager.isLoggedIn() && user != null) {
                        if (TextUtils.isEmpty(user.getBankAccount())) {
                            showActivateAccountDialog();
                        } else if ("0".equals(user.getWithdrawPwStatus())) {
                            showSetPasswordDialog();

                        } else if (user.getCustomerHaveUnclearedFlag() != 1 && user.getPaymentAuthVerify() == 1) {
                            // Fixed purchases also need both auto-bid signing and auto-transfer
                            // signing. Each confirm button opens SafetyActivity with the matching
                            // type extra.
                            if ("定投详情".equals(detailType) && 1 != user.getAutomaticSignVerify()) {
                                new AlertDialog.Builder(this)
                                        .setMessage("您尚未进行自动投标签约，请先签约")
                                        .setPositiveButton("立即签约", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(InvestmentDetailActivity.this, SafetyActivity.class);
                                                intent.putExtra("type", "auto_sign");
                                                startActivity(intent);
                                            }
                                        })
                                        .setCancelable(false)
                                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                            } else if ("定投详情".equals(detailType) && 1 != user.getTransferSignVerify()) {
                                new AlertDialog.Builder(this)
                                        .setMessage("您尚未进行自动债权签约，请先签约")
                                        .setPositiveButton("立即签约", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(InvestmentDetailActivity.this, SafetyActivity.class);
                                                intent.putExtra("type", "transfer_sign");
                                                startActivity(intent);
                                            }
                                        })
                                        .setCancelable(false)
                                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                            } else if (user.getEvaluationFlag() == 0) {
                                new AlertDialog.Builder(this)
                                        .setMessage("尊敬的客户：\n" +
                                                "\t\t我司已根据最新的监管要求启用了网贷投资人风险评测问卷，请您通过如下链接填写问卷，以便我司对您的风险承受能力进行综合评估：")
                                        .setPositiveButton("网贷投资人风险评测问卷", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(InvestmentDetailActivity.this, WebViewActivity.class);
                                                intent.putExtra("type", "");
                                                intent.putExtra("url", "https://www.invest.example/appEvaluation/myEvaluation?custInfoId=" + UserStore.getCustInfoId() + "&custId=" + UserStore.getUserId());
                                                intent.putExtra("flag", "");
                                                startActivityForResult(intent, 1002);
                                            }
                                        })
                                        .setCancelable(false)
                                        .show();
                            } else if (user.getEvaluationFlag() == 1) {
                                Intent intent = new Intent(this, WebViewActivity.class);
                                intent.putExtra("type", "");
                                intent.putExtra("url", "https://www.invest.example/appEvaluation/myEvaluationResult?custInfoId=" + UserStore.getCustInfoId() + "&custId=" + UserStore.getUserId());
                                intent.putExtra("flag", "");
                                startActivityForResult(intent, 1002);

                            } else {
                                // The seller's cancel label asks for confirmation, then checks the
                                // network and calls cancelTransfer. It returns before the purchase
                                // reads below.
                                if ("撤销转让".equals(actionText)) {
                                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                                    dialogBuilder.setMessage("您确定要撤销出售的债权吗?");
                                    dialogBuilder.setCancelable(false);
                                    dialogBuilder.setNegativeButton(R.string.cancel, null);
                                    dialogBuilder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (NetworkUtils.isNetworkUnavailable()) {
                                                return;
                                            } else {
                                                LoadingDialog.show(InvestmentDetailActivity.this);
                                            }
                                            cancelTransfer();
                                        }
                                    });
                                    dialogBuilder.show();
                                    return;
                                } else if (detailType.equals("转让详情")) {
                                    if (assignFragment == null) {
                                        return;
                                    }
                                } else if (projectBottomFragment == null) {
                                    return;
                                }
                                // The amount input and voucher view belong to the bottom fragments
                                // but are found by id through the activity. Either may be null,
                                // and a null amount fails the empty checks in the validators.
                                EditText shoppingNumber = findViewById(R.id.shoppingNumber);
                                TextView textView = findViewById(R.id.voucher);
                                //当前输入的购买金额
                                String amount = null;
                                if (shoppingNumber != null) {
                                    amount = shoppingNumber.getText().toString().trim();
                                }
                                // The cached available balance is used for the checks. The
                                // purchase callbacks and onActivityResult lower it locally after a
                                // success.
                                double currentRest = UserStore.getAvailableBalance();
                                if ("立即购买".equals(actionText) && "定投详情".equals(detailType)) {
                                    final String myInvestmentAmount = amount;
                                    if (validateFixedBuy(amount, currentRest)) return;
                                    final String fixedRateId = fixedDetail.getId();
                                    final String borrowerId = user.getId();
                                    //代金券编号
                                    final String couponId = textView == null ? null : (String) textView.getTag();
                                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                                    dialogBuilder.setMessage("确定投资" + NumberFormatter.formatAmountString(amount) + "元吗？");
                                    dialogBuilder.setCancelable(false);
                                    dialogBuilder.setNegativeButton(R.string.cancel, null);
                                    dialogBuilder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (NetworkUtils.isNetworkUnavailable()) {
                                                return;
                                            } else {
                                                LoadingDialog.show(InvestmentDetailActivity.this);
                                            }
                                            submitBuyInvestment(myInvestmentAmount, fixedRateId, borrowerId, couponId);
                                        }
                                    });
                                    dialogBuilder.show();
                                } else if ("立即购买".equals(actionText) && isInvestType()) {
                                    String voucher = null;
                                    if (textView != null) {
                                        voucher = textView.getText().toString();
                                    }
                                    // investAmount is kept in a field because onActivityResult
                                    // subtracts it from the balance when the success page reports
                                    // request 110.
                                    investAmount = NumberFormatter.parseIntSafe(amount);
                                    if (validateDirectBuy(amount, currentRest, investAmount))
                                        return;
                                    final String projectId = product.getPrdId();
                                    final String propertyProductId = product.getCrmOrderId();
                                    // totalMoney is the typed amount plus the voucher label
                                    // without its last three characters, parsed as an integer. For
                                    // input 1000 and a label whose shortened text parses to 50, it
                                    // is "1050", while actualMoney stays "1000".
                                    final String totalMoney = String.valueOf(investAmount + NumberFormatter.parseIntSafe(SafeSubstring.substring(voucher, 0, voucher != null ? voucher.length() - 3 : 0)));
                                    final String actualMoney = String.valueOf(investAmount);
                                    final String bankCardNo = user.getBankAccount();
                                    final String custId = user.getId();
                                    final String investCustInfoId = user.getCustInfoId();
                                    final String pfEqpOrderCode = product.getOrderPrdNumber();
                                    //代金券编号
                                    final String couponId = textView != null ? (String) textView.getTag() : null;

                                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                                    dialogBuilder.setMessage("确定投资" + NumberFormatter.formatAmountString(amount) + "元吗？");
                                    dialogBuilder.setCancelable(false);
                                    dialogBuilder.setNegativeButton(R.string.cancel, null);
                                    dialogBuilder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (NetworkUtils.isNetworkUnavailable()) {
                                                return;
                                            } else {
                                                LoadingDialog.show(InvestmentDetailActivity.this);
                                            }
                                            buyInvestProject(projectId, propertyProductId, totalMoney, actualMoney, bankCardNo, custId, investCustInfoId, pfEqpOrderCode, couponId);
                                        }
                                    });
                                    dialogBuilder.show();
                                } else if (actionText.equals("立即购买") && (detailType.equals("转让详情"))) {
                                    if (TextUtils.isEmpty(amount)) {
                                        ToastUtils.showToast("请输入购买份数");
                                        return;
                                    }
                                    int number = NumberFormatter.parseIntSafe(amount);
                                    int remainCount = assignDetail.getRemainCount();
                                    // The minimum lot applies only while at least one lot remains.
                                    // With stepAmount 10 and 25 shares remaining, buying 5 is
                                    // refused; with 6 remaining, 5 passes and only the
                                    // remaining-count check applies.
                                    if (remainCount >= assignDetail.stepAmount && number < assignDetail.stepAmount) {
                                        ToastUtils.showToast("该产品" + assignDetail.stepAmount + "份起购");
                                        return;
                                    } else if (number > remainCount) {
                                        ToastUtils.showToast("投资金额不能大于剩余可投金额");
                                        return;
                                    }
                                    //实际需支付的金额，保留两位小数
                                    transferAmount = NumberFormatter.parseDoubleSafe(amount) * assignDetail.getSinglePrice();
                                    transferAmount = NumberFormatter.parseDoubleSafe(NumberFormatter.format2Decimals(transferAmount));
                                    if (transferAmount > currentRest) {
                                        ToastUtils.showToast("账户余额不足");
                                        return;
                                    }
                                    if (custInfoId.equals(user.getCustInfoId())) {
                                        ToastUtils.showToast("不能购买自己出售的债权");
                                        return;
                                    }

                                    final String custId = user.getId();
                                    final String custinfoId = user.getCustInfoId();
                                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                                    // The confirmation shows the raw double here, while the
                                    // saleId-only branch below formats it to two decimals.
                                    dialogBuilder.setMessage("确定投资" + transferAmount + "元吗？");
                                    dialogBuilder.setCancelable(false);
                                    dialogBuilder.setNegativeButton(R.string.cancel, null);
                                    dialogBuilder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (NetworkUtils.isNetworkUnavailable()) {
                                                return;
                                            } else {
                                                LoadingDialog.show(InvestmentDetailActivity.this);
                                            }
                                            buyTransfer(number, custId, custinfoId);
                                        }
                                    });
                                    dialogBuilder.show();

                                } else if (actionText.equals("立即购买") && (detailType.equals("天e宝"))) {
                                    if (TextUtils.isEmpty(amount)) {
                                        ToastUtils.showToast("购买份数不能为空");
                                        return;
                                    }
                                    int number = NumberFormatter.parseIntSafe(amount);
                                    int remainCount = assignDetail.getRemainCount();
                                    if (remainCount >= assignDetail.stepAmount && number < assignDetail.stepAmount) {
                                        ToastUtils.showToast("该产品" + assignDetail.stepAmount + "份起购");
                                        return;
                                    } else if (number > remainCount) {
                                        ToastUtils.showToast("投资金额不能大于剩余可投金额");
                                        return;
                                    } else {
                                        //实际需支付的金额，保留两位小数
                                        transferAmount = NumberFormatter.parseDoubleSafe(amount) * assignDetail.getSinglePrice();
                                        transferAmount = NumberFormatter.parseDoubleSafe(NumberFormatter.format2Decimals(transferAmount));
                                        if (transferAmount > currentRest) {
                                            ToastUtils.showToast("账户余额不足");
                                            return;
                                        } else {
                                            final String custId = user.getId();
                                            final String custinfoId = user.getCustInfoId();
                                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                                            dialogBuilder.setMessage("确定投资" + NumberFormatter.format2Decimals(transferAmount) + "元吗？");
                                            dialogBuilder.setCancelable(false);
                                            dialogBuilder.setNegativeButton(R.string.cancel, null);
                                            dialogBuilder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    if (NetworkUtils.isNetworkUnavailable()) {
                                                        return;
                                                    } else {
                                                        LoadingDialog.show(InvestmentDetailActivity.this);
                                                    }
                                                    buyTransfer(number, custId, custinfoId);
                                                }
                                            });
                                            dialogBuilder.show();
                                        }
                                    }
                                }
                                // Leaves the switch once the purchase branch has been chosen.
                                break;
                            }
                        } else {
                            // Reached when the user has uncleared items or payment authorization
                            // is not 1. The prompt leads to payment-authorization signing.
                            showLoginRequiredDialog();
                        }
                    } else {
                        // When not logged in, login is started with request 100 and the current
                        // detailType as an extra. A return with result 100 reloads the detail for
                        // the type the login screen sends back.
                        final Intent intent = new Intent(this, LoginActivity.class);
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setTitle(R.string.operating_hints);
                        dialogBuilder.setMessage("请先登录！");
                        dialogBuilder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                intent.putExtra("type", detailType);
                                startActivityForResult(intent, 100);

                            }
                        });
                        dialogBuilder.setNegativeButton(R.string.cancel, null);
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.show();
                    }
                }
                break;
            case R.id.toolbar_right_text:
                toggleKeyboard(false);
                // The agreement page needs the network. The URL depends on detailType:
                // direct-style types, transfer types and the saleId-only type each have their own
                // page, and any other type, including fixed, uses the last one.
                if (NetworkUtils.isNetworkUnavailable()) {
                    return;
                }
                final Intent agreementIntent = new Intent(this, WebViewActivity.class);
                agreementIntent.putExtra("type", "extra_agreement");
                if ("直投详情".equals(detailType) || "楼盈详情".equals(detailType) || "零用详情".equals(detailType)) {
                    agreementIntent.putExtra("url", "https://www.invest.example/jsp/mobileWeb/contract/list/investAreementList.jsp");
                } else if ("转让详情".equals(detailType) || "债权转让中详情".equals(detailType)) {
                    agreementIntent.putExtra("url", "https://www.invest.example/mobileWebContract/transferContract");
                } else {
                    if ("天e宝".equals(detailType)) {
                        agreementIntent.putExtra("url", "https://www.invest.example/jsp/mobileWeb/contract/list/broadLoadAreementList.jsp");
                    } else {
                        agreementIntent.putExtra("url", "https://www.invest.example//jsp/mobileWeb/contract/list/automaticAreementList.jsp");
                    }
                }
                startActivity(agreementIntent);
                break;
        }
    }

    /**
     * Bank-card prompt. Confirming opens BuyInvestmentSuccessActivity with the rebind-card type;
     * cancelling only closes the dialog.
     */
    public void showBindCardDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("您尚未绑定银行卡，请先绑卡");
        builder.setPositiveButton("立即绑卡", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openBindCard();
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

    private void openBindCard() {
        // Card rebinding goes through the same activity as the purchase pages, selected by the
        // type extra.
        Intent intent = new Intent(this, BuyInvestmentSuccessActivity.class);
        intent.putExtra("type", "修改绑定银行卡");
        startActivity(intent);
    }


    public void showSetPasswordDialog() {
        // The confirm button opens SafetyActivity in setting_pwd mode. Nothing here reloads the
        // user afterwards.
        new AlertDialog.Builder(this)
                .setMessage("您尚未设置存管账户交易密码，请先设置")
                .setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(InvestmentDetailActivity.this, SafetyActivity.class);
                        intent.putExtra("mode", "setting_pwd");
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false)
                .show();
    }

    /**
     * Sends the stored user's id and name with saleId. On code 1 it shows the server message and
     * finishes the page; otherwise it shows the message or a network toast. The loading dialog is
     * dismissed in every callback.
     */
    private void cancelTransfer() {
        final User user = UserStore.getUser();
        RetrofitClient.getApi().cancelTransfer(user.getId(), user.getUsername(), saleId)
                .enqueue(new Callback<BeanResponse>() {

                    @Override
                    public void onResponse(Call<BeanResponse> call, Response<BeanResponse> response) {
                        LoadingDialog.dismiss();
                        if (response == null || response.body() == null) {
                            ToastUtils.showToastRes(R.string.network_request_fail);
                        } else if (1 == response.body().getResponseCode()) {
                            ToastUtils.showToast(response.body().getInfo());
                            finish();
                        } else {
                            ToastUtils.showToast(response.body().getInfo());
                        }
                    }

                    @Override
                    public void onFailure(Call<BeanResponse> call, Throwable t) {
                        LoadingDialog.dismiss();
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }

    private void buyTransfer(int number, String custId, String custinfoId) {
        // Uses the saleId from the loaded assignDetail rather than the field. On code 1 it opens
        // BuyInvestmentSuccessActivity with the returned HTML under request 0x1001, where the
        // transfer_success extra triggers the balance update.
        RetrofitClient.getApi().buyTransfer(assignDetail.getSaleId(), number, custId, custinfoId)
                .enqueue(new Callback<BuyTransfer>() {
                    @Override
                    public void onResponse(Call<BuyTransfer> call, Response<BuyTransfer> response) {
                        LoadingDialog.dismiss();
                        try {
                            if (response != null && response.isSuccessful()) {
                                final BuyTransfer bean = response.body();
                                if (bean.getResponseCode() == 1) {

                                    Intent intent = new Intent(InvestmentDetailActivity.this, BuyInvestmentSuccessActivity.class);
                                    intent.putExtra("data", bean.getTransferApplyHtml());
                                    intent.putExtra("type", "购买债权");
                                    startActivityForResult(intent, 0x1001);
                                } else {
                                    showErrorDialog(bean.getInfo());
                                }
                            } else {
                                ToastUtils.showToastRes(R.string.network_request_fail);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BuyTransfer> call, Throwable t) {
                        LoadingDialog.dismiss();
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }

    private void buyInvestProject(String projectId, String propertyProductId, String totalMoney, String actualMoney, String bankCardNo, String custId, String investCustInfoId, String pfEqpOrderCode, String couponId) {
        // Sends the product, order, money, coupon, card and customer fields together with a
        // constant last argument of 6. On code 1 the success page opens with the returned HTML
        // under request 110.
        RetrofitClient.getApi()
                .buyProject(projectId, propertyProductId, totalMoney, actualMoney, couponId,
                        bankCardNo, custId, investCustInfoId, pfEqpOrderCode, 6)
                .enqueue(new Callback<BuyInvestmentProject>() {
                    @Override
                    public void onResponse(Call<BuyInvestmentProject> call, Response<BuyInvestmentProject> response) {
                        LoadingDialog.dismiss();
                        if (response == null || response.body() == null) {
                            ToastUtils.showToastRes(R.string.network_request_fail);
                        } else if (1 == response.body().getResponseCode()) {
                            final BuyInvestmentProject bean = response.body();
                            if (bean == null) {
                                AppLogger.tag("onResponse").error("onResponse: the bean is null");
                                return;
                            }
                            Intent intent = new Intent(InvestmentDetailActivity.this, BuyInvestmentSuccessActivity.class);
                            intent.putExtra("data", bean.getInvestApplayHtml());
                            intent.putExtra("type", "购买直投");
                            startActivityForResult(intent, 110);
                        } else {
                            showErrorDialog(response.body().getInfo());
                        }
                    }

                    @Override
                    public void onFailure(Call<BuyInvestmentProject> call, Throwable t) {
                        LoadingDialog.dismiss();
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }

    /**
     * Returns true when the purchase is refused, after showing its own toast. Checks run in order:
     * empty input, minimum lot (only while at least one lot remains), remaining amount, then
     * investAmount compared directly with the balance.
     */
    private boolean validateDirectBuy(String amount, double currentRest, int investAmount) {
        int tintInvestAmt = product.getStepAmount();
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.showToast("请输入购买份数");
            return true;
        } else if (product.getRemainingAmount() >= tintInvestAmt && investAmount < tintInvestAmt) {
            ToastUtils.showToast("该产品" + tintInvestAmt + "份起投");
            return true;
        } else if (investAmount > product.getRemainingAmount()) {
            ToastUtils.showToast("该产品仅剩余" + product.getRemainingAmount() + "份");
            return true;
        } else if (investAmount > currentRest) {
            ToastUtils.showToast("账户余额不足");
            return true;
        }
        return false;
    }

    private void submitBuyInvestment(String amount, String fixedRateId, String borrowerId, String couponId) {
        // The fixed purchase has no HTML step: code 1 shows the success toast and lowers the
        // cached balance directly. For a balance of 5000 and amount "1000", the new value is 4000.
        RetrofitClient.getApi()
                .buyFixedProduct(borrowerId, fixedRateId, amount, couponId)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        LoadingDialog.dismiss();
                        if (response == null || !response.isSuccessful()) {
                            ToastUtils.showToastRes(R.string.network_request_fail);
                        } else if (response.body().getResponseCode() == 1) {
                            // showBuySuccess only queues message 2, so the balance update below
                            // still runs before the page finishes.
                            showBuySuccess();
                            final double currentRest = UserStore.getAvailableBalance() - NumberFormatter.parseIntSafe(amount);
                            UserStore.setAvailableBalance(currentRest);
                        } else {
                            showErrorDialog(response.body().getInfo());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        LoadingDialog.dismiss();
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }

    /**
     * Posts BUY_REFRESH on the default EventBus so that subscribers reload, then finishes with
     * result 100 through message 2.
     */
    private void showBuySuccess() {
        ToastUtils.showToast("购买成功！");
        EventBus.getDefault().post(new RefreshEvent(RefreshMessages.BUY_REFRESH));
        handler.sendEmptyMessage(2);
    }

    /**
     * True for the three types loaded through getInvestmentDetail and bought with
     * buyInvestProject.
     */
    private boolean isInvestType() {
        return "直投详情".equals(detailType) || "楼盈详情".equals(detailType) || "零用详情".equals(detailType);
    }

    /**
     * True for both transfer types, which share the assign fragment and saleId-keyed records.
     */
    private boolean isTransferType() {
        return "转让详情".equals(detailType) || "债权转让中详情".equals(detailType);
    }

    /**
     * Returns true when refused, after a toast. Checks run in order: empty input, minimum lot
     * (only while at least that much remains), the single-order maximum, the remaining amount,
     * then the balance.
     */
    private boolean validateFixedBuy(String amount, double currentRest) {
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.showToast("请输入购买份数");
            return true;
        }

        int investAmount = NumberFormatter.parseIntSafe(amount);
        final double tintInvestAmt = fixedDetail.getStepAmount();
        if (fixedDetail.getRemainingAmount() >= tintInvestAmt && investAmount < tintInvestAmt) {
            ToastUtils.showToast("该产品" + NumberFormatter.formatInteger(tintInvestAmt) + "份起投");
            return true;
        }

        if (investAmount > fixedDetail.getMaxInvestAmt()) {
            ToastUtils.showToast("单笔最高可投资" + NumberFormatter.formatInteger(fixedDetail.getMaxInvestAmt()) + "份！");
            return true;
        }
        if (investAmount > fixedDetail.getRemainingAmount()) {
            ToastUtils.showToast("该产品仅剩余" + NumberFormatter.formatInteger(fixedDetail.getRemainingAmount()) + "份");
            return true;
        }
        if (investAmount > currentRest) {
            ToastUtils.showToast("账户余额不足");
            return true;
        }
        return false;
    }

    /**
     * Returns all four tabs and underlines to their default colours before a click marks one of
     * them red.
     */
    private void resetTabColors() {
        leftTab.setTextColor(ContextCompat.getColor(this, R.color.word_default_color));
        middleTab.setTextColor(ContextCompat.getColor(this, R.color.word_default_color));
        rightTab.setTextColor(ContextCompat.getColor(this, R.color.word_default_color));
        leftLine.setBackgroundColor(ContextCompat.getColor(this, R.color.divider));
        middleLine.setBackgroundColor(ContextCompat.getColor(this, R.color.divider));
        rightLine.setBackgroundColor(ContextCompat.getColor(this, R.color.divider));
        fixedTab.setTextColor(ContextCompat.getColor(this, R.color.word_default_color));
        middleLine1.setBackgroundColor(ContextCompat.getColor(this, R.color.divider));
    }

    /**
     * Scroll callback from the container. Hiding always applies. Showing is skipped while the
     * keyboard is up, and also when the button text equals the literal checked here.
     */
    @Override
    public void setActionVisible(boolean visible) {
        if (visible) {
            if (!actionButton.getText().toString().equals("转让详情满标")) {
                if (keyboardShown) {
                    actionButton.setVisibility(View.GONE);
                } else {
                    actionButton.setVisibility(View.VISIBLE);
                }
            }

        } else {
            actionButton.setVisibility(View.GONE);
        }
    }


    /**
     * Detects the keyboard from the root's bottom edge. With screenThirdHeight 640, a change from
     * 1800 to 1000 (a drop of 800) counts as opening, and the reverse counts as closing. Changes
     * where either bottom is 0 are ignored.
     */
    @Override
    public void onLayoutChange(final View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > screenThirdHeight) {
            // 键盘弹起
            actionButton.setVisibility(View.INVISIBLE);
            keyboardShown = true;
            final EditText amountInput = findViewById(R.id.shoppingNumber);
            hintView = (TextView) findViewById(R.id.hint);
            final Runnable completeRunnable = new Runnable() {
                @Override
                public void run() {
                    int[] tabLocation = new int[2];
                    if (amountInput != null) {
                        amountInput.getLocationOnScreen(tabLocation);
                    }
                    scrollView.smoothScrollBy(0, AppUtils.dp2px(15));
                }
            };

            // After 350 ms the scroll view moves down 15 dp so the amount input stays above the
            // keyboard. Meanwhile pull-up is blocked and the hint is hidden.
            v.postDelayed(completeRunnable, 350);
            scrollContainer.setBlockPullUp(true);
            if (hintView != null) {
                hintView.setVisibility(View.INVISIBLE);
            }
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > screenThirdHeight) {
            // 键盘收起
            final Runnable completeRunnable = new Runnable() {
                @Override
                public void run() {
                    actionButton.setVisibility(View.VISIBLE);
                }
            };

            // The button is shown at once and again after 500 ms, so a layout pass between the two
            // cannot leave it hidden.
            v.postDelayed(completeRunnable, 500);

            scrollContainer.setBlockPullUp(false);
            actionButton.setVisibility(View.VISIBLE);
            keyboardShown = false;
            if (hintView != null) {
                hintView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are ignored, whatever their codes.
        if (data == null) {
            return;
        }
        // Request and result codes are paired as follows: 100/100 after login reloads the detail;
        // 110/110 after a direct purchase; 0x1001 with any result after a transfer purchase or
        // payment signing; 1002/120 after the risk evaluation refreshes the user.
        if (requestCode == 100 && resultCode == 100) {
            reloadDetail(data.getStringExtra("type"));
        } else if (requestCode == 110 && resultCode == 110) {
            if (data.getBooleanExtra("invest_success", false)) {
                EventBus.getDefault().post(new RefreshEvent(RefreshMessages.BUY_REFRESH));
                // The cached balance drops by the share count stored before the purchase. It is
                // only a local estimate until the account data is loaded again.
                final double currentRest = UserStore.getAvailableBalance() - investAmount;
                UserStore.setAvailableBalance(currentRest);
                handler.sendEmptyMessage(2);
            }
        } else if (requestCode == 0x1001) {
            if (data.getBooleanExtra("transfer_success", false)) {
                EventBus.getDefault().post(new RefreshEvent(RefreshMessages.BUY_REFRESH));
                final double currentRest = UserStore.getAvailableBalance() - transferAmount;
                UserStore.setAvailableBalance(currentRest);
                handler.sendEmptyMessage(2);
            }
        } else if (requestCode == 1002 && resultCode == 120) {
            refreshUser();
        }
    }

    /**
     * Reloads the user after the evaluation page returns, so the next buy click sees the updated
     * evaluation flag. Failures and non-1 codes leave the stored user unchanged.
     */
    private void refreshUser() {
        RetrofitClient.getApi().getUserInfo(UserStore.getUserId())
                .enqueue(new Callback<ResponseCode>() {
                    @Override
                    public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
                        try {
                            if (response == null || response.body() == null) {
                                return;
                            }
                            if (response.body().getResponseCode() == 1) {
                                UserStore.setUser(response.body().getUser());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseCode> call, Throwable t) {

                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads with the detailType and ids already held; the new intent's extras are not read.
        reloadDetail(detailType);
    }

    /**
     * Updates only the progress and remaining amount for direct types, and only the remaining
     * count for the buyer-facing transfer type. The fixed type runs the full requestFixedDetail
     * again. Other types do nothing.
     */
    public void reloadDetail(String type) {
        if ("直投详情".equals(type) || "楼盈详情".equals(type) || "零用详情".equals(type)) {
            if (NetworkUtils.isNetworkUnavailable()) {
                return;
            }
            RetrofitClient.getApi().getInvestmentDetail(crmOrderId)
                    .enqueue(new Callback<InvestmentDetailInfo>() {
                        @Override
                        public void onResponse(Call<InvestmentDetailInfo> call, Response<InvestmentDetailInfo> response) {
                            if (response == null || response.body() == null) {
                                ToastUtils.showToastRes(R.string.network_request_fail);
                            } else if (1 == response.body().getResponseCode()) {
                                final InvestmentDetailInfo bean = response.body();
                                if (bean.getPrdDetail() != null) {
                                    circleProgress.setProgressWithAnimation(bean.getPrdDetail().getProgress());
                                    progressText.setText(NumberFormatter.format2Decimals(bean.getPrdDetail().getProgress()));
                                    progressText.append("%");
                                    remainderAmountText.setText(String.valueOf(bean.getPrdDetail().getRemainingAmount()));
                                }

                            } else {
                                ToastUtils.showToast(response.body().getInfo());
                            }
                        }

                        @Override
                        public void onFailure(Call<InvestmentDetailInfo> call, Throwable t) {
                            ToastUtils.showToastRes(R.string.abnormal_network_access);
                        }
                    });
        } else if ("转让详情".equals(type)) {
            if (NetworkUtils.isNetworkUnavailable()) {
                return;
            }
            RetrofitClient.getApi().getAssignDetail(saleId)
                    .enqueue(new Callback<AssignDetailInfo>() {
                        @Override
                        public void onResponse(Call<AssignDetailInfo> call, Response<AssignDetailInfo> response) {
                            if (response == null || response.body() == null ||
                                    1 != response.body().getResponseCode()) {
                                ToastUtils.showToastRes(R.string.network_request_fail);
                            } else {
                                AssignDetailInfo item = response.body();
                                if (item.getOrderInfo() != null) {
                                    remainderAmountText.setText(String.valueOf(item.getOrderInfo().getRemainCount()));
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<AssignDetailInfo> call, Throwable t) {
                            ToastUtils.showToastRes(R.string.abnormal_network_access);
                        }
                    });
        } else if ("定投详情".equals(type)) {
            requestFixedDetail(projectId);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases DetailResources before the superclass teardown.
        DetailResources.release();
        super.onDestroy();
    }

    //激活存管账户
    public void showActivateAccountDialog() {
        // Prompt to activate the custody account. Confirming opens SafetyActivity in add mode with
        // the stored mobile number.
        new AlertDialog.Builder(this)
                .setMessage("请先激活存管账户！")
                .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(InvestmentDetailActivity.this, SafetyActivity.class);
                        intent.putExtra("customMobile", UserStore.getMobile());
                        intent.putExtra("mode", "add");
                        startActivity(intent);
                    }
                })
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showLoginRequiredDialog() {
        // Shows the payment-authorization signing prompt. Confirming opens
        // BuyInvestmentSuccessActivity with that type under request 0x1001, the same code as a
        // transfer purchase, so its return is handled through the transfer_success extra.
        new AlertDialog.Builder(this)
                .setMessage("您尚未进行缴费授权签约，请先签约")
                .setPositiveButton("立即签约", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Intent intent = new Intent(InvestmentDetailActivity.this, BuyInvestmentSuccessActivity.class);
                        intent.putExtra("type", "缴费授权");
                        startActivityForResult(intent, 0x1001);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false)
                .show();
    }

    /**
     * Static handler that holds the activity through a WeakReference, so delayed messages do not
     * keep a destroyed activity alive. Each message returns early once the activity has been
     * collected.
     */
    private static class ActivityHandler extends Handler {

        WeakReference<InvestmentDetailActivity> activityRef;

        ActivityHandler(InvestmentDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final InvestmentDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Message 1 dismisses the loading dialog and spinner. When connected, it reveals the
            // container, passes its current height to setScrollViewContainerHight, and shows the
            // button unless the detail_type extra is the sold-out transfer literal.
            if (msg.what == 1) {
                LoadingDialog.dismiss();
                activity.loadingProgress.setVisibility(View.GONE);
                if (NetworkUtils.isNetworkConnected()) {
                    activity.scrollContainer.setVisibility(View.VISIBLE);
                    activity.scrollContainer.setScrollViewContainerHight(activity.scrollContainer.getHeight());
                    if (!activity.intent.getStringExtra("detail_type").equals("债权转让已售完详情"))
                        activity.actionButton.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == 2) {
                // Message 2 sets result 100 before finishing, so the caller can tell the page
                // closed after a purchase or navigation action.
                activity.setResult(100);
                activity.finish();
            } else if (msg.what == 3) {
                // Message 3 shows a non-cancelable dialog whose use button opens a web page with
                // the user's ids and bank verification, then closes.
                final Dialog dialog = new Dialog(activity, R.style.CustomSlideDialog);
                dialog.setContentView(R.layout.dialog_experience_money_1);
                dialog.setCancelable(false);
                ImageView closeButton = dialog.findViewById(R.id.btn_close);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                TextView useMoneyButton = dialog.findViewById(R.id.use);
                useMoneyButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final User user = UserStore.getUser();
                                Intent intent = new Intent(activity, WebViewActivity.class);
                                intent.putExtra("url", "https://www.invest.example/mobileWebNoviceItem/mobileWebItem?custId=" +
                                        user.getId() + "&&custInfoId=" + user.getCustInfoId() +
                                        "&&bankVerify=" + user.getBankVerify()
                                );
                                activity.startActivity(intent);
                                dialog.dismiss();
                            }
                        }
                );
                // Show dialog
                dialog.show();
            } else if (msg.what == 4) {
                // Message 4 shows the vouchers dialog, which only the close button dismisses.
                final Dialog dialog = new Dialog(activity, R.style.CustomSlideDialog);
                dialog.setContentView(R.layout.dialog_vouchers);
                dialog.setCancelable(false);
                ImageView closeButton = dialog.findViewById(R.id.btn_close);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Show dialog
                dialog.show();
            } else if (msg.what == 5) {
                // Message 5 shows the first-login dialog, which is closed only by its button.
                final Dialog dialog = new Dialog(activity, R.style.CustomSlideDialog);
                dialog.setContentView(R.layout.dialog_first_login_on_activity);
                dialog.setCancelable(false);
                ImageView closeButton = dialog.findViewById(R.id.btn_close);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else if (msg.what == 6) {
                // Message 6 shows the first-login dialog and chains the vouchers dialog after it
                // is closed.
                final Dialog dialog = new Dialog(activity, R.style.CustomSlideDialog);
                dialog.setContentView(R.layout.dialog_first_login_on_activity);
                dialog.setCancelable(false);
                ImageView closeButton = dialog.findViewById(R.id.btn_close);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        final Dialog vouchersDialog = new Dialog(activity, R.style.CustomSlideDialog);
                        vouchersDialog.setContentView(R.layout.dialog_vouchers);
                        vouchersDialog.setCancelable(false);
                        ImageView vouchersClose = vouchersDialog.findViewById(R.id.btn_close);
                        vouchersClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vouchersDialog.dismiss();
                            }
                        });
                        vouchersDialog.show();
                    }
                });
                dialog.show();
            } else if (msg.what == 7) {
                // Message 7 shows the same first-login dialog as message 5.
                final Dialog dialog = new Dialog(activity, R.style.CustomSlideDialog);
                dialog.setContentView(R.layout.dialog_first_login_on_activity);
                dialog.setCancelable(false);
                ImageView closeButton = dialog.findViewById(R.id.btn_close);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }
}
