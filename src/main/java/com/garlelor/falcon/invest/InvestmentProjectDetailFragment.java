/*
 * Shows a loan project's detail tab: the target terms and a masked borrower profile. The
 * fragment's arguments carry either an AssignDetailInfo or an InvestmentDetailProduct.
 * onCreateView binds the views and reads the arguments. Each lazy load then runs loadDetail. For
 * the "天e宝" type, loadDetail fills every field from the passed AssignDetailInfo. Otherwise it
 * fills the target fields from the product and fetches borrower data with fetchCustomerInfo, which
 * fills the same views from the reply. onResume pads a filler view so short content still fills
 * the screen. The touch listener tells the host's ScrollViewContainer when the inner scroll sits
 * at the top.
 */
package com.garlelor.falcon.invest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.assign.model.AssignDetail;
import com.garlelor.falcon.assign.model.AssignDetailInfo;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.invest.model.InvestmentDetailCustomer;
import com.garlelor.falcon.invest.model.InvestmentDetailCustomerInfo;
import com.garlelor.falcon.invest.model.InvestmentDetailProduct;
import com.garlelor.falcon.invest.view.ScrollViewContainer;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.util.LoanLabels;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.SafeSubstring;
import com.garlelor.falcon.util.ToastUtils;

import java.text.MessageFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 投资管理--投资项目Tab详情
 */

public class InvestmentProjectDetailFragment extends BaseLazyFragment {


    /**
     * Inflated layout root. onResume measures it and reads its height to size the filler padding.
     */
    View rootView;

    ScrollView scrollView;
    /**
     * Looked up in the host activity's layout, not this fragment's, so the activity must contain
     * R.id.scrollViewContainer before the touch listener fires.
     */
    ScrollViewContainer scrollViewContainer;

    @BindView(R.id.tv_borrow_rate)
    TextView tvBorrowRate;

    /**
     * Set only from the "investmentDetail" argument. In the non-天e宝 branch, a null product makes
     * loadDetail stop after dismissing the dialog, and fetchCustomerInfo then skips borrowLimit.
     */
    InvestmentDetailProduct product;
    private TextView projectAmountView;
    private TextView periodsView;
    private TextView rateTitleView;
    private TextView rateView;
    private TextView repaymentMethodView;
    private TextView bidProgressView;

    private TextView borrowerMobileView;
    private TextView marriageStatusView;
    private TextView borrowerNameView;
    private TextView industryView;
    private TextView borrowerAgeView;
    private TextView companyScaleView;
    private TextView borrowerSexView;
    private TextView borrowerPositionView;
    private TextView borrowerWorkPlaceView;
    private TextView borrowerIcView;

    private TextView personalNatureView;
    private TextView monthlyIncomeView;
    private TextView complaintsStatusView;
    private TextView hasHouseView;
    private TextView hasCarView;

    @BindView(R.id.borrow_amount)
    TextView borrowAmount;
    @BindView(R.id.borrow_rate)
    TextView borrowRate;
    @BindView(R.id.borrow_limit)
    TextView borrowLimit;
    @BindView(R.id.borrow_use)
    TextView borrowUse;
    @BindView(R.id.borrow_repay_mode)
    TextView borrowRepayMode;
    @BindView(R.id.borrow_repay_source)
    TextView borrowRepaySource;

    @BindView(R.id.borrow_apply_amount)
    TextView borrowApplyAmount;
    @BindView(R.id.borrow_total_amount)
    TextView borrowTotalAmount;
    @BindView(R.id.borrow_success_amount)
    TextView borrowSuccessAmount;
    @BindView(R.id.borrow_overdue_count)
    TextView borrowOverdueCount;
    @BindView(R.id.borrow_overdue_amount)
    TextView borrowOverdueAmount;
    @BindView(R.id.borrow_serious_overdue)
    TextView borrowSeriousOverdue;
    @BindView(R.id.borrow_limit_manage)
    TextView borrowLimitManage;
    @BindView(R.id.borrow_credit_grade)
    TextView borrowCreditGrade;

    private static final String TAG = "InvestmentProjectDetailFragment";
    TextView fillingView;

    /**
     * The "" start value is replaced by the argument value, which is null when the "custInfoId"
     * key is absent. It is passed as is to getBorrowerInfo.
     */
    String custInfoId = "";

    boolean firstLoad = true;//首次加载不显示loading

    private String saleId;
    private String type;
    private String crmOrderId;
    private AssignDetailInfo assignDetailInfo;//只用于天e宝


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_investment_project_detail, container, false);
        fillingView = (TextView) rootView.findViewById(R.id.fillingView);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        scrollViewContainer = (ScrollViewContainer) getActivity().findViewById(R.id.scrollViewContainer);
        // Lets the container allow a pull-down only while the inner ScrollView is at scrollY 0.
        // Returning false leaves the touch to the ScrollView, so normal scrolling still works.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (scrollView.getScrollY() == 0) {
                    scrollViewContainer.setCanPullDown(true);
                } else {
                    scrollViewContainer.setCanPullDown(false);
                }
                return false;
            }

        });
        // Fills the @BindView fields. This must happen before loadDetail touches tvBorrowRate and
        // the borrow_* views.
        unbinder = ButterKnife.bind(this, rootView);
        bindViews(rootView);
        return rootView;
    }

    /**
     * Caches the plain views, then reads the arguments. With no arguments, product and
     * assignDetailInfo stay null, so loadDetail draws nothing. custInfoId and crmOrderId are null
     * when their keys are absent, while saleId and type default to "".
     */
    private void bindViews(View view) {
        projectAmountView = (TextView) view.findViewById(R.id.projectAmount);
        periodsView = (TextView) view.findViewById(R.id.periods);
        rateTitleView = (TextView) view.findViewById(R.id.tv_rate);
        rateView = (TextView) view.findViewById(R.id.rate);
        repaymentMethodView = (TextView) view.findViewById(R.id.repaymentMethod);
        bidProgressView = (TextView) view.findViewById(R.id.bidProgress);
        borrowerMobileView = (TextView) view.findViewById(R.id.borrowerMobile);
        marriageStatusView = (TextView) view.findViewById(R.id.marriageStatus);
        borrowerNameView = (TextView) view.findViewById(R.id.borrowerName);
        industryView = (TextView) view.findViewById(R.id.industry);
        borrowerAgeView = (TextView) view.findViewById(R.id.borrowerAge);
        companyScaleView = (TextView) view.findViewById(R.id.companyScale);
        borrowerSexView = (TextView) view.findViewById(R.id.borrowerSex);
        borrowerPositionView = (TextView) view.findViewById(R.id.borrowerCompanyPosition);
        borrowerWorkPlaceView = (TextView) view.findViewById(R.id.borrowerWorkPlace);
        borrowerIcView = (TextView) view.findViewById(R.id.borrowerIc);

        personalNatureView = (TextView) view.findViewById(R.id.personal_nature);
        monthlyIncomeView = (TextView) view.findViewById(R.id.monthly_income);
        hasHouseView = (TextView) view.findViewById(R.id.has_house);
        hasCarView = (TextView) view.findViewById(R.id.has_car);
        complaintsStatusView = (TextView) view.findViewById(R.id.complaints_status);

        Bundle arguments = getArguments();
        if (arguments == null) return;
        product = (InvestmentDetailProduct) arguments.getSerializable("investmentDetail");
        custInfoId = arguments.getString("custInfoId");
        crmOrderId = arguments.getString("crmOrderId");
        saleId = arguments.getString("saleId", "");
        type = arguments.getString("type", "");
        assignDetailInfo = (AssignDetailInfo) arguments.getSerializable("assignDetail");
    }

    /**
     * Does nothing when the network is unavailable. Each later call fills the views again, and
     * every exit path in the "天e宝" branch dismisses the loading dialog. In the other branch, the
     * dialog stays open until fetchCustomerInfo's callback closes it.
     */
    private void loadDetail() {
        if (NetworkUtils.isNetworkUnavailable()) {
            return;
        }
        // The first call only clears the flag, so the first lazy load shows no dialog. Calls after
        // it show one. The dismiss calls that follow still run in both cases.
        if (firstLoad) {
            firstLoad = false;
        } else {
            //不是第一次加载，显示loading
            LoadingDialog.show(getActivity());
        }
        // Type "天e宝" uses the local AssignDetailInfo and makes no request. It also relabels both
        // rate titles as daily rates, before the null check, so the labels change even when there
        // is no data.
        if ("天e宝".equals(type)) {
            rateTitleView.setText("日利率：");//日利率
            tvBorrowRate.setText("日利率：");
            if (assignDetailInfo == null) {
                LoadingDialog.dismiss();//加载中，关闭
                return;
            }
            // Target fields come from the order part. The borrower fields further down come from
            // the custInfoDetail part.
            AssignDetail orderInfo = assignDetailInfo.getOrderInfo();
            //标的信息
            projectAmountView.setText(
                    NumberFormatter.format2Decimals(orderInfo.getTotalAmount()));
            projectAmountView.append("元");
            periodsView.setText(MessageFormat.format("{0}{1}",
                    orderInfo.getTotalPeriod(),
                    LoanLabels.getTermUnitLabel(orderInfo.getProductType())));
            rateView.setText(NumberFormatter.format2Decimals(orderInfo.getRealyRate()));
            rateView.append("%");
            repaymentMethodView.setText(LoanLabels.getRepaymentMethodLabel(orderInfo.getPayment()));
            bidProgressView.setText(NumberFormatter.format2Decimals(orderInfo.getProgress()));
            bidProgressView.append("%");
            // The dialog is closed here, before the borrower section, because that section may
            // return early when custInfoDetail is null.
            LoadingDialog.dismiss();//加载中，关闭

            //借款人信息及借款概况
            AssignDetailInfo.CustInfoDetailBean custInfoDetail = assignDetailInfo.getCustInfoDetail();
            if (custInfoDetail == null) return;
            String custMobile = custInfoDetail.getCustMobile();
            // Only an 11-character number is masked and shown: characters 0–3, then "****", then
            // characters 7–11. For example, 13812345678 becomes 138****5678. Any other length
            // leaves the view untouched.
            if (!TextUtils.isEmpty(custMobile) && custMobile.length() == 11) {
                borrowerMobileView.setText(
                        new StringBuilder(SafeSubstring.substring(custMobile, 0, 3)).append("****")
                                .append(SafeSubstring.substring(custMobile, 7, 11)).toString());
            }
            int marital = custInfoDetail.getMarital();
            marriageStatusView.setText(LoanLabels.getMaritalStatusLabel(marital));
            String custName = custInfoDetail.getCustName();
            if (!TextUtils.isEmpty(custName)) {
                // Keeps the first character and writes one "*" for each remaining character, so a
                // three-character name shows as its first character followed by "**".
                StringBuilder sb = new StringBuilder(SafeSubstring.substring(custName, 0, 1));
                for (int i = 1; i < custName.length(); i++) {
                    sb.append("*");
                }
                borrowerNameView.setText(sb.toString());
            }

            borrowerAgeView.setText(String.valueOf(custInfoDetail.getCustAge()));
            borrowerSexView.setText(LoanLabels.getGenderLabel(custInfoDetail.getSex()));
            String custIc = custInfoDetail.getCustIc();
            // Shows characters 0–3, then "****", then characters 14–18. For an 18-character ID
            // that is the first three and last four characters. These substrings go through
            // SafeSubstring rather than String.substring.
            if (!TextUtils.isEmpty(custIc)) {
                borrowerIcView.setText(SafeSubstring.substring(custIc, 0, 3));
                borrowerIcView.append("****");
                borrowerIcView.append(SafeSubstring.substring(custIc, 14, 18));
            }
            if (!TextUtils.isEmpty(custInfoDetail.getIndustry())) {
                industryView.setText(custInfoDetail.getIndustry());
            }

            borrowerAgeView.setText(String.valueOf(custInfoDetail.getCustAge()));
            if (!TextUtils.isEmpty(custInfoDetail.getCompanyScale())) {
                companyScaleView.setText(custInfoDetail.getCompanyScale());
            }

            borrowerSexView.setText(LoanLabels.getGenderLabel(custInfoDetail.getSex()));
            if (!TextUtils.isEmpty(custInfoDetail.getCompanyPosition())) {
                borrowerPositionView.setText(custInfoDetail.getCompanyPosition());
            }

            if (!TextUtils.isEmpty(custInfoDetail.getCompanyCityName())) {
                borrowerWorkPlaceView.setText(custInfoDetail.getCompanyCityName());
            }

            personalNatureView.setText(custInfoDetail.getPersonalNature());
            if (!TextUtils.isEmpty(custInfoDetail.getAnnualIncome())) {
                // The annual income figure is formatted by formatAmountString and suffixed with
                // 万元, then written into the view named monthlyIncomeView.
                monthlyIncomeView.setText(MessageFormat.format("{0}万元", NumberFormatter.formatAmountString(custInfoDetail.getAnnualIncome())));
            }
            complaintsStatusView.setText(custInfoDetail.getLitiAdminiSituation());
            if (!TextUtils.isEmpty(custInfoDetail.getHouseProperty())) {
                hasHouseView.setText(custInfoDetail.getHouseProperty());
            }
            if (!TextUtils.isEmpty(custInfoDetail.getCarProduction())) {
                hasCarView.setText(custInfoDetail.getCarProduction());
            }

            borrowAmount.setText(MessageFormat.format("{0}元", NumberFormatter.format2Decimals(custInfoDetail.getContMoney())));
            borrowRate.setText(MessageFormat.format("{0}%", NumberFormatter.format2Decimals(custInfoDetail.getRealyRate())));
            // The term unit comes from the order's product type, not from custInfoDetail.
            borrowLimit.setText(MessageFormat.format("{0}{1}",
                    custInfoDetail.getPeriods(),
                    LoanLabels.getTermUnitLabel(orderInfo.getProductType())));
            borrowUse.setText(custInfoDetail.getRePaymentPurpose());
            borrowRepayMode.setText(LoanLabels.getRepaymentMethodLabel(custInfoDetail.getPayment()));
            borrowRepaySource.setText(custInfoDetail.getRepaymentSource());

            borrowApplyAmount.setText(MessageFormat.format("{0}笔", custInfoDetail.getApplayLoanNumber()));
            borrowTotalAmount.setText(MessageFormat.format("{0}元",
                    NumberFormatter.format2Decimals(custInfoDetail.getContMoney())));
            borrowSuccessAmount.setText(MessageFormat.format("{0}笔", custInfoDetail.getSuccLoanNumber()));
            borrowOverdueCount.setText(MessageFormat.format("{0}笔", custInfoDetail.getOverdueNumber()));
            borrowOverdueAmount.setText(MessageFormat.format("{0}元",
                    NumberFormatter.formatAmountString(custInfoDetail.getOverdueAmount())));
            borrowSeriousOverdue.setText(MessageFormat.format("{0}笔", custInfoDetail.getSeriousOverdue()));
            borrowCreditGrade.setText(custInfoDetail.getCreditRating());
            borrowLimitManage.setText(custInfoDetail.getLimitManagement());
        } else {
            // Without a product, there is nothing to show and no request is made.
            if (product == null) {
                LoadingDialog.dismiss();//加载中，关闭
                return;
            }
            projectAmountView.setText(
                    NumberFormatter.format2Decimals(product.getContractMoney()));
            projectAmountView.append("元");
            periodsView.setText(MessageFormat.format("{0}{1}", product.getPeriods(),
                    LoanLabels.getTermUnitLabel(product.getProductType())));
            rateView.setText(NumberFormatter.format2Decimals(product.getRealyRate()));
            rateView.append("%");
            repaymentMethodView.setText(LoanLabels.getRepaymentMethodLabel(product.getPayment()));
            bidProgressView.setText(NumberFormatter.format2Decimals(product.getProgress()));
            bidProgressView.append("%");
            // The borrower section is filled asynchronously. Its callback dismisses the dialog
            // opened above.
            fetchCustomerInfo();
        }
    }

    /**
     * Each lazy load calls loadDetail. BaseLazyFragment decides when that happens.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        loadDetail();
    }

    /**
     * 获取详情
     */
    private void fetchCustomerInfo() {
        // Sends custInfoId and crmOrderId exactly as read from the arguments. Either may be null
        // when its key was absent.
        Call<InvestmentDetailCustomerInfo> call = RetrofitClient.getApiService().getBorrowerInfo(custInfoId, crmOrderId);
        call.enqueue(new Callback<InvestmentDetailCustomerInfo>() {
            @Override
            public void onResponse(Call<InvestmentDetailCustomerInfo> call, Response<InvestmentDetailCustomerInfo> response) {
                // The dialog is dismissed first, so every reply path closes it, including the
                // early returns and exceptions below.
                LoadingDialog.dismiss();//加载中，关闭
                try {
                    // A missing body counts as a failed request and shows the generic
                    // request-failure toast.
                    if (response == null || response.body() == null) {
                        ToastUtils.showToastRes(R.string.network_request_fail);
                        return;
                    }
                    InvestmentDetailCustomerInfo result = response.body();
                    int status = result.getResponseCode();
                    // Only response code 1 fills the views. Any other code shows the server's info
                    // text as a toast.
                    if (1 == status) {
                        InvestmentDetailCustomer custInfoDetail = result.getCustInfoDetail();
                        // A success reply without borrower detail leaves the views unchanged and
                        // shows no message.
                        if (custInfoDetail == null) return;
                        String custMobile = custInfoDetail.getCustMobile();
                        if (!TextUtils.isEmpty(custMobile) && custMobile.length() == 11) {
                            borrowerMobileView.setText(
                                    new StringBuilder(SafeSubstring.substring(custMobile, 0, 3)).append("****")
                                            .append(SafeSubstring.substring(custMobile, 7, 11)).toString());
                        }
                        int marital = custInfoDetail.getMarital();
                        marriageStatusView.setText(LoanLabels.getMaritalStatusLabel(marital));
                        String custName = custInfoDetail.getCustName();
                        if (!TextUtils.isEmpty(custName)) {
                            StringBuilder sb = new StringBuilder(SafeSubstring.substring(custName, 0, 1));
                            for (int i = 1; i < custName.length(); i++) {
                                sb.append("*");
                            }
                            borrowerNameView.setText(sb.toString());
                        }
                        if (!TextUtils.isEmpty(custInfoDetail.getIndustry())) {
                            industryView.setText(custInfoDetail.getIndustry());
                        }

                        borrowerAgeView.setText(String.valueOf(custInfoDetail.getCustAge()));
                        if (!TextUtils.isEmpty(custInfoDetail.getCompanyScale())) {
                            companyScaleView.setText(custInfoDetail.getCompanyScale());
                        }

                        borrowerSexView.setText(LoanLabels.getGenderLabel(custInfoDetail.getSex()));
                        if (!TextUtils.isEmpty(custInfoDetail.getCompanyPosition())) {
                            borrowerPositionView.setText(custInfoDetail.getCompanyPosition());
                        }

                        if (!TextUtils.isEmpty(custInfoDetail.getCompanyCityName())) {
                            borrowerWorkPlaceView.setText(custInfoDetail.getCompanyCityName());
                        }

                        String custIc = custInfoDetail.getCustIc();
                        if (!TextUtils.isEmpty(custIc)) {
                            borrowerIcView.setText(SafeSubstring.substring(custIc, 0, 3));
                            borrowerIcView.append("****");
                            borrowerIcView.append(SafeSubstring.substring(custIc, 14, 18));
                        }

                        personalNatureView.setText(custInfoDetail.getPersonalNature());
                        if (!TextUtils.isEmpty(custInfoDetail.getAnnualIncome())) {
                            monthlyIncomeView.setText(MessageFormat.format("{0}万元", NumberFormatter.formatAmountString(custInfoDetail.getAnnualIncome())));
                        }
                        complaintsStatusView.setText(custInfoDetail.getLitiAdminiSituation());
                        if (!TextUtils.isEmpty(custInfoDetail.getHouseProperty())) {
                            hasHouseView.setText(custInfoDetail.getHouseProperty());
                        }
                        if (!TextUtils.isEmpty(custInfoDetail.getCarProduction())) {
                            hasCarView.setText(custInfoDetail.getCarProduction());
                        }

                        borrowAmount.setText(MessageFormat.format("{0}元", NumberFormatter.format2Decimals(custInfoDetail.getContMoney())));
                        borrowRate.setText(MessageFormat.format("{0}%", NumberFormatter.format2Decimals(custInfoDetail.getRealyRate())));
                        // The term unit label needs the product type, so borrowLimit is left
                        // unchanged when product is null.
                        if (product != null) {
                            borrowLimit.setText(MessageFormat.format("{0}{1}",
                                    custInfoDetail.getPeriods(),
                                    LoanLabels.getTermUnitLabel(product.getProductType())));
                        }
                        borrowUse.setText(custInfoDetail.getRePaymentPurpose());
                        borrowRepayMode.setText(LoanLabels.getRepaymentMethodLabel(custInfoDetail.getPayment()));
                        borrowRepaySource.setText(custInfoDetail.getRepaymentSource());

                        borrowApplyAmount.setText(MessageFormat.format("{0}笔", custInfoDetail.getApplayLoanNumber()));
                        borrowTotalAmount.setText(MessageFormat.format("{0}元",
                                NumberFormatter.format2Decimals(custInfoDetail.getContMoney())));
                        borrowSuccessAmount.setText(MessageFormat.format("{0}笔", custInfoDetail.getSuccLoanNumber()));
                        borrowOverdueCount.setText(MessageFormat.format("{0}笔", custInfoDetail.getOverdueNumber()));
                        borrowOverdueAmount.setText(MessageFormat.format("{0}元",
                                NumberFormatter.formatAmountString(custInfoDetail.getOverdueAmount())));
                        borrowSeriousOverdue.setText(MessageFormat.format("{0}笔", custInfoDetail.getSeriousOverdue()));
                        borrowCreditGrade.setText(custInfoDetail.getCreditRating());
                        borrowLimitManage.setText(custInfoDetail.getLimitManagement());
                    } else {
                        ToastUtils.showToast(result.getInfo());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<InvestmentDetailCustomerInfo> call, Throwable t) {
                // A transport failure has already closed the dialog here and shows the
                // network-error toast.
                LoadingDialog.dismiss();//加载中，关闭
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }

    /**
     * Each onResume starts the analytics page and registers a one-shot pre-draw listener that
     * sizes the filler view.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        final int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        final float density = getContext().getResources().getDisplayMetrics().density;
        rootView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        int height = rootView.getHeight();
                        // The listener removes itself on its first pre-draw, so it measures once
                        // for each onResume.
                        rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                        int statusBarHeight = ((BaseActivity) getActivity()).getStatusBarHeight();
                        // Converts 48 dp and 30 dp to pixels, rounding to the nearest pixel. At
                        // density 3 that is 144 px and 90 px.
                        int toolbarHeight = (int) (48 * density + 0.5f);
                        int otherHeight = (int) (30 * density + 0.5f);
                        // Pads only when content is shorter than the screen. For example: screen
                        // 1920, status bar 60, toolbar 144, other 90, root 1200. Their sum is
                        // 1494, so the offset is 426 and the top padding is 446.
                        if (screenHeight > statusBarHeight + toolbarHeight + otherHeight + height) {
                            int offset = screenHeight - (statusBarHeight + toolbarHeight + otherHeight + height);
                            //填充View的顶部留白 = 剩余高度 + 20
                            //让填充view占有该剩余空间
                            int fillingHeight = offset + 20;
                            fillingView.setPadding(0, fillingHeight, 0, 0);
                        }
                        // Returning true lets this frame draw.
                        return true;
                    }
                });
    }

    /**
     * Refreshes only the bid-progress text, for example 45.5 becomes "45.50%". It needs a non-null
     * product and a created view. The parameter shadows the product field and does not replace it.
     */
    public void updateProgress(InvestmentDetailProduct product) {
        bidProgressView.setText(NumberFormatter.format2Decimals(product.getProgress()));
        bidProgressView.append("%");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume started, using the same TAG.
        MobclickAgent.onPageEnd(TAG);
    }
}
