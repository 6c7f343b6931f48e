/*
 * Shows the detail page of a transferred loan. The product figures and the borrower profile come
 * from a serialized AssignDetailInfo in the fragment arguments. A second set of borrower identity
 * fields is filled later by a network call keyed by the "custInfoId" argument. onCreateView
 * inflates the layout, binds the annotated TextView fields through ButterKnife and then runs
 * fillDetailViews. That method also looks up more views by id and keeps them as locals, which the
 * touch listener and the request callback capture. The page switches a ScrollViewContainer in the
 * host activity between allowing and blocking pull-down, depending on how far its own list is
 * scrolled.
 */
package com.garlelor.falcon.assign;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.assign.model.AssignDetail;
import com.garlelor.falcon.assign.model.AssignDetailInfo;
import com.garlelor.falcon.assign.model.Borrower;
import com.garlelor.falcon.assign.model.BorrowerInfo;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.util.LoanLabels;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.SafeSubstring;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.invest.view.ScrollViewContainer;

import java.text.MessageFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssignProjectDetailFragment extends BaseLazyFragment {
    /**
     * The same key goes to onPageStart and onPageEnd, so each analytics page interval opens and
     * closes under one name.
     */
    private final String pageName = "AssignProjectDetailFragment";

    /**
     * ButterKnife fills these bound profile views in onCreateView, and unbind in onDestroyView
     * sets them back to null. They are read only between those two points.
     */
    @BindView(R.id.borrowerSex)
    TextView borrowerSex;
    @BindView(R.id.borrowerAge)
    TextView borrowerAge;
    @BindView(R.id.debtor_ic)
    TextView debtorIc;
    @BindView(R.id.borrowerMobile)
    TextView borrowerMobile;
    @BindView(R.id.marriageStatus)
    TextView marriageStatus;
    @BindView(R.id.borrowerWorkPlace)
    TextView borrowerWorkPlace;
    @BindView(R.id.borrowerCompanyPosition)
    TextView borrowerCompanyPosition;
    @BindView(R.id.companyScale)
    TextView companyScale;
    @BindView(R.id.industry)
    TextView industry;
    @BindView(R.id.personal_nature)
    TextView personalNature;
    @BindView(R.id.monthly_income)
    TextView monthlyIncome;

    /**
     * Loan and credit-history figures, all filled from the same customer detail bean as the
     * profile fields above.
     */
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
    @BindView(R.id.has_house)
    TextView hasHouse;
    @BindView(R.id.has_car)
    TextView hasCar;
    @BindView(R.id.complaints_status)
    TextView complaintsStatus;
    @BindView(R.id.borrow_credit_grade)
    TextView borrowCreditGrade;
    /**
     * Handle returned by ButterKnife.bind. It must be unbound exactly once per bind, because a
     * second unbind throws.
     */
    Unbinder unbinder2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_assign_project_detail, container, false);
        // Binding must come before fillDetailViews, which writes straight into the bound fields.
        unbinder2 = ButterKnife.bind(this, view);
        fillDetailViews(view);
        return view;
    }

    /**
     * Fills the views in two stages. First it runs synchronously from the serialized arguments,
     * writing masked or labelled values. Then it runs asynchronously from the customer-info
     * request, whose callback writes into views captured as final locals here.
     */
    private void fillDetailViews(View view) {
        //产品信息
        final TextView originAmount = (TextView) view.findViewById(R.id.originAmount);
        final TextView rate = (TextView) view.findViewById(R.id.rate);
        final TextView remainingPeriods = (TextView) view.findViewById(R.id.remainingPeriods);
        final TextView remainingAmount = (TextView) view.findViewById(R.id.remainingAmount);
        final TextView repaymentMethod = (TextView) view.findViewById(R.id.repaymentMethod);
        final TextView discountRate = (TextView) view.findViewById(R.id.discountRate);
        final TextView actualSalePrice = (TextView) view.findViewById(R.id.actualSalePrice);
        //债务人信息
        final TextView borrowerUsername = (TextView) view.findViewById(R.id.borrowerUsername);
        final TextView borrowerName = (TextView) view.findViewById(R.id.borrowerName);
        final TextView borrowerIc = (TextView) view.findViewById(R.id.borrowerIc);

        //债务人姓名
        final TextView debtorName = (TextView) view.findViewById(R.id.debtor_name);

        //父容器默认禁止下拉，列表滚动到顶部时才允许下拉
        final ScrollViewContainer scrollViewContainer = (ScrollViewContainer) getActivity().findViewById(R.id.scrollViewContainer);
        // The container is looked up in the activity, not in this view, so the activity layout
        // must contain it or this call throws a NullPointerException. It starts blocked until the
        // first touch shows the list at its top.
        scrollViewContainer.setCanPullDown(false);
        final ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Checked on every touch event. The parent may take a downward pull only while the
                // inner list is at scroll offset 0; any other offset blocks it.
                if (scrollView.getScrollY() == 0) {
                    scrollViewContainer.setCanPullDown(true);
                } else {
                    scrollViewContainer.setCanPullDown(false);
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls
                // normally.
                return false;
            }
        });

        Bundle bundle = getArguments();
        // Without arguments nothing is filled and no request is sent.
        if (bundle == null) {
            return;
        }

        // If this extra or its order info is missing, the product and profile views keep their
        // layout text, but the request below still runs.
        AssignDetailInfo assignDetailInfo = (AssignDetailInfo) bundle.getSerializable("assignDetail");

        if (assignDetailInfo != null && assignDetailInfo.getOrderInfo() != null) {
            AssignDetail assignDetail = assignDetailInfo.getOrderInfo();
            //产品信息相关
            originAmount.setText(NumberFormatter.format2Decimals(assignDetail.getTransferAmount()));
            rate.setText(NumberFormatter.format2Decimals(assignDetail.getTotalRate()));
            // The total rate is formatted first and the percent sign added after it, so the number
            // formatter never sees the sign.
            rate.append("%");

            AssignDetailInfo.CustInfoDetailBean custInfoDetail = assignDetailInfo.getCustInfoDetail();

            if (custInfoDetail != null) {

                debtorName.setText(custInfoDetail.getCustName());

                //手机号脱敏
                String custMobile = custInfoDetail.getCustMobile();
                // Masking applies only to exactly 11 characters: the first 3 and last 4 are kept.
                // For example, 12345678901 becomes 123****8901. Any other length leaves the view
                // untouched.
                if (!TextUtils.isEmpty(custMobile) && custMobile.length() == 11) {
                    borrowerMobile.setText(SafeSubstring.substring(custMobile, 0, 3) + "****" + SafeSubstring.substring(custMobile, 7, 11));
                }

                //婚姻状况
                int marital = custInfoDetail.getMarital();
                // The integer code is turned into display text by LoanLabels rather than shown
                // raw.
                marriageStatus.setText(LoanLabels.getMaritalStatusLabel(marital));

                //姓名脱敏 留姓，名字变成*
                String custName = custInfoDetail.getCustName();
                if (!TextUtils.isEmpty(custName)) {
                    // Keeps the first character and writes one '*' for each character after it. A
                    // three-character name shows as its first character plus "**", and a
                    // one-character name stays unchanged.
                    StringBuilder sb = new StringBuilder(SafeSubstring.substring(custName, 0, 1));
                    for (int i = 1; i < custName.length(); i++) {
                        sb.append("*");
                    }
                    borrowerName.setText(sb.toString());
                }

                //行业
                if (!TextUtils.isEmpty(custInfoDetail.getIndustry())) {
                    // Optional text fields like this one are written only when non-empty, so a
                    // blank value keeps whatever the layout shows.
                    industry.setText(custInfoDetail.getIndustry());
                }

                //年龄
                borrowerAge.setText(String.valueOf(custInfoDetail.getCustAge()));

                //公司规模
                if (!TextUtils.isEmpty(custInfoDetail.getCompanyScale())) {
                    companyScale.setText(custInfoDetail.getCompanyScale());

                }

                //性别
                borrowerSex.setText(LoanLabels.getGenderLabel(custInfoDetail.getSex()));

                //公司职位
                if (!TextUtils.isEmpty(custInfoDetail.getCompanyPosition())) {
                    borrowerCompanyPosition.setText(custInfoDetail.getCompanyPosition());
                }

                //工作城市
                if (!TextUtils.isEmpty(custInfoDetail.getCompanyCityName())) {
                    borrowerWorkPlace.setText(custInfoDetail.getCompanyCityName());
                }

                //身份证
                String custIc = custInfoDetail.getCustIc();
                if (!TextUtils.isEmpty(custIc)) {
                    // Shows characters 0–2, then "****", then characters 14–17. For an
                    // 18-character number that is the first 3 and the last 4.
                    debtorIc.setText(SafeSubstring.substring(custIc, 0, 3));
                    debtorIc.append("****");
                    debtorIc.append(SafeSubstring.substring(custIc, 14, 18));
                }

                //个人性质
                personalNature.setText(custInfoDetail.getPersonalNature());

                //收入，以万元为单位
                if (!TextUtils.isEmpty(custInfoDetail.getAnnualIncome())) {
                    // The string is only passed through formatAmountString and given the 万元 suffix; no
                    // unit conversion happens here.
                    monthlyIncome.setText(MessageFormat.format("{0}万元", NumberFormatter.formatAmountString(custInfoDetail.getAnnualIncome())));
                }

                //涉诉情况
                complaintsStatus.setText(custInfoDetail.getLitiAdminiSituation());

                //是否有房
                if (!TextUtils.isEmpty(custInfoDetail.getHouseProperty())) {
                    hasHouse.setText(custInfoDetail.getHouseProperty());
                }

                //是否有车
                if (!TextUtils.isEmpty(custInfoDetail.getCarProduction())) {
                    hasCar.setText(custInfoDetail.getCarProduction());
                }

                //借款金额
                borrowAmount.setText(MessageFormat.format("{0}元", NumberFormatter.format2Decimals(custInfoDetail.getContMoney())));

                //预期年化收益率
                borrowRate.setText(MessageFormat.format("{0}%", NumberFormatter.format2Decimals(custInfoDetail.getRealyRate())));

                //借款期限
                borrowLimit.setText(MessageFormat.format("{0}{1}", custInfoDetail.getPeriods(), LoanLabels.getTermUnitLabel(assignDetail.getProductType())));

                //借款用途
                borrowUse.setText(custInfoDetail.getRePaymentPurpose());

                //还款方式
                borrowRepayMode.setText(LoanLabels.getRepaymentMethodLabel(custInfoDetail.getPayment()));

                //还款来源
                borrowRepaySource.setText(custInfoDetail.getRepaymentSource());

                // 申请笔数
                borrowApplyAmount.setText(MessageFormat.format("{0}笔", custInfoDetail.getApplayLoanNumber()));

                // 申请总金额
                borrowTotalAmount.setText(MessageFormat.format("{0}元", NumberFormatter.format2Decimals(custInfoDetail.getContMoney())));

                // 申请成功笔数
                borrowSuccessAmount.setText(MessageFormat.format("{0}笔", custInfoDetail.getSuccLoanNumber()));

                // 逾期笔数
                borrowOverdueCount.setText(MessageFormat.format("{0}笔", custInfoDetail.getOverdueNumber()));

                // 逾期金额
                borrowOverdueAmount.setText(MessageFormat.format("{0}元", NumberFormatter.formatAmountString(custInfoDetail.getOverdueAmount())));

                // Counts are passed to MessageFormat as objects and suffixed with the count unit;
                // amounts go through NumberFormatter first.
                borrowSeriousOverdue.setText(MessageFormat.format("{0}笔", custInfoDetail.getSeriousOverdue()));

                //信用等级
                borrowCreditGrade.setText(custInfoDetail.getCreditRating());

                //限额管理
                borrowLimitManage.setText(custInfoDetail.getLimitManagement());

            }

            //产品信息相关
            if (assignDetail.getSaleStatus() == 2) {
                //剩余期限
                remainingPeriods.setText(MessageFormat.format("{0}{1}", assignDetail.getRepayPeriod(), LoanLabels.getTermUnitLabel(assignDetail.getProductType())));
            } else {
                // Used for every saleStatus other than 2, which shows the repay period instead.
                // Both branches take their unit label from productType.
                remainingPeriods.setText(MessageFormat.format("{0}{1}", assignDetail.getTransferPeriod(), LoanLabels.getTermUnitLabel(assignDetail.getProductType())));
            }

            //剩余本金
            remainingAmount.setText(NumberFormatter.format2Decimals(assignDetail.getRemainAmount()));

            //还款方式
            repaymentMethod.setText(LoanLabels.getRepaymentMethodLabel(assignDetail.getPayment()));

            //折价率
            discountRate.setText(NumberFormatter.format2Decimals(assignDetail.getDiscountRate() * 100.0F));
            // The stored rate is scaled by 100 only for display, so 0.95 is shown as 95 with a
            // percent sign. The sale price below multiplies by the unscaled rate, so a transfer
            // amount of 10000 gives 9500.
            discountRate.append("%");

            //实际售价 = 转让金额 * 折价率
            actualSalePrice.setText(NumberFormatter.format2Decimals(assignDetail.getTransferAmount() * assignDetail.getDiscountRate()));
        }

        // When the container currently allows pull-down, a missing network ends the method before
        // any request; otherwise the loading dialog is shown. When pull-down is blocked, the
        // request goes out with no network check and no dialog.
        if (scrollViewContainer.getCanPullDowm()) {
            if (NetworkUtils.isNetworkUnavailable()) {
                return;
            }
            LoadingDialog.show(getActivity());
        }

        // Queued asynchronously, so it runs after all the argument-based filling above. It uses
        // the custInfoId argument as the key.
        RetrofitClient.getApi().getSaleCustomerInfo(bundle.getString("custInfoId")).enqueue(new Callback<BorrowerInfo>() {
            @Override
            public void onResponse(Call<BorrowerInfo> call, Response<BorrowerInfo> response) {
                // Dismissed first on every response, including when no dialog was shown.
                LoadingDialog.dismiss();
                // A missing body gets the generic request-failure toast, and no view changes.
                if (response == null || response.body() == null) {
                    ToastUtils.showToastRes(R.string.network_request_fail);
                } else {
                    // A response code of 1 is the only path that writes views; every other code
                    // shows the server's info text.
                    if (1 == response.body().getResponseCode()) {
                        BorrowerInfo borrowerInfo = response.body();
                        if (borrowerInfo == null || borrowerInfo.getSaleCustInfoDetail() == null) {
                            return;
                        }

                        // These writes come after the synchronous fill, so the server's name
                        // replaces the masked name that was put into borrowerName earlier.
                        Borrower borrower = borrowerInfo.getSaleCustInfoDetail();
                        //用户名
                        borrowerUsername.setText(borrower.getUsername());
                        //真实姓名
                        borrowerName.setText(borrower.getCustName());
                        //身份证
                        borrowerIc.setText(borrower.getCustIc());
                    } else {
                        ToastUtils.showToast(response.body().getInfo());
                    }
                }
            }

            @Override
            public void onFailure(Call<BorrowerInfo> call, Throwable t) {
                // Transport errors also close the dialog, and they use a different message from
                // the empty-body case.
                LoadingDialog.dismiss();
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period is reported under pageName.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This sets the bound fields to null. The request callback writes only to captured local
        // views, so it never touches these fields.
        unbinder2.unbind();
    }
}
