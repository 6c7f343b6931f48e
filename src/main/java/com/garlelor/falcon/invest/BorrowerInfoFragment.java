/*
 * Loads one borrower's details from the server and shows them as three groups of labels: masked
 * personal data, the loan project, and credit history. newInstance stores two ids in the
 * arguments. onActivityCreated first installs the scroll-touch listener and then reads those ids
 * and sends a single asynchronous request. The Retrofit callback dismisses the loading dialog on
 * every path and, on success, writes each field into its bound TextView. Separately, the touch
 * listener on the inner ScrollView tells the activity's ScrollViewContainer whether it may be
 * pulled down, based on the inner content's scroll offset.
 */
package com.garlelor.falcon.invest;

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

import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.invest.model.InvestmentDetailCustomer;
import com.garlelor.falcon.invest.model.InvestmentDetailCustomerInfo;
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
 * 融资人信息
 */

public class BorrowerInfoFragment extends BaseLazyFragment {

    // 融资人信息
    @BindView(R.id.borrowerName) TextView borrowerName;
    @BindView(R.id.marriageStatus) TextView marriageStatus;
    @BindView(R.id.industry) TextView industry;
    @BindView(R.id.borrowerAge) TextView borrowerAge;
    @BindView(R.id.companyScale) TextView companyScale;
    @BindView(R.id.borrowerSex) TextView borrowerSex;
    @BindView(R.id.borrowerCompanyPosition) TextView borrowerCompanyPosition;
    @BindView(R.id.borrowerWorkPlace) TextView borrowerWorkPlace;
    @BindView(R.id.borrowerIc) TextView borrowerIc;
    @BindView(R.id.borrowerMobile) TextView borrowerMobile;
    @BindView(R.id.personal_nature) TextView personalNature;
    @BindView(R.id.monthly_income) TextView monthlyIncome;
    @BindView(R.id.complaints_status) TextView complaintsStatus;
    @BindView(R.id.has_house) TextView hasHouse;
    @BindView(R.id.has_car) TextView hasCar;


    // 借款项目信息
    @BindView(R.id.borrow_amount) TextView borrowAmount;
    @BindView(R.id.tv_borrow_rate) TextView tvBorrowRate;
    @BindView(R.id.borrow_rate) TextView borrowRate;
    @BindView(R.id.borrow_limit) TextView borrowLimit;
    @BindView(R.id.borrow_use) TextView borrowUse;
    @BindView(R.id.borrow_repay_mode) TextView borrowRepayMode;
    @BindView(R.id.borrow_repay_source) TextView borrowRepaySource;

    // 融资人信用评级
    @BindView(R.id.borrow_apply_amount) TextView borrowApplyAmount;
    @BindView(R.id.borrow_total_amount) TextView borrowTotalAmount;
    @BindView(R.id.borrow_success_amount) TextView borrowSuccessAmount;
    @BindView(R.id.borrow_overdue_count) TextView borrowOverdueCount;
    @BindView(R.id.borrow_overdue_amount) TextView borrowOverdueAmount;
    @BindView(R.id.borrow_serious_overdue) TextView borrowSeriousOverdue;
    @BindView(R.id.borrow_credit_grade) TextView borrowCreditGrade;
    @BindView(R.id.borrow_limit_manage) TextView borrowLimitManage;

    /**
     * Argument keys written by newInstance and read back by loadFromArguments; both sides must use
     * the same constants.
     */
    private static final String KEY_CUST_INFO_ID = "custInfoId";
    private static final String KEY_CRM_ORDER_ID = "crmOrderId";

    /**
     * Passing the ids through setArguments rather than fields means the fragment manager restores
     * them when it recreates the fragment.
     */
    public static BorrowerInfoFragment newInstance(String custInfoId, String crmOrderId) {
        Bundle args = new Bundle();
        args.putString(KEY_CUST_INFO_ID, custInfoId);
        args.putString(KEY_CRM_ORDER_ID, crmOrderId);
        BorrowerInfoFragment fragment = new BorrowerInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_borrower_info, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onCreateView, so content_scroll already exists, and the
        // host activity must already contain scrollViewContainer.
        initScrollListener();
        loadFromArguments();
    }

    private void loadFromArguments() {
        Bundle args = getArguments();
        // Without arguments no request is made and every label keeps its layout default.
        if(args == null) {
            return;
        }

        // Missing ids become empty strings and are still sent to the server.
        String custInfoId = args.getString(KEY_CUST_INFO_ID, "");
        String crmOrderId = args.getString(KEY_CRM_ORDER_ID, "");
        requestCustomerInfo(custInfoId, crmOrderId);
    }

    private void requestCustomerInfo(String custInfoId, String crmOrderId) {
        // When offline, the method returns before showing the dialog, so there is nothing to
        // dismiss.
        if(NetworkUtils.isNetworkUnavailable()) {
            return;
        }

        // The dialog is shown before enqueue, and both onResponse and onFailure dismiss it as
        // their first step.
        LoadingDialog.show(getActivity());

        Call<InvestmentDetailCustomerInfo> call = RetrofitClient.getApi().getBorrowerInfo(custInfoId, crmOrderId);
        call.enqueue(new Callback<InvestmentDetailCustomerInfo>() {
            @Override
            public void onResponse(Call<InvestmentDetailCustomerInfo> call, Response<InvestmentDetailCustomerInfo> r) {
                LoadingDialog.dismiss();

                // A reply with no parsable body gets the generic request-failed toast.
                if(r == null || r.body() == null) {
                    ToastUtils.showToastRes(R.string.network_request_fail);
                    return;
                }

                // Any responseCode other than 1 counts as a server-side error, and the server's
                // own info text is shown.
                if(r.body().getResponseCode() != 1) {
                    ToastUtils.showToast(r.body().getInfo());
                    return;
                }

                InvestmentDetailCustomerInfo response = r.body();
                // A successful reply without a detail object leaves the screen unchanged and shows
                // no message.
                if (response.getCustInfoDetail() == null) {
                    return;
                }

                InvestmentDetailCustomer customerDetail = response.getCustInfoDetail();

                String borrowerMobile = customerDetail.getCustMobile();
                // Masking applies only to exactly 11 characters: for example, 13812345678 becomes
                // 138 + **** + 5678, from substring(0,3) and substringFrom(7). Any other length
                // leaves the label untouched.
                if(!TextUtils.isEmpty(borrowerMobile) && borrowerMobile.length() == 11) {
                    BorrowerInfoFragment.this.borrowerMobile.setText(
                            SafeSubstring.substring(borrowerMobile, 0, 3)
                                    + "****" + SafeSubstring.substringFrom(borrowerMobile, 7));
                }

                int maritalStatus = customerDetail.getMarital();
                marriageStatus.setText(LoanLabels.getMaritalStatusLabel(maritalStatus));

                String name = customerDetail.getCustName();
                if(!TextUtils.isEmpty(name)) {
                    // The name keeps its first char and every later char becomes '*', so a
                    // three-char name shows as its first char followed by "**". The length is
                    // counted in UTF-16 units.
                    StringBuilder builder = new StringBuilder(SafeSubstring.substring(name, 0, 1));
                    for(int i = 1;i < name.length();i ++) {
                        builder.append("*");
                    }
                    borrowerName.setText(builder.toString());
                }

                // Optional text fields overwrite the layout default only when they are non-empty.
                // The personal-nature, complaints, use and source fields are set even when empty.
                if(!TextUtils.isEmpty(customerDetail.getIndustry())) {
                    industry.setText(customerDetail.getIndustry());
                }

                borrowerAge.setText(String.valueOf(customerDetail.getCustAge()));

                if(!TextUtils.isEmpty(customerDetail.getCompanyScale())) {
                    companyScale.setText(customerDetail.getCompanyScale());
                }

                borrowerSex.setText(LoanLabels.getGenderLabel(customerDetail.getSex()));

                if(!TextUtils.isEmpty(customerDetail.getCompanyPosition())) {
                    borrowerCompanyPosition.setText(customerDetail.getCompanyPosition());
                }

                if(!TextUtils.isEmpty(customerDetail.getCompanyCityName())) {
                    borrowerWorkPlace.setText(customerDetail.getCompanyCityName());
                }

                String ic = customerDetail.getCustIc();
                // The identity number shows chars 0–2, then "****", then chars 14–17. This assumes
                // an 18-char value, because otherwise SafeSubstring returns null for the tail.
                if(!TextUtils.isEmpty(ic)) {
                    borrowerIc.setText(SafeSubstring.substring(ic, 0, 3));
                    borrowerIc.append("****");
                    borrowerIc.append(SafeSubstring.substring(ic, 14, 18));
                }

                personalNature.setText(customerDetail.getPersonalNature());

                // The annual income string is formatted and then shown with a 万元 suffix in the
                // monthlyIncome label.
                if(!TextUtils.isEmpty(customerDetail.getAnnualIncome())) {
                    monthlyIncome.setText(MessageFormat.format("{0}万元", NumberFormatter
                            .formatAmountString(customerDetail.getAnnualIncome())));
                }

                complaintsStatus.setText(customerDetail.getLitiAdminiSituation());

                if(!TextUtils.isEmpty(customerDetail.getHouseProperty())) {
                    hasHouse.setText(customerDetail.getHouseProperty());
                }
                if(!TextUtils.isEmpty(customerDetail.getCarProduction())) {
                    hasCar.setText(customerDetail.getCarProduction());
                }

                // MessageFormat puts the formatted value at {0}. Amounts and the rate are
                // formatted to two decimals before the unit is appended.
                borrowAmount.setText(MessageFormat.format("{0}元",
                        NumberFormatter.format2Decimals(customerDetail.getContMoney())));
                borrowRate.setText(MessageFormat.format("{0}%",
                        NumberFormatter.format2Decimals(customerDetail.getRealyRate())));
                // The term unit label always uses code 3, whatever the response contains.
                borrowLimit.setText(MessageFormat.format("{0}{1}",
                        customerDetail.getPeriods(), LoanLabels.getTermUnitLabel(3)));
                borrowUse.setText(customerDetail.getRePaymentPurpose());
                borrowRepayMode.setText(LoanLabels.getRepaymentMethodLabel(customerDetail.getPayment()));
                borrowRepaySource.setText(customerDetail.getRepaymentSource());

                borrowApplyAmount.setText(MessageFormat.format("{0}笔",
                        customerDetail.getApplayLoanNumber()));
                // The total-amount label reuses contMoney, the same value shown as the borrow
                // amount.
                borrowTotalAmount.setText(MessageFormat.format("{0}元",
                        NumberFormatter.format2Decimals(customerDetail.getContMoney())));
                borrowSuccessAmount.setText(MessageFormat.format("{0}笔",
                        customerDetail.getSuccLoanNumber()));
                borrowOverdueCount.setText(MessageFormat.format("{0}笔",
                        customerDetail.getOverdueNumber()));
                borrowOverdueAmount.setText(MessageFormat.format("{0}元",
                        NumberFormatter.formatAmountString(customerDetail.getOverdueAmount())));
                borrowSeriousOverdue.setText(MessageFormat.format("{0}笔",
                        customerDetail.getSeriousOverdue()));
                borrowCreditGrade.setText(customerDetail.getCreditRating());
                borrowLimitManage.setText(customerDetail.getLimitManagement());
            }

            @Override
            public void onFailure(Call<InvestmentDetailCustomerInfo> call, Throwable t) {
                // Transport-level failures, such as a timeout or no connection, land here rather
                // than in onResponse.
                LoadingDialog.dismiss();
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }

    private void initScrollListener() {
        // The container is looked up in the host activity, not in this fragment's view, and the
        // cast requires it to be a ScrollViewContainer.
        final ScrollViewContainer scrollContainer =
                ((ScrollViewContainer) (getActivity().findViewById(R.id.scrollViewContainer)));

        ScrollView contentScroll = (ScrollView) findView(R.id.content_scroll);
        // Pulling down the outer container is only allowed while the content is scrolled to the top
        contentScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The flag is recomputed on every touch event from the current offset, so the
                // container becomes pullable again as soon as the content returns to 0.
                if (v.getScrollY() == 0) {
                    scrollContainer.setCanPullDown(true);
                } else {
                    scrollContainer.setCanPullDown(false);
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls
                // normally.
                return false;
            }
        });
    }
}
